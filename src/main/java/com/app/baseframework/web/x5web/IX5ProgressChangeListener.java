package com.app.baseframework.web.x5web;

import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * 进度条改变的监听
 * Title:IX5ProgressChangeListener.java
 */
public interface IX5ProgressChangeListener {
    /**
     * 进度的改变方法
     *
     * @param view        View
     * @param webView     WebView
     * @param newProgress 进度的变化
     */
    void onProgressChange(View view, WebView webView, int newProgress);

    /**
     * 进度的变化
     *
     * @param webView     WebView
     * @param newProgress 进度的变化
     */
    void onProgressChange(WebView webView, int newProgress);
}
