/*
 * Static helpers around package information. They read the app's own version name, version code
 * and label, check whether another package is installed, relaunch the launch activity, broadcast a
 * home-screen shortcut request, and open the system installer for an APK file. Every call goes
 * through the application context BaseApplication.app. Lookups of the app's own package catch
 * NameNotFoundException and return "", 0 or null instead. restart and exit send the same intent
 * and differ only in the boolean "exit" extra, which is left to the receiving activity to handle.
 */
package com.app.baseframework.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.app.baseframework.base.BaseApplication;

import java.io.File;

/**
 * 获取版本号：versionName
 * 获取版本编号：versionCode
 * 获取应用程序名称：app_name <string name="app_name">name</string>
 * 检测 APK 是否安装：checkApkExist
 * App 重启：restart
 * App 退出：exit
 * 创建桌面快捷方式：createShortCut
 * 安装 App：installSoftware
 */
public final class ApkUtil {

    /**
     * Private constructor: the class only holds static helpers.
     */
    private ApkUtil() {
    }

    /**
     * 获取应用程序版本名称信息
     */
    public static String getVersionName() {
        // Returned unchanged if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo info = BaseApplication.app.getPackageManager().getPackageInfo(BaseApplication.app.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 获取应用程序版本代码信息
     */
    public static int getVersionCode() {
        // Stays 0 when the lookup fails, which callers can tell apart from a real version code.
        int versionCode = 0;
        try {
            PackageInfo info = BaseApplication.app.getPackageManager().getPackageInfo(BaseApplication.app.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取应用程序名称
     *
     * @return 当前应用的名称
     */
    public static String getAppName() {
        try {
            PackageManager packageManager = BaseApplication.app.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    BaseApplication.app.getPackageName(), 0);
            // labelRes is the string resource id of the manifest label, so the result is resolved
            // against the current resources and follows the device locale.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return BaseApplication.app.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//                                              检测 APK 是否安装
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 检测 APK 是否安装
     *
     * @param packageName 包名(比如:com.example.app)
     */
    public static boolean checkApkExist(String packageName) {
        // Null or empty names return false without querying the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            // A lookup that succeeds means the package is known. GET_UNINSTALLED_PACKAGES also
            // matches packages removed with their data kept.
            BaseApplication.app.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//                                              App 重启的实现
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 重启
     */
    public static void restart() {
        final Intent intent = BaseApplication.app.getPackageManager().getLaunchIntentForPackage(
                BaseApplication.app.getPackageName());
        // With CLEAR_TOP, if the launch activity is already in the task, the activities above it
        // are finished and this intent is delivered to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // false asks for a relaunch; exit sends the same intent with true.
        intent.putExtra("exit", false);
        BaseApplication.app.startActivity(intent);
    }

    /**
     * 退出应用
     */
    public static void exit() {
        final Intent intent = BaseApplication.app.getPackageManager().getLaunchIntentForPackage(
                BaseApplication.app.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("exit", true);
        BaseApplication.app.startActivity(intent);
    }

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//                                              创建桌面快捷方式
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 桌面快捷方式
     * 创建桌面快捷方式(需添加权限<uses-permission android:name="com.android.launcher.permission.INSTALL_SHORTCUT" />)
     */
    public static void createShortCut(Activity activity) {
        // Legacy launcher broadcast; creating the shortcut is up to whichever launcher handles
        // this action.
        Intent it = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        boolean allowDuplicate = false;
        // 不允许重复创建
        it.putExtra("duplicate", allowDuplicate);
        int iconid = 0;
        int labelId = 0;
        PackageManager manager = BaseApplication.app.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(BaseApplication.app.getPackageName(), 0);
            iconid = info.applicationInfo.icon;// 获得应用程序图标
            labelId = info.applicationInfo.labelRes;// 获得应用程序的labelRes
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Gives up without broadcasting when the app's own package info can't be read.
            return;
        }
        // 快捷方式名称
        it.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(labelId));
        // 快捷方式的图标
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(
                activity.getApplicationContext(), iconid);
        it.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

        // The shortcut reopens the calling activity's class.
        Intent myIntent = new Intent(activity.getApplicationContext(), activity.getClass());
        it.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
        // 发送快捷方式创建信号
        activity.sendBroadcast(it);
    }

    public static void installSoftware(File apkFile) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileProvider" and must match a FileProvider
        // declared in the manifest whose paths cover apkFile; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri apkUri = FileProvider.getUriForFile(BaseApplication.app, BaseApplication.app.getPackageName() + ".fileProvider", apkFile);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Lets the installer read the content URI it receives.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 设置intent的data和Type属性。
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        //跳转
        BaseApplication.app.startActivity(intent);
    }

    /**
     * 获取设备型号 如Mi note
     */
    @Deprecated
    public static String getDeviceModel() {
        // Forwards to DeviceUtil; ApkUtil adds no logic of its own.
        return DeviceUtil.getDeviceModel();
    }


    /**
     * 获取设备 Bootloader 信息
     */
    public static String getDeviceBootloader() {
        return DeviceUtil.getDeviceBootloader();
    }
}
