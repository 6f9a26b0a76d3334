/*
 * Wraps one WebView: applies shared settings, installs the chrome and view clients, and exposes
 * JavaScriptInterface to the page under the name "android". Native code calls the page through
 * javascript: URLs. callJsFun starts a named page function and may register a callback in
 * WebEvent's map under a generated id. sendMsgToJs answers the page's requests with the
 * JavaScriptInterface's current callback id and type, posting the call to the handler's thread.
 * onActivityResult turns contact, gallery and camera results into such replies. The constructor,
 * init and setWebChromeClient must run in that order.
 */
package com.app.baseframework.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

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

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class WebUtil {

    private WebView webView;
    private WebSettings webSettings;
    /**
     * Public and replaced by setWebChromeClient, so callers always read the current client through
     * this field.
     */
    public CustomWebChromeClient customWebChromeClient;
    /**
     * Bound to the looper of the thread that constructs WebUtil; replies from sendMsgToJs run
     * there.
     */
    private Handler mHandler = new Handler();
    private LineProgressView lineProgressView;
    private JavaScriptInterface javaScriptInterface;
    private Context context;
    private static final String InterfaceName = "android";
    private IHandleWebContentListener mContentHandler;
    private IHandleRequestTypeListener handleRequestTypeListener;
    private List<ChooseItemBean> chooseItemBeans;
    /**
     * Seeded with the current time so ids differ across process starts; shared by all instances.
     * With seed 5000, the first id is "SMGJSRES_5001".
     */
    private static final AtomicLong callSeq = new AtomicLong(System.currentTimeMillis());

    public WebUtil(Context context, WebView webView) {
        this(context, webView, null);
    }


    public WebUtil(Context context, WebView webView, IHandleWebContentListener handleWebContentListener) {
        this(context, null, webView, handleWebContentListener);
    }

    /**
     * The WebView must already have a parent view, because the progress bar is looked up through
     * it. When a fragment is given, the JavaScript interface is built with that fragment as well.
     */
    public WebUtil(Context context, Fragment fragment, WebView webView, IHandleWebContentListener handleWebContentListener) {
        this.context = context;
        this.webView = webView;
        this.mContentHandler = handleWebContentListener;
        // 关联进度条View
        lineProgressView = ((View) webView.getParent()).findViewById(R.id.lineProgressView);
        // 网页native 交互接口
        if (fragment == null) {
            javaScriptInterface = new JavaScriptInterface(context, this, handleWebContentListener);
        } else {
            javaScriptInterface = new JavaScriptInterface(context, fragment, this, handleWebContentListener);
        }
    }

    /**
     * Call once before loading anything. It sets webSettings, creates the first chrome client,
     * installs a CustomWebViewClient and registers the JavaScript interface.
     */
    public void init() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 支持JS
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 禁止缓存
        webSettings.setDomStorageEnabled(true); // 开启DOM storage
        webSettings.setSavePassword(false); // 禁止保存密码
        webSettings.setUseWideViewPort(true); // 支持viewport
        webSettings.setBuiltInZoomControls(false);//不显示页面缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadWithOverviewMode(true); // 将页面调整到适合webview的大小
        webSettings.setSupportZoom(false); // 不支持页面缩放
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadsImagesAutomatically(true);      // 支持自动加载图片
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW); // https页面中不加载HTTP 资源
        // 设置进度条
        customWebChromeClient = new CustomWebChromeClient(context, lineProgressView, webView, mContentHandler);
        webView.setWebChromeClient(customWebChromeClient);

        CustomWebViewClient customWebViewClient = new CustomWebViewClient();
        webView.setWebViewClient(customWebViewClient);

        webView.addJavascriptInterface(javaScriptInterface, InterfaceName);
    }


    /**
     * WebView回调JS 提供给H5调用互交调用
     *
     * @param methodName
     * @param json
     * @param callBack
     */
    public synchronized void callJsFun(String methodName, String json, ICallJsCallBack callBack) {
        // A fresh id is made for every call. A non-null callback is stored under that id before
        // the script runs, so a reply cannot arrive before its entry exists.
        String callId = "SMGJSRES_" + callSeq.incrementAndGet();
        if (callBack != null) {
            WebEvent.getInstance().getJsCallBackHashMap().put(callId, callBack);
        }
        if (json==null){
            json = "";
        }
        // Unlike sendMsgToJs, this loads the script on the calling thread instead of posting it to
        // the handler.
        webView.loadUrl("javascript:SMGNativeJS.nativeCallRegisteredJs('" + escapeJsString(callId) + "','" + escapeJsString(methodName) + "','" + escapeJsString(json) + "')");
    }

    /**
     * 转义为JS单引号字符串字面量内容
     *
     * @param value
     * @return
     */
    private static String escapeJsString(String value) {
        // A null value becomes the text null. Inside the surrounding quotes the page therefore
        // receives the string 'null', not a JavaScript null.
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                case '"':
                    sb.append("\\\"");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '%':
                    // A percent sign is written as a hex escape so it cannot be read as a URL
                    // escape when the javascript: URL is loaded.
                    sb.append("\\x25");
                    break;
                // U+2028 and U+2029 end a string literal in older JavaScript, so they are escaped
                // like newlines.
                case '\u2028':
                    sb.append("\\u2028");
                    break;
                case '\u2029':
                    sb.append("\\u2029");
                    break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * 向Js发送消息
     *
     * @param msg
     * @param result 是否成功, 失败时附带错误信息
     */
    public synchronized void sendMsgToJs(String msg, boolean result) {
        if (result) {
            sendMsgToJs(javaScriptInterface.getCallbackId(), javaScriptInterface.getCurrentType(), msg, null);
        } else {
            sendMsgToJs(javaScriptInterface.getCallbackId(), javaScriptInterface.getCurrentType(), msg, new JsErrorBean());
        }
    }

    public synchronized void sendMsgToJs(final String callbackId, final String currentType, final String msg) {
        sendMsgToJs(callbackId, currentType, msg, null);
    }

    /**
     * 在某类操作出现问题时,需要用方法提示js相关错误信息 info
     *
     * @param callbackId
     * @param currentType
     * @param msg
     * @param info
     */
    public synchronized void sendMsgToJs(final String callbackId, final String currentType, final String msg, final JsErrorBean info) {
        // The message "unsent" is dropped, so nothing reaches the page for it.
        if ("unsent".equals(msg)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String infoStr = "";
                // With a callback id, the namespaced callback gets the id, type, message and error
                // JSON, which is an empty string when there is no error.
                if (StringUtil.isNotBlank(callbackId)) {
                    if (info != null) {
                        infoStr = JsonUtil.getJsonStringByGson(info);
                    }
                    webView.loadUrl("javascript:SMGNativeJS.nativeCallback('" + escapeJsString(callbackId) + "','" + escapeJsString(currentType) + "','" + escapeJsString(msg) + "','" + escapeJsString(infoStr) + "')");
                } else {
                    // 无callbackId时使用旧的回调方式
                    boolean isSuccess = info == null;
                    webView.loadUrl("javascript:nativeCallback('" + escapeJsString(currentType) + "','" + escapeJsString(msg) + "','" + isSuccess + "')");
                }
            }
        });
    }

    /**
     * 进行回调接受原生activity返回
     *
     * @param requestCode
     * @param resultCode
     * @param data 返回的数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results return without a reply, so the page's pending request gets
        // no answer.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 选择联系人
            case Const.CONTACT_REQUEST_CODE: {
                String contact = Contact.getContact(context, data);
                sendMsgToJs(contact, true);
                break;
            }
            // 相册选图, 返回文件地址
            case Const.PHOTO_REQUEST_CODE: {
                String picPath = Photo.getPhotoPath(data);
                if (StringUtil.isBlank(picPath)) {
                    return;
                }
                picPath = "content://" + context.getPackageName() + picPath;
                sendMsgToJs(picPath, true);
                break;
            }
            // 相册选图, 返回压缩后的base64
            case Const.PHOTO_BASE64_REQUEST_CODE: {
                String picPath = Photo.getPhotoPath(data);
                if (StringUtil.isBlank(picPath)) {
                    return;
                }
                // The image is loaded and compressed. NO_WRAP keeps the Base64 text on one line;
                // the compressed bitmap is recycled once its bytes are taken.
                Bitmap picBitmap = BitmapUtil.getBitmap(BaseApplication.app, picPath);// 获得图片并编码
                Bitmap compressBitmap = BitmapUtil.compressFactory(picBitmap, 100);
                String picBase64 = Base64.encodeToString(BitmapUtil.convertBitmap2Bytes(compressBitmap), Base64.NO_WRAP);
                //回收内存
                compressBitmap.recycle();
                sendMsgToJs(picBase64, true);
                break;
            }
            // 拍照, 返回文件地址
            case Const.CAMERA_REQUEST_CODE: {
                // The path comes from the static Camera state, not from the result intent, and is
                // not checked for blank here.
                String picPath = Camera.getCameraPicpath();
                sendMsgToJs("content://" + context.getPackageName() + picPath, true);
                break;
            }
            // 拍照, 返回压缩后的base64
            case Const.CAMERA_BASE64_REQUEST_CODE: {
                String picPath = Camera.getCameraPicpath();
                Bitmap picBitmap = BitmapUtil.getBitmap(BaseApplication.app, picPath);// 获得图片并编码
                Bitmap compressBitmap = BitmapUtil.compressFactory(picBitmap, 100);
                String picbase64 = Base64.encodeToString(BitmapUtil.convertBitmap2Bytes(compressBitmap), Base64.NO_WRAP);
                //回收内存
                compressBitmap.recycle();
                sendMsgToJs(picbase64, true);
                break;
            }

            default:
                break;
        }
    }

    /**
     * 设置WebChromlient
     *
     * @param closeBtn
     */
    public void setWebChromeClient(View closeBtn, boolean isShow) {
        // Replaces the client set in init with one tied to the close button. Progress and content
        // callbacks still go to the same progress view and listener.
        customWebChromeClient = new CustomWebChromeClient(lineProgressView, closeBtn, isShow, mContentHandler);
        webView.setWebChromeClient(customWebChromeClient);
    }

    public WebView getWebView() {
        return webView;
    }


    public WebSettings getWebSettings() {
        // Null until init has run.
        return this.webSettings;
    }

    public JavaScriptInterface getJavaScriptInterface() {
        return javaScriptInterface;
    }

    /**
     * Uses reflection to walk the private fields mWebViewCore, mBrowserFrame and the static
     * sConfigCallback. If that callback exists, its mWindowManager field is set to the given
     * window manager. Any exception, including a missing field, is swallowed and nothing changes.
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

    public IHandleWebContentListener getmContentHandler() {
        return mContentHandler;
    }

    public IHandleRequestTypeListener getHandleRequestTypeListener() {
        return handleRequestTypeListener;
    }

    public void setHandleRequestTypeListener(IHandleRequestTypeListener handleRequestTypeListener) {
        this.handleRequestTypeListener = handleRequestTypeListener;
    }

    /**
     * Menu entries the page supplied through the bridge; null until set. WebFragment's app bar
     * reads them each time its menu opens.
     */
    public List<ChooseItemBean> getChooseItemBeans() {
        return chooseItemBeans;
    }

    public void setChooseItemBeans(List<ChooseItemBean> chooseItemBeans) {
        this.chooseItemBeans = chooseItemBeans;
    }
}
