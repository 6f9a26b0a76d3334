/*
 * Robolectric tests of the base framework under ExampleApplication: the application's component
 * hooks, the activity list, opening and finishing through SwitchController, toasts, view
 * injection, shared-element transitions and a fragment subclass. start() builds an ExampleActivity
 * through its whole setup, and each such activity joins BaseApplication's activity list, which the
 * list test counts. Most checks read what the activity asked for from its Robolectric shadow, such
 * as the next started intent and the pending transition animations.
 */
package com.app.baseframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.transition.TransitionValues;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.baseframework.base.BaseApplication;
import com.app.baseframework.base.mvp.imp.SYBaseFragment;
import com.app.baseframework.base.plugin.ViewFinder;
import com.app.baseframework.example.ExampleActivity;
import com.app.baseframework.example.ExampleApplication;
import com.app.baseframework.manager.ThreadPoolManager;
import com.app.baseframework.util.PreferencesUtil;
import com.app.baseframework.util.activityswitch.AcFinishBean;
import com.app.baseframework.util.activityswitch.AcOutSwitchBean;
import com.app.baseframework.util.activityswitch.AcSwitchBean;
import com.app.baseframework.util.activityswitch.AnimSwitch;
import com.app.baseframework.util.activityswitch.DefaultAnimSwitch;
import com.app.baseframework.util.activityswitch.SwitchController;
import com.app.baseframework.util.activitytransition.TransitionHandler;
import com.app.baseframework.view.customview.ProgressWheel;
import com.app.baseframework.view.dialog.ProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** BaseApplication, its components, the activity list, and switching through the MVP base activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class BaseAppSwitchTest {

    /**
     * setup() runs the activity through create, start, resume and visible, so its views and
     * injections are ready.
     */
    private ExampleActivity start() {
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    @Test
    public void applicationDispatchesToComponents() throws Exception {
        assertTrue(BaseApplication.app instanceof ExampleApplication);
        // onCreate: the example component set the progress wheel colour for every ProgressDialog
        ProgressWheel wheel = new ProgressDialog(start()).getProgressWheel();
        assertEquals(0xFFE65100, wheel.getBarColor());
        // lazyInit: the device id was made on the single thread
        ThreadPoolManager.getInstance().getThreadPool(true).submit(() -> { }).get(5, TimeUnit.SECONDS);
        // 36 characters is the length of a UUID string in its usual hyphenated form.
        assertEquals(36, PreferencesUtil.getString("uuid", "").length());
    }

    @Test
    public void activityListFinishesSteps() {
        // The first activity keeps its controller so the test can destroy it later.
        ActivityController<ExampleActivity> first = Robolectric.buildActivity(ExampleActivity.class).setup();
        ExampleActivity second = start(), third = start();
        assertEquals(3, BaseApplication.getActivityList().size());
        // Asking for five with three listed finishes the two newest and leaves the oldest, which
        // stays the only entry.
        BaseApplication.finishMultActivity(5);
        assertTrue(third.isFinishing() && second.isFinishing());
        assertFalse(first.get().isFinishing());
        assertEquals(1, BaseApplication.getActivityList().size());
        // Exit finishes the remaining activity; the list is checked empty only after that activity
        // is destroyed.
        BaseApplication.onExitApplication();
        assertTrue(first.get().isFinishing());
        first.destroy();
        assertTrue(BaseApplication.getActivityList().isEmpty());
        BaseApplication.finishMultActivity(1); // empty list: nothing to do
    }

    @Test
    public void openAndFinishThroughSwitchController() {
        ExampleActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        // The bean names the target, marks it as a web page with its url and asks for the
        // from-right animation.
        activity.openActivity(AcSwitchBean.obtain().addActivity(Activity.class).setIsWebPage(true)
                .addSwitchUrl("https://example.com").addAnim(new DefaultAnimSwitch(AnimSwitch.FROMRIGHT)));
        Intent intent = shadow.getNextStartedActivity();
        assertEquals(Activity.class.getName(), intent.getComponent().getClassName());
        // The url travels in the "url" extra, and FROMRIGHT becomes the in_to_left and out_to_left
        // animations.
        assertEquals("https://example.com", intent.getStringExtra("url"));
        assertEquals(R.anim.in_to_left, shadow.getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.out_to_left, shadow.getPendingTransitionExitAnimationResourceId());

        // A request code makes the switch start the activity for a result.
        activity.openActivity(AcSwitchBean.obtain().addActivity(Activity.class).addRequestCode(7));
        assertEquals(7, shadow.getNextStartedActivityForResult().requestCode);

        activity.openWebActivity("https://example.com/a");
        intent = shadow.getNextStartedActivity();
        // openWebActivity sends a VIEW intent with the url as its data rather than naming a class.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a", intent.getDataString());

        SwitchController.switchActivity(AcOutSwitchBean.obtain(activity).addRemotePackage("no.such.app"));
        // The toast for a missing package is only seen after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("对应程序未安装", ShadowToast.getTextOfLatestToast());
        assertEquals(Gravity.BOTTOM, ShadowToast.getLatestToast().getGravity());

        activity.finishActivity(AcFinishBean.obtain().addResultCode(Activity.RESULT_OK)
                .addResultIntent(new Intent().putExtra("k", "v")).addAnim(new DefaultAnimSwitch(AnimSwitch.TOBOTTOM)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("v", shadow.getResultIntent().getStringExtra("k"));
        // TOBOTTOM finishes with push_bottom_out as the exit animation, after the result code and
        // intent are set.
        assertEquals(R.anim.push_bottom_out, shadow.getPendingTransitionExitAnimationResourceId());

        ExampleActivity other = start();
        other.onBackPressed(); // the default finish bean
        assertTrue(other.isFinishing());
    }

    @Test
    public void toastInjectionAndTransition() {
        ExampleActivity activity = start();
        // One toast comes from text and one from a string resource; the latest shows the app
        // name's text.
        activity.iShowToast("你好");
        activity.iShowToast(R.string.app_name);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("学习兴税", ShadowToast.getTextOfLatestToast());

        View button = activity.findViewById(R.id.btn_example_choose);
        // View injection made the activity itself the click listener of the injected button.
        assertSame(activity, shadowOf(button).getOnClickListener());

        TransitionHandler.obtain().startActivity(activity, button, Activity.class);
        // The transition handler starts for a result and passes the button's transition name as an
        // extra.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(button.getTransitionName(), intent.getStringExtra("transitionName"));
        Activity target = Robolectric.buildActivity(Activity.class, intent).setup().get();
        View end = new View(target);
        // The target reads that extra and gives its view the same transition name.
        TransitionHandler.obtain().initTargetActivity(target, end);
        assertEquals(button.getTransitionName(), end.getTransitionName());
        // A non-null name keeps the equality above from passing on two nulls.
        assertNotNull(button.getTransitionName());

        // The grid variant uses the request code it is given.
        TransitionHandler.obtain().homeGridStartActivity(activity, button, 9, Activity.class);
        assertEquals(9, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        TransitionHandler.obtain().setupEnterAnimation(target);
        TransitionValues values = new TransitionValues(end);
        // Start and end values are captured on the target view, then the main looper runs 4 s of
        // queued frames.
        target.getWindow().getEnterTransition().captureStartValues(values);
        target.getWindow().getEnterTransition().captureEndValues(values);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1f, end.getScaleY(), 0f); // stretched while it runs, back at rest after
        assertEquals(1f, end.getAlpha(), 0f);
    }

    public static class InfoFragment extends SYBaseFragment {
        @ViewFinder(R.id.tv_example_info)
        TextView info;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return onCreateView(inflater, container, savedInstanceState, R.layout.baseframework_example);
        }

        @Override
        public void openWebActivity(String url) {
        }
    }

    @Test
    public void fragmentInjectsAndSwitches() {
        ExampleActivity activity = start();
        InfoFragment fragment = new InfoFragment();
        // commitNow creates the fragment's view at once, so the injected field can be checked
        // right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertNotNull(fragment.info);
        // The fragment opens and finishes through its host activity, whose shadow and finishing
        // state are checked.
        fragment.openActivity(Activity.class);
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        fragment.openActivity(AcSwitchBean.obtain().addActivity(Activity.class).addRequestCode(3));
        assertEquals(Activity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        fragment.finishActivity(AcFinishBean.obtain());
        assertTrue(activity.isFinishing());
    }
}
