/*
 * An image view that spins its loading icon in place while marked running. start() shows it and
 * spins it, stop() clears the spin and hides it, and the running flag mirrors the last of these
 * calls.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import cn.gov.velsatia.gt4.bundle.webview.R;

public class CustomProgressView extends AppCompatImageView {

    private boolean isRunning;

    private RotateAnimation mFlipAnimation;

    public CustomProgressView(Context context) {
        super(context);
        init();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * One full turn per second around the view's centre, at constant speed, repeated without end;
     * if the view is already visible when built, it starts spinning at once.
     */
    private void init () {
        mFlipAnimation = new RotateAnimation(-360,0, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(1000);
        mFlipAnimation.setFillAfter(true);
        mFlipAnimation.setRepeatCount(Animation.INFINITE);
        mFlipAnimation.setRepeatMode(Animation.RESTART);
        setImageResource(R.drawable.webview_default_progress_icon);

        if (getVisibility() == VISIBLE) {
            this.start();
        }
    }

    public void start() {
        startAnimation(mFlipAnimation);
        setVisibility(VISIBLE);
        setRunning(true);
    }

    /**
     * GONE rather than INVISIBLE, so the view gives up its layout space.
     */
    public void stop() {
        clearAnimation();
        setVisibility(GONE);
        setRunning(false);
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }
}
