/*
 * Returns the full display height in pixels from getRealMetrics, which does not subtract the
 * system bars; on a 1080x2400 panel it returns 2400.
 */
package com.app.baseframework.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 设备分辨率工具类
 */
public class DevicesResolutionUtil {

    /**
     * 屏幕真实高度（含状态栏、导航栏）
     */
    public static int getRealHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
