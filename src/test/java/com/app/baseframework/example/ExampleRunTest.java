/*
 * Walks through the example app as a user would and saves a screenshot at each stage. It checks
 * the info line, opens the city dialog and picks its second entry, then shows the loading window
 * and advances the virtual clock until it closes. Last, it follows the web button into
 * WebNewActivity and calls the page's JavaScript bridge directly. The printed lines trace the run
 * in the test log.
 */
package com.app.baseframework.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.baseframework.R;
import com.app.baseframework.Shots;
import com.app.baseframework.web.JavaScriptInterface;
import com.app.baseframework.web.WebNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Runs the example app: its screen, the city list, the toast, the loading window and its web page, with screenshots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRunTest {

    @Test
    public void runExample() throws Exception {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        TextView info = activity.findViewById(R.id.tv_example_info);
        System.out.println("example screen: " + info.getText());
        assertTrue(info.getText().toString().startsWith("版本 2.0.2"));
        Shots.save(activity.getWindow().getDecorView(), "example_main");

        activity.findViewById(R.id.btn_example_choose).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getCount());
        Shots.save(dialog.getWindow().getDecorView(), "example_city_dialog");
        // clickOnItem(1) picks the second of the three entries; idling the main looper lets the
        // posted update reach both the info text and the toast before they are read.
        shadowOf(dialog).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已选择：上海", info.getText().toString());
        assertEquals("上海", ShadowToast.getTextOfLatestToast());
        System.out.println("after choosing: " + info.getText() + ", toast " + ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_example_loading).performClick();
        PopupWindow loading = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(loading.isShowing());
        Shots.save(loading.getContentView(), "example_loading_window");
        // Advancing the main looper's clock by 1600 ms runs the window's delayed close, so
        // afterwards it must no longer be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertFalse(loading.isShowing());
        System.out.println("loading window shown, then closed after 1.5 s");

        activity.findViewById(R.id.btn_example_web).performClick();
        // The button starts WebNewActivity with the page address in the "url" extra; that same
        // intent is used to build the page, so the page opens with the extras the app gave it.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExampleActivity.PAGE_URL, open.getStringExtra("url"));
        WebNewActivity page = Robolectric.buildActivity(WebNewActivity.class, open).setup().get();
        assertEquals("示例网页", ((TextView) page.findViewById(R.id.title_bar_text)).getText().toString());
        // the page's script: window.android.exec('example_1', 'exampleInfo', '{}', '1.0', '')
        WebView webView = page.getWebUtil().getWebView();
        ((JavaScriptInterface) shadowOf(webView).getJavascriptInterface("android")).exec("example_1", "exampleInfo", "{}", "1.0", "");
        // The exec call above does what the page's script does; its reply is posted to the main
        // thread, so idle must run before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        // The reply is a javascript: URL that calls SMGNativeJS.nativeCallback with the callback
        // id, the type, the result and an empty fourth argument.
        assertEquals("javascript:SMGNativeJS.nativeCallback('example_1','exampleInfo','版本 2.0.2','')", answer);
        Shots.save(page.getWindow().getDecorView(), "example_web_page");
        System.out.println("web page " + ExampleActivity.PAGE_URL + " asked exampleInfo, answered: " + answer);
        System.out.println("screenshots in target/screenshots");
    }
}
