/*
 * Gives typed access to the activity_account_activate views. inflate builds the tree, and bind
 * then finds et_account, et_name, tv_login, tv_next and v_space in that order and stores them with
 * the root. Every field of a returned binding is non-null; otherwise bind throws before any
 * instance exists.
 */
package cn.gov.velsatia.xxxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.xxxs.R;

/**
 * Holds the views of activity_account_activate: phone, name and the next and login buttons.
 */
public final class ActivityAccountActivateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvNext;

  /**
   * Typed as a bare View, so any view class carrying the id v_space is accepted.
   */
  @NonNull
  public final View vSpace;

  private ActivityAccountActivateBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAccount,
      @NonNull EditText etName,
      @NonNull TextView tvLogin,
      @NonNull TextView tvNext,
      @NonNull View vSpace) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etName = etName;
    this.tvLogin = tvLogin;
    this.tvNext = tvNext;
    this.vSpace = vSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountActivateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are ignored until the view is added
    // to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountActivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_activate, parent, false);
    // attachToParent true needs a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountActivateBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order matters only for the error: if both et_name and tv_next are absent, the
    // search stops at et_name and reports that id.
    missingId: {
      id = R.id.et_account;
      EditText etAccount = ViewBindings.findChildViewById(rootView, id);
      if (etAccount == null) {
        break missingId;
      }

      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_next;
      TextView tvNext = ViewBindings.findChildViewById(rootView, id);
      if (tvNext == null) {
        break missingId;
      }

      id = R.id.v_space;
      View vSpace = ViewBindings.findChildViewById(rootView, id);
      if (vSpace == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityAccountActivateBinding((LinearLayout) rootView, etAccount, etName, tvLogin, tvNext, vSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
