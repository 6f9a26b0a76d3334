/*
 * Keeps the content view's height equal to the bottom of the visible window area, so in a
 * full-screen activity the content shrinks above the soft keyboard. assistActivity attaches a
 * global layout listener to the first child of android.R.id.content. Each layout pass reads the
 * visible frame and changes the child's height only when the value differs from the last one.
 */
package com.app.baseframework.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏页面弹出软键盘时，页面高度随可见区域调整，输入框不被遮挡
 */
public class AndroidBug5497Workaround {

    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom edge is used as the height, measured from the top of the window; a 2400 px
        // screen with a 900 px keyboard gives 1500.
        int usableHeightNow = r.bottom;
        // Comparing with the previous value stops an endless loop, since requestLayout triggers
        // this listener again.
        if (usableHeightNow != usableHeightPrevious) {
            frameLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
