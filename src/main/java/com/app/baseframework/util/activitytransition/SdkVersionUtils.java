/*
 * Tells whether the device runs Android 5.0, API level 21, or later.
 */
package com.app.baseframework.util.activitytransition;

import android.os.Build;

public class SdkVersionUtils {

    /**
     * 5.0及以上支持共享元素动画
     */
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
