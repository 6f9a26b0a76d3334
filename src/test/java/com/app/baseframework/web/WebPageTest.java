/*
 * Checks how a page behaves in the two hosts: WebNewActivity with the system WebView, and
 * X5WebNewActivity, whose inner system WebView is reached through inner(). Tests build an activity
 * from page() extras, then drive its chrome and view clients, bridge and title-bar buttons by
 * hand. Results are read from Robolectric's WebView and activity shadows. Listeners set on the
 * WebEvent and X5WebEvent singletons are static state, so the tests that set them clear them in
 * finally blocks.
 */
package com.app.baseframework.web;

import static com.app.baseframework.web.WebPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframework.example.ExampleApplication;
import com.app.baseframework.util.DevicesResolutionUtil;
import com.app.baseframework.web.choosedialog.ChooseItemDialog;
import com.app.baseframework.web.x5web.X5CustomWebViewClient;
import com.app.baseframework.web.x5web.X5WebEvent;
import com.app.baseframework.web.x5web.X5WebNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A page opened in WebNewActivity and in X5WebNewActivity: title, loading, orientation, history, close, app bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class WebPageTest {

    @Test
    public void systemPage_titleLoadingOrientationBackAndClose() {
        // Built only as far as start, so the first load can be checked before resume; idle() lets
        // the posted load run.
        ActivityController<WebNewActivity> controller = Robolectric.buildActivity(WebNewActivity.class,
                page("title", "办税指南", "screenOrientation", "1")).create().start();
        idle();
        WebNewActivity activity = controller.get();
        WebView webView = activity.getWebUtil().getWebView();
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        // Resumed and made visible before the title text, top bar and orientation are read. The
        // extra screenOrientation "1" is expected to give landscape.
        controller.resume().visible();
        assertEquals("办税指南", text(activity, R.id.title_bar_text));
        assertEquals(View.VISIBLE, visibility(activity, R.id.top_bar));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // the chrome client installed with the close button is the one WebUtil keeps
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        assertSame(activity.getWebUtil().customWebChromeClient, chrome);
        // Progress below 100 shows both the loading overlay and the line progress view; progress
        // 100 sets both to GONE.
        chrome.onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, visibility(activity, R.id.rl_loading));
        assertEquals(View.VISIBLE, visibility(activity, R.id.lineProgressView));
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, visibility(activity, R.id.rl_loading));
        assertEquals(View.GONE, visibility(activity, R.id.lineProgressView));

        // full-screen video: back closes it first
        View video = new View(activity);
        // A one-element array lets the lambda record that the hide callback was called.
        boolean[] hidden = {false};
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        // While a custom view is shown, the first back press only leaves full screen. The callback
        // runs and the video view is detached from its parent, and the WebView is not sent back.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertNull(video.getParent());

        // With history available, the back button and the system back each go back in the WebView,
        // giving 2 calls, and neither finishes the activity. Only the close button does.
        shadowOf(webView).setCanGoBack(true);
        activity.findViewById(R.id.back_btn).performClick();
        activity.onBackPressed();
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.web_close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void x5Page_orientationLoadingAppBarBubbleTypesBackAndClose() {
        // isAppView true replaces the top bar with the app bar, whose bubble title shows the title
        // extra.
        X5WebNewActivity activity = Robolectric.buildActivity(X5WebNewActivity.class,
                page("title", "活动", "isAppView", true, "screenOrientation", "1")).setup().get();
        idle();
        WebView inner = inner(activity);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Progress is fed through the client kept by the X5 wrapper's WebUtil, and its overlay
        // follows the same 30-shows, 100-hides rule.
        activity.getWebUtil().customWebChromeClient.onProgressChanged(activity.getWebUtil().getWebView(), 30);
        assertEquals(View.VISIBLE, visibility(activity, R.id.rl_loading));
        activity.getWebUtil().customWebChromeClient.onProgressChanged(activity.getWebUtil().getWebView(), 100);
        assertEquals(View.GONE, visibility(activity, R.id.rl_loading));
        assertEquals(View.VISIBLE, visibility(activity, R.id.app_bar));
        assertEquals(View.GONE, visibility(activity, R.id.top_bar));
        assertEquals("活动", text(activity, R.id.bubble_title_bar_text));

        // bubbleType 0 makes the bubble title INVISIBLE, so it keeps its space; bubbleType 1 shows
        // it again.
        call(inner, "b0", "bubbleType", "{\"data\":0}");
        assertEquals(View.INVISIBLE, visibility(activity, R.id.bubble_title_bar_text));
        call(inner, "b1", "bubbleType", "{\"data\":1}");
        assertEquals(View.VISIBLE, visibility(activity, R.id.bubble_title_bar_text));

        // type 2: the bar turns opaque once the page scrolls a third of the screen height
        call(inner, "b2", "bubbleType", "{\"data\":2}");
        View appBar = activity.findViewById(R.id.app_bar);
        // The app bar starts fully transparent. Scrolling a sixth of the real height, half of the
        // third, gives alpha about 127 (255 / 2, within 1). Scrolling a full height caps it at
        // 255.
        assertEquals(0, ((ColorDrawable) appBar.getBackground()).getAlpha());
        inner.scrollTo(0, DevicesResolutionUtil.getRealHeight(activity) / 6);
        assertEquals(127, ((ColorDrawable) appBar.getBackground()).getAlpha(), 1);
        inner.scrollTo(0, DevicesResolutionUtil.getRealHeight(activity));
        assertEquals(255, ((ColorDrawable) appBar.getBackground()).getAlpha());

        // The bubble back button sends the inner WebView back once, and the app-bar close button
        // finishes the activity.
        shadowOf(inner).setCanGoBack(true);
        activity.findViewById(R.id.bubble_back_btn).performClick();
        assertEquals(1, shadowOf(inner).getGoBackInvocations());
        activity.findViewById(R.id.app_bar_close_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    /** An https page loads no http scripts, in either web view. */
    @Test
    public void mixedContentNeverLoads() {
        WebNewActivity activity = Robolectric.buildActivity(WebNewActivity.class, page("title", "首页")).setup().get();
        // Both hosts are checked through their own settings objects: the system WebView directly,
        // the X5 one through its WebUtil.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.getWebUtil().getWebView().getSettings().getMixedContentMode());
        X5WebNewActivity x5 = Robolectric.buildActivity(X5WebNewActivity.class, page("title", "办事")).setup().get();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, x5.getWebUtil().getWebSettings().getMixedContentMode());
    }

    /** A title bar layout given by the app's listener: its back, close and more buttons work. */
    @Test
    public void replacedTitleBarButtonsWork() {
        // The listener returns its own layout holding views with the ids the activities look up.
        // The more button is an ImageView and the others are TextViews.
        IWebTitleBarDisplayListener bar = (topBar, back, close, title) -> {
            LinearLayout layout = new LinearLayout(topBar.getContext());
            for (int id : new int[]{R.id.back_btn, R.id.web_close_btn, R.id.title_more_btn}) {
                View button = id == R.id.title_more_btn ? new ImageView(topBar.getContext()) : new TextView(topBar.getContext());
                button.setId(id);
                layout.addView(button);
            }
            return layout;
        };
        // Set on both singletons before the activities are built, and reset to null in finally
        // because they outlive the test.
        WebEvent.getInstance().setTitleBarDisplayListener(bar);
        X5WebEvent.getInstance().setTitleBarDisplayListener(bar);
        try {
            WebNewActivity activity = Robolectric.buildActivity(WebNewActivity.class, page("title", "首页")).setup().get();
            X5WebNewActivity x5 = Robolectric.buildActivity(X5WebNewActivity.class, page("title", "办事")).setup().get();
            for (Activity page : new Activity[]{activity, x5}) {
                // For each host, back goes back once in that host's own WebView, then close
                // finishes it.
                WebView webView = page == activity ? activity.getWebUtil().getWebView() : inner(x5);
                shadowOf(webView).setCanGoBack(true);
                page.findViewById(R.id.back_btn).performClick();
                assertEquals(1, shadowOf(webView).getGoBackInvocations());
                page.findViewById(R.id.web_close_btn).performClick();
                assertTrue(page.isFinishing());
            }
            // The more button of the replaced bar opens the ChooseItemDialog, found by its
            // class-name tag.
            x5.findViewById(R.id.title_more_btn).performClick();
            idle();
            assertNotNull(x5.getSupportFragmentManager().findFragmentByTag(ChooseItemDialog.class.toString()));
        } finally {
            WebEvent.getInstance().setTitleBarDisplayListener(null);
            X5WebEvent.getInstance().setTitleBarDisplayListener(null);
        }
    }

    @Test
    public void loadErrorShowsTheErrorViewAndOtherSchemesGoToTheSystem() {
        WebNewActivity activity = Robolectric.buildActivity(WebNewActivity.class, page("title", "首页")).setup().get();
        WebView webView = activity.getWebUtil().getWebView();
        // Error-view factories get a retry listener and set it as the view's click listener, so
        // clicking the error view retries.
        WebEvent.getInstance().setiWebReceivedError((view, retry) -> {
            TextView error = new TextView(view.getContext());
            error.setText("加载失败，点击重试");
            error.setOnClickListener(retry);
            return error;
        });
        X5WebNewActivity x5 = Robolectric.buildActivity(X5WebNewActivity.class, page("title", "办事")).setup().get();
        X5WebEvent.getInstance().setIx5WebReceivedError((view, retry) -> {
            TextView error = new TextView(view.getContext());
            error.setOnClickListener(retry);
            return error;
        });
        try {
            // Error code -2 on the page URL makes the system client add the factory's view as the
            // last child of webContainer and set the WebView to GONE.
            shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR", URL);
            android.view.ViewGroup container = activity.findViewById(R.id.webContainer);
            TextView error = (TextView) container.getChildAt(container.getChildCount() - 1);
            assertEquals("加载失败，点击重试", error.getText().toString());
            assertEquals(View.GONE, webView.getVisibility());
            // Retry detaches the error view, shows the WebView again and reloads it exactly once.
            error.performClick();
            assertEquals(View.VISIBLE, webView.getVisibility());
            assertNull(error.getParent());
            assertEquals(1, shadowOf(webView).getReloadInvocations());

            // A freshly made X5CustomWebViewClient, given the X5 wrapper's view, also hides that
            // view on error.
            X5CustomWebViewClient x5Client = new X5CustomWebViewClient();
            x5Client.onReceivedError(x5.getWebUtil().getWebView(), -2, "net::ERR", URL);
            assertEquals(View.GONE, x5.getWebUtil().getWebView().getVisibility());
        } finally {
            WebEvent.getInstance().setiWebReceivedError(null);
            X5WebEvent.getInstance().setIx5WebReceivedError(null);
        }
        // With the listeners cleared, a tel: link is overridden and an Intent with that data is
        // started on the application. The https page URL is not overridden and stays in the
        // WebView.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "tel:12366"));
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("tel:12366", dial.getDataString());
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, URL));
    }
}
