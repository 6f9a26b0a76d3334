/*
 * Holds a user's fields as nullable values: ids, name, mobile data, password, status and last
 * login time.
 */
package cn.gov.velsatia.xxxs.net.bean

data class UserResp(
        var lastLoginTime: String?,
        var mobile: String?,
        var mobileMd5: String?,
        var password: String?,
        var status: Boolean?,
        var unionId: String?,
        var userId: String?,
        var userName: String?
)
