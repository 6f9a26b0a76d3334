/*
 * Gives typed access to the activity_change_password views: three EditTexts, three ImageViews and
 * tv_confirm under a LinearLayout root. Both inflate overloads end in bind, which resolves the
 * seven ids in declaration order and either returns a complete binding or throws naming the first
 * id it could not find. The fields are final and are set once in the private constructor.
 */
package cn.gov.velsatia.xxxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.xxxs.R;

/**
 * Holds the views of activity_change_password: old, new and confirmation fields with their eyes.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPassword2;

  @NonNull
  public final EditText etPassword3;

  @NonNull
  public final ImageView ivPassword;

  @NonNull
  public final ImageView ivPassword2;

  @NonNull
  public final ImageView ivPassword3;

  @NonNull
  public final TextView tvConfirm;

  /**
   * Private, so the only way in is bind, which passes views that have already been checked for
   * null.
   */
  private ActivityChangePasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etPassword,
      @NonNull EditText etPassword2,
      @NonNull EditText etPassword3,
      @NonNull ImageView ivPassword,
      @NonNull ImageView ivPassword2,
      @NonNull ImageView ivPassword3,
      @NonNull TextView tvConfirm) {
    this.rootView = rootView;
    this.etPassword = etPassword;
    this.etPassword2 = etPassword2;
    this.etPassword3 = etPassword3;
    this.ivPassword = ivPassword;
    this.ivPassword2 = ivPassword2;
    this.ivPassword3 = ivPassword3;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the root's own layout_ attributes do not take effect
    // until the view is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView gives the same tree as attaching
    // directly, but a true flag with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    int id;
    // Example: if et_password2 and tv_confirm are both absent, the search stops at et_password2,
    // and the exception names only that id.
    missingId: {
      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_password2;
      EditText etPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (etPassword2 == null) {
        break missingId;
      }

      id = R.id.et_password3;
      EditText etPassword3 = ViewBindings.findChildViewById(rootView, id);
      if (etPassword3 == null) {
        break missingId;
      }

      id = R.id.iv_password;
      ImageView ivPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivPassword == null) {
        break missingId;
      }

      id = R.id.iv_password2;
      ImageView ivPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (ivPassword2 == null) {
        break missingId;
      }

      id = R.id.iv_password3;
      ImageView ivPassword3 = ViewBindings.findChildViewById(rootView, id);
      if (ivPassword3 == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // findChildViewById is generic, so a view of the wrong class fails with ClassCastException
      // at its assignment above, and a root that is not a LinearLayout fails here.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, etPassword, etPassword2, etPassword3, ivPassword, ivPassword2, ivPassword3, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the stored id into its package:id/name text for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
