/*
 * Bridges JavaScript calls from an X5 web page to native actions on Android. Each exec call
 * records its type and callback id, pulls the "data" string out of the JSON payload, then posts
 * the real work to a Handler. That work gives a registered response callback the first chance.
 * Next comes a request-type listener: the one on X5WebUtil, or else the global one on X5WebEvent.
 * Only if neither ends the call does a switch on the type run a built-in action such as opening a
 * page, closing the view or changing the title bar. Replies reach the page through sendMsg, which
 * maps blank, "error" and normal results onto X5WebUtil.sendMsgToJs.
 */
package com.app.baseframework.web.x5web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import com.app.baseframework.base.BaseApplication;
import com.app.baseframework.util.JsonUtil;
import com.app.baseframework.util.StringUtil;
import com.app.baseframework.web.bean.JsErrorBean;
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean;
import com.app.baseframework.web.interfaces.ICallJsCallBack;
import com.app.baseframework.web.js.X5JSIManager;
import com.app.baseframework.web.nativefunction.CallPhone;
import com.app.baseframework.web.nativefunction.Camera;
import com.app.baseframework.web.nativefunction.Contact;
import com.app.baseframework.web.nativefunction.Photo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class X5JavaScriptInterface {

    /**
     * Type names checked by isDefaultType; some types handled by the switch in exec, such as
     * photo, camera and contact, are not in this list.
     */
    private static String[] types = new String[]{"openView", "closeView", "callPhone", "webBrowser", "navBar", "navBarHidden", "navBarTitle", "waittingView", "openAppView", "addBubbleActions", "saveDataForPreview", "bubbleHeaderHidden", "bubbleType", "closeMultView", "nativeShowCloseButton"};

    /**
     * Linear scan with s.equals(type), so a null or unlisted type returns false, e.g. "openView"
     * gives true and "photo" gives false.
     */
    public static boolean isDefaultType(String type) {
        for (String s : types) {
            if (s.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sentinel a request-type listener returns to stop exec before the built-in switch runs.
     */
    public static final String UnSent = "unsent";

    /**
     * Sentinel result that sendMsg turns into an empty payload plus an error bean.
     */
    public static final String Error = "error";

    private X5WebUtil webUtil;

    private Activity activity;
    private Context context;
    private Fragment fragment;
    private String result;
    /**
     * Overwritten by every exec call, so the getters report the most recent call, not necessarily
     * the one whose posted work is running.
     */
    private String currentType;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs this object.
     */
    private Handler handler = new Handler();
    private String callbackId;
    private IHandleX5WebContentListener mContentListener;
    /**
     * Reset to false before every switch and set only by openAppView, then sent to the opened page
     * as the "isAppView" extra.
     */
    private boolean isAppView = false;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public X5JavaScriptInterface(Context context, Fragment fragment, X5WebUtil webUtil, IHandleX5WebContentListener contentListener) {
        this.fragment = fragment;
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; activity and
        // context then refer to the same object.
        this.activity = (Activity) context;
        this.webUtil = webUtil;
        this.mContentListener = contentListener;
    }

    public String getCurrentType() {
        return currentType;
    }

    public String getCallbackId() {
        return callbackId;
    }


    /**
     * Short form for pages that pass no callback id: callbackId, version and responseId are all
     * empty strings.
     */
    @JavascriptInterface
    public synchronized void exec(final String type, final String data) {
        exec("", type, data, "", "");
    }

    /**
     * Main bridge entry; version is accepted but not read. The JSON parsing runs on the calling
     * thread, while every native action runs in the posted Runnable.
     */
    @JavascriptInterface
    public synchronized void exec(final String callbackId, final String type, final String data, final String version, final String responseId) {
        currentType = type;
        this.callbackId = callbackId;

        // Cleared first so a payload without a usable "data" key leaves an empty string, not the
        // previous call's value.
        result = "";
        // The substring test is only a cheap pre-check; a payload mentioning "data" without that
        // key makes getString throw, which is caught and leaves result empty.
        if (StringUtil.isNotBlank(data) && data.contains("data")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                result = jsonObject.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The local copy is captured by the Runnable, so a later exec resetting the field cannot
        // change what this posted task sees.
        final String result = this.result;

        // WebView calls @JavascriptInterface methods off the UI thread; posting moves UI work such
        // as starting activities onto the Handler's thread.
        handler.post(new Runnable() {
            public void run() {
                Intent intent;
                // Work is dropped when the fragment is gone or detached, since it may run after
                // the page has been torn down.
                if (null == fragment || null == fragment.getActivity()) {
                    return;
                }

                // A callback registered under responseId consumes the raw payload and ends the
                // call, so none of the later handling runs.
                ICallJsCallBack iCallJsCallBack = X5WebEvent.getInstance().getJsCallBackHashMap().get(responseId);
                if (null != iCallJsCallBack) {
                    iCallJsCallBack.jsCallBack(data);
                    return;
                }

                String resultStr = "";
                // Only one listener is consulted: the X5WebUtil one wins, and the global
                // X5WebEvent one is used only when it is absent.
                IHandleX5RequestTypeListener handleRequestTypeListener = webUtil.getHandleRequestTypeListener();
                if (handleRequestTypeListener != null) {
                    resultStr = webUtil.getHandleRequestTypeListener().handleRequestType(context, callbackId, type, data, webUtil);
                    // For types registered in X5JSIManager, the listener's result is the reply to
                    // the page and the switch is skipped.
                    if (X5JSIManager.getInstance().isExist(type)) {
                        sendMsg(callbackId, type, resultStr, webUtil);
                        return;
                    }
                } else if (X5WebEvent.getInstance().getHandleRequestTypeListener() != null) {
                    resultStr = X5WebEvent.getInstance().getHandleRequestTypeListener().handleRequestType(context, callbackId, type, data, webUtil);
                    if (X5JSIManager.getInstance().isExist(type)) {
                        sendMsg(callbackId, type, resultStr, webUtil);
                        return;
                    }
                }

                // For any other type the switch still runs after the listener, unless the listener
                // returned UnSent.
                if (UnSent.equals(resultStr)) {
                    return;
                }

                String title = "";
                String url = "";
                intent = new Intent();
                Bundle bundle;
                isAppView = false;
                switch (type) {
                    case "photo":
                        // "0" picks the plain photo picker; any other value, including an empty
                        // result, picks the Base64 variant.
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
                    // "0" hides the bubble header and "1" shows it; other values make no change.
                    case "bubbleHeaderHidden":
                        String hiddenTitle = JsonUtil.parserJsonString(data, "data");
                        if (null != mContentListener) {
                            if (hiddenTitle.equals("0")) {
                                mContentListener.onChangeBubbleHeaderHidden(true);
                            } else if (hiddenTitle.equals("1")) {
                                mContentListener.onChangeBubbleHeaderHidden(false);
                            }
                        }
                        break;
                    // Only "0", "1" and "2" are passed on, as the matching int; anything else is
                    // ignored.
                    case "bubbleType":
                        String bubbleType = JsonUtil.parserJsonString(data, "data");
                        if (null != mContentListener) {
                            if (bubbleType.equals("0")) {
                                mContentListener.onChangeBubbleType(0);
                            } else if (bubbleType.equals("1")) {
                                mContentListener.onChangeBubbleType(1);
                            } else if (bubbleType.equals("2")) {
                                mContentListener.onChangeBubbleType(2);
                            }
                        }
                        break;
                    // A non-numeric count throws NumberFormatException, which is caught, so no
                    // activities are finished.
                    case "closeMultView"://关闭所有同套界面
                        String number = JsonUtil.parserJsonString(data, "data");
                        try {
                            BaseApplication.finishMultActivity(Integer.valueOf(number));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Reads the "actions" value; if it is missing the exception is caught and an
                    // empty string is given to the Gson conversion.
                    case "addBubbleActions":
                        if (null != webUtil) {
                            String actions = "";
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                actions = jsonObject.getString("actions");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            List<ChooseItemBean> chooseItemBeans = (List<ChooseItemBean>) JsonUtil.getClazzByGson(actions, ChooseItemBean.class);
                            webUtil.setChooseItemBeans(chooseItemBeans);
                        }
                        break;
                    // Only the exact string "1" shows the waiting view; every other value,
                    // including empty, hides it.
                    case "waittingView":
                        String jsonBoolean = JsonUtil.parserJsonString(data, "data");
                        if (null != mContentListener) {
                            if ("1".equals(jsonBoolean)) {
                                mContentListener.onShowWaitingView(true);
                            } else {
                                mContentListener.onShowWaitingView(false);
                            }
                        }
                        break;
                    // Only the exact string "true" shows the close button; anything else hides it.
                    case "nativeShowCloseButton":
                        String showClose = JsonUtil.parserJsonString(data, "data");
                        if (null != mContentListener) {
                            if ("true".equals(showClose)) {
                                mContentListener.onShowCloseBtn(true);
                            } else {
                                mContentListener.onShowCloseBtn(false);
                            }
                        }
                        break;
                    // The activity always finishes, whether or not a result could be set. For
                    // example, {"ResultCode":"1","ResultData":"x"} sets result 1 with resultData
                    // "x".
                    case "closeView":
                        String resultCode = "", resultData = "";
                        if (StringUtil.isNotBlank(data)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(data);
                                // Each key is read only when its name appears in the text, so a
                                // missing key leaves its value empty instead of throwing.
                                if (data.contains("ResultCode")) {
                                    resultCode = jsonObject.getString("ResultCode");
                                }
                                if (data.contains("ResultData")) {
                                    resultData = jsonObject.getString("ResultData");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        intent = new Intent();
                        if (StringUtil.isNotBlank(resultData)) {
                            intent.putExtra("resultData", resultData);
                        }

                        // A non-numeric ResultCode makes parseInt throw, which is caught, so no
                        // result is set even when ResultData exists.
                        if (StringUtil.isNotBlank(resultCode)) {
                            try {
                                activity.setResult(Integer.parseInt(resultCode), intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (StringUtil.isNotBlank(resultData)) {
                            // With ResultData but no ResultCode, the fixed code 9090 is used so
                            // the data still reaches the caller.
                            activity.setResult(9090, intent);
                        }
                        activity.finish();
                        break;
                    case "contact":
                        if (fragment == null) {
                            Contact.openContact(activity);
                        } else {
                            Contact.openContact(fragment);
                        }
                        break;
                    case "callPhone":
                        CallPhone.call(context, result);
                        break;
                    // Only http and https URLs are opened in an external viewer; any other result
                    // is ignored silently.
                    case "webBrowser":
                        if (URLUtil.isHttpUrl(result)
                                || URLUtil.isHttpsUrl(result)) {
                            Uri uri = Uri.parse(result);
                            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent2);
                        }
                        break;
                    // url is read before title, so a payload without "url" leaves both empty. An
                    // empty title is stored as a single space.
                    case "navBar":
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            url = jsonObject.getString("url");
                            title = jsonObject.getString("title");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        intent = new Intent();
                        bundle = new Bundle();
                        bundle.putString("title", (StringUtil.isNotEmpty(title) ? title : " "));
                        bundle.putString("url", url);
                        intent.putExtras(bundle);
                        // Restarts the current activity's own class with the new url and title
                        // extras.
                        intent.setClass(activity, activity.getClass());
                        context.startActivity(intent);
                        break;
                    case "navBarTitle":
                        String titleContent = JsonUtil.parserJsonString(data, "data");
                        if (null != mContentListener) {
                            mContentListener.onChangeTitleContent(titleContent);
                        }
                        break;
                    // Same mapping as bubbleHeaderHidden: "0" hides the title bar, "1" shows it,
                    // and anything else is ignored.
                    case "navBarHidden":
                        String navBarHidden = JsonUtil.parserJsonString(data, "data");
                        if (null != mContentListener) {
                            if (navBarHidden.equals("0")) {
                                mContentListener.onChangeTitleBarHidden(true);
                            } else if (navBarHidden.equals("1")) {
                                mContentListener.onChangeTitleBarHidden(false);
                            }
                        }
                        break;
                    // Same "0" versus other split as photo, choosing the plain or Base64 camera
                    // call.
                    case "camera":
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
                    // Stores the raw payload as the activity result but does not finish the
                    // activity, so the caller receives it only when the page later closes.
                    case "saveDataForPreview":
                        intent = new Intent();
                        bundle = new Bundle();
                        bundle.putString("saveDataForPreview", data);
                        intent.putExtras(bundle);
                        activity.setResult(X5WebActivity.WebActivity_Result_Code_One, intent);
                        break;
                    // Intentional fall-through: openAppView runs the openView code with isAppView
                    // set to true.
                    case "openAppView":
                        isAppView = true;
                    case "openView":
                        url = "";
                        title = "";
                        String orientation = "";

                        boolean isUrl = StringUtil.isNotBlank(data) && data.contains("data");

                        if (isUrl && (URLUtil.isHttpUrl(result) || URLUtil.isHttpsUrl(result))) {
                            url = result;
                        } else {
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                url = jsonObject.getString("url");

                                if (data.contains("title")) {
                                    title = jsonObject.getString("title");
                                    // An empty title becomes a single space so that it passes the
                                    // isNotEmpty check below and is still put in the bundle.
                                    if (title.equals("")) {
                                        title = " ";
                                    }
                                }
                                if (data.contains("screenOrientation")) {
                                    orientation = jsonObject.getString("screenOrientation");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        intent = new Intent();
                        bundle = new Bundle();
                        if (StringUtil.isNotEmpty(title)) {
                            bundle.putString("title", title);
                        }
                        if (StringUtil.isNotEmpty(orientation)) {
                            bundle.putString("screenOrientation", orientation);
                        }
                        bundle.putString("url", url);
                        bundle.putBoolean("isAppView", isAppView);
                        intent.putExtras(bundle);
                        // The global X5WebEvent web class, if set, replaces X5WebNewActivity as
                        // the page that is opened.
                        if (X5WebEvent.getInstance().getWebClass() == null) {
                            intent.setClass(activity, X5WebNewActivity.class);
                        } else {
                            intent.setClass(activity, X5WebEvent.getInstance().getWebClass());
                        }

                        // Launched for a result with the fixed request code 39321, so results from
                        // closeView or saveDataForPreview in the new page come back to this
                        // activity.
                        activity.startActivityForResult(intent, 39321);
                        break;
                    // Unknown types go to the global router listener; a non-empty router result is
                    // the reply, and otherwise the page gets error 1002 meaning the client does
                    // not support this type.
                    default:
                        if (X5WebEvent.getInstance().getHandleX5RouterTypeListener() != null) {
                            String routerResult = X5WebEvent.getInstance().getHandleX5RouterTypeListener().handleRouterType(context, callbackId, type, data, webUtil);
                            if (routerResult != null && !routerResult.isEmpty()) {
                                sendMsg(callbackId, type, routerResult, webUtil);
                                return;
                            }
                        }
                        JsErrorBean error = new JsErrorBean("1002", "客户端不支持此交互类型");
                        sendMsg(callbackId, type, Error, error, webUtil);
                        break;
                }
            }
        });
    }

    /**
     * Reply used after a listener or router handled the call. A result of exactly "error" is sent
     * with the generic error 1999 instead of as data.
     */
    private void sendMsg(String callbackId, String type, String resultStr, X5WebUtil webUtil) {
        JsErrorBean error = new JsErrorBean("1999", "未知错误");
        // Blank results, including null, are sent as an empty payload so the page's callback still
        // fires.
        if (StringUtil.isBlank(resultStr)) {
            webUtil.sendMsgToJs(callbackId, type, "");
        } else if (resultStr.equals(Error)) {
            webUtil.sendMsgToJs(callbackId, type, "", error);
        } else {
            webUtil.sendMsgToJs(callbackId, type, resultStr);
        }
    }

    /**
     * Same mapping as the four-argument form, but the error bean comes from the caller.
     */
    private void sendMsg(String callbackId, String type, String resultStr, JsErrorBean error, X5WebUtil webUtil) {
        if (StringUtil.isBlank(resultStr)) {
            webUtil.sendMsgToJs(callbackId, type, "");
        } else if (resultStr.equals(Error)) {
            webUtil.sendMsgToJs(callbackId, type, "", error);
        } else {
            webUtil.sendMsgToJs(callbackId, type, resultStr);
        }
    }
}
