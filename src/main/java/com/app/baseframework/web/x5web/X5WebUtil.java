/*
 * Wires an X5 WebView to native code and carries messages between them. The constructor builds the
 * default JavaScript interface; init must then be called to apply the web settings, install the
 * chrome and view clients and expose the custom interfaces from X5WebEvent plus the default one.
 * Native-to-JS calls build javascript: strings whose arguments pass through escapeJsString.
 * callJsFun invokes a registered JS function and parks its callback in X5WebEvent's shared map,
 * while the sendMsgToJs family answers a JS request by callback id. onActivityResult turns picker,
 * camera and contact results into such answers.
 */
package com.app.baseframework.web.x5web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.app.baseframework.base.BaseApplication;
import com.app.baseframework.util.BitmapUtil;
import com.app.baseframework.util.JsonUtil;
import com.app.baseframework.util.StringUtil;
import com.app.baseframework.view.customview.LineProgressView;
import com.app.baseframework.web.bean.JsErrorBean;
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean;
import com.app.baseframework.web.interfaces.ICallJsCallBack;
import com.app.baseframework.web.nativefunction.Camera;
import com.app.baseframework.web.nativefunction.Const;
import com.app.baseframework.web.nativefunction.Contact;
import com.app.baseframework.web.nativefunction.Photo;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class X5WebUtil {

    /**
     * The name the default interface is exposed under in JavaScript; init adds it after the custom
     * ones.
     */
    private static final String InterfaceName = "android";

    public X5CustomWebChromeClient customWebChromeClient;
    private X5WebView webView;
    private Context context;
    /**
     * Bound to the looper of the thread that builds this object, so work posted in sendMsgToJs
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    private X5JavaScriptInterface javaScriptInterface;
    private WebSettings webSettings;
    private IHandleX5WebContentListener mContentHandler;
    private LineProgressView lineProgressView;
    private List<ChooseItemBean> chooseItemBeans;

    private IHandleX5RequestTypeListener handleRequestTypeListener;

    private IHandleX5RouterTypeListener handleX5RouterTypeListener;

    /**
     * Shared by all instances and started at the current time in milliseconds, so ids keep rising
     * across instances; a start of 1000 gives SMGJSRES_1001, then SMGJSRES_1002.
     */
    private static final AtomicLong callSeq = new AtomicLong(System.currentTimeMillis());


    public X5WebUtil(Context context, Fragment fragment, LineProgressView lineProgressView, X5WebView webView, IHandleX5WebContentListener mContentHandler) {
        this.context = context;
        this.webView = webView;
        this.mContentHandler = mContentHandler;
        this.lineProgressView=lineProgressView;
        javaScriptInterface = new X5JavaScriptInterface(context, fragment, this, mContentHandler);
    }

    /**
     * Same as the five-argument constructor with no progress view, so the chrome client later
     * receives null for it.
     */
    public X5WebUtil(Context context, Fragment fragment, X5WebView webView, IHandleX5WebContentListener mContentHandler) {
        this(context,fragment,null,webView,mContentHandler);

    }

    /**
     * Must run before pages load: until it does, webSettings is null and no JavaScript interface
     * is attached.
     */
    public void init() {

        webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);// 是否支持JavaScript。默认为false
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setDomStorageEnabled(true);// 本地DOM 存储（解决加载某些网页出现白板现象）
        webSettings.setSavePassword(false);// 不保存密码
        webSettings.setUseWideViewPort(true);// 使用宽视口
        webSettings.setBuiltInZoomControls(false);// 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);// 隐藏缩放控件
        webSettings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口大小为容器大小，setLoadWithOverview方法设置webView加载页面为100%。
        webSettings.setSupportZoom(false);// 隐藏缩放控件
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 适应屏幕大小
        webView.getSettings().setLoadsImagesAutomatically(true);// 支持自动加载图片，不设置对于部分网页，图片不显示
        // The mixed content "never allow" mode: an https page loads no http resources.
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);// https网页中不加载http资源

        // The progress view is set right after creation; it is null when the four-argument
        // constructor was used.
        customWebChromeClient = new X5CustomWebChromeClient(context,webView,mContentHandler);
        customWebChromeClient.setProgressView(lineProgressView);
        webView.setWebChromeClient(customWebChromeClient);
        webView.setWebViewClient(new X5CustomWebViewClient());


        //挂自定义或者默认
        if (X5WebEvent.getInstance().getCustomJavaScriptInterface()!=null){

            // Each custom interface receives this helper before it is exposed, so its calls can
            // reach back into this web view.
            HashMap<String,BaseJavaScriptInterface>    customJavaScriptInterface=X5WebEvent.getInstance().getCustomJavaScriptInterface();
            for (String name :    customJavaScriptInterface.keySet()){
                BaseJavaScriptInterface   customInterface  =   customJavaScriptInterface.get(name);
                customInterface.setWebUtil(context,this);
                webView.addJavascriptInterface(customInterface,name );
            }

        }

        // Added last, after the custom loop.
        webView.addJavascriptInterface(javaScriptInterface, InterfaceName);

    }

    /**
     * 调用JS注册的函数
     * @param functionName 函数名
     * @param params 数据  json串 可传 null
     */
    public synchronized void callJsFun(String functionName, String params, ICallJsCallBack callBack) {
        // Three quoted slots take the callback id, the function name and the params, each escaped
        // so a quote inside cannot end the literal. For function show and params {"a":1}, the page
        // runs nativeCallRegisteredJs('SMGJSRES_n','show','{\"a\":1}').
        String jsFun = "javascript:SMGNativeJS.nativeCallRegisteredJs('%s','%s','%s')";
        // Each call takes the next number, so no callback overwrites another in the shared map.
        String callbackId = "SMGJSRES_" + callSeq.incrementAndGet();

        // Only non-null callbacks are stored; the id is sent either way.
        if (callBack!=null){
            X5WebEvent.getInstance().getJsCallBackHashMap().put(callbackId,callBack);
        }

        if (params==null){
            params="";
        }

        webView.loadUrl(String.format(jsFun, escapeJsString(callbackId), escapeJsString(functionName), escapeJsString(params)));
    }

    /**
     * 原生调用Js
     */
    public synchronized void sendMsgToJs(final String message, boolean isSuccess) {
        // Answers the request the JS interface last recorded, using its stored callback id and
        // type; false attaches an empty error bean.
        if (isSuccess) {
            sendMsgToJs(javaScriptInterface.getCallbackId(), javaScriptInterface.getCurrentType(), message,null);
        } else {
            sendMsgToJs(javaScriptInterface.getCallbackId(), javaScriptInterface.getCurrentType(), message, new JsErrorBean());
        }
    }

    /**
     * 原生调用Js
     */
    public synchronized void sendMsgToJs(final String callbackId,final String type, final String message) {
        sendMsgToJs(callbackId,type, message,null);
    }


    /**
     * 原生调用Js
     */
    public synchronized void sendMsgToJs(final String callbackId,final String type, final String result,final JsErrorBean jsErrorBean) {
        // The literal result "unsent" suppresses the reply entirely.
        if ("unsent".equals(result)) {
            return;
        }

        // Posted rather than run inline, so the load happens on the handler's thread, in order
        // with other posted replies.
        mHandler.post(new Runnable() {
            @Override public void run() {
                // With an id, the namespaced callback gets id, type, result and error JSON (empty
                // on success); without one, the global nativeCallback gets type, result and the
                // string true or false for no error.
                if (StringUtil.isNotBlank(callbackId)){
                    String  jsonStr="";
                    if (jsErrorBean!=null){
                        jsonStr=JsonUtil.getJsonStringByGson(jsErrorBean);
                    }
                    webView.loadUrl("javascript:SMGNativeJS.nativeCallback('" + escapeJsString(callbackId) + "','" + escapeJsString(type) + "','" + escapeJsString(result) + "','" + escapeJsString(jsonStr) + "')");
                }else{
                    boolean isErrorBeanNull = jsErrorBean == null;
                    webView.loadUrl("javascript:nativeCallback('" + escapeJsString(type) + "','" + escapeJsString(result) + "','"+isErrorBeanNull+"')");
                }
            }
        });
    }

    /**
     * 大数据量时原生调用Js
     */
    public synchronized void sendLargeMsgToJs(String callbackId, String type, String result, JsErrorBean jsErrorBean) {
        // Same payload rules as the posted sendMsgToJs, but runs on the calling thread and uses
        // evaluateJavascript; the value JS returns is discarded.
        if ("unsent".equals(result)) {
            return;
        }

        boolean isSuccess = jsErrorBean == null;
        if (StringUtil.isNotBlank(callbackId)){
            String  jsonStr="";
            if (jsErrorBean!=null){
                jsonStr=JsonUtil.getJsonStringByGson(jsErrorBean);
            }
            webView.evaluateJavascript(String.format("javascript:SMGNativeJS.nativeCallback('%s','%s','%s','%s');", escapeJsString(callbackId), escapeJsString(type), escapeJsString(result), escapeJsString(jsonStr)), new ValueCallback<String>() {
                @Override public void onReceiveValue(String s) {
                }
            });
        }else{
            webView.evaluateJavascript("javascript:nativeCallback('" + escapeJsString(type) + "','" + escapeJsString(result) + "','"+isSuccess+"')", new ValueCallback<String>() {
                @Override public void onReceiveValue(String s) {
                }
            });
        }
    }

    /**
     * Only successful results are handled; each reply goes to the JS request the interface last
     * recorded, through sendMsgToJs(message, true).
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 用户取消选择时不处理
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String picPath;
        switch (requestCode) {
            case Const.PHOTO_BASE64_REQUEST_CODE:
                // 相册
                picPath = Photo.getPhotoPath(data);
                // A blank path ends handling with no reply to JS.
                if (StringUtil.isBlank(picPath)) {
                    return;
                }

                // Decodes the file, compresses it with 100, and encodes it with NO_WRAP so the
                // string has no line breaks; the bitmap is recycled once its bytes are taken.
                Bitmap bitmapPhoto = BitmapUtil.compressFactory(BitmapUtil.getBitmap(BaseApplication.app, picPath), 100);
                String base64Photo = Base64.encodeToString(BitmapUtil.convertBitmap2Bytes(bitmapPhoto), Base64.NO_WRAP);//Base64 格式化
                bitmapPhoto.recycle();
                sendMsgToJs(base64Photo, true);
                break;
            case Const.PHOTO_REQUEST_CODE:
                // 相册路径
                picPath = Photo.getPhotoPath(data);
                if (StringUtil.isBlank(picPath)) {
                    return;
                }
                sendMsgToJs("content://" + context.getPackageName() + picPath, true);
                break;
            case Const.CAMERA_BASE64_REQUEST_CODE:
                // 相机
                picPath = Camera.getCameraPicpath();
                Bitmap bitmapCamera = BitmapUtil.compressFactory(BitmapUtil.getBitmap(BaseApplication.app, picPath), 100);
                String base64Camera = Base64.encodeToString(BitmapUtil.convertBitmap2Bytes(bitmapCamera), Base64.NO_WRAP);//Base64 格式化
                bitmapCamera.recycle();
                sendMsgToJs(base64Camera, true);
                break;
            case Const.CAMERA_REQUEST_CODE:
                // 相机路径
                sendMsgToJs("content://" + context.getPackageName() + Camera.getCameraPicpath(), true);
                break;
            case Const.CONTACT_REQUEST_CODE:
                // 联系人
                sendMsgToJs(Contact.getContact(context, data), true);
                break;
            default:
                break;
        }
    }


    /**
     * Creates and installs a chrome client if init has not, then points it at the progress view
     * and shows or hides the close view.
     */
    public void setWebChromeClient(View view,boolean isShow){
        if (customWebChromeClient==null){
            customWebChromeClient = new X5CustomWebChromeClient(context,webView,mContentHandler);
            webView.setWebChromeClient(customWebChromeClient);
        }
        customWebChromeClient.setProgressView(lineProgressView);
        customWebChromeClient.controlCloseView(view,isShow);
    }

    public X5WebView getWebView() {
        return webView;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }

    public X5JavaScriptInterface getJavaScriptInterface() {
        return javaScriptInterface;
    }

    /**
     * Uses reflection to walk WebView's mWebViewCore, its mBrowserFrame and the static
     * sConfigCallback, then sets that callback's mWindowManager. It stops if the callback is null,
     * and any missing field or access error is caught and ignored, leaving things unchanged.
     */
    public static void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);

            if (null == configCallback) {
                return;
            }

            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception e) {
        }
    }


    public IHandleX5WebContentListener getmContentHandler() {
        return mContentHandler;
    }

    public IHandleX5RequestTypeListener getHandleRequestTypeListener() {
        return handleRequestTypeListener;
    }

    public void setHandleRequestTypeListener(IHandleX5RequestTypeListener handleRequestTypeListener) {
        this.handleRequestTypeListener = handleRequestTypeListener;
    }

    public List<ChooseItemBean> getChooseItemBeans() {
        return chooseItemBeans;
    }

    public void setChooseItemBeans(List<ChooseItemBean> chooseItemBeans) {
        this.chooseItemBeans = chooseItemBeans;
    }

    public IHandleX5RouterTypeListener getHandleX5RouterTypeListener() {
        return handleX5RouterTypeListener;
    }

    public void setHandleX5RouterTypeListener(IHandleX5RouterTypeListener handleX5RouterTypeListener) {
        this.handleX5RouterTypeListener = handleX5RouterTypeListener;
    }

    public static String getCrashExtraMessage(Context context) {
        return WebView.getCrashExtraMessage(context);
    }

    /**
     * 转义为JS单引号字符串字面量内容
     */
    private static String escapeJsString(String value) {
        // A null value becomes empty, so a null argument reaches JS as ''.
        if (value == null) {
            return "";
        }
        // The capacity reserves 16 extra characters for escapes.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Each character is mapped on its own, so an escape is never escaped again: it's
                // becomes it\'s, and a\b becomes a\\b.
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '%': sb.append("\\u0025"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                default:
                    if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }



}
