package com.app.baseframework.web.x5web;

import com.tencent.smtt.sdk.WebSettings;

/**
 * Title:IX5WebViewConfig.java
 * 对于 WebView的配置项的配置
 */
public interface IX5WebViewConfig {

    /**
     * 对于WebView进行配置
     *
     * @param webSettings WebSettings
     */
    void configuratWebSetting(WebSettings webSettings);
}
