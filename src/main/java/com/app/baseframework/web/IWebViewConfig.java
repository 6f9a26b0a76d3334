/*
 * Lets callers adjust a WebView's WebSettings during its initial setup.
 */
package com.app.baseframework.web;

import android.webkit.WebSettings;

/**
 * webview初始化配置
 */
public interface IWebViewConfig {

    void configuratWebSetting(WebSettings webSettings);
}
