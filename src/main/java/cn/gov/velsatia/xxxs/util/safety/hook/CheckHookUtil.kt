/*
 * Reports whether a hooking framework is present by running three checks in order and returning at
 * the first hit. The checks are whether any listed package is installed, whether any listed class
 * resolves through the system class loader, and whether any line of this process's memory map
 * contains a listed library name. The three fixed arrays are read only by isHook.
 */
package cn.gov.velsatia.xxxs.util.safety.hook

import android.content.Context
import android.content.pm.PackageManager
import java.io.File

/**
 * Hook 框架检测工具类
 */
object CheckHookUtil {

    private val hookPackages = arrayOf(
        "de.robv.android.xposed.installer", "org.lsposed.manager", "com.saurik.substrate",
        "io.va.exposed", "me.weishu.exp"
    )

    private val hookClasses = arrayOf(
        "de.robv.android.xposed.XposedBridge", "de.robv.android.xposed.XposedHelpers",
        "com.saurik.substrate.MS"
    )

    private val hookLibraries = arrayOf("XposedBridge.jar", "libsubstrate", "frida", "libriru")

    /**
     * An installed hook framework, its classes in this process, or its libraries mapped into it.
     */
    fun isHook(context: Context): Boolean {
        val installed = hookPackages.any {
            try {
                context.packageManager.getPackageInfo(it, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
        if (installed) {
            return true
        }
        val loaded = hookClasses.any {
            try {
                // Passing false for initialize means the class's static initializer does not run;
                // only whether the name resolves matters.
                Class.forName(it, false, ClassLoader.getSystemClassLoader())
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
        if (loaded) {
            return true
        }
        val maps = File("/proc/self/maps")
        // If the maps file cannot be read, this last check counts as no hook instead of throwing.
        return maps.canRead() && maps.useLines { lines ->
            lines.any { line -> hookLibraries.any { line.contains(it) } }
        }
    }
}
