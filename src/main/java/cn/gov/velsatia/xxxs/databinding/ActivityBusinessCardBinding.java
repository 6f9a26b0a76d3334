/*
 * Gives typed access to the activity_business_card views. inflate builds the tree and passes the
 * root to bind, which finds tv_company, tv_name, tv_phone and tv_show_phone and keeps them with
 * the root LinearLayout. A binding exists only when all four views were found, so its fields can
 * be used without null checks.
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
 * Holds the views of activity_business_card: name, phone with its show button, and company.
 */
public final class ActivityBusinessCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCompany;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final TextView tvShowPhone;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private ActivityBusinessCardBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCompany,
      @NonNull TextView tvName,
      @NonNull TextView tvPhone,
      @NonNull TextView tvShowPhone) {
    this.rootView = rootView;
    this.tvCompany = tvCompany;
    this.tvName = tvName;
    this.tvPhone = tvPhone;
    this.tvShowPhone = tvShowPhone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBusinessCardBinding inflate(@NonNull LayoutInflater inflater) {
    // The no-parent form returns a detached tree whose root layout params from the XML are
    // dropped, which suits setContentView or a later addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBusinessCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is a separate step, so a false flag
    // leaves the view unattached.
    View root = inflater.inflate(R.layout.activity_business_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBusinessCardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, and a miss jumps past the return to the throw with that id
    // still set, so only the first missing view is reported.
    missingId: {
      id = R.id.tv_company;
      TextView tvCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvCompany == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_phone;
      TextView tvPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.tv_show_phone;
      TextView tvShowPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvShowPhone == null) {
        break missingId;
      }

      // The root must be a LinearLayout in the XML or this cast fails.
      return new ActivityBusinessCardBinding((LinearLayout) rootView, tvCompany, tvName, tvPhone, tvShowPhone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Failing at bind time exposes a layout and binding that disagree at once, rather than later
    // through a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
