/*
 * Shrinks an activity's content view to the area still visible above the soft keyboard when the
 * window does not resize by itself. assistActivity builds an instance that registers a global
 * layout listener on the first child of android.R.id.content. On each layout pass the listener
 * measures the visible frame and resets that child's height, and usableHeightPrevious keeps it
 * from redoing the same work.
 */
package cn.gov.velsatia.gt4.bundle.webview.api;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏模式下软键盘弹出时，调整内容区高度，避免输入框被遮挡
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        if (activity != null) {
            new AndroidBug5497Workaround(activity);
        }
    }

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    private int usableHeightPrevious;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        // Skipping an unchanged bottom edge stops requestLayout from triggering the listener again
        // and again, and a zero bottom means no frame was measured yet.
        if (usableHeightNow != usableHeightPrevious && usableHeightNow > 0) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Example: a root of 2000 and a bottom of 1200 give a difference of 800, which is over
            // 500, so the height becomes 1200. A bottom of 1900 gives 100, under a quarter of the
            // root, so the height goes back to MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // 软键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
