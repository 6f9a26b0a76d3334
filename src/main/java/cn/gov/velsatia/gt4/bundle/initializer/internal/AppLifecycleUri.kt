/*
 * Builds the provider's three content URIs under the host packageName plus ".gt.app.lifecycle".
 * One receives lifecycle updates, and the other two are notified on foreground and background
 * changes. The host must stay equal to the authority AppLifecycleProvider registers.
 */
package cn.gov.velsatia.gt4.bundle.initializer.internal

import android.net.Uri

/**
 * App生命周期[Uri]
 *
 */
@Suppress("HasPlatformType")
class AppLifecycleUri(
    packageName: String
) {
    val activityLifecycleUri: Uri
    val foregroundUri: Uri
    val backgroundUri: Uri

    init {
        activityLifecycleUri = Uri.parse(
            "content://${packageName}.gt.app.lifecycle/$ACTIVITY_LIFECYCLE"
        )
        foregroundUri = Uri.parse(
            "content://${packageName}.gt.app.lifecycle/foreground"
        )
        backgroundUri = Uri.parse(
            "content://${packageName}.gt.app.lifecycle/background"
        )
    }

    companion object {
        private var instance: AppLifecycleUri? = null

        /**
         * 获取AppLifecycleUri实例
         *
         * @param packageName  APP包名
         * @return AppLifecycleUri实例
         */
        @JvmStatic
        @Synchronized
        fun getInstance(packageName: String): AppLifecycleUri {
            // Only the first packageName is kept; later calls with another name get the cached
            // instance.
            if (null == instance) {
                instance = AppLifecycleUri(packageName)
            }
            return instance!!
        }
    }
}
