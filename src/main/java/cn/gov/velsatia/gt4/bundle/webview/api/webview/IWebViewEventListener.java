/*
 * Hooks a web screen provides for back presses, loading a GTWebView's content, WebSettings setup
 * and handling a single URL, where the boolean overload returns the outcome.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * webview事件监听，返回事件
 */
public interface IWebViewEventListener {

    /**
     * 返回事件
     */
    boolean onBackEvent();

    /**
     * web页面的返回事件
     */
    boolean onWebGoBackEvent();

    void loadUrl(GTWebView webView);

    /**
     * webview初始化配置
     */
    void configuratWebSetting(WebSettings webSettings);

    /**
     * 加载外链
     */
    boolean loadUrl(WebView webView,String url);
}
