/*
 * Binds the uikit_toast layout, a LinearLayout with one TextView, to typed fields. inflate
 * inflates it and passes the root to bind, which finds the text view by id or throws a
 * NullPointerException naming the missing resource.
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

public final class UikitToastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView uikitToastInfoTv;

  private UikitToastBinding(@NonNull LinearLayout rootView, @NonNull TextView uikitToastInfoTv) {
    this.rootView = rootView;
    this.uikitToastInfoTv = uikitToastInfoTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UikitToastBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root stays detached and gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UikitToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params here; it is attached separately below, so a null parent
    // with attachToParent true fails there.
    View root = inflater.inflate(R.layout.uikit_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UikitToastBinding bind(@NonNull View rootView) {
    // One required child, so a missing view throws right away without the labelled-block pattern.
    int id = R.id.uikit_toast_info_tv;
    TextView uikitToastInfoTv = ViewBindings.findChildViewById(rootView, id);
    if (uikitToastInfoTv == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The LinearLayout cast runs after the lookup, so a wrong root type throws ClassCastException
    // here.
    return new UikitToastBinding((LinearLayout) rootView, uikitToastInfoTv);
  }
}
