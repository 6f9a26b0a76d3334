/*
 * Outer envelope of a reply, which EntityParser unpacks. The getters map a missing message or code
 * to an empty string.
 */
package cn.gov.velsatia.xxxs.net

/**
 * 接口返回的外层数据格式
 */
data class HttpResult<T>(
    val data: T,
    val message: String? = null,
    val params: List<String>? = null,
    val code: String? = null,
    val appCodeForEx: Any? = null,
    val originalErrorCode: Any? = null,
    val rid: Any? = null
) {
    fun getRealMessage(): String {
        return message ?: ""
    }

    fun getRealCode(): String {
        return code ?: ""
    }
}
