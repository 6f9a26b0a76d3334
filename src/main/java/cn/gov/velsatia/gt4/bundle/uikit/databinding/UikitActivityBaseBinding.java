/*
 * Binds the uikit_activity_base layout to typed fields: a LinearLayout root, the fl_container
 * content frame and a nested navigation binding. The inflate overloads inflate the layout and pass
 * its root to bind, which looks up each required child by id. A missing child ends binding with a
 * NullPointerException naming that id.
 */
package cn.gov.velsatia.gt4.bundle.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.gt4.bundle.uikit.R;

public final class UikitActivityBaseBinding implements ViewBinding {
  /**
   * 根view
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * 内容框架布局
   */
  @NonNull
  public final FrameLayout flContainer;

  /**
   * 头部标题栏
   */
  @NonNull
  public final UikitViewNavigationBinding vn;

  private UikitActivityBaseBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout flContainer, @NonNull UikitViewNavigationBinding vn) {
    this.rootView = rootView;
    this.flContainer = flContainer;
    this.vn = vn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UikitActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UikitActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be made from it; attaching is done separately
    // so bind gets the layout root, not the parent. A null parent with attachToParent true fails
    // on addView.
    View root = inflater.inflate(R.layout.uikit_activity_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UikitActivityBaseBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the failing id,
    // e.g. a missing vn leaves id as R.id.vn.
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.vn;
      View vn = ViewBindings.findChildViewById(rootView, id);
      if (vn == null) {
        break missingId;
      }
      // The vn view gets its own navigation binding, which can throw for any of its own missing
      // children.
      UikitViewNavigationBinding binding_vn = UikitViewNavigationBinding.bind(vn);

      return new UikitActivityBaseBinding((LinearLayout) rootView, flContainer, binding_vn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
