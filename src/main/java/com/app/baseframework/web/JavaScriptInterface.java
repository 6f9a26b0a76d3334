/*
 * Receives calls from page script through the WebView bridge, records the request type and
 * callback id, pulls out the payload's "data" value, and then posts the real work to the thread
 * that built this object. There, a callback registered in WebEvent under the response id takes
 * precedence over everything else. Otherwise a request-type listener gets the first chance to
 * handle the request, using the WebUtil's own listener if it has one and the global WebEvent
 * listener if not; types known to JSIManager are answered at once through sendMsg. Any remaining
 * request goes through a switch that opens pages, finishes the activity, starts photo, camera,
 * contact or phone actions, or passes title-bar and waiting-view changes to the content listener.
 * Types the switch does not match are answered with an error bean.
 */
package com.app.baseframework.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.app.baseframework.util.JsonUtil;
import com.app.baseframework.util.StringUtil;
import com.app.baseframework.web.bean.JsErrorBean;
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean;
import com.app.baseframework.web.interfaces.ICallJsCallBack;
import com.app.baseframework.web.js.JSIManager;
import com.app.baseframework.web.nativefunction.CallPhone;
import com.app.baseframework.web.nativefunction.Camera;
import com.app.baseframework.web.nativefunction.Contact;
import com.app.baseframework.web.nativefunction.Photo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// JS交互接口
public class JavaScriptInterface {
    /**
     * currentType and callbackId are overwritten by every exec call, so the getters report the
     * latest request, which is not always the one whose posted runnable is running.
     */
    private String currentType;
    private String callbackId;
    private Context context;    //上下文
    private Activity activity;
    private Fragment fragment;  //如果是web写在fragment中，则内部页面的页面打开方式跳转使用这个
    /**
     * Holds the "data" value of the latest request; exec copies it into a final local before
     * posting, so each runnable keeps its own request's value.
     */
    private String result;      //返回的值
    private WebUtil webUtil;
    private IHandleWebContentListener mContentListener;
    /**
     * A Handler built with no Looper posts to the thread that constructed this object. Bridge
     * methods run on a WebView background thread, so posting moves the activity and view work onto
     * that constructing thread.
     */
    private Handler handler = new Handler();
    /**
     * Reset to false for every dispatched request and set to true only by openAppView; its value
     * ends up in the "isAppView" extra of the opened page.
     */
    private boolean isAppView = false;    //是否显示完整页面

    public static final String AlwayFit = "AlwayFit";
    public static final String UnUse = "unuse";                 // 未使用该响应类型
    /**
     * When a listener returns exactly this string, sendMsg replies with an error bean instead of a
     * normal payload.
     */
    public static final String Error = "error";                 // 使用该响应类型报错
    /**
     * When a listener returns this string, exec stops without replying and without running the
     * built-in handling.
     */
    public static final String UnSent = "unsent";               // 不向js发送响应

    private static String[] types = {
            "openView",                         // 跳转新的页面
            "closeView",                        // 关闭页面
            "callPhone",                        // 拨打电话
            "webBrowser",                       // 浏览器打开链接
            "navBar",                           // 以指定标题和链接打开新的页面
            "navBarHidden",                     // 由H5控制原生导航栏是否隐藏
            "navBarTitle",                      // 由H5设置原生导航栏标题内容
            "waittingView",                     // 由H5控制菊花显示是否
            "openAppView",                      // 跳转新的页面(加载小程序等页面)
            "addBubbleActions",                 //增加右上角控件
            "saveDataForPreview",               //预览内容返回显示
            "bubbleHeaderHidden",               //由H5控制气泡标题栏是否隐藏
    };

    //判断交互类型是否已支持列表
    public static boolean isDefaultType(String type) {
        // The scan calls equals on the list entries, not on type, so a null type simply returns
        // false.
        for (String defaultType : types) {
            if (defaultType.equals(type)) {
                return true;
            }
        }
        return false;
    }

    public String getCurrentType() {
        return currentType;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public JavaScriptInterface(Context context, WebUtil webUtil, IHandleWebContentListener mContentListener) {
        this(context, null, webUtil, mContentListener);
    }

    /**
     * context is cast to Activity, so both constructors require an Activity context; any other
     * Context throws ClassCastException here. fragment may be null, as the three-argument
     * constructor passes, and then photo, camera and contact actions are launched from the
     * activity.
     */
    public JavaScriptInterface(Context context, Fragment fragment, WebUtil webUtil, IHandleWebContentListener mContentListener) {
        this.fragment = fragment;
        this.context = context;
        this.activity = (Activity) context;
        this.webUtil = webUtil;
        this.mContentListener = mContentListener;
    }

    /**
     * Short form for script: it forwards with an empty callbackId, version and responseId, so only
     * a callback registered under the empty key would intercept it.
     */
    @JavascriptInterface
    public synchronized void exec(String type, String data) {
        exec("", type, data, "", "");
    }

    /**
     * synchronized keeps concurrent bridge calls from interleaving their writes to currentType,
     * callbackId and result. The posted runnable runs later, after the lock is released. version
     * is not read.
     */
    @JavascriptInterface
    public synchronized void exec(String callbackId, final String type, final String data, String version, final String responseId) {
        this.currentType = type;
        this.callbackId = callbackId;
        result = "";
        // The contains check is a plain substring test on the raw text, so any payload mentioning
        // "data" is parsed. Invalid JSON or a missing "data" key prints the exception and leaves
        // result as "". Example: '{"data":"0"}' gives result "0".
        if (StringUtil.isNotBlank(data) && data.contains("data")) {
            JSONObject json = null;
            try {
                json = new JSONObject(data);
                result = json.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The anonymous Runnable needs a final variable, and this copy freezes the current
        // request's value even if another exec overwrites the field before the runnable runs.
        final String result = this.result;

        handler.post(new Runnable() {
            @Override
            public void run() {
                //先判断该响应事件是否实现了回调
                ICallJsCallBack call = WebEvent.getInstance().getJsCallBackHashMap().get(responseId);
                if (call != null) {
                    call.jsCallBack(data);
                    return;
                }

                String requestResult = "";
                // The WebUtil-scoped listener wins; the global WebEvent listener is consulted only
                // when the WebUtil has none. When JSIManager knows the type, the listener's result
                // goes back to script and the switch is skipped. Otherwise the result only feeds
                // the UnSent check below.
                if (webUtil.getHandleRequestTypeListener() != null) {
                    requestResult = webUtil.getHandleRequestTypeListener().handleRequestType(context, callbackId, type, data, webUtil);
                    if (JSIManager.getInstance().isExist(type)) {
                        sendMsg(callbackId, type, requestResult, webUtil);
                        return;
                    }
                } else if (WebEvent.getInstance().getHandleRequestTypeListener() != null) {
                    requestResult = WebEvent.getInstance().getHandleRequestTypeListener().handleRequestType(context, callbackId, type, data, webUtil);
                    if (JSIManager.getInstance().isExist(type)) {
                        sendMsg(callbackId, type, requestResult, webUtil);
                        return;
                    }
                }

                // With no listener, requestResult stays "", so processing continues into the
                // switch.
                if (UnSent.equals(requestResult)) {
                    return;
                }

                JSONObject json;
                String url = "";
                String title = "";
                String screenOrientationModel = "";
                isAppView = false;
                // type must not be null here, because switching on a null String throws
                // NullPointerException inside the posted runnable.
                switch (type) {
                    // openAppView sets the flag and falls through into openView (there is no
                    // break), so both share the intent-building code and differ only in the
                    // isAppView extra.
                    case "openAppView":
                        isAppView = true;
                    case "openView":
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // If the "data" value itself is an http or https URL, it becomes the url
                        // extra and any title or orientation is ignored. Otherwise url, title and
                        // screenOrientation are read from the top level of the payload. If parsing
                        // fails partway, the values read before the failure are kept and url may
                        // be "".
                        if (StringUtil.isNotBlank(data) && data.contains("data") && (URLUtil.isHttpUrl(result) || URLUtil.isHttpsUrl(result))) {
                            bundle.putString("url", result);
                        } else {
                            try {
                                json = new JSONObject(data);
                                url = json.getString("url");
                                if (data.contains("title")) {
                                    title = json.getString("title");
                                    // An explicitly empty title becomes a single space, so the
                                    // isNotEmpty check below still puts it in the bundle.
                                    // WebActivity makes the status bar transparent only when the
                                    // title extra is empty or missing.
                                    if (title.equals("")) {
                                        title = " ";
                                    }
                                }

                                if (data.contains("screenOrientation")) {
                                    screenOrientationModel = json.getString("screenOrientation");    //打开页面的方式
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (StringUtil.isNotEmpty(title)) {
                                bundle.putString("title", title);
                            }

                            if (StringUtil.isNotEmpty(screenOrientationModel)) {
                                bundle.putString("screenOrientation", screenOrientationModel);    //打开页面的方式
                            }

                            bundle.putString("url", url);
                        }

                        bundle.putBoolean("isAppView", isAppView);    //是否显示完整页面
                        intent.putExtras(bundle);

                        // The page class comes from WebEvent when one is set, otherwise
                        // WebNewActivity. Starting it for a result lets a saveDataForPreview
                        // result from that page reach this activity's onActivityResult.
                        if (WebEvent.getInstance().getWebClass() == null) {
                            intent.setClass(activity, WebNewActivity.class);
                        } else {
                            intent.setClass(activity, WebEvent.getInstance().getWebClass());
                        }

                        activity.startActivityForResult(intent, 39321);
                        break;
                    case "closeView":
                        // Finishes the hosting activity even when the WebView lives inside a
                        // fragment.
                        activity.finish();
                        break;
                    case "photo":
                        // A result of "0" picks the plain picker; any other value, including ""
                        // when the payload had no "data", picks the Base64 variant. When a
                        // fragment was given, the picker is launched from it.
                        if (result.equals("0")) {
                            if (fragment == null) {
                                Photo.openPhoto(activity);
                            } else {
                                Photo.openPhoto(fragment);
                            }
                        } else {
                            if (fragment == null) {
                                Photo.openPhotoWithBase64(activity);
                            } else {
                                Photo.openPhotoWithBase64(fragment);
                            }
                        }
                        break;
                    case "camera":
                        // Same choice as for photo: "0" gives the plain camera, any other value
                        // gives the Base64 variant.
                        if (result.equals("0")) {
                            if (fragment == null) {
                                Camera.openCamera(activity);
                            } else {
                                Camera.openCamera(fragment);
                            }
                        } else {
                            if (fragment == null) {
                                Camera.openCameraWithBase64(activity);
                            } else {
                                Camera.openCameraWithBase64(fragment);
                            }
                        }
                        break;
                    case "callPhone":
                        // result is passed exactly as extracted and may be "" when the payload had
                        // no "data" value.
                        CallPhone.call(context, result);
                        break;
                    case "contact":
                        if (fragment == null) {
                            Contact.openContact(activity);
                        } else {
                            Contact.openContact(fragment);
                        }
                        break;
                    case "webBrowser":
                        // Only http and https URLs are opened in an external viewer. Anything
                        // else, including "", is ignored, and no reply is sent to script.
                        if (URLUtil.isHttpUrl(result) || URLUtil.isHttpsUrl(result)) {
                            Uri uri = Uri.parse(result);
                            Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent1);
                        }
                        break;
                    // Reopens the current activity's own class with url and title taken from
                    // top-level payload keys. A missing or empty title becomes " ". If "url" is
                    // missing, both values stay empty; if only "title" is missing, url is kept.
                    // The page is started with startActivity, so no result comes back.
                    case "navBar":
                        String navUrl = "";
                        title = "";
                        try {
                            json = new JSONObject(data);
                            navUrl = json.getString("url");
                            title = json.getString("title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent navIntent = new Intent();
                        Bundle navBundle = new Bundle();
                        navBundle.putString("title", StringUtil.isNotEmpty(title) ? title : " ");
                        navBundle.putString("url", navUrl);
                        navIntent.putExtras(navBundle);
                        navIntent.setClass(activity, activity.getClass());
                        context.startActivity(navIntent);
                        break;
                    case "navBarHidden":
                        // Only the exact strings "0" and "1" change anything; any other value
                        // leaves the title bar as it is.
                        String navBarHidden = JsonUtil.parserJsonString(data, "data");
                        if (mContentListener != null) {
                            if (navBarHidden.equals("0")) {
                                mContentListener.onChangeTitleBarHidden(true);
                            } else if (navBarHidden.equals("1")) {
                                mContentListener.onChangeTitleBarHidden(false);
                            }
                        }
                        break;

                    //添加原生右上角控件
                    case "addBubbleActions":
                        // The "actions" key must hold JSON array text that Gson maps to
                        // ChooseItemBean objects. If the key is missing, chooseData stays "" and
                        // whatever JsonUtil returns for it is stored. Nothing happens when webUtil
                        // is null.
                        if (webUtil != null) {
                            String chooseData = "";
                            try {
                                json = new JSONObject(data);
                                chooseData = json.getString("actions");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            List<ChooseItemBean> chooseItemBeanList = (List<ChooseItemBean>) JsonUtil.getClazzByGson(chooseData, ChooseItemBean.class);
                            webUtil.setChooseItemBeans(chooseItemBeanList);
                        }
                        break;

                    case "bubbleHeaderHidden":
                        // As with navBarHidden, only "0" and "1" have an effect.
                        String isBubbleTitle = JsonUtil.parserJsonString(data, "data");
                        if (mContentListener != null) {
                            if (isBubbleTitle.equals("0")) {
                                mContentListener.onChangeBubbleHeaderHidden(true);
                            } else if (isBubbleTitle.equals("1")) {
                                mContentListener.onChangeBubbleHeaderHidden(false);
                            }
                        }
                        break;
                    case "navBarTitle":
                        // The parsed "data" value is passed through unchanged as the new title
                        // text.
                        String navTitle = JsonUtil.parserJsonString(data, "data");
                        if (mContentListener != null) {
                            mContentListener.onChangeTitleContent(navTitle);
                        }
                        break;
                    case "waittingView":
                        // Only "1" shows the waiting view; every other value hides it. Because the
                        // comparison is written as "1".equals(...), a null value also hides it.
                        String isWattingView = JsonUtil.parserJsonString(data, "data");
                        if (mContentListener != null) {
                            if ("1".equals(isWattingView)) {
                                mContentListener.onShowWaitingView(true);
                            } else {
                                mContentListener.onShowWaitingView(false);
                            }
                        }
                        break;
                    case "saveDataForPreview":
                        // The whole raw payload is stored as the result extra under
                        // WebActivity_Result_Code_One. The activity is not finished here, so the
                        // result is delivered whenever it finishes. WebActivity.onActivityResult
                        // then hands this payload to the script function
                        // RegisertedJSTypePreviewBack.
                        Intent previewIntent = new Intent();
                        Bundle previewBundle = new Bundle();
                        previewBundle.putString("saveDataForPreview", data);
                        previewIntent.putExtras(previewBundle);
                        activity.setResult(WebActivity.WebActivity_Result_Code_One, previewIntent);     //返回需要预览的内容
                        break;

                    // A type that a listener processed still lands here unless JSIManager knows it
                    // or the listener returned UnSent. The reply carries code 1002, because
                    // passing Error makes sendMsg use this bean.
                    default:
                        JsErrorBean bean = new JsErrorBean("1002", "客户端不支持此交互类型");
                        sendMsg(callbackId, type, Error, bean, webUtil);
                        break;
                }
            }
        });
    }

    /**
     * @param callbackId    响应ID
     * @param type          响应类型
     * @param requestResult 处理结果
     * @param webUtil       webUtil工具类
     * @description js调用原生时，通知js原生处理的结果
     */
    private void sendMsg(String callbackId, String type, String requestResult, WebUtil webUtil) {
        // Mapping: a blank result sends an empty success payload, an exact Error sends an empty
        // payload with the generic 1999 bean, and any other string is sent as the payload.
        // Example: a listener returning "error" gives script code 1999.
        JsErrorBean errorBean = new JsErrorBean("1999", "未知错误");
        if (StringUtil.isBlank(requestResult)) {
            webUtil.sendMsgToJs(callbackId, type, "");         //  未使用不被js判断错误回调到请求中，无需响应
        } else if (requestResult.equals(Error)) {
            webUtil.sendMsgToJs(callbackId, type, "", errorBean);  // js中设置错误回调
        } else {
            webUtil.sendMsgToJs(callbackId, type, requestResult);
        }
    }

    /**
     * @param callbackId    响应ID
     * @param type          响应类型
     * @param requestResult 处理结果
     * @param errorBean     错误信息
     * @param webUtil       webUtil工具类
     * @description js调用原生时，通知js原生处理的结果
     */
    private void sendMsg(String callbackId, String type, String requestResult, JsErrorBean errorBean, WebUtil webUtil) {
        // Same mapping as the four-argument form, but the caller supplies the bean. From the
        // default branch requestResult is always Error, so the caller's bean is the one sent.
        if (StringUtil.isBlank(requestResult)) {
            webUtil.sendMsgToJs(callbackId, type, "");         //  未使用不被js判断错误回调到请求中，无需响应
        } else if (requestResult.equals(Error)) {
            webUtil.sendMsgToJs(callbackId, type, "", errorBean);  // js中设置错误回调
        } else {
            webUtil.sendMsgToJs(callbackId, type, requestResult);
        }
    }


}
