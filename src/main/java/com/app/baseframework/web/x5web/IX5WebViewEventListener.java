package com.app.baseframework.web.x5web;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * Title:IX5WebViewEventListener.java
 * WebView 的事件监听
 */
public interface IX5WebViewEventListener {
    /**
     * 绑定数据url
     * 数据的输入
     *
     * @param webView X5WebView
     */
    @Deprecated
    void loadUrl(X5WebView webView);

    /**
     * 绑定数据url
     * 数据的输入
     *
     * @param webView X5WebView
     * @param url     需要被加载的路由
     * @return false则代表是需要另外处理路由的效果
     */
    boolean loadUrl(WebView webView, String url);

    /**
     * 对于WebView进行配置
     *
     * @param webSettings WebSettings
     */
    void configuratWebSetting(WebSettings webSettings);

    /**
     * 该方法得到true代表会拦截其处理
     *
     * @return true则拦截返回操作
     */
    boolean onBackEvent();

    /**
     * web中的back页面的操作
     *
     * @return true代表不执行web中的back操作，false则执行web中的back操作
     */
    boolean onWebGoBackEvent();
}
