/*
 * Starts activities for a result, optionally with a shared-element scene transition. When a start
 * view is given on Lollipop or newer, the launching side gives that view and the intent extras the
 * same timestamp-based name. The target activity calls initTargetActivity, which copies that name
 * from its intent onto its own view and then runs the listener's init and setupEnterAnimation.
 * obtain returns a fresh instance on every call.
 */
package com.app.baseframework.util.activitytransition;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;

/**
 * 页面跳转动画封装
 *
 */
public class TransitionHandler {

    /**
     * Request code the startActivity overloads pass when the caller supplies none, so the result
     * can still be matched in onActivityResult.
     */
    public static final int REQUEST_TRANSITION = 4105;
    public static final int RESULT_TRANSITION = 25;
    private TransitionHandlerListener listener;

    public static TransitionHandler obtain() {
        return new TransitionHandler();
    }

    /**
     * 跳转动画
     *
     * @param startView 传入view添加显示动画，view不传会执行默认动画
     */
    public void startActivity(Activity activity, View startView, Class<?> classz) {
        startActivityForResult(activity, startView, REQUEST_TRANSITION, classz);
    }

    public void startActivityForResult(Activity activity, View startView, int requestCode, Class<?> classz) {
        final Intent intent = new Intent();
        intent.setClass(activity, classz);
        // With no view there is nothing to share, so the activity starts with no animation
        // options.
        if (startView == null) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        if (SdkVersionUtils.hasLollipop()) {
            Bundle bundle = new Bundle();
            // The current time in milliseconds, as a string, is the shared key. It is stored under
            // "transitionName", set on the view, and passed to makeSceneTransitionAnimation, so
            // both sides carry the same name.
            String name = System.currentTimeMillis() + "";
            bundle.putString("transitionName", name);
            startView.setTransitionName(name);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode, ActivityOptions
                    .makeSceneTransitionAnimation(activity, startView, name).toBundle());
        } else {
            // Below Lollipop the view is ignored and the activity starts without a scene
            // transition.
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public void startActivity(Activity activity, View startView, Bundle bundle, Class<?> classz) {
        startActivityForResult(activity, startView, REQUEST_TRANSITION, bundle, classz);
    }

    /**
     * The bundle must be non-null because every branch puts it into the intent. On Lollipop and
     * newer this method writes "transitionName" into the caller's bundle, so that object is
     * changed.
     */
    public void startActivityForResult(Activity activity, View startView, int requestCode, Bundle bundle, Class<?> classz) {
        final Intent intent = new Intent();
        intent.setClass(activity, classz);
        if (startView == null) {
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        if (SdkVersionUtils.hasLollipop()) {
            String name = System.currentTimeMillis() + "";
            bundle.putString("transitionName", name);
            startView.setTransitionName(name);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode, ActivityOptions
                    .makeSceneTransitionAnimation(activity, startView, name).toBundle());
        } else {
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Passes a new empty bundle so the non-null bundle rule of the delegated overload holds.
     */
    public void homeGridStartActivity(Activity activity, View v, int requestCode, Class<?> classz) {
        homeGridStartActivity(activity, v, requestCode, new Bundle(), classz);
    }

    public void homeGridStartActivity(Activity activity, View v, int requestCode, Bundle bundle, Class<?> classz) {
        homeGridItemAnimation(activity, v, requestCode, bundle, classz);
    }

    /**
     * Only forwards to the bundle overload of startActivityForResult.
     */
    private void homeGridItemAnimation(Activity activity, View v, int requestCode, Bundle bundle, Class<?> classz) {
        startActivityForResult(activity, v, requestCode, bundle, classz);
    }

    /**
     * 子页面调用
     *
     * @param activity
     * @param endView  加View执行动画
     */
    public void initTargetActivity(Activity activity, View endView) {
        // Default listener: init and setupEnterAnimation do nothing. setupExitAnimation finishes
        // after the transition, but only if a caller invokes it, because initTargetActivity does
        // not.
        initTargetActivity(activity, endView, new TransitionHandlerListener() {
            @Override
            public void init() {
            }

            @Override
            public void setupEnterAnimation() {
            }

            @Override
            public void setupExitAnimation() {
                //执行关闭时默认动画
                obtain().setupExitDefaultAnimation(activity);
            }
        });
    }

    /**
     * 子页面调用，加View时实现进入动画
     *
     * @param activity
     * @param endView       差值动画View
     */
    public void initTargetActivity(Activity activity, View endView, TransitionHandlerListener listener) {
        // If the intent has no "transitionName" extra, getStringExtra returns null and the view
        // gets a null name.
        if (endView != null)
            endView.setTransitionName(activity.getIntent().getStringExtra("transitionName"));
        // A null listener skips both callbacks; otherwise init always runs before
        // setupEnterAnimation.
        if (listener != null) {
            listener.init();
            listener.setupEnterAnimation();
        }

    }

    /**
     * 针对Enter动画
     */
    public void setupEnterAnimation(Activity activity) {
        if (SdkVersionUtils.hasLollipop()) {
            // The animators start as soon as Transition captures values; createAnimator is not
            // overridden. Start capture runs a 3000 ms vertical scale, end capture a 100 ms
            // fade-in, while the transition itself is set to 300 ms.
            Transition mTransition = new Transition() {
                @Override
                public void captureStartValues(final TransitionValues transitionValues) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(3000);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (animation.getAnimatedFraction() < 1) {
                                // The animated value v goes from 0 to 1 and the scale is 2v+1, so
                                // it grows from 1 towards 3. For example, at v = 0.5 the scale is
                                // 2.
                                transitionValues.view.setScaleY((float) animation.getAnimatedValue() * 2 + 1);
                            } else {
                                // At the final frame the scale snaps back to 1, so the view is not
                                // left stretched.
                                transitionValues.view.setScaleY(1);
                            }
                        }
                    });
                    valueAnimator.start();
                }

                @Override
                public void captureEndValues(final TransitionValues transitionValues) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(100);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            if (animation.getAnimatedFraction() <= 1) {
                                transitionValues.view.setAlpha(animation.getAnimatedFraction());
                            }
                        }
                    });
                    valueAnimator.start();
                }
            };
            mTransition.setDuration(300);
            activity.getWindow().setEnterTransition(mTransition);
        }
    }

    /**
     * 针对Exit动画
     */
    public void setupExitDefaultAnimation(Activity activity) {
        // Runs the reverse of the enter transition, if there is one, before finishing the
        // activity.
        activity.finishAfterTransition();
    }

    public interface TransitionHandlerListener {
        void init();

        void setupEnterAnimation();

        void setupExitAnimation();
    }
}
