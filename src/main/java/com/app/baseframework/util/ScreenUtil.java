/*
 * Status bar height in pixels, delegated unchanged to the uikit StatusBarUtil.
 */
package com.app.baseframework.util;

import android.content.Context;

import cn.gov.velsatia.gt4.bundle.uikit.api.util.StatusBarUtil;

/**
 * 屏幕工具类
 */
public class ScreenUtil {

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
