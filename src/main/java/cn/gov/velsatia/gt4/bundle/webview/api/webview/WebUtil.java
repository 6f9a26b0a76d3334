/*
 * Wraps a GTWebView with the app's settings, clients and JavaScript bridges, and carries messages
 * between native code and page script. The constructor only stores collaborators and builds the
 * native bridge object; init() must then run once to apply settings, install the chrome and page
 * clients, register every bridge and hook downloads. Native-to-page calls go through callJsFun,
 * which stores any callback in the WebEvent singleton's map under a fresh id, and sendMsgToJs,
 * which answers page requests. The instance also holds per-page state for a choose dialog and for
 * which page URLs asked to intercept the back action.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.gov.velsatia.gt4.bundle.uikit.api.view.GtAlertDialog;
import cn.gov.velsatia.gt4.bundle.utils.api.StringUtil;
import cn.gov.velsatia.gt4.bundle.webview.R;
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean;
import cn.gov.velsatia.gt4.bundle.webview.api.interfaces.ICallJsCallBack;
import cn.gov.velsatia.gt4.bundle.webview.api.webview.view.LineProgressView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class WebUtil {

    /**
     * Name under which the built-in bridge is exposed to page script; it is registered after all
     * custom bridges.
     */
    private final static String InterfaceName = "android";

    // 上次调用js的id所用的时间
    private static final AtomicLong lastCallTime = new AtomicLong();

    private Context context;

    private GTWebView webView;

    private IHandleWebContentListener mContentHandler;

    private LineProgressView lineProgressView;

    private WebSettings webSettings;

    public GTCustomWebChromeClient customWebChromeClient;

    private GTJavaScriptInterface javaScriptInterface;

    private boolean desktopMode;

    private List<ChooseItemBean> chooseItemBeans;

    private HashSet<String> backListenerUrls;

    public WebUtil(Context context, Fragment fragment, GTWebView webView, IHandleWebContentListener iHandleContentListener) {
        // Delegates with no progress bar.
        this(context, fragment, null, webView, iHandleContentListener);
    }

    public WebUtil(Context context, Fragment fragment, LineProgressView lineProgressView, GTWebView webView, IHandleWebContentListener iHandleContentListener) {
        // Delegates with the native bridge enabled and desktop mode off.
        this(context, fragment, lineProgressView, webView, iHandleContentListener, false, false);
    }

    public WebUtil(final Context context, Fragment fragment, LineProgressView lineProgressView, GTWebView webView, IHandleWebContentListener iHandleContentListener, boolean disableNativeJs, boolean desktopMode) {
        this.context = context;
        this.webView = webView;
        this.mContentHandler = iHandleContentListener;
        this.lineProgressView = lineProgressView;
        this.desktopMode = desktopMode;
        // Created here rather than in init() so getJavaScriptInterface() already has a value
        // before init() runs.
        this.javaScriptInterface = new GTJavaScriptInterface(context, fragment, this, this.mContentHandler, disableNativeJs);
    }

    /**
     * Must run before the view loads a page; until it does, getWebSettings() returns null.
     */
    public void init() {
        webSettings = webView.getSettings();

        //如果访问的页面中要与Javascript交互，则netWebview必须设置支持Javascript
        webSettings.setJavaScriptEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDomStorageEnabled(true);

        webSettings.setSavePassword(false);

        // Desktop mode turns pinch zoom on, but the on-screen zoom buttons stay hidden in both
        // modes.
        webSettings.setBuiltInZoomControls(desktopMode);
        webSettings.setSupportZoom(desktopMode);
        webSettings.setDisplayZoomControls(false);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setGeolocationEnabled(true);

        // 设置是否加载图片
        webView.getSettings().setLoadsImagesAutomatically(true);

        // Pages loaded over HTTPS may not pull in HTTP resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        customWebChromeClient = new GTCustomWebChromeClient(context, webView, mContentHandler);
        customWebChromeClient.setProgressView(lineProgressView);
        webView.setWebChromeClient(customWebChromeClient);

        // A client set on the WebEvent singleton takes priority over the default client.
        if (WebEvent.getInstance().getClient() != null) {
            //设置WebViewClient
            webView.setWebViewClient(WebEvent.getInstance().getClient());
        } else {
            //设置WebViewClient
            webView.setWebViewClient(new GTCustomWebViewClient(desktopMode));
        }

        //自定义的js接口
        if (WebEvent.getInstance().getCustomJavaScriptInterface() != null) {
            HashMap<String, BaseJavaScriptInterface> customJavaScriptInterface = WebEvent.getInstance().getCustomJavaScriptInterface();
            // Each custom bridge is bound to this WebUtil before it is exposed to the page under
            // its map key.
            for (Object key : customJavaScriptInterface.keySet()) {
                BaseJavaScriptInterface customInterface = customJavaScriptInterface.get(key);
                customInterface.setWebUtil(context, this);
                webView.addJavascriptInterface(customInterface, key.toString());
            }
        }
        //原生的js接口
        webView.addJavascriptInterface(javaScriptInterface, InterfaceName);

        // Installed last, after the clients and bridges.
        setDownloadListener();
    }

    /**
     * Instead of downloading in place, asks the user whether to hand the link to another app; if
     * context is null the download request is dropped without a dialog.
     */
    private void setDownloadListener() {
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (context != null) {
                    GtAlertDialog dialog = new GtAlertDialog(context);
                    dialog.setTitle("即将离开" + context.getString(R.string.app_name) + "，在其他应用打开");
                    dialog.setConfirmText("允许");
                    dialog.setCancelText("取消");
                    dialog.setIClickListener(new GtAlertDialog.IAlertDialogClickListener() {
                        @Override
                        public void iConfirm(String msg) {
                            //参数一：请求url链接
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(uri, TextUtils.isEmpty(mimetype) ? "application/*" : mimetype);
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException ignored) {
                                // 没有能打开该文件的应用时留在本页
                            }

                        }

                        @Override
                        public void iCancel() {

                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Runs a function the page registered, by URL navigation to
     * SMGNativeJS.nativeCallRegisteredJs; a null param is sent as an empty string and every
     * argument is escaped.
     */
    public synchronized void callJsFun(String funName, String param, ICallJsCallBack iCallJsCallBack) {
        // 同一毫秒内的调用也取不同的id，免得回调互相覆盖
        String callId = "SMGJSRES_" + lastCallTime.updateAndGet(t -> Math.max(System.currentTimeMillis(), t + 1));
        // With no callback nothing is stored, so the page's reply for that id has nothing to match
        // on the native side.
        if (iCallJsCallBack != null) {
            WebEvent.getInstance().getJsCallBackHashMap().put(callId, iCallJsCallBack);
        }
        String param1 = param == null ? "" : param;
        String url = "javascript:SMGNativeJS.nativeCallRegisteredJs('" + escapeJsString(callId) + "','" + escapeJsString(funName) + "','" + escapeJsString(param1) + "')";
        webView.loadUrl(url);
    }

    /**
     * With a callback id, answers one request through SMGNativeJS.nativeCallback with all four
     * values; without one, calls the global nativeCallback, passing success as the quoted text
     * 'true' or 'false'. Any return value from the page is ignored.
     */
    public synchronized void sendMsgToJs(String callbackId, String type, String result, String errorMsg) {
        String script;
        if (StringUtil.isNotBlank(callbackId)) {
            script = String.format("javascript:SMGNativeJS.nativeCallback('%s','%s','%s','%s');", escapeJsString(callbackId), escapeJsString(type), escapeJsString(result), escapeJsString(errorMsg));
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String val) {
                }
            });
        } else {
            // Null or empty errorMsg counts as success.
            boolean isSuccess = TextUtils.isEmpty(errorMsg);
            String info = "javascript:nativeCallback('" + escapeJsString(type) + "','" + escapeJsString(result) + "','" + isSuccess + "')";
            webView.evaluateJavascript(info, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String val) {
                }
            });
        }
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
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
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    if (c < 0x20 || c == '%' || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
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
     * Works even if init() was not called, by creating and installing the chrome client on demand;
     * the progress bar is then reapplied before the close view is shown or hidden.
     */
    public void setWebChromeClient(View view, boolean isShow) {
        if (customWebChromeClient == null) {
            customWebChromeClient = new GTCustomWebChromeClient(context, webView, mContentHandler);
            webView.setWebChromeClient(customWebChromeClient);
        }
        customWebChromeClient.setProgressView(lineProgressView);
        customWebChromeClient.controlCloseView(view, isShow);
    }

    public GTWebView getWebView() {
        return webView;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }

    public GTJavaScriptInterface getJavaScriptInterface() {
        return javaScriptInterface;
    }

    /**
     * Reaches through WebView's private fields mWebViewCore, mBrowserFrame and the static
     * sConfigCallback to point its mWindowManager at the given one. Any failure, such as those
     * fields being absent on the running platform, is swallowed and nothing changes.
     */
    public static void setConfigCallback(WindowManager windowManager) {
        try {
            Field field = WebView.class.getDeclaredField("mWebViewCore");
            field = field.getType().getDeclaredField("mBrowserFrame");
            field = field.getType().getDeclaredField("sConfigCallback");
            field.setAccessible(true);
            Object configCallback = field.get(null);
            // The static callback may not exist yet; then there is nothing to update.
            if (null == configCallback) {
                return;
            }
            field = field.getType().getDeclaredField("mWindowManager");
            field.setAccessible(true);
            field.set(configCallback, windowManager);
        } catch (Exception ignored) {
        }
    }

    public IHandleWebContentListener getmContentHandler() {
        return mContentHandler;
    }

    public List<ChooseItemBean> getChooseItemBeans() {
        return chooseItemBeans;
    }

    public void setChooseItemBeans(List<ChooseItemBean> chooseItemBeans) {
        this.chooseItemBeans = chooseItemBeans;
    }

    /**
     * Created on first use, so callers never get null.
     */
    public HashSet<String> getBackListenerUrls() {
        if (backListenerUrls == null) {
            backListenerUrls = new HashSet<>();
        }
        return backListenerUrls;
    }

    /**
     * Records the page currently shown; the same URL added twice is kept once.
     */
    public void setBackListenerUrl() {
        if (webView != null) {
            String url = webView.getUrl();
            getBackListenerUrls().add(url);
        }
    }

    /**
     * Matches exact URL text, so a page whose URL changed since it registered is not found.
     */
    public boolean isContainsBackListenerUrl() {
        if (webView != null) {
            String url = webView.getUrl();
            return getBackListenerUrls().contains(url);
        } else {
            return false;
        }
    }

    /**
     * Ignored until a chrome client exists, that is before init() or setWebChromeClient.
     */
    public void setCanRequestPermission(boolean isCan) {
        if (customWebChromeClient != null) {
            customWebChromeClient.setCanRequestPermission(isCan);
        }
    }
}
