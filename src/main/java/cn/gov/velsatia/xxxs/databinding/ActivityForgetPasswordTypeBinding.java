/*
 * Gives typed access to the activity_forget_password_type views: tv_admin and tv_phone under a
 * LinearLayout root. Either inflate overload ends in bind, which finds both ids and returns a
 * binding only when both are present, and otherwise throws with the missing id.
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

/**
 * Holds the views of activity_forget_password_type: the two ways of finding the password.
 */
public final class ActivityForgetPasswordTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAdmin;

  @NonNull
  public final TextView tvPhone;

  /**
   * Private, so only bind creates instances, and only with both views found.
   */
  private ActivityForgetPasswordTypeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAdmin,
      @NonNull TextView tvPhone) {
    this.rootView = rootView;
    this.tvAdmin = tvAdmin;
    this.tvPhone = tvPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPasswordTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPasswordTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching keeps its layout params; attaching is left to
    // the flag, and true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_forget_password_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPasswordTypeBinding bind(@NonNull View rootView) {
    int id;
    // The search runs tv_admin first, so if both views are absent the error names tv_admin.
    missingId: {
      id = R.id.tv_admin;
      TextView tvAdmin = ViewBindings.findChildViewById(rootView, id);
      if (tvAdmin == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      // findChildViewById looks below the root only, and the root itself must be a LinearLayout
      // for this cast to succeed.
      return new ActivityForgetPasswordTypeBinding((LinearLayout) rootView, tvAdmin, tvPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
