/*
 * Wraps an Android Dialog showing the uikit_dialog_progress layout as a small fixed-size loading
 * box with a text label. The constructor builds the dialog and its content once, and show, dismiss
 * and setMessage then act on that same Dialog. show and dismiss first check isShowing, so repeated
 * calls do nothing.
 */
package cn.gov.velsatia.gt4.bundle.uikit.api.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.gov.velsatia.gt4.bundle.uikit.R;
import cn.gov.velsatia.gt4.bundle.utils.api.ConvertUtil;

public class ProgressDialog {


    private Dialog dialog;
    private ViewGroup customProgressDialog;
    private TextView loadingText;

    public  ProgressDialog(Context context) {
        dialog = new Dialog(context, R.style.UikitBackgroundTransparentDim);
        // Inflated with no parent, so the layout root's own layout params are not applied; the
        // window size set below decides the box's dimensions.
        customProgressDialog = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.uikit_dialog_progress, null);
        loadingText = customProgressDialog.findViewById(R.id.loading_text);
        dialog.setContentView(customProgressDialog);
        Window window = dialog.getWindow();
        // Both width and height come from ConvertUtil.dp2px(110), so the window is always square.
        window.setLayout(ConvertUtil.dp2px(110.0F), ConvertUtil.dp2px(110.0F));

    }

    public void show() {
        // The no-argument form always shows a dialog that cannot be cancelled by back press.
        this.show(false);
    }

    public void dismiss() {
        // Dismissing an already hidden dialog is skipped, so a second call does nothing.
        if (dialog.isShowing()) dialog.dismiss();

    }

    public void show(boolean cancelable) {
        // If the dialog is already visible, the new cancelable flag is not applied; it stays as
        // set by the first show.
        if (dialog.isShowing()) return;
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public void setMessage(String msg) {
        // Skips the update when the inflated layout had no loading_text view.
        if(loadingText != null)
        loadingText.setText(msg);
    }

    /**
     * The returned Dialog is the same instance show and dismiss check with isShowing, so changes
     * made through it affect those calls.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
