/*
 * Receives WebView load progress, either alone or together with a progress indicator view.
 */
package com.app.baseframework.web;

import android.view.View;
import android.webkit.WebView;

/**
 * 进度条监听
 */
public interface IProgressChangeListener {

    void onProgressChange(WebView webView, int newProgress);

    void onProgressChange(View view, WebView webView, int newProgress);
}
