/*
 * Carries a version-check reply: update flags, version code and name, notes, download URL and
 * checksum.
 */
package cn.gov.velsatia.xxxs.net.bean

data class CheckAppVersionBean(
        var isUpdate: Boolean?,
        var verCode: String?,
        var verName: String?,
        var isForce: String?,
        var info: String?,
        var downloadUrl: String?,
        var md5: String?,
)
