/*
 * Helpers shared by the web tests. page() builds the launch Intent, call() invokes the object the
 * WebView registered as "android" the way a page does, and reply() builds the javascript callback
 * URL expected back. Anything that posts work to the main looper must be followed by idle();
 * call() does this itself before reading the last loaded URL.
 */
package com.app.baseframework.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.baseframework.web.x5web.X5JavaScriptInterface;
import com.app.baseframework.web.x5web.X5WebActivity;

/** Page helpers: a page's calls go to the object registered as "android"; replies are read from the WebView's loads. */
final class WebPages {
    static final String URL = "https://page.example.cn/index.html";

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes key-value pairs, and the url extra is always URL. Boolean values are put as booleans
     * and any other value is cast to String. An odd count, or a non-String key or value, throws.
     */
    static Intent page(Object... keyValues) {
        Intent intent = new Intent().putExtra("url", URL);
        for (int i = 0; i < keyValues.length; i += 2) {
            Object value = keyValues[i + 1];
            if (value instanceof Boolean) {
                intent.putExtra((String) keyValues[i], (Boolean) value);
            } else {
                intent.putExtra((String) keyValues[i], (String) value);
            }
        }
        return intent;
    }

    /** The system WebView the X5 view delegates to when no X5 core is installed. */
    static WebView inner(X5WebActivity activity) {
        // getView() of the X5 wrapper is cast to the system WebView it wraps.
        return (WebView) activity.getWebUtil().getWebView().getView();
    }

    /** Calls the bridge as the page does (window.android.exec) and returns the last load. */
    static String call(WebView webView, String callbackId, String type, String data) {
        return call(webView, callbackId, type, data, "");
    }

    static String call(WebView webView, String callbackId, String type, String data, String responseId) {
        // The registered bridge is one of two interface classes depending on the host activity,
        // and each call passes version "1.0".
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        if (bridge instanceof JavaScriptInterface) {
            ((JavaScriptInterface) bridge).exec(callbackId, type, data, "1.0", responseId);
        } else {
            ((X5JavaScriptInterface) bridge).exec(callbackId, type, data, "1.0", responseId);
        }
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    static String reply(String callbackId, String type, String result, String errorJson) {
        // Double quotes in the error JSON are escaped. For example, reply("p1","photo","x","")
        // gives javascript:SMGNativeJS.nativeCallback('p1','photo','x','').
        return "javascript:SMGNativeJS.nativeCallback('" + callbackId + "','" + type + "','" + result + "','"
                + errorJson.replace("\"", "\\\"") + "')";
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }
}
