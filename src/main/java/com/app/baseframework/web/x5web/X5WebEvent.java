/*
 * Process-wide holder for web-view settings and listeners, shared by every web screen in the
 * process. A lazily loaded holder class creates the single instance on the first getInstance call.
 * Callers configure it, and X5WebUtil reads it: init attaches each entry of the custom JavaScript
 * interface map, and callJsFun stores callbacks in the JS callback map under generated ids. Most
 * members are plain getters and setters with no checks, so a null passed to a setter comes back as
 * null.
 */
package com.app.baseframework.web.x5web;

import android.app.Activity;

import com.app.baseframework.web.IWattingViewDisplayListener;
import com.app.baseframework.web.IWebTitleBarDisplayListener;
import com.app.baseframework.web.interfaces.ICallJsCallBack;

import java.util.HashMap;

public class X5WebEvent {

    private IX5ProgressChangeListener progressChangeListener;
    private IWebTitleBarDisplayListener titleBarDisplayListener;
    private IWattingViewDisplayListener wattingViewDisplayListener;
    private IHandleX5RequestTypeListener handleRequestTypeListener;
    private IX5WebReceivedError ix5WebReceivedError;
    /**
     * Defaults are right button shown, JS flag on and vConsole off; they hold until a setter
     * changes them.
     */
    private boolean isShowRightBtn=true;  //是否显示右上方按钮   isShowRightBtn


    private boolean isJSEnabledTag=true;    //是否支持JS


    private boolean isOpenVConsole=false;   //是否打开vConsole

    private IX5WebViewConfig webViewConfig;  //webview配置

    private Class<? extends Activity>    webClass;  //传入自定义的Activity class 保留

    /**
     * The map key is the name each interface is exposed under in JavaScript; the map may stay
     * null, which X5WebUtil.init treats as no custom interfaces.
     */
    private HashMap<String,BaseJavaScriptInterface> customJavaScriptInterface; // 自定义 JavaScriptInterface

    /**
     * Keyed by ids of the form SMGJSRES_ plus a sequence number; the map itself does no locking.
     */
    private HashMap<String, ICallJsCallBack> jsCallBackHashMap; // JS 回调

    private IHandleX5RouterTypeListener handleX5RouterTypeListener;

    public IHandleX5RouterTypeListener getHandleX5RouterTypeListener() {
        return handleX5RouterTypeListener;
    }

    public void setHandleX5RouterTypeListener(IHandleX5RouterTypeListener handleX5RouterTypeListener) {
        this.handleX5RouterTypeListener = handleX5RouterTypeListener;
    }

    /**
     * Created on first access, so callers never get null, even after setJsCallBackHashMap(null):
     * the next call makes a new empty map.
     */
    public HashMap<String, ICallJsCallBack> getJsCallBackHashMap() {
        if (jsCallBackHashMap==null){
            jsCallBackHashMap=new HashMap<>();
        }
        return jsCallBackHashMap;
    }

    public void setJsCallBackHashMap(HashMap<String, ICallJsCallBack> jsCallBackHashMap) {
        this.jsCallBackHashMap = jsCallBackHashMap;
    }

    public IX5ProgressChangeListener getProgressChangeListener() {
        return progressChangeListener;
    }

    public void setProgressChangeListener(IX5ProgressChangeListener progressChangeListener) {
        this.progressChangeListener = progressChangeListener;
    }

    public IWebTitleBarDisplayListener getTitleBarDisplayListener() {
        return titleBarDisplayListener;
    }

    public void setTitleBarDisplayListener(IWebTitleBarDisplayListener titleBarDisplayListener) {
        this.titleBarDisplayListener = titleBarDisplayListener;
    }

    public IHandleX5RequestTypeListener getHandleRequestTypeListener() {
        return handleRequestTypeListener;
    }

    public void setHandleRequestTypeListener(IHandleX5RequestTypeListener handleRequestTypeListener) {
        this.handleRequestTypeListener = handleRequestTypeListener;
    }

    public IWattingViewDisplayListener getWattingViewDisplayListener() {
        return wattingViewDisplayListener;
    }

    public void setWattingViewDisplayListener(IWattingViewDisplayListener wattingViewDisplayListener) {
        this.wattingViewDisplayListener = wattingViewDisplayListener;
    }

    public IX5WebReceivedError getIx5WebReceivedError() {
        return ix5WebReceivedError;
    }

    public void setIx5WebReceivedError(IX5WebReceivedError ix5WebReceivedError) {
        this.ix5WebReceivedError = ix5WebReceivedError;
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

    public IX5WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    public void setWebViewConfig(IX5WebViewConfig webViewConfig) {
        this.webViewConfig = webViewConfig;
    }

    public Class<? extends Activity> getWebClass() {
        return webClass;
    }

    /**
     * 自定义webclass 传入
     */
    public void setWebClass(Class<? extends Activity> webClass) {
        this.webClass = webClass;
    }

    /**
     * May return null; no empty map is created here, unlike in getJsCallBackHashMap.
     */
    public HashMap<String, BaseJavaScriptInterface> getCustomJavaScriptInterface() {
        return customJavaScriptInterface;
    }

    /**
     * 传入自定义与JS交互 类继承 BaseJavaScriptInterface
     */
    public void setCustomJavaScriptInterface(HashMap<String, BaseJavaScriptInterface> customJavaScriptInterface) {
        this.customJavaScriptInterface = customJavaScriptInterface;
    }

    /**
     * Private so that getInstance is the only way to reach the shared state.
     */
    private X5WebEvent() {
    }

    public static final X5WebEvent getInstance() {
        return SingletonHolder.webEvent;
    }

    /**
     * The JVM initializes this holder only when getInstance first touches it, and class
     * initialization runs once, so exactly one instance exists.
     */
    private static class SingletonHolder {

        private static final X5WebEvent webEvent = new X5WebEvent();

    }

}
