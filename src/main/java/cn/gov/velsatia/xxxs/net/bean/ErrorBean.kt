/*
 * Holds an error reply as a nullable code string and a message.
 */
package cn.gov.velsatia.xxxs.net.bean

data class ErrorBean(
        var code: String?,
        var message: String?,
)
