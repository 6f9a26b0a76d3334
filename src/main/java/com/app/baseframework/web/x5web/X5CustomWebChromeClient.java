/*
 * Drives the progress bar, page title and close button of an X5WebView, and routes file picking to
 * its hosting X5WebActivity. On each progress change the bar is updated first. The global progress
 * listener from X5WebEvent and the content handler are then notified, and the close button is
 * re-evaluated against the back history. A file chooser request stores the page's callback in a
 * field of X5WebActivity. It then starts a system picker whose result the activity receives under
 * FILE_CHOOSER_RESULT_CODE.
 */
package com.app.baseframework.web.x5web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.baseframework.util.StringUtil;
import com.app.baseframework.view.customview.LineProgressView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 进度、标题、关闭按钮与文件选择
 */
public class X5CustomWebChromeClient extends WebChromeClient {

    private Activity activity;
    private X5WebView webView;
    private LineProgressView lineProgressView;
    private View closeBtn;
    private boolean isShowCloseBtn;
    private boolean isShowProgress = true;
    private IHandleX5WebContentListener mContentHandler;

    /**
     * The context is cast to Activity here, so a non-Activity context throws ClassCastException at
     * construction.
     */
    public X5CustomWebChromeClient(Context context, X5WebView webView, IHandleX5WebContentListener handler) {
        this.activity = (Activity) context;
        this.webView = webView;
        this.mContentHandler = handler;
    }

    public void setProgressView(LineProgressView lineProgressView) {
        this.lineProgressView = lineProgressView;
    }

    public void setShowProgress(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
    }

    public void controlCloseView(boolean isShown) {
        controlCloseView(null, isShown);
    }

    /**
     * 有可返回的网页时才显示关闭按钮
     */
    public void controlCloseView(View view, boolean isShown) {
        if (view != null) {
            closeBtn = view;
        }
        // The requested state is kept even when no button is set yet, so each onProgressChanged
        // can reapply it to a button given later.
        isShowCloseBtn = isShown;
        if (closeBtn != null) {
            // Visible only when it is both requested and the page can go back; for example,
            // requesting it on the first loaded page still gives GONE.
            closeBtn.setVisibility(isShown && webView.canGoBack() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (lineProgressView != null && isShowProgress) {
            lineProgressView.setValue(newProgress);
            // At 100 the bar is hidden; any lower value shows it.
            lineProgressView.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
        }
        IX5ProgressChangeListener progressChangeListener = X5WebEvent.getInstance().getProgressChangeListener();
        if (progressChangeListener != null) {
            progressChangeListener.onProgressChange(view, newProgress);
        }
        // The content handler is asked first, and the listener's view-taking overload runs only
        // when the handler returns false. With no content handler, that overload never runs.
        if (mContentHandler != null && !mContentHandler.onProgressChange(lineProgressView, view, newProgress) && progressChangeListener != null) {
            progressChangeListener.onProgressChange(lineProgressView, view, newProgress);
        }
        // Rechecked on every progress tick because canGoBack changes as navigation proceeds.
        controlCloseView(isShowCloseBtn);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mContentHandler != null) {
            String url = view.getUrl();
            boolean isUrlTitle = StringUtil.isBlank(title) || (url != null && url.contains(title));
            mContentHandler.onAutoChangeTitleContent(isUrlTitle ? "" : title);
        }
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // Only an X5WebActivity host holds the upload callback; any other host gets no picker.
        if (activity instanceof X5WebActivity) {
            ((X5WebActivity) activity).mUploadMessage = uploadMsg;
            openFileChooseProcess();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        if (activity instanceof X5WebActivity) {
            ((X5WebActivity) activity).mUploadCallbackAboveL = filePathCallback;
            openFileChooseProcess();
            // true tells the WebView that this client delivers the chosen files through the stored
            // callback; false leaves the request to default handling.
            return true;
        }
        return false;
    }

    private void openFileChooseProcess() {
        // Any openable content of any MIME type, offered through a system chooser.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), X5WebActivity.FILE_CHOOSER_RESULT_CODE);
    }
}
