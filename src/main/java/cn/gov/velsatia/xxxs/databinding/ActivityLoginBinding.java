/*
 * Gives typed access to the seventeen named views of activity_login, from the edit fields for
 * account, password, SMS code and validation code to the image views, the two row LinearLayouts
 * and the text views, all under a LinearLayout root. inflate builds the tree and hands it to bind,
 * which resolves every id once in declaration order. A binding is returned only when all seventeen
 * were found; otherwise bind throws naming the first missing id. The fields are final and set once
 * by the private constructor, so callers read them without null checks or repeated lookups.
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
 * Holds the views of activity_login: account, password, captcha and SMS code rows and the buttons.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etPhoneCode;

  @NonNull
  public final EditText etValidateCode;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivPassword;

  @NonNull
  public final ImageView ivValidateCode;

  @NonNull
  public final LinearLayout llPhoneCode;

  @NonNull
  public final LinearLayout llValidateCode;

  @NonNull
  public final TextView tv86;

  @NonNull
  public final TextView tvForgetPassword;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvNewAccount;

  @NonNull
  public final TextView tvPhoneCode;

  @NonNull
  public final TextView tvType;

  @NonNull
  public final TextView tvTypeName;

  /**
   * Typed as a plain View, so any view class with the id v_space is accepted.
   */
  @NonNull
  public final View vSpace;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAccount,
      @NonNull EditText etPassword,
      @NonNull EditText etPhoneCode,
      @NonNull EditText etValidateCode,
      @NonNull ImageView ivClear,
      @NonNull ImageView ivPassword,
      @NonNull ImageView ivValidateCode,
      @NonNull LinearLayout llPhoneCode,
      @NonNull LinearLayout llValidateCode,
      @NonNull TextView tv86,
      @NonNull TextView tvForgetPassword,
      @NonNull TextView tvLogin,
      @NonNull TextView tvNewAccount,
      @NonNull TextView tvPhoneCode,
      @NonNull TextView tvType,
      @NonNull TextView tvTypeName,
      @NonNull View vSpace) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etPassword = etPassword;
    this.etPhoneCode = etPhoneCode;
    this.etValidateCode = etValidateCode;
    this.ivClear = ivClear;
    this.ivPassword = ivPassword;
    this.ivValidateCode = ivValidateCode;
    this.llPhoneCode = llPhoneCode;
    this.llValidateCode = llValidateCode;
    this.tv86 = tv86;
    this.tvForgetPassword = tvForgetPassword;
    this.tvLogin = tvLogin;
    this.tvNewAccount = tvNewAccount;
    this.tvPhoneCode = tvPhoneCode;
    this.tvType = tvType;
    this.tvTypeName = tvTypeName;
    this.vSpace = vSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form drops the layout_ attributes on the XML root until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params at this point, and attaching happens below on
    // request; true with a null parent throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, and a miss breaks straight to the throw with that
    // id still set. Example: if tv_login and v_space are both absent, the search stops at tv_login
    // and the message names only that id.
    missingId: {
      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_phone_code;
      EditText etPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (etPhoneCode == null) {
        break missingId;
      }

      id = R.id.et_validate_code;
      EditText etValidateCode = ViewBindings.findChildViewById(rootView, id);
      if (etValidateCode == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.iv_password;
      ImageView ivPassword = ViewBindings.findChildViewById(rootView, id);
      if (ivPassword == null) {
        break missingId;
      }

      id = R.id.iv_validate_code;
      ImageView ivValidateCode = ViewBindings.findChildViewById(rootView, id);
      if (ivValidateCode == null) {
        break missingId;
      }

      // findChildViewById is generic, so if ll_phone_code in the XML is not a LinearLayout, this
      // assignment throws ClassCastException instead of breaking to the missing-id error.
      id = R.id.ll_phone_code;
      LinearLayout llPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (llPhoneCode == null) {
        break missingId;
      }

      id = R.id.ll_validate_code;
      LinearLayout llValidateCode = ViewBindings.findChildViewById(rootView, id);
      if (llValidateCode == null) {
        break missingId;
      }

      id = R.id.tv_86;
      TextView tv86 = ViewBindings.findChildViewById(rootView, id);
      if (tv86 == null) {
        break missingId;
      }

      id = R.id.tv_forget_password;
      TextView tvForgetPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPassword == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_new_account;
      TextView tvNewAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvNewAccount == null) {
        break missingId;
      }

      id = R.id.tv_phone_code;
      TextView tvPhoneCode = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneCode == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      id = R.id.tv_type_name;
      TextView tvTypeName = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeName == null) {
        break missingId;
      }

      id = R.id.v_space;
      View vSpace = ViewBindings.findChildViewById(rootView, id);
      if (vSpace == null) {
        break missingId;
      }

      // The root must be a LinearLayout in the XML, and since findChildViewById searches only
      // below the root, none of these ids can match the root itself.
      return new ActivityLoginBinding((LinearLayout) rootView, etAccount, etPassword, etPhoneCode, etValidateCode, ivClear, ivPassword, ivValidateCode, llPhoneCode, llValidateCode, tv86, tvForgetPassword, tvLogin, tvNewAccount, tvPhoneCode, tvType, tvTypeName, vSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:id/name form, so the message names the exact view the
    // layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
