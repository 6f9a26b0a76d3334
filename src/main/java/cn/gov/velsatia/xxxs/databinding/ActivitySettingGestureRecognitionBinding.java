/*
 * Binds an inflated activity_setting_gesture_recognition tree to typed fields, two of them views
 * from the patternlocker library. inflate builds the tree and always hands its root to bind. bind
 * resolves every child in a fixed order and constructs the binding only when all three are found.
 * Otherwise it throws naming the first missing ID.
 */
package cn.gov.velsatia.xxxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.xxxs.R;

import com.github.ihsg.patternlocker.PatternIndicatorView;
import com.github.ihsg.patternlocker.PatternLockerView;

/**
 * Holds the views of activity_setting_gesture_recognition: indicator, tip and pattern pad.
 */
public final class ActivitySettingGestureRecognitionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PatternIndicatorView patternIndicatorView;

  @NonNull
  public final PatternLockerView patternLockView;

  @NonNull
  public final TextView tvTip;

  private ActivitySettingGestureRecognitionBinding(@NonNull LinearLayout rootView,
      @NonNull PatternIndicatorView patternIndicatorView,
      @NonNull PatternLockerView patternLockView,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.patternIndicatorView = patternIndicatorView;
    this.patternLockView = patternLockView;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingGestureRecognitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingGestureRecognitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets attachToRoot false so it returns this layout's root rather than parent.
    // parent then only supplies layout params, and a true attachToParent needs it non-null for
    // addView.
    View root = inflater.inflate(R.layout.activity_setting_gesture_recognition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingGestureRecognitionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The order here decides the reported ID. If pattern_indicator_view and tv_tip are both
      // absent, the break happens at the first lookup, and only pattern_indicator_view appears in
      // the message.
      id = R.id.pattern_indicator_view;
      PatternIndicatorView patternIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (patternIndicatorView == null) {
        break missingId;
      }

      id = R.id.pattern_lock_view;
      PatternLockerView patternLockView = ViewBindings.findChildViewById(rootView, id);
      if (patternLockView == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The root element must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivitySettingGestureRecognitionBinding((LinearLayout) rootView, patternIndicatorView, patternLockView, tvTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is raised with the full resource name, for example one ending in
    // id/tv_tip.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
