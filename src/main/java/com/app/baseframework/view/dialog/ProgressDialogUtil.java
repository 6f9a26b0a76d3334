/*
 * Wraps the platform ProgressDialog as a horizontal bar that neither the back key nor an outside
 * touch can cancel. initProgress configures and shows the bar, updateProgress moves it, and
 * dismiss closes it.
 */
package com.app.baseframework.view.dialog;

import android.content.Context;

public class ProgressDialogUtil {
    /**
     * 进度条对话框
     */
    private android.app.ProgressDialog mProgressDialog;

    /**
     * 初始化上下文
     */
    public ProgressDialogUtil(Context context) {
        mProgressDialog = new android.app.ProgressDialog(context);
    }

    /**
     * 初始化进度条
     */
    public void initProgress(String title, String content, int max) {
        if (mProgressDialog != null) {
            mProgressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);// 设置进度条风格，风格为长形条
            //对话框是否可被返回键取消
            mProgressDialog.setCancelable(false);
            //点击对话框外部是否可取消
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Progress is shown relative to max; for example, progress 50 with max 200 fills a
            // quarter of the bar.
            mProgressDialog.setMax(max);// 设置进度显示参考值
            mProgressDialog.setTitle(title);
            mProgressDialog.setMessage(content);
            mProgressDialog.show();// 显示进度条对话框
        }
    }

    /**
     * 显示进度
     */
    public void updateProgress(int progress) {
        if (mProgressDialog != null) {
            // Values are not checked here; the platform dialog handles values outside 0..max.
            mProgressDialog.setProgress(progress);
        }
    }

    public void dismiss() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
