/*
 * Binds the uikit_dialog_progress layout, a RelativeLayout holding a ProgressBar and a
 * loading_text label, to typed fields. inflate inflates the layout and passes its root to bind,
 * which finds both children by id and throws a NullPointerException naming the first one missing.
 */
package cn.gov.velsatia.gt4.bundle.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.gov.velsatia.gt4.bundle.uikit.R;

public final class UikitDialogProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar dropDownListFooterProgressBar;

  @NonNull
  public final TextView loadingText;

  private UikitDialogProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar dropDownListFooterProgressBar, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.dropDownListFooterProgressBar = dropDownListFooterProgressBar;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UikitDialogProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UikitDialogProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept separate from inflation so the root returned and bound is the layout's own
    // view whether or not it was added to the parent.
    View root = inflater.inflate(R.layout.uikit_dialog_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UikitDialogProgressBinding bind(@NonNull View rootView) {
    int id;
    // The progress bar is checked before the label, so if both are missing the message names
    // drop_down_list_footer_progress_bar.
    missingId: {
      id = R.id.drop_down_list_footer_progress_bar;
      ProgressBar dropDownListFooterProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (dropDownListFooterProgressBar == null) {
        break missingId;
      }

      id = R.id.loading_text;
      TextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type throws ClassCastException at this cast.
      return new UikitDialogProgressBinding((RelativeLayout) rootView,
          dropDownListFooterProgressBar, loadingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
