/*
 * Static helpers for device facts. The persistent device ID is built once from the Android ID and
 * several build fields, stored through PreferencesUtil under "uuid", and read back on later calls.
 * The telephony and Wi-Fi getters turn both null results and any thrown exception, such as one
 * from a missing permission, into an empty string.
 */
package com.app.baseframework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Random;
import java.util.UUID;

/**
 * 设备信息；读取电话信息需 READ_PHONE_STATE 权限，没有权限或读取失败时返回""
 */
@SuppressLint({"HardwareIds", "MissingPermission"})
public final class DeviceUtil {
    private static final String KEY_UUID = "uuid";

    private DeviceUtil() {
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 设备唯一标识：首次由 androidId 和系统信息生成并保存，之后读取保存的值
     */
    public static String getDeviceID(Context context) {
        // The stored value is checked first, so once an ID exists it is returned unchanged even if
        // the Android ID or build changes later.
        String uuid = PreferencesUtil.getString(KEY_UUID, "");
        if (StringUtil.isBlank(uuid)) {
            String androidId = getAndroidId(context);
            // That fixed value or a blank ID is replaced by three random ints in hex, so the
            // resulting ID is random for such devices.
            if ("9774d56d682e549c".equals(androidId) || StringUtil.isBlank(androidId)) {
                Random random = new Random();
                androidId = Integer.toHexString(random.nextInt()) + Integer.toHexString(random.nextInt())
                        + Integer.toHexString(random.nextInt());
            }
            String buildInfo = Build.BRAND + "/" + Build.PRODUCT + "/" + Build.DEVICE + "/" + Build.ID + "/"
                    + Build.VERSION.INCREMENTAL;
            // Each half of the UUID is a 32-bit hashCode widened to a long with its sign, so a
            // hash of 1 gives 00000000-0000-0001 for that half and a hash of -1 gives
            // ffffffff-ffff-ffff.
            uuid = new UUID(androidId.hashCode(), buildInfo.hashCode()).toString();
            // apply writes to disk in the background, but the next getString sees the new value at
            // once.
            PreferencesUtil.putString(KEY_UUID, uuid);
        }
        return uuid;
    }

    public static String getLocalPhoneNumber(Context context) {
        try {
            return nonNull(getTelephony(context).getLine1Number());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalDeviceId(Context context) {
        try {
            return nonNull(getTelephony(context).getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalDeviceIMSI(Context context) {
        try {
            return nonNull(getTelephony(context).getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nonNull(wifi.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBootloader() {
        return Build.BOOTLOADER;
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
