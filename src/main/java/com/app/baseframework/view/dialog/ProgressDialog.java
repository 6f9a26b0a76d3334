/*
 * Wraps a Dialog with a transparent style around an inflated layout that holds a ProgressWheel, to
 * show a loading indicator. The static color and layout set through setWholeColor and
 * replaceWholeContentView apply to each instance constructed afterwards, not to ones already
 * built.
 */
package com.app.baseframework.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.baseframework.R;
import com.app.baseframework.view.customview.ProgressWheel;

public class ProgressDialog {

private Dialog dialog;
    //自定义的整个视图布局
    private ViewGroup customProgressDialog;
    private ProgressWheel progressWheel;


    /**
     * Zero means unset, for both this color and the layout id below.
     */
    private static int wholeColor;
    private static int wholeContentView;

    public ProgressDialog(Context context) {
        //获取Dialog
        dialog = new Dialog(context, R.style.background_transparent);
        customProgressDialog = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        progressWheel = customProgressDialog.findViewById(R.id.drop_down_list_footer_progress_bar);
        if (wholeColor!=0){
            setBarColor(wholeColor);
        }
        if (wholeContentView!=0){
            // attachToRoot is false, so the container's layout params apply to the view but
            // replaceContentView does the adding.
            View v= LayoutInflater.from(context).inflate(wholeContentView, customProgressDialog,false);
            // Removes the default wheel from the layout, and getProgressWheel still returns that
            // removed wheel.
            replaceContentView(v);
        }
        dialog.setContentView(customProgressDialog);
    }

    public void show() {
        this.show(false);
    }

    public void dismiss() {
        if (this.dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show(boolean isCanceled) {
        // The guard means a repeated show while visible does not change cancelability. show()
        // passes false, so the back key cannot cancel the dialog.
        if (!this.dialog.isShowing()) {
            dialog.setCancelable(isCanceled);
            dialog.show();
        }
    }

    public Dialog getDialog() {
        return this.dialog;
    }

    public ProgressWheel getProgressWheel() {
        return this.progressWheel;
    }

    public void setBarColor(int color) {
        if (progressWheel!=null){
            progressWheel.setBarColor(color);
        }
    }

    public void replaceContentView(View view){
        customProgressDialog.removeAllViews();
        customProgressDialog.addView(view);
    }

    /** 改变进度条的颜色 */
    public static void setWholeColor(int color){
        ProgressDialog.wholeColor = color;
    }

    /** 替换内容视图 */
    public static void replaceWholeContentView(int layoutId){
        ProgressDialog.wholeContentView = layoutId;
    }
}
