package com.app.baseframework.web.x5web;

/**
 * X5 WEBActivity
 */
public class X5WebNewActivity extends X5WebActivity {

    /**
     * 加载初始Url
     */
    @Override
    public void loadUrl(X5WebView webView) {
    }
}
