/*
 * Wraps one inflated item_home tree and holds typed references to its six children for repeated
 * updates without further lookups. inflate builds the tree and calls bind, which resolves each
 * child in a fixed order. When a parent is passed without attaching, its layout params still apply
 * to the root. Construction fails with an exception naming the first missing ID.
 */
package cn.gov.velsatia.xxxs.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.xxxs.R;

/**
 * Holds the views of item_home: one tab with its icon, name, single image and unread badge.
 */
public final class ItemHomeBinding implements ViewBinding {
  /**
   * Unlike the other bindings here, this root is a FrameLayout, so getRoot and the cast in bind
   * both use that type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout flWds;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivSingle;

  @NonNull
  public final LinearLayout llNormal;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvWds;

  private ItemHomeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flWds,
      @NonNull ImageView ivImg,
      @NonNull ImageView ivSingle,
      @NonNull LinearLayout llNormal,
      @NonNull TextView tvName,
      @NonNull TextView tvWds) {
    this.rootView = rootView;
    this.flWds = flWds;
    this.ivImg = ivImg;
    this.ivSingle = ivSingle;
    this.llNormal = llNormal;
    this.tvName = tvName;
    this.tvWds = tvWds;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this item's own root rather than parent.
    // Passing parent still gives the root layout params suited to that container.
    View root = inflater.inflate(R.layout.item_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID currently being searched. A break at any step leaves it on the first
    // child that could not be found, for example R.id.iv_single when iv_single is absent.
    missingId: {
      id = R.id.fl_wds;
      FrameLayout flWds = ViewBindings.findChildViewById(rootView, id);
      if (flWds == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_single;
      ImageView ivSingle = ViewBindings.findChildViewById(rootView, id);
      if (ivSingle == null) {
        break missingId;
      }

      id = R.id.ll_normal;
      LinearLayout llNormal = ViewBindings.findChildViewById(rootView, id);
      if (llNormal == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_wds;
      TextView tvWds = ViewBindings.findChildViewById(rootView, id);
      if (tvWds == null) {
        break missingId;
      }

      // The layout's top element must be a FrameLayout, otherwise this cast throws
      // ClassCastException.
      return new ItemHomeBinding((FrameLayout) rootView, flWds, ivImg, ivSingle, llNormal, tvName, tvWds);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
