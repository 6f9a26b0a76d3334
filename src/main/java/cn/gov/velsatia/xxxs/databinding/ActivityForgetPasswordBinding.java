/*
 * Gives typed access to the activity_forget_password views: et_account, et_name, tv_next and
 * v_space under a LinearLayout root. inflate builds the tree and hands it to bind, which finds
 * each id once and returns a binding only if none are missing. Callers read the final fields
 * rather than looking views up again.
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
 * Holds the views of activity_forget_password: phone, name and the next button.
 */
public final class ActivityForgetPasswordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAccount;

  @NonNull
  public final EditText etName;

  @NonNull
  public final TextView tvNext;

  /**
   * A plain View type, so the layout may use any view class for v_space.
   */
  @NonNull
  public final View vSpace;

  private ActivityForgetPasswordBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAccount,
      @NonNull EditText etName,
      @NonNull TextView tvNext,
      @NonNull View vSpace) {
    this.rootView = rootView;
    this.etAccount = etAccount;
    this.etName = etName;
    this.tvNext = tvNext;
    this.vSpace = vSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout_ attributes on the XML root are ignored until the view is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params even though attach is false, and addView below attaches
    // only on request; true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_forget_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgetPasswordBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so after a break it holds the first absent view, for
    // example et_name when only that one is missing.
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

      // Requires the layout's root to be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityForgetPasswordBinding((LinearLayout) rootView, etAccount, etName, tvNext, vSpace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full package:id/name of the missing view from getResourceName.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
