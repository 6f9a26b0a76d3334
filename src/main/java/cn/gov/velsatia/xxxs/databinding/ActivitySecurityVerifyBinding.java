/*
 * Gives typed access to the children of an inflated activity_security_verify tree, including a
 * pattern pad from the patternlocker library. inflate creates the tree and delegates to bind, and
 * bind can also be called directly on an existing root. bind fills all six fields or throws. A
 * created instance therefore never holds a null view.
 */
package cn.gov.velsatia.xxxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.xxxs.R;

import com.github.ihsg.patternlocker.PatternLockerView;

/**
 * Holds the views of activity_security_verify: the gesture pad with its tip, and the finger entry.
 */
public final class ActivitySecurityVerifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFinger;

  /**
   * The layout must declare PatternLockerView or a subclass under pattern_lock_view. Otherwise the
   * assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final PatternLockerView patternLockView;

  @NonNull
  public final RelativeLayout rlGesture;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvRelogin;

  @NonNull
  public final TextView tvTip;

  private ActivitySecurityVerifyBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFinger,
      @NonNull PatternLockerView patternLockView,
      @NonNull RelativeLayout rlGesture,
      @NonNull TextView tvForgetPassword,
      @NonNull TextView tvRelogin,
      @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.ivFinger = ivFinger;
    this.patternLockView = patternLockView;
    this.rlGesture = rlGesture;
    this.tvForgetPassword = tvForgetPassword;
    this.tvRelogin = tvRelogin;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurityVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurityVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, which bind expects. parent
    // only contributes layout params. When attachToParent is set, parent must be non-null because
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_security_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurityVerifyBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so on a break it still holds the first missing ID.
    // Later lookups are skipped, which means only one missing view is ever reported per call.
    missingId: {
      id = R.id.iv_finger;
      ImageView ivFinger = ViewBindings.findChildViewById(rootView, id);
      if (ivFinger == null) {
        break missingId;
      }

      id = R.id.pattern_lock_view;
      PatternLockerView patternLockView = ViewBindings.findChildViewById(rootView, id);
      if (patternLockView == null) {
        break missingId;
      }

      id = R.id.rl_gesture;
      RelativeLayout rlGesture = ViewBindings.findChildViewById(rootView, id);
      if (rlGesture == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_relogin;
      TextView tvRelogin = ViewBindings.findChildViewById(rootView, id);
      if (tvRelogin == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root element in the layout throws
      // ClassCastException here.
      return new ActivitySecurityVerifyBinding((LinearLayout) rootView, ivFinger, patternLockView, rlGesture, tvForgetPassword, tvRelogin, tvTip);
    }
    // Resolves the numeric ID into its package:id/name form so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
