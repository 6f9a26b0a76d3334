/*
 * Holds a login reply: first-login and password-reset flags and a token.
 */
package cn.gov.velsatia.xxxs.net.bean

data class LoginBean(
        var isFirstLogin: Boolean?,
        var isHaveToRestPwd: Boolean?,
        var token: String?
)
