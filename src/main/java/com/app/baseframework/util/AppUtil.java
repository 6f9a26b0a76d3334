/*
 * Static helpers: the status bar height comes from StatusBarUtil, and a string value is read from
 * the manifest's application meta-data. The deprecated device-identifier methods forward to
 * DeviceUtil unchanged.
 */
package com.app.baseframework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.gov.velsatia.gt4.bundle.uikit.api.util.StatusBarUtil;

/**
 * 资源工具类
 */

public class AppUtil {

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    /**
     * 获取 AndroidManifest 文件中标记的数据
     *
     * @param context
     * @param metaKey :想要获取的数据 Key 值
     */
    public static String getAppMetaData(Context context, String metaKey) throws PackageManager.NameNotFoundException {
        // GET_META_DATA is needed for metaData to be filled in. NameNotFoundException is passed on
        // to the caller, not caught.
        ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager()
                .getApplicationInfo(context.getApplicationContext().getPackageName(),
                        PackageManager.GET_META_DATA);
        // Bundle.getString returns null when the key is missing or its value is not a string, for
        // example a number.
        return applicationInfo.metaData.getString(metaKey);
    }

    /**
     * 获取手机号
     */
    @Deprecated
    public static String getLocalPhoneNumber(Context context) {
        return DeviceUtil.getLocalPhoneNumber(context);
    }

    /**
     * 获取设备标识，国际移动设备识别码（International Mobile Equipment Identity，IMEI）
     *
     * @param context
     */
    @Deprecated
    public static String getLocalDeviceId(Context context) {
        return DeviceUtil.getLocalDeviceId(context);
    }

    /**
     * 获取mac地址
     */
    @Deprecated
    public static String getLocalMacAddress(Context context) {
        return DeviceUtil.getLocalMacAddress(context);
    }

    /**
     * 获取ImeiIms
     */
    @Deprecated
    public static String getLocalDeviceIMSI(Context context) {
        return DeviceUtil.getLocalDeviceIMSI(context);
    }
}
