/*
 * Binds the uikit_title_info_item layout, a LinearLayout root with one TextView, to typed fields.
 * inflate inflates the layout and passes its root to bind, which finds the text view by id or
 * throws a NullPointerException with its resource name.
 */
package cn.gov.velsatia.gt4.bundle.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.gt4.bundle.uikit.R;

public final class UikitTitleInfoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView uikitTitInfoTv;

  private UikitTitleInfoItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView uikitTitInfoTv) {
    this.rootView = rootView;
    this.uikitTitInfoTv = uikitTitInfoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UikitTitleInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is detached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UikitTitleInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uikit_title_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UikitTitleInfoItemBinding bind(@NonNull View rootView) {
    // With a single required child there is no labelled block; the one failed lookup throws
    // directly.
    int id = R.id.uikit_tit_info_tv;
    TextView uikitTitInfoTv = ViewBindings.findChildViewById(rootView, id);
    if (uikitTitInfoTv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to LinearLayout only after the child lookup succeeds.
    return new UikitTitleInfoItemBinding((LinearLayout) rootView, uikitTitInfoTv);
  }
}
