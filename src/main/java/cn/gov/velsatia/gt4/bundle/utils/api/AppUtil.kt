package cn.gov.velsatia.gt4.bundle.utils.api

import android.annotation.SuppressLint
import android.app.Application
import android.os.Build

/**
 * 应用信息工具类
 */
object AppUtil {

    /**
     * The running Application, read from the process's ActivityThread, so no init call is needed.
     */
    @SuppressLint("PrivateApi")
    @JvmStatic
    fun getApp(): Application {
        return Class.forName("android.app.ActivityThread")
            .getMethod("currentApplication").invoke(null) as Application
    }

    @JvmStatic
    fun getAppName(): String {
        val app = getApp()
        return app.applicationInfo.loadLabel(app.packageManager).toString()
    }

    @JvmStatic
    fun getAppVersionName(): String {
        val app = getApp()
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getAppVersionCode(): Long {
        val app = getApp()
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
    }
}
