/*
 * Robolectric tests of the framework's dialogs and views, each in a fresh ExampleActivity.
 * CreateDialog is driven through show(), which sets a title, a message, an optional list, button
 * names and types. show() records each listener call in results as the clicked value followed by
 * any list, so the expected list at the end of listDialogResults is that record in order. The
 * other tests check the progress dialogs, a dialog fragment, the loading popup, the stretching
 * list view, rich text spans and notifications, mostly through Robolectric shadows, and Shots.save
 * writes renders of some windows.
 */
package com.app.baseframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.baseframework.example.ExampleActivity;
import com.app.baseframework.example.ExampleApplication;
import com.app.baseframework.manager.NotificationMsgManager;
import com.app.baseframework.view.dialog.BaseDialogFragment;
import com.app.baseframework.view.dialog.CreateDialog;
import com.app.baseframework.view.dialog.ProgressDialog;
import com.app.baseframework.view.listview.LoopListView;
import com.app.baseframework.view.popupwindow.LoadingWindow;
import com.app.baseframework.view.textview.CustomTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Dialogs, the loading window, the list, the text view and notifications. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogViewTest {
    private ExampleActivity activity;
    /**
     * JUnit makes a new test instance per test, so results starts empty in each.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    private AlertDialog show(String listType, String[] buttons, String[] types) {
        CreateDialog dialog = new CreateDialog(activity);
        dialog.setDialogStyle(0, 0, "城市", "请选择", listType);
        // Items are set only for list types, so a null type shows a plain message dialog.
        if (listType != null) {
            dialog.setDialogListItems(ExampleActivity.CITIES);
        }
        dialog.setDialogBtnNames(buttons);
        dialog.setDialogBtnType(types);
        // A clicked "yes" with a list holding one item gives "yes" followed by that list's text in
        // brackets, while a null list adds the clicked value alone.
        dialog.setICtrlDialogListener((clicked, list) -> results.add(clicked + (list == null ? "" : list.toString())));
        dialog.showDialog();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs anything the click posted before results is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listDialogResults() throws Exception {
        String[] ok = {"确定", "备选", "取消"};
        String[] okTypes = {CreateDialog.POSITIVE, CreateDialog.NEUTRAL, CreateDialog.NEGATIVE};
        AlertDialog single = show(CreateDialog.SINGLE_CHOICE, ok, okTypes);
        Shots.save(single.getWindow().getDecorView(), "create_dialog_single_choice");
        click(single, DialogInterface.BUTTON_POSITIVE); // nothing touched yet: the pre-checked row is reported
        // A touched row is reported instead, here row 2, even though the neutral button closes the
        // dialog.
        single = show(CreateDialog.SINGLE_CHOICE, ok, okTypes);
        shadowOf(single).clickOnItem(2);
        click(single, DialogInterface.BUTTON_NEUTRAL);

        AlertDialog multi = show(CreateDialog.MULTI_CHOICE, ok, okTypes);
        // Row 0 is tapped twice, so it ends unchecked and only row 2 is reported with yes.
        multi.getListView().performItemClick(null, 0, 0);
        multi.getListView().performItemClick(null, 2, 2);
        multi.getListView().performItemClick(null, 0, 0);
        click(multi, DialogInterface.BUTTON_POSITIVE);
        // The negative button of a multi-choice dialog adds nothing to results, as the expected
        // list shows.
        click(show(CreateDialog.MULTI_CHOICE, ok, okTypes), DialogInterface.BUTTON_NEGATIVE);

        AlertDialog noButtons = show(CreateDialog.SINGLE_CHOICE_NO_BTN, ok, okTypes);
        // Without buttons the positive button is hidden, and tapping row 1 reports that row
        // straight away.
        assertEquals(View.GONE, noButtons.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        shadowOf(noButtons).clickOnItem(1);

        // A dialog without a list reports only the button's value.
        click(show(null, ok, okTypes), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("北京", "广州", "yes[广州]", "上海", "yes"), results);

        // Three names but only one type trigger the mismatch toast checked below.
        show(null, ok, new String[]{CreateDialog.POSITIVE});
        assertEquals("dialog按钮的类型和个数不匹配！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertAndProgressDialogs() throws Exception {
        CreateDialog dialog = new CreateDialog(activity);
        dialog.setBaseDialog("提示", "确定退出吗？");
        dialog.setICtrlDialogListener((clicked, list) -> results.add(clicked));
        dialog.showBaseDialog();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？", shadowOf(alert).getMessage().toString());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("yes"), results);

        // Closing before any progress dialog exists must not throw.
        dialog.closeProgressDialog(); // a download that fails before any progress
        shadowOf(Looper.getMainLooper()).idle();
        // A max of 200 with 50 done shows as progress 50 of max 200 once the main looper has run.
        dialog.initUpdateProgress(200, 0);
        android.app.ProgressDialog bar = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
        dialog.setProgressUpdate(200, 50);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, bar.getProgress());
        assertEquals(200, bar.getMax());
        dialog.closeProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bar.isShowing());

        // The framework's ProgressDialog wraps a Dialog whose showing state follows show() and
        // dismiss().
        ProgressDialog progress = new ProgressDialog(activity);
        progress.setBarColor(Color.parseColor("#1565C0"));
        progress.show();
        assertTrue(progress.getDialog().isShowing());
        Shots.save(progress.getDialog().getWindow().getDecorView(), "progress_dialog");
        progress.dismiss();
        assertFalse(progress.getDialog().isShowing());

        BaseDialogFragment fragment = new BaseDialogFragment();
        fragment.show(activity.getSupportFragmentManager(), "tip");
        // Showing a dialog fragment commits a transaction that only runs when the main looper
        // idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment.getMShownByMe() && fragment.isAdded());
        Dialog shown = fragment.getDialog();
        assertTrue(shown != null && shown.isShowing());
    }

    @Test
    public void loadingWindowWithPrompt() throws Exception {
        LoadingWindow window = new LoadingWindow(activity);
        window.onShow("加载中...");
        assertTrue(window.isShowing());
        // The popup's content view is reached through the shadow application's latest popup
        // window.
        View root = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        TextView prompt = root.findViewById(R.id.tv_loading);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("加载中...", prompt.getText().toString());
        // A prompt makes the text view visible with that text, and the picture view carries an
        // animation.
        assertTrue(root.findViewById(R.id.iv_picture).getAnimation() != null);
        Shots.save(root, "loading_window_prompt");
        window.dismiss();
        assertFalse(window.isShowing());
    }

    @Test
    public void loopListViewStretchesHeaderAndFooter() {
        LoopListView list = new LoopListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, ExampleActivity.CITIES));
        FrameLayout host = new FrameLayout(activity);
        // The list gets a 300 by 600 size so it lays out before the drags.
        host.addView(list, 300, 600);
        activity.setContentView(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getCount()); // header + 3 rows + footer
        View header = list.getAdapter().getView(0, null, list);
        View footer = list.getAdapter().getView(4, null, list);
        assertNotSame(header, footer);
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 160, 0));
        // Pulling down from y 100 to 160 pads the header's top by the full 60 pixels; releasing
        // clears it.
        assertEquals(60, header.getPaddingTop());
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 160, 0));
        assertEquals(0, header.getPaddingTop());
        list.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_DOWN, 10, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, 10, 90, 0));
        // Pushing up from y 100 to 90 pads the footer's bottom by 5, half of the 10-pixel drag,
        // and leaves the header's bottom at 0.
        assertEquals(5, footer.getPaddingBottom());
        assertEquals(0, header.getPaddingBottom());
    }

    @Test
    public void customTextView() {
        CustomTextView text = new CustomTextView(activity);
        text.setMarqueeForever();
        assertEquals(TextUtils.TruncateAt.MARQUEE, text.getEllipsize());
        // A repeat limit of -1 is the platform's value for repeating the marquee without end.
        assertEquals(-1, text.getMarqueeRepeatLimit());
        HashMap<String, Object> first = new HashMap<>();
        first.put(CustomTextView.RICHTEXT_STRING, "ab");
        HashMap<String, Object> second = new HashMap<>();
        second.put(CustomTextView.RICHTEXT_STRING, "cde");
        second.put(CustomTextView.RICHTEXT_COLOR, Color.RED);
        second.put(CustomTextView.RICHTEXT_UNDERLINE, true);
        // Each map is one segment appended in order, so "ab" fills 0 to 2 and the coloured,
        // underlined "cde" fills 2 to 5.
        text.setSpannableStringFromList(Arrays.asList(first, second));
        text.appendPicture(R.drawable.ic_launcher);
        Spanned spanned = (Spanned) text.getText();
        // The picture appended after the text lengthens it, so only the first five characters are
        // compared.
        assertEquals("abcde", spanned.toString().substring(0, 5));
        ForegroundColorSpan color = spanned.getSpans(0, 5, ForegroundColorSpan.class)[0];
        assertEquals(2, spanned.getSpanStart(color));
        assertEquals(5, spanned.getSpanEnd(color));
        assertEquals(1, spanned.getSpans(0, spanned.length(), ImageSpan.class).length);
    }

    @Test
    public void notifications() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationMsgManager msg = new NotificationMsgManager();
        // The message notification is read back under id 1, with its title and the launcher icon.
        msg.notificationByMessage(0, "新消息", "标题", "内容", ExampleActivity.class);
        Notification shown = shadowOf(manager).getNotification(1);
        assertEquals("标题", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_launcher, shown.getSmallIcon().getResId());

        msg.notificationByLayout(0, true, "下载", "50%");
        msg.setProgressBar(R.id.progressBar1, 100, 50);
        msg.showNotification();
        // Applying the RemoteViews inflates real views, so the text and progress the manager set
        // can be read.
        View content = shadowOf(manager).getNotification(1).contentView.apply(activity.getApplicationContext(),
                new FrameLayout(activity));
        assertEquals("50%", ((TextView) content.findViewById(R.id.textView1)).getText().toString());
        assertEquals(50, ((ProgressBar) content.findViewById(R.id.progressBar1)).getProgress());
        msg.closeNotification();
        // Closing cancels the notification, leaving the shadow manager empty.
        assertEquals(0, shadowOf(manager).size());
    }
}
