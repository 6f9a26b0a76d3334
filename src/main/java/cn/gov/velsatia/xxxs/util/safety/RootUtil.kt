/*
 * Reports whether a device shows common signs of root. It runs three checks and returns true on
 * the first hit.
 */
package cn.gov.velsatia.xxxs.util.safety

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.io.File

/**
 * Root 检测工具类
 */
object RootUtil {

    private val suPaths = arrayOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
        "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su",
        "/su/bin/su", "/system/app/Superuser.apk"
    )

    private val rootPackages = arrayOf(
        "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su",
        "com.koushikdutta.superuser", "com.thirdparty.superuser"
    )

    /**
     * A test-keys build, an su binary on one of the usual paths, or an installed root manager.
     */
    fun isRooted(context: Context): Boolean {
        // Build.TAGS can be null. The safe call plus == true treats that case as a miss.
        if (Build.TAGS?.contains("test-keys") == true) {
            return true
        }
        // Only existence is tested, so an su file counts whether or not it can be executed.
        if (suPaths.any { File(it).exists() }) {
            return true
        }
        return rootPackages.any {
            try {
                // getPackageInfo throws NameNotFoundException for a package it cannot find. That
                // case counts as not installed.
                context.packageManager.getPackageInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
