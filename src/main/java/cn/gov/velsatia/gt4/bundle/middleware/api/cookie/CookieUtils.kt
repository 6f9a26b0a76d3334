/*
 * Keeps the current cookie string in DataStorageUtils under one fixed key; a null read is returned
 * as an empty string.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.cookie

import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils

/**
 * Cookie工具类
 */
object CookieUtils {
    private const val dataKey = "currentCookie"

    fun getCurrentCookie(): String {
        return DataStorageUtils.getString(dataKey) ?: ""
    }

    fun setCurrentCookie(cookie: String) {
        DataStorageUtils.putString(dataKey, cookie)
    }
}
