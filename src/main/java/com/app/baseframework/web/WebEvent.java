/*
 * Process-wide singleton holding the web layer's global listeners, flags and hooks, plus a map of
 * script callbacks keyed by response id. The only way to obtain an instance is getInstance, which
 * creates it on first use through a holder class. JavaScriptInterface reads its callback map,
 * request-type listener and page class whenever it handles a request, so changes here apply to
 * later requests. isJSEnabledTag starts out true, while isOpenVConsole and isShowRightBtn start
 * out false.
 */
package com.app.baseframework.web;

import android.app.Activity;

import com.app.baseframework.web.interfaces.ICallJsCallBack;

import java.util.HashMap;

/**
 * @Description Web 控制类
 */

public class WebEvent {

    //进度条状态监听
    private IProgressChangeListener progressChangeListener;

    //WebActivity中使用的一些自定义交互类型监听
    private IHandleRequestTypeListener handleRequestTypeListener;

    //自定义进度显示监听
    private IWattingViewDisplayListener wattingViewDisplayListener;

    //自定义标题栏显示监听
    private IWebTitleBarDisplayListener titleBarDisplayListener;

    //是否显示右上角按钮
    private boolean isShowRightBtn;

    //是否开启js
    private boolean isJSEnabledTag = true;

    //监听页面加载错误
    private IWebReceivedError iWebReceivedError;

    //webview配置自实现接口
    private IWebViewConfig webViewConfig;

    //打开新页面所用的Activity
    private Class<? extends Activity> webClass;

    //js交互执行的回调方法
    private HashMap<String, ICallJsCallBack> jsCallBackHashMap;

    //是否开启VConsole
    private boolean isOpenVConsole = false;

    public IProgressChangeListener getProgressChangeListener() {
        return progressChangeListener;
    }

    public void setProgressChangeListener(IProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    public IWebTitleBarDisplayListener getTitleBarDisplayListener() {
        return titleBarDisplayListener;
    }

    public void setTitleBarDisplayListener(IWebTitleBarDisplayListener titleBarDisplayListener) {
        this.titleBarDisplayListener = titleBarDisplayListener;
    }

    /**
     * JavaScriptInterface uses this global listener only when the request's WebUtil has no
     * listener of its own.
     */
    public IHandleRequestTypeListener getHandleRequestTypeListener() {
        return handleRequestTypeListener;
    }

    public void setHandleRequestTypeListener(IHandleRequestTypeListener handleRequestTypeListener) {
        this.handleRequestTypeListener = handleRequestTypeListener;
    }

    public IWattingViewDisplayListener getWattingViewDisplayListener() {
        return wattingViewDisplayListener;
    }

    public void setWattingViewDisplayListener(IWattingViewDisplayListener wattingViewDisplayListener) {
        this.wattingViewDisplayListener = wattingViewDisplayListener;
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

    public IWebReceivedError getiWebReceivedError() {
        return iWebReceivedError;
    }

    public void setiWebReceivedError(IWebReceivedError iWebReceivedError) {
        this.iWebReceivedError = iWebReceivedError;
    }

    public IWebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    public void setWebViewConfig(IWebViewConfig webViewConfig) {
        this.webViewConfig = webViewConfig;
    }

    /**
     * When this returns null, JavaScriptInterface opens new pages with WebNewActivity.
     */
    public Class<? extends Activity> getWebClass() {
        return webClass;
    }

    public void setWebClass(Class<? extends Activity> webClass) {
        this.webClass = webClass;
    }

    /**
     * The map is created lazily, so callers never get null here. After setJsCallBackHashMap(null),
     * the next call starts a fresh empty map. A callback found under a response id receives the
     * raw payload, and all other handling is skipped.
     */
    public HashMap<String, ICallJsCallBack> getJsCallBackHashMap() {
        if (jsCallBackHashMap == null) {
            jsCallBackHashMap = new HashMap<>();
        }
        return jsCallBackHashMap;
    }

    /**
     * Replacing the map drops every callback registered in the previous one.
     */
    public void setJsCallBackHashMap(HashMap<String, ICallJsCallBack> jsCallBackHashMap) {
        this.jsCallBackHashMap = jsCallBackHashMap;
    }

    public boolean isOpenVConsole() {
        return isOpenVConsole;
    }

    public void setOpenVConsole(boolean openVConsole) {
        isOpenVConsole = openVConsole;
    }

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM's
     * class-initialisation lock ensures the instance is created exactly once.
     */
    private static class SingletonHolder {
        private static final WebEvent webEvent = new WebEvent();
    }

    public static final WebEvent getInstance() {
        return SingletonHolder.webEvent;
    }

    /**
     * The private constructor leaves getInstance as the only source of instances.
     */
    private WebEvent() {

    }
}
