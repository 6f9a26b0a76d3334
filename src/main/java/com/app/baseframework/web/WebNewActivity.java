/*
 * Web activity variant: the WebEvent configuration supplies WebView settings, back first closes
 * any full-screen custom view, and no initial URL is loaded.
 */
package com.app.baseframework.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WEBActivity
 */
public class WebNewActivity extends WebActivity {

    /**
     * 页面设置
     *
     * @param webSettings
     */
    @Override
    protected void configuratWebSetting(WebSettings webSettings) {
        if (WebEvent.getInstance().getWebViewConfig() != null) {
            WebEvent.getInstance().getWebViewConfig().configuratWebSetting(webSettings);
        }
    }

    @Override
    public void onBackPressed() {
        // A non-null customView means the chrome client is showing a custom view. Back hides it
        // and stays on this screen.
        if (getWebUtil().customWebChromeClient.customView == null) {
            super.onBackPressed();
        } else {
            getWebUtil().customWebChromeClient.onHideCustomView();
        }
    }

    /**
     * 加载初始Url
     * @param webView
     */
    @Override
    protected void loadUrl(WebView webView) {
    }


}
