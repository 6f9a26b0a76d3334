/*
 * Converts between dp or sp and pixels using the display metrics of BaseApplication.app. The
 * conversions to pixels truncate to int, while the conversions from pixels return floats.
 */
package com.app.baseframework.util;

import android.util.TypedValue;

import com.app.baseframework.base.BaseApplication;

public final class DensityUtil {
    private DensityUtil() {
    }

    /**
     * dp转px
     */
    public static int dp2px(float dpVal) {
        // The cast truncates: at density 2.75, 10dp gives 27.5, which becomes 27.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpVal,
                BaseApplication.app.getResources().getDisplayMetrics());
    }

    /**
     * sp转px
     */
    public static int sp2px(float spVal) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, spVal,
                BaseApplication.app.getResources().getDisplayMetrics());
    }

    /**
     * px转dp
     */
    public static float px2dp(float pxVal) {
        return (pxVal / BaseApplication.app.getResources().getDisplayMetrics().density);
    }

    /**
     * px转sp
     */
    public static float px2sp(float pxVal) {
        // scaledDensity includes the user's font-size setting, so px2sp differs from px2dp
        // whenever that setting isn't the default.
        return (pxVal / BaseApplication.app.getResources().getDisplayMetrics().scaledDensity);
    }
}
