package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.webkit.WebSettings;

/**
 * webview初始化配置
 */
public interface IWebViewConfig {

    /**
     * webview初始化配置
     */
    void configuratWebSetting(WebSettings webSettings);
}
