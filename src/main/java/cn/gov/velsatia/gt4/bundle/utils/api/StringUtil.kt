/*
 * Null-safe text checks: blank means null or whitespace only, and empty means null or zero length,
 * so " " is blank but not empty.
 */
package cn.gov.velsatia.gt4.bundle.utils.api

/**
 * 字符串工具类
 */
object StringUtil {

    @JvmStatic
    fun isBlank(str: CharSequence?): Boolean {
        return str == null || str.isBlank()
    }

    @JvmStatic
    fun isNotBlank(str: CharSequence?): Boolean {
        return !isBlank(str)
    }

    @JvmStatic
    fun isNotEmpty(str: CharSequence?): Boolean {
        return !str.isNullOrEmpty()
    }
}
