/*
 * Sends a reply to the page by callbackId and type; the second overload also carries a JsErrorBean
 * error.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;

public interface IWebViewCallBack {

    /**
     * 成功回调
     */
    void sendToWebView(String callbackId, String type, String data);

    /**
     * 错误回调
     */
    void sendToWebView(String callbackId,String type,String data,JsErrorBean errorMsg);
}
