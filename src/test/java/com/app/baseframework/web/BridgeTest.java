/*
 * Exercises the page-to-native bridge of both web activities by invoking the "android" JavaScript
 * interface as a page would. It then checks the visible effect: views shown or hidden, activities
 * started, results set, or the javascript: reply loaded into the view. Helpers such as page, call,
 * reply, inner, text, visibility, idle and URL come from the static WebPages import. JSIManager,
 * X5JSIManager and X5WebEvent are reached through getInstance, so interceptors and listeners set
 * on them outlive a single page; the X5 router listener is cleared in a finally block.
 */
package com.app.baseframework.web;

import static com.app.baseframework.web.WebPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.app.baseframework.example.ExampleActivity;
import com.app.baseframework.example.ExampleApplication;
import com.app.baseframework.web.js.JSIManager;
import com.app.baseframework.web.js.SmgNativeToXCallback;
import com.app.baseframework.web.js.X5JSIManager;
import com.app.baseframework.web.js.define.AbsJSInterceptor;
import com.app.baseframework.web.x5web.X5JavaScriptInterface;
import com.app.baseframework.web.x5web.X5WebActivity;
import com.app.baseframework.web.x5web.X5WebEvent;
import com.app.baseframework.web.x5web.X5WebNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The JS bridge as a page calls it: each type's effect, replies through SMGNativeJS.nativeCallback, error paths. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class BridgeTest {
    /**
     * The error body a reply carries when no handler takes a type; scanCode draws it on both kinds
     * of page.
     */
    private static final String UNSUPPORTED = "{\"code\":\"1002\",\"msg\":\"客户端不支持此交互类型\"}";

    /**
     * Builds a system-WebView page with a title extra and idles the main looper, so work posted
     * during setup has run before the test calls the bridge.
     */
    private static WebNewActivity systemPage() {
        WebNewActivity activity = Robolectric.buildActivity(WebNewActivity.class, page("title", "首页")).setup().get();
        idle();
        return activity;
    }

    private static X5WebNewActivity x5Page() {
        X5WebNewActivity activity = Robolectric.buildActivity(X5WebNewActivity.class, page("title", "办事")).setup().get();
        idle();
        return activity;
    }

    /**
     * Builds an interceptor that claims one type through returnType and answers every call with
     * the fixed string given, whatever its arguments.
     */
    private static AbsJSInterceptor interceptor(final String type, final String result) {
        return new AbsJSInterceptor() {
            @Override
            public String doAction(Context context, String callbackId, String t, String url, SmgNativeToXCallback callback) {
                return result;
            }

            @Override
            protected String returnType() {
                return type;
            }
        };
    }

    @Test
    public void systemTypes() {
        WebNewActivity activity = systemPage();
        WebView webView = activity.getWebUtil().getWebView();
        ShadowActivity shadow = shadowOf(activity);

        // Each call gives a callback id, a type and JSON data; the assertion that follows reads
        // the view or state that type is meant to change.
        call(webView, "c1", "navBarTitle", "{\"data\":\"新标题\"}");
        assertEquals("新标题", text(activity, R.id.title_bar_text));
        call(webView, "c2", "navBarHidden", "{\"data\":\"1\"}");
        assertEquals(View.GONE, visibility(activity, R.id.top_bar));
        call(webView, "c3", "navBarHidden", "{\"data\":\"0\"}");
        assertEquals(View.VISIBLE, visibility(activity, R.id.top_bar));
        // bubbleHeaderHidden with "0" leaves app_bar visible.
        call(webView, "c4", "bubbleHeaderHidden", "{\"data\":\"0\"}");
        assertEquals(View.VISIBLE, visibility(activity, R.id.app_bar));
        call(webView, "c5", "waittingView", "{\"data\":\"1\"}");
        assertEquals(View.VISIBLE, visibility(activity, R.id.rl_loading));
        call(webView, "c6", "waittingView", "{\"data\":\"0\"}");
        assertEquals(View.GONE, visibility(activity, R.id.rl_loading));
        // addBubbleActions stores the listed actions on the page's web util, where the first one's
        // title is read back.
        call(webView, "c7", "addBubbleActions", "{\"actions\":[{\"title\":\"分享\",\"actionType\":\"openView\",\"url\":\"" + URL + "\"}]}");
        assertEquals("分享", activity.getWebUtil().getChooseItemBeans().get(0).getTitle());

        // openView starts WebNewActivity for result under request code 39321, copies title and
        // screenOrientation, and sets isAppView to false; openAppView takes its URL from the
        // "data" field and sets isAppView to true.
        call(webView, "c8", "openView", "{\"url\":\"" + URL + "#next\",\"title\":\"下一页\",\"screenOrientation\":\"1\"}");
        ShadowActivity.IntentForResult opened = shadow.getNextStartedActivityForResult();
        assertEquals(39321, opened.requestCode);
        assertEquals(WebNewActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("下一页", opened.intent.getStringExtra("title"));
        assertEquals("1", opened.intent.getStringExtra("screenOrientation"));
        assertFalse(opened.intent.getBooleanExtra("isAppView", true));
        call(webView, "c9", "openAppView", "{\"data\":\"" + URL + "#app\"}");
        opened = shadow.getNextStartedActivityForResult();
        assertEquals(URL + "#app", opened.intent.getStringExtra("url"));
        assertTrue(opened.intent.getBooleanExtra("isAppView", false));

        // navBar starts the page without asking for a result, so its intent is read from the plain
        // started-activity queue.
        call(webView, "c10", "navBar", "{\"url\":\"" + URL + "#nav\",\"title\":\"导航\"}");
        Intent nav = shadow.getNextStartedActivity();
        assertEquals(WebNewActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("导航", nav.getStringExtra("title"));
        call(webView, "c11", "webBrowser", "{\"data\":\"" + URL + "\"}");
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(URL, browser.getDataString());
        // callPhone puts the number into a tel: URI on a dial intent, which opens the dialer
        // rather than placing the call.
        call(webView, "c12", "callPhone", "{\"data\":\"12366\"}");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12366", dial.getDataString());

        // saveDataForPreview sets the result code to WebActivity_Result_Code_One and stores the
        // whole JSON, not only its data field, under an extra named after the type.
        call(webView, "c13", "saveDataForPreview", "{\"data\":\"预览\"}");
        assertEquals(WebActivity.WebActivity_Result_Code_One, shadow.getResultCode());
        assertEquals("{\"data\":\"预览\"}", shadow.getResultIntent().getStringExtra("saveDataForPreview"));
        // closeView with empty data finishes the page.
        call(webView, "c14", "closeView", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void x5Types() {
        // An ExampleActivity is opened before the two X5 pages; first is the opener whose page
        // later receives the preview, and page is the one the calls target.
        Robolectric.buildActivity(ExampleActivity.class).setup();
        X5WebNewActivity first = x5Page();
        X5WebNewActivity page = x5Page();
        WebView inner = inner(page);

        // setCanGoBack(true) gives the inner view a history; nativeShowCloseButton then shows or
        // hides the close button according to the "true" or "false" data.
        shadowOf(inner).setCanGoBack(true);
        call(inner, "x1", "nativeShowCloseButton", "{\"data\":\"true\"}");
        assertEquals(View.VISIBLE, visibility(page, R.id.web_close_btn));
        call(inner, "x2", "nativeShowCloseButton", "{\"data\":\"false\"}");
        assertEquals(View.GONE, visibility(page, R.id.web_close_btn));
        call(inner, "x3", "navBarTitle", "{\"data\":\"新标题\"}");
        assertEquals("新标题", text(page, R.id.title_bar_text));

        // preview data comes back under X5WebActivity.WebActivity_Result_Code_One and is handed to the opener's page
        call(inner, "x4", "saveDataForPreview", "{\"data\":\"预览\"}");
        ShadowActivity shadow = shadowOf(page);
        assertEquals(X5WebActivity.WebActivity_Result_Code_One, shadow.getResultCode());
        // The opener's onActivityResult is called by hand with 39321 and the result the upper page
        // set; its inner view then loads a javascript: URL carrying RegisertedJSTypePreviewBack
        // and the escaped JSON.
        first.onActivityResult(39321, shadow.getResultCode(), shadow.getResultIntent());
        assertTrue(shadowOf(inner(first)).getLastLoadedUrl().contains("'RegisertedJSTypePreviewBack','{\\\"data\\\":\\\"预览\\\"}'"));

        // On X5, closeView reads ResultCode and ResultData: the result code becomes 7 and the text
        // goes into the "resultData" extra before the page finishes.
        call(inner, "x5", "closeView", "{\"ResultCode\":\"7\",\"ResultData\":\"已办结\"}");
        assertEquals(7, shadow.getResultCode());
        assertEquals("已办结", shadow.getResultIntent().getStringExtra("resultData"));
        assertTrue(page.isFinishing());

        // With no count in the data, closeMultView leaves this page open.
        call(inner(first), "x7", "closeMultView", "{}");
        assertFalse(first.isFinishing());
        call(inner(first), "x6", "closeMultView", "{\"data\":\"2\"}"); // the two pages on top: the finished one above and this one
        assertTrue(first.isFinishing());
    }

    /** Two calls reach the bridge before the main thread runs the first: each acts on its own data. */
    @Test
    public void twoCallsBeforeTheMainThreadRuns() {
        // Each page gets both calls before the main looper runs, so work queued by the first call
        // has not run when the second arrives; each started intent must still carry its own URL
        // and isAppView flag.
        WebNewActivity system = systemPage();
        X5WebNewActivity x5 = x5Page();
        for (Activity activity : new Activity[]{system, x5}) {
            WebView webView = activity == system ? system.getWebUtil().getWebView() : inner(x5);
            Object bridge = shadowOf(webView).getJavascriptInterface("android");
            for (String[] c : new String[][]{{"openAppView", "#app"}, {"openView", "#view"}}) {
                String data = "{\"data\":\"" + URL + c[1] + "\"}";
                // The two pages register different interface classes under "android", so the call
                // goes through whichever type the view holds.
                if (bridge instanceof JavaScriptInterface) {
                    ((JavaScriptInterface) bridge).exec("t", c[0], data, "1.0", "");
                } else {
                    ((X5JavaScriptInterface) bridge).exec("t", c[0], data, "1.0", "");
                }
            }
            idle();
            ShadowActivity shadow = shadowOf(activity); // the last started comes first
            Intent view = shadow.getNextStartedActivityForResult().intent;
            assertEquals(URL + "#view", view.getStringExtra("url"));
            assertFalse(view.getBooleanExtra("isAppView", true));
            Intent app = shadow.getNextStartedActivityForResult().intent;
            assertEquals(URL + "#app", app.getStringExtra("url"));
            assertTrue(app.getBooleanExtra("isAppView", false));
        }
    }

    @Test
    public void errorPaths() {
        WebNewActivity activity = systemPage();
        WebView webView = activity.getWebUtil().getWebView();
        // An unsupported type with a callback id gets the SMGNativeJS reply carrying UNSUPPORTED;
        // with an empty callback id the reply takes a shorter nativeCallback form with the type
        // and 'false'.
        assertEquals(reply("e1", "scanCode", "", UNSUPPORTED), call(webView, "e1", "scanCode", "{}"));
        assertEquals("javascript:nativeCallback('scanCode','','false')", call(webView, "", "scanCode", "{}"));

        // the page's handler keeps a call to itself with "unsent": no reply and no default action
        activity.getWebUtil().setHandleRequestTypeListener((context, callbackId, type, data, webUtil) -> JavaScriptInterface.UnSent);
        String before = shadowOf(webView).getLastLoadedUrl();
        // The result of call equals the URL loaded before it and the page stays open, so closeView
        // neither replied nor ran.
        assertEquals(before, call(webView, "e2", "closeView", ""));
        assertFalse(activity.isFinishing());

        // an interceptor that answers "error" gives error 1999
        JSIManager.getInstance().addInterceptor(interceptor("testFail", JavaScriptInterface.Error));
        // Routing the handler through JSIManager lets the interceptor's "error" answer surface as
        // code 1999.
        activity.getWebUtil().setHandleRequestTypeListener((context, callbackId, type, data, webUtil) ->
                JSIManager.getInstance().doAction(context, callbackId, type, data, null));
        assertEquals(reply("e3", "testFail", "", "{\"code\":\"1999\",\"msg\":\"未知错误\"}"), call(webView, "e3", "testFail", "{}"));

        WebView inner = inner(x5Page());
        assertEquals(reply("e4", "scanCode", "", UNSUPPORTED), call(inner, "e4", "scanCode", "{}"));
        // On X5, the router listener's string becomes the reply's result with an empty error
        // field; clearing it afterwards puts the X5 path back to its default for later tests.
        X5WebEvent.getInstance().setHandleX5RouterTypeListener((context, callbackId, type, data, webUtil) -> "路由结果");
        try {
            assertEquals(reply("e5", "scanCode", "路由结果", ""), call(inner, "e5", "scanCode", "{}"));
        } finally {
            X5WebEvent.getInstance().setHandleX5RouterTypeListener(null);
        }
    }

    @Test
    public void callJsFun_replyByKey() {
        WebNewActivity activity = systemPage();
        WebView webView = activity.getWebUtil().getWebView();
        String[] answer = new String[1];
        // callJsFun loads SMGNativeJS.nativeCallRegisteredJs with a generated SMGJSRES_ key, the
        // function name and the escaped data; the regex captures the key the answer must quote.
        activity.callJsFun("getUser", "{\"id\":1}", data -> answer[0] = data);
        Matcher m = Pattern.compile("^javascript:SMGNativeJS\\.nativeCallRegisteredJs\\('(SMGJSRES_\\d+)','getUser','\\{\\\\\"id\\\\\":1\\}'\\)$")
                .matcher(shadowOf(webView).getLastLoadedUrl());
        assertTrue(m.matches());
        // A jsResponse call whose last argument is that key delivers its data field, here the
        // whole JSON string, to the waiting callback.
        call(webView, "", "jsResponse", "{\"data\":\"张三\"}", m.group(1));
        assertEquals("{\"data\":\"张三\"}", answer[0]);

        // two calls in a row: each reply reaches its own callback
        String[] second = new String[1];
        // Two requests get separate keys; answering the first key reaches only the first callback,
        // so the second stays null.
        activity.callJsFun("getA", "", data -> answer[0] = data);
        String firstCall = shadowOf(webView).getLastLoadedUrl();
        activity.callJsFun("getB", "", data -> second[0] = data);
        m = Pattern.compile("SMGJSRES_\\d+").matcher(firstCall);
        assertTrue(m.find());
        call(webView, "", "jsResponse", "甲", m.group());
        assertEquals("甲", answer[0]);
        assertNull(second[0]);

        X5WebNewActivity x5 = x5Page();
        // Null data on X5 goes out as an empty string in the registered-call URL.
        x5.callJsFun("getUser", null, data -> answer[0] = data);
        m = Pattern.compile("'(SMGJSRES_\\d+)','getUser',''").matcher(shadowOf(inner(x5)).getLastLoadedUrl());
        assertTrue(m.find());
        call(inner(x5), "", "jsResponse", "李四", m.group(1));
        assertEquals("李四", answer[0]);
    }

    @Test
    public void interceptorsAnswerTheirTypes() {
        // Of two interceptors registered for the same type, the reply comes out as "tok-1", not
        // the one answering "unuse".
        JSIManager.getInstance().addInterceptor(interceptor("testToken", "unuse"));
        JSIManager.getInstance().addInterceptor(interceptor("testToken", "tok-1"));
        WebNewActivity activity = systemPage();
        WebView webView = activity.getWebUtil().getWebView();
        activity.getWebUtil().setHandleRequestTypeListener((context, callbackId, type, data, webUtil) ->
                JSIManager.getInstance().doAction(context, callbackId, type, data, null));
        assertEquals(reply("i1", "testToken", "tok-1", ""), call(webView, "i1", "testToken", "{}"));

        // The X5 page, routed through X5JSIManager, gives the same reply for the interceptors
        // added through JSIManager.
        X5WebNewActivity x5 = x5Page();
        x5.getWebUtil().setHandleRequestTypeListener((context, callbackId, type, data, webUtil) ->
                X5JSIManager.getInstance().doAction(context, callbackId, type, data, null));
        assertEquals(reply("i2", "testToken", "tok-1", ""), call(inner(x5), "i2", "testToken", "{}"));
    }
}
