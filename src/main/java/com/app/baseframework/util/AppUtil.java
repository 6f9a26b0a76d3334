package com.app.baseframework.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;

/**
 * 资源工具类
 */

public class AppUtil {

    /**
     * Reads a hidden framework dimension by reflection; any failure is logged and returns 0.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            Class<?> cls = Class.forName("com.android.internal.R$dimen");
            // The R$dimen fields are static, so the instance only satisfies Field.get.
            Object obj = cls.newInstance();
            Field field = cls.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return result;
    }

    /**
     * 获取 AndroidManifest 文件中标记的数据
     *
     * @param context
     * @param metaKey :想要获取的数据 Key 值
     */
    public static String getAppMetaData(Context context, String metaKey) throws PackageManager.NameNotFoundException {
        // Throws when the package lookup fails. metaData is null when the manifest has no
        // meta-data, which makes getString throw NullPointerException.
        ApplicationInfo applicationInfo = context.getApplicationContext().getPackageManager()
                .getApplicationInfo(context.getApplicationContext().getPackageName(),
                        PackageManager.GET_META_DATA);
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
    public static String getLocalDeviceIMIS(Context context) {
        return DeviceUtil.getLocalDeviceIMIS(context);
    }
}
