package cn.gov.velsatia.gt4.bundle.middleware.internal.utils

import android.content.Context
import java.io.File

/**
 * 应用数据清理
 */
object DataCleanUtil {

    /**
     * 清除本应用的缓存、文件、数据库、SharedPreferences及外部缓存
     */
    fun cleanApplicationData(context: Context) {
        context.cacheDir.deleteRecursively()
        context.filesDir.deleteRecursively()
        context.externalCacheDir?.deleteRecursively()
        val dataDir = context.filesDir.parentFile ?: return
        File(dataDir, "databases").deleteRecursively()
        File(dataDir, "shared_prefs").deleteRecursively()
    }
}
