/*
 * WebActivity that lets native code push replies into its page and switch JavaScript on or off;
 * each reply method and setWebViewJS do nothing until WebUtil exists.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.view.View;
import android.webkit.WebView;

import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;

public class NewWebActivity extends WebActivity implements IWebViewCallBack {


    public NewWebActivity() {
        super();
    }

    /**
     * Changes the settings of the current WebView; a call before WebUtil exists is ignored.
     */
    public void setWebViewJS(Boolean isEnableJS){
        if (getWebUtil() != null){
            getWebUtil().getWebView().getSettings().setJavaScriptEnabled(isEnableJS);
        }
    }

    @Override
    public void sendToWebView(String callbackId, String type, String data) {
        if (getWebUtil() != null)
            getWebUtil().sendMsgToJs(callbackId, type, data, "");
    }

    /**
     * The JsErrorBean is serialized to JSON by Gson and sent in the error slot alongside the data.
     */
    @Override
    public void sendToWebView(String callbackId, String type, String data, JsErrorBean errorMsg) {
        if (getWebUtil() != null)
            getWebUtil().sendMsgToJs(callbackId,type,data,JsonUtil.getJsonStringByGson(errorMsg));
    }

    @Override
    public void loadUrl(GTWebView webView) {}
    @Override
    public boolean onProgressChange(View view, WebView webView, int newProgress) {
        return false;
    }
}
