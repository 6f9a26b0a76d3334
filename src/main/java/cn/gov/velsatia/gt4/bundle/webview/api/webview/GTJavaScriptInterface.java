/*
 * Bridges JavaScript calls into native actions: the page calls exec with a message type and a JSON
 * payload, and exec posts the work to a Handler, where a switch hands each type to the content
 * listener, the hosting Activity, the WebUtil or the router. Replies go back through sendMsg,
 * which maps a result or the Error sentinel onto WebUtil.sendMsgToJs. A callback stored in
 * WebEvent under the call's callbackKey receives the raw JSON instead of the switch. All calls are
 * ignored while disableNativeJs is true, and each call is dropped once the fragment has no
 * activity.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;

import androidx.fragment.app.Fragment;

import cn.gov.velsatia.gt4.bundle.router.GTRouterManager;
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback;
import cn.gov.velsatia.gt4.bundle.router.callback.RouterArCallback;
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil;
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean;
import cn.gov.velsatia.gt4.bundle.webview.api.interfaces.ICallJsCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GTJavaScriptInterface {
    // 错误信息的处理
    public static final String Error = "error";
    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that constructs
     * this object; bridge calls arrive on a WebView thread and are moved onto that thread.
     */
    private Handler handler = new Handler();
    private Context context;
    private Activity activity;
    private Fragment fragment;
    private WebUtil webUtil;
    private IHandleWebContentListener mContentListener;
    /**
     * Names reported by isDefaultType. This list is separate from the switch in exec, so a name
     * here such as openView still gets the default error reply unless a registered callback
     * handles it.
     */
    private static String[] types = {"openView","closeView","callPhone","webBrowser","navBar","navBarHidden","navBarTitle",
            "waittingView", "openAppView", "addBubbleActions", "saveDataForPreview", "bubbleHeaderHidden", "bubbleType",
            "closeMultView", "nativeShowCloseButton"};
    /**
     * When true, exec returns before posting anything, so the page gets no reply at all.
     */
    private Boolean disableNativeJs;
    /**
     * Exact, case-sensitive match against types; a null type gives false.
     */
    public static boolean isDefaultType(String type){
        for(String typeName : types){
            if (typeName.equals(type)){
                return true;
            }
        }
        return false;
    }

    /**
     * The context is cast to Activity, so it must be one or construction throws
     * ClassCastException; that Activity starts the browser intent and receives the preview result.
     */
    public GTJavaScriptInterface(Context context, Fragment fragment, WebUtil webUtil, IHandleWebContentListener mContentListener, Boolean disableNativeJs) {
        this.fragment = fragment;
        this.context = context;
        this.activity = (Activity) context;
        this.webUtil = webUtil;
        this.mContentListener = mContentListener;
        this.disableNativeJs = disableNativeJs;
    }

    /**
     * Entry point for calls that need no reply routing; it forwards an empty callbackId, extra and
     * callbackKey.
     */
    @JavascriptInterface
    public synchronized void exec(String type, String json) {
        exec("",type,json,"","");
    }

    /**
     * The lock covers only the posting; the work runs later on the handler thread, one posted call
     * at a time in post order.
     */
    @JavascriptInterface
    public synchronized void exec(String callbackId, String type, String json, String extra, String callbackKey) {
        if (disableNativeJs){
            return;
        }
        try {
            handler.post(() -> {
                String data = "";
                if (StringUtil.isNotBlank(json)) {
                    // The substring test skips parsing when the text cannot hold a data field. A
                    // parse failure or a missing key leaves data empty, and getString turns a
                    // non-string value to text, so {"data":1} gives 1.
                    if (json.contains("data")) {
                        try {
                            data = new JSONObject(json).getString("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Checked inside the runnable, so a call whose fragment lost its activity between
                // posting and running is dropped without a reply.
                if (fragment == null || fragment.getActivity() == null) return;
                // A registered callback overrides all built-in handling and gets the whole JSON,
                // not the extracted data.
                ICallJsCallBack callJsCallBack = WebEvent.getInstance().getJsCallBackHashMap().get(callbackKey);
                if (callJsCallBack != null) {
                    callJsCallBack.jsCallBack(json);
                } else {
                    switch (type) {
                        case "webBrowser": // 打开外部浏览器
                            // Only http and https URLs open an ACTION_VIEW intent; any other
                            // value, including an empty data, is ignored without a reply.
                            if (URLUtil.isHttpUrl(data) || URLUtil.isHttpsUrl(data)) {
                                Uri uri = Uri.parse(data);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            }
                            break;
                        case "onPageBackHandler":
                            webUtil.setBackListenerUrl();
                            break;
                        case "nativeShowCloseButton":// 是否展示标题栏关闭按钮
                            String close = JsonUtil.getString(json, "data");

                            if (mContentListener != null) {
                                // Only the exact text true shows the button; any other value hides
                                // it.
                                if ("true".equals(close)) {
                                    mContentListener.onShowCloseBtn(true);
                                } else {
                                    mContentListener.onShowCloseBtn(false);
                                }
                            }
                            break;
                        case "waittingView":
                            String show = JsonUtil.getString(json, "data");
                            if (mContentListener != null) {
                                // Only the text 1 shows the waiting view; any other value hides
                                // it.
                                if ("1".equals(show)) {
                                    mContentListener.onShowWaitingView(true);
                                } else {
                                    mContentListener.onShowWaitingView(false);
                                }
                            }
                            break;
                        case "navBarHidden":
                            String hidden = JsonUtil.getString(json, "data");
                            if (mContentListener != null) {
                                // 0 passes true and 1 passes false to onChangeTitleBarHidden; any
                                // other value leaves the title bar as it is.
                                if (hidden.equals("0")) {
                                    mContentListener.onChangeTitleBarHidden(true);
                                } else if (hidden.equals("1")) {
                                    mContentListener.onChangeTitleBarHidden(false);
                                }
                            }
                            break;
                        case "navBarTitle":
                            String title = JsonUtil.getString(json, "data");
                            if (mContentListener != null) {
                                // 修改标题栏内容
                                mContentListener.onChangeTitleContent(title);
                            }
                            break;
                        case "saveDataForPreview": // 保存预览数据，作为页面结果返回
                            // The whole JSON, not only data, is stored under the
                            // saveDataForPreview key and set as the result with
                            // WebActivity_Result_Code_One; the caller receives it when that
                            // activity finishes.
                            Intent previewIntent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("saveDataForPreview", json);
                            previewIntent.putExtras(bundle);
                            activity.setResult(WebActivity.WebActivity_Result_Code_One, previewIntent);
                            break;
                        case "nativeRouter": // 本地路由
                            // 只有本应用的页面可以打开本地路由，点链接进入的外部页面不行
                            if (!WebEvent.getInstance().isAppPage(webUtil.getWebView().getUrl())) break;
                            if (Uri.parse(data).getScheme() == null){//处理相对路径
                                data = "gt4://gtLocalRouter" + data;
                            }
                            // A false return is answered with error 1001 (route not found);
                            // otherwise the reply comes later through one of the two callbacks
                            // below.
                            if (!GTRouterManager.Companion.getInstance().openRouter(context, data, "GtBaseRouter",1996, null,
                                    callbackId, type, new RouterArCallback() {
                                        @Override
                                        public void onActivityResult(int requestCode, int resultCode, Intent data, String resultType) {
                                            // 需要业务做判断，data值是否为空，如果为空，直接返回，否则再往下解析
                                               if (data == null){
                                                    return;
                                               }
                                                Bundle extras = data.getExtras();
                                                if (extras == null){
                                                    return;
                                                }
                                                // Every extra becomes a JSON field via
                                                // JSONObject.wrap, and a key whose put fails is
                                                // skipped; a result with no intent or no extras
                                                // sends nothing to the page.
                                                JSONObject resultJson = new JSONObject();
                                                for (String key : extras.keySet()){
                                                    try {
                                                        resultJson.put(key,JSONObject.wrap(extras.get(key)));
                                                    } catch (JSONException e) {
                                                    }
                                                }
                                            // 存在resultData字段时只返回该字段的值
                                            if (resultJson.has("resultData")){
                                                   // With extras resultData=ok and code=1 only ok is
                                                   // sent; without resultData the whole object, such as
                                                   // {"code":1}, is sent.
                                                   try {
                                                          sendMsg(callbackId, type, resultJson.get("resultData").toString(), "", webUtil);
                                                   } catch (JSONException e) {
                                                         throw new RuntimeException(e);
                                                   }
                                            } else {
                                                        sendMsg(callbackId, type, resultJson.toString(), "", webUtil);
                                            }
                                        }
                                    }, new GtAsyncCallback() {
                                        @Override
                                        public void errorCallback(String callbackId, String type, String errorMsg) {
                                            // Passing the Error sentinel as the result makes
                                            // sendMsg send empty data with errorMsg as the error.
                                            sendMsg(callbackId,type,Error,errorMsg,webUtil);
                                        }
                                        @Override
                                        public void callback(String callbackId, String type, String result, String errorMsg) {
                                            // Passed through as given; sendMsg uses errorMsg only
                                            // when result is the Error sentinel.
                                            sendMsg(callbackId,type,result,errorMsg,webUtil);
                                        }
                                    }
                            ))
                                sendMsg(callbackId, type, Error, JsonUtil.getJsonStringByGson(new JsErrorBean("1001", "路由不存在")),webUtil);

                        break;
                    default:
                        // Any type the switch does not handle is answered with error 1001, a
                        // JsErrorBean serialized by Gson.
                        sendMsg(callbackId, type, Error, JsonUtil.getJsonStringByGson(new JsErrorBean("1001", "路由不存在")),webUtil);
                        break;
                }
                }
            });
        } catch (Exception e) {
            // Error 1999 (unknown error) answers an exception raised while posting the runnable.
            sendMsg(callbackId, type, Error, JsonUtil.getJsonStringByGson(new JsErrorBean("1999", "未知错误")),webUtil);
        }
    }

    /**
     * A blank result sends empty data and an empty error, the Error sentinel sends empty data with
     * errorMsg as the error, and any other result is sent as data with an empty error. A real
     * result whose text is error is therefore treated as a failure.
     */
    private void sendMsg(String callbackId,String type,String result,String errorMsg,WebUtil webUtil){
        if (StringUtil.isBlank(result)){
            webUtil.sendMsgToJs(callbackId, type, "", "");
        } else if (result.equals(Error)){
            webUtil.sendMsgToJs(callbackId, type, "", errorMsg);
        } else {
            webUtil.sendMsgToJs(callbackId, type, result, "");
        }
    }
}
