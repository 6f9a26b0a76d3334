/*
 * Binds the uikit_dialog_alert layout's views to typed public fields for a dialog with a title,
 * image, text, an edit field and cancel and confirm buttons. inflate inflates the layout and
 * passes its root to bind, which looks up nine children by id in a fixed order. The first one not
 * found stops binding, and its resource name goes into a NullPointerException. The root must be a
 * LinearLayout, since bind casts it.
 */
package cn.gov.velsatia.gt4.bundle.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.gt4.bundle.uikit.R;
import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtEditText;

public final class UikitDialogAlertBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as the custom GtEditText, so the view found under et_content must be that class or
   * the assignment at lookup throws ClassCastException.
   */
  @NonNull
  public final GtEditText etContent;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vButtonDivide;

  /**
   * Private; instances come only from bind, after every view has been checked non-null.
   */
  private UikitDialogAlertBinding(@NonNull LinearLayout rootView, @NonNull GtEditText etContent,
      @NonNull ImageView ivImg, @NonNull LinearLayout llContent,
      @NonNull RelativeLayout rlContainer, @NonNull TextView tvCancel, @NonNull TextView tvConfirm,
      @NonNull TextView tvContent, @NonNull TextView tvTitle, @NonNull View vButtonDivide) {
    this.rootView = rootView;
    this.etContent = etContent;
    this.ivImg = ivImg;
    this.llContent = llContent;
    this.rlContainer = rlContainer;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.vButtonDivide = vButtonDivide;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UikitDialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UikitDialogAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it shape layout params without adding the
    // view; the optional addView below then attaches it, and the layout root, not the parent, goes
    // to bind.
    View root = inflater.inflate(R.layout.uikit_dialog_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UikitDialogAlertBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order written, so when several views are missing only the first is
    // reported: with both tv_cancel and tv_title absent, id is R.id.tv_cancel at the break.
    missingId: {
      id = R.id.et_content;
      GtEditText etContent = ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.rl_container;
      RelativeLayout rlContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlContainer == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_button_divide;
      View vButtonDivide = ViewBindings.findChildViewById(rootView, id);
      if (vButtonDivide == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all nine children are found, so a wrong root
      // type shows up here as ClassCastException.
      return new UikitDialogAlertBinding((LinearLayout) rootView, etContent, ivImg, llContent,
          rlContainer, tvCancel, tvConfirm, tvContent, tvTitle, vButtonDivide);
    }
    // getResourceName turns the failing numeric id into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
