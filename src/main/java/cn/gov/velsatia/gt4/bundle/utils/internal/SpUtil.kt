/*
 * Reads and writes strings in the private gt-base SharedPreferences file, which is opened on first
 * use of the object, so AppUtil.getApp() must be ready by then.
 */
package cn.gov.velsatia.gt4.bundle.utils.internal

import android.content.Context
import android.content.SharedPreferences
import cn.gov.velsatia.gt4.bundle.utils.api.AppUtil

/**
 * SharedPreferences 工具类
 */
internal object SpUtil {
    private val sp: SharedPreferences = AppUtil.getApp().getSharedPreferences("gt-base", Context.MODE_PRIVATE)

    fun putString(key: String, value: String?) {
        // commit() writes synchronously on the caller's thread, and its result is ignored.
        sp.edit().putString(key, value).commit()
    }

    fun getString(key: String): String {
        // A missing key yields an empty string, never null.
        return sp.getString(key, "") ?: ""
    }

}
