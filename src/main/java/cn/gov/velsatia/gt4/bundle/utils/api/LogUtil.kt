/*
 * Passes each tag and message unchanged to the matching android.util.Log level, and @JvmStatic
 * lets Java code call LogUtil.d and the others directly.
 */
package cn.gov.velsatia.gt4.bundle.utils.api

import android.util.Log

/**
 * 日志工具类
 */
object LogUtil {

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
