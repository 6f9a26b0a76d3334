/*
 * Updates an optional progress line and close button as pages load, and forwards progress to
 * WebEvent's listener and the content handler. Page titles go to the handler, and full-screen
 * video is shown by adding its view to the activity's decor view. customView holds that video view
 * while it is shown and is null otherwise, which both full-screen callbacks rely on.
 */
package com.app.baseframework.web;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.app.baseframework.util.StringUtil;
import com.app.baseframework.view.customview.LineProgressView;

/**
 * 进度、标题、关闭按钮与全屏视频
 */
public class CustomWebChromeClient extends WebChromeClient {

    public View customView;                 // 全屏播放的视频view
    private CustomViewCallback customViewCallback;
    private Context context;
    private LineProgressView lineProgressView;
    private View closeBtn;
    private boolean isShowCloseBtn;
    private boolean isShowProgress = true;
    private IHandleWebContentListener mContentHandler;

    /**
     * context must be an Activity, because onShowCustomView casts it to reach the decor view.
     */
    public CustomWebChromeClient(Context context, LineProgressView lineProgressView, WebView webView, IHandleWebContentListener handler) {
        this.context = context;
        this.lineProgressView = lineProgressView;
        this.mContentHandler = handler;
    }

    public CustomWebChromeClient(LineProgressView lineProgressView, View closeBtn, boolean isShow, IHandleWebContentListener handler) {
        // The context is taken from the close button, so closeBtn must not be null with this
        // constructor.
        this(closeBtn.getContext(), lineProgressView, null, handler);
        this.closeBtn = closeBtn;
        this.isShowCloseBtn = isShow;
    }

    public void setShowProgress(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (lineProgressView != null && isShowProgress) {
            lineProgressView.setValue(newProgress);
            // At 100 the line is hidden, and any lower value shows it again, for example when the
            // next page starts loading.
            lineProgressView.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
        }
        IProgressChangeListener progressChangeListener = WebEvent.getInstance().getProgressChangeListener();
        if (progressChangeListener != null) {
            progressChangeListener.onProgressChange(view, newProgress);
        }
        // The three-argument listener call runs only when a content handler is set and its
        // onProgressChange returns false.
        if (mContentHandler != null && !mContentHandler.onProgressChange(lineProgressView, view, newProgress) && progressChangeListener != null) {
            progressChangeListener.onProgressChange(lineProgressView, view, newProgress);
        }
        // 有可返回的网页时显示关闭按钮
        if (closeBtn != null) {
            closeBtn.setVisibility(isShowCloseBtn && view.canGoBack() ? View.VISIBLE : View.GONE);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (mContentHandler != null) {
            String url = view.getUrl();
            // A blank title, or one found inside the URL, is sent as an empty string; for example,
            // a title of "a.html" for a URL ending in a.html counts as a URL title.
            boolean isUrlTitle = StringUtil.isBlank(title) || (url != null && url.contains(title));
            mContentHandler.onAutoChangeTitleContent(isUrlTitle ? "" : title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while a video is already full screen is refused at once by reporting
        // the new view as hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        // MATCH_PARENT on the decor view makes the video cover the whole window, page included.
        decorView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        customView = view;
        customViewCallback = callback;
    }

    @Override
    public void onHideCustomView() {
        if (customView == null) {
            return;
        }
        ((ViewGroup) customView.getParent()).removeView(customView);
        // customView is cleared before WebView is notified, so a following full-screen request is
        // accepted.
        customView = null;
        customViewCallback.onCustomViewHidden();
    }
}
