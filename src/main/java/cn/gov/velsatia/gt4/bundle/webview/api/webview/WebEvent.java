/*
 * Holds web configuration shared by the web screens and the JavaScript bridge: the WebViewClient,
 * the progress, waiting view and error listeners, feature flags, custom JavaScript interfaces, an
 * Activity class, per-key JS callbacks and the list of app hosts. The nested holder class creates
 * the single instance on the first getInstance call. Setters replace fields in place, so a value
 * set after a page has read it does not change that earlier read. GTJavaScriptInterface reads the
 * callback map and isAppPage on each bridge call.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.app.Activity;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebViewClient;

import cn.gov.velsatia.gt4.bundle.webview.api.IWattingViewDisplayListener;
import cn.gov.velsatia.gt4.bundle.webview.api.IWebTitleBarDisplayListener;
import cn.gov.velsatia.gt4.bundle.webview.api.interfaces.ICallJsCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WebEvent {
    private WebViewClient client;
    private IProgressChangeListener progressChangeListener;
    private IWattingViewDisplayListener wattingViewDisplayListener;
    private IWebTitleBarDisplayListener titleBarDisplayListener;
    private IWebReceivedError iWebReceivedError;
    private boolean isShowRightBtn = false;   // 是否响应右上角更多按钮，默认关闭
    private boolean isJSEnabledTag = true; // 设置webview是否可以响应js
    private boolean isOpenVConsole = false; //是否打开vconsole

    private IWebViewConfig webViewConfig;   //配置信息
    private HashMap<String, BaseJavaScriptInterface> customJavaScriptInterface; // 自定义JavaScriptInterface方法

    private Class<? extends Activity> webClass;
    /**
     * Created on demand by getJsCallBackHashMap; exec looks up its callbackKey here, and a match
     * makes that callback receive the raw JSON instead of the built-in handling.
     */
    private HashMap<String, ICallJsCallBack> jsCallBackHashMap;
    private List<String> hosts = new ArrayList<>(); // 本应用页面的主机名，只有这些页面可用Cookie、本地路由和页面权限


    private WebEvent() {

    }

    public WebViewClient getClient() {
        return client;
    }

    public void setClient(WebViewClient client) {
        this.client = client;
    }

    public IProgressChangeListener getProgressChangeListener() {
        return progressChangeListener;
    }

    public void setProgressChangeListener(IProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    public IWattingViewDisplayListener getWattingViewDisplayListener() {
        return wattingViewDisplayListener;
    }

    public void setWattingViewDisplayListener(IWattingViewDisplayListener wattingViewDisplayListener) {
        this.wattingViewDisplayListener = wattingViewDisplayListener;
    }

    public IWebReceivedError getIWebReceivedError() {
        return iWebReceivedError;
    }

    public void setIWebReceivedError(IWebReceivedError iWebReceivedError) {
        this.iWebReceivedError = iWebReceivedError;
    }

    public boolean isShowRightBtn() {
        return isShowRightBtn;
    }

    public void setShowRightBtn(boolean showRightBtn) {
        isShowRightBtn = showRightBtn;
    }

    public boolean isJSEnabledTag() {
        return isJSEnabledTag;
    }

    public void setJSEnabledTag(boolean JSEnabledTag) {
        isJSEnabledTag = JSEnabledTag;
    }

    public boolean isOpenVConsole() {
        return isOpenVConsole;
    }

    public void setOpenVConsole(boolean openVConsole) {
        isOpenVConsole = openVConsole;
    }

    public IWebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    public void setWebViewConfig(IWebViewConfig webViewConfig) {
        this.webViewConfig = webViewConfig;
    }

    public Class<? extends Activity> getWebClass() {
        return webClass;
    }

    public void setWebClass(Class<? extends Activity> webClass) {
        this.webClass = webClass;
    }

    public HashMap<String, BaseJavaScriptInterface> getCustomJavaScriptInterface() {
        return customJavaScriptInterface;
    }

    public void setCustomJavaScriptInterface(HashMap<String, BaseJavaScriptInterface> customJavaScriptInterface) {
        this.customJavaScriptInterface = customJavaScriptInterface;
    }


    /**
     * Replaces the whole map, so callbacks added earlier through getJsCallBackHashMap are lost;
     * after null, the next get creates an empty map.
     */
    public void setJsCallBackHashMap(HashMap<String, ICallJsCallBack> jsCallBackHashMap) {
        this.jsCallBackHashMap = jsCallBackHashMap;
    }

    public HashMap<String, ICallJsCallBack> getJsCallBackHashMap() {
        if (jsCallBackHashMap == null) {
            jsCallBackHashMap = new HashMap<>();
        }
        return jsCallBackHashMap;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    /**
     * 是否为本应用的页面：网络页面的主机须在hosts中，本地页面（如assets）也算
     */
    public boolean isAppPage(String url) {
        // Non-network URLs such as file or asset pages always count. A network URL counts only
        // when its host string equals a list entry, so a subdomain of a listed host does not
        // match.
        return !URLUtil.isNetworkUrl(url) || hosts.contains(Uri.parse(url).getHost());
    }

    /**
     * The holder class is initialised on first use, which the JVM runs only once even across
     * threads.
     */
    public static final WebEvent getInstance() {
        return SingletonHolder.webEvent;
    }

    private static class SingletonHolder {
        private static final WebEvent webEvent = new WebEvent();
    }
}
