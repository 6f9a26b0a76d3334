/*
 * Pairs Base64 image text with a key; either field may be null.
 */
package cn.gov.velsatia.xxxs.net.bean

data class ValidateCodeBean (
        var imageBase64: String?,
        var key: String?,
)
