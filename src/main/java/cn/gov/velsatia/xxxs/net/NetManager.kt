/*
 * Wraps the app's user-center, message and version-check HTTP endpoints in one singleton, building
 * every URL from the configured API host plus a fixed path. Each request goes through GTHttp, is
 * parsed by an EntityParser for the expected bean type and is composed with ioToMain. Most methods
 * return that Observable, and the caller subscribes to it. login, changePassword and resetPassword
 * subscribe internally and report through the Consumers passed in. Those three first fetch an RSA
 * public key with getRsaKey and encrypt the passwords with it before posting, so each one makes
 * two requests in sequence.
 */
package cn.gov.velsatia.xxxs.net

import cn.gov.velsatia.gt4.bundle.net.api.GTHttp
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.gt4.bundle.net.api.rx.ioToMain
import cn.gov.velsatia.gt4.bundle.utils.api.AppUtil
import cn.gov.velsatia.xxxs.config.Config
import cn.gov.velsatia.xxxs.net.bean.CheckAppVersionBean
import cn.gov.velsatia.xxxs.net.bean.ErrorBean
import cn.gov.velsatia.xxxs.net.bean.LoginBean
import cn.gov.velsatia.xxxs.net.bean.MessageCountBean
import cn.gov.velsatia.xxxs.net.bean.UserInfoBean
import cn.gov.velsatia.xxxs.net.bean.ValidateCodeBean
import cn.gov.velsatia.xxxs.util.RSAEncryptUtils
import cn.gov.velsatia.xxxs.util.SecurityUtil

import io.reactivex.Observable
import io.reactivex.functions.Consumer

object NetManager {

    private var host: String = ""

    fun setHost(host: String) {
        this.host = host
    }

    /**
     * Reads the config key "xxxs_api_host" on every call instead of caching it, so a changed
     * config value applies from the next request on.
     */
    fun getHost(): String {
        return Config.getConfig("xxxs_api_host")
    }

    /**
     * 获取用于加密密码的RSA公钥
     */
    private fun getRsaKey() = GTHttp.get("${getHost()}/xingshui/ucenter/api/user/getPublickey")
        .asParser(object : EntityParser<String>() {})
        .compose(ioToMain())

    /**
     * Fetches the key, builds the body inside the key callback, then posts. A ResponseException
     * keeps the server's code and msg. Any other login error becomes code "0" with a generic retry
     * text, and a failed key fetch becomes code "0" with the key-fetch text. The Disposable from
     * neither subscription is kept.
     */
    fun login(loginType: String, account: String, password: String, code: String, codeKey: String,
        successConsumer: Consumer<LoginBean>, failedConsumer: Consumer<ErrorBean>) {
        getRsaKey().subscribe({
            val map = mutableMapOf<String, Any>()
            // Only an exact "phone" sends the account as mobile; any other loginType, including an
            // empty one, sends it as userName.
            if (loginType == "phone") {
                map["mobile"] = account
            } else {
                map["userName"] = account
            }
            // it is the public key string emitted by getRsaKey, so the plain password never goes
            // into the body.
            map["userPwd"] = RSAEncryptUtils.encrypt(password, it)
            map["validataCode"] = code
            map["validataCodeKey"] = codeKey
            map["macAddress"] = SecurityUtil.getMacAddress()
            map["qdType"] = "Android"
            map["osVersion"] = AppUtil.getAppVersionCode()
            GTHttp.postJson("${getHost()}/xingshui/ucenter/api/user/login").upEntity(map)
                .asParser(object : EntityParser<LoginBean>() {})
                .compose(ioToMain()).subscribe( {
                // The LoginBean reaches the caller only through this callback, nested inside the
                // key callback.
                successConsumer.accept(it)
            }, {
                if (it is ResponseException) {
                    failedConsumer.accept(ErrorBean(it.code, it.msg))
                } else {
                    failedConsumer.accept(ErrorBean("0", "登录失败，请重试"))
                }
            })
        }, {
            failedConsumer.accept(ErrorBean("0", "获取密钥失败"))
        })

    }

    /**
     * All three fields are always sent, even when empty; the result is parsed as Any, so the
     * caller learns only success or error.
     */
    fun isExist(mobile: String, userName: String, queryType: String): Observable<Any> {
        val map = mutableMapOf<String, Any>()
        map["mobile"] = mobile
        map["userName"] = userName
        map["queryType"] = queryType
        return GTHttp.postJson("${getHost()}/xingshui/ucenter/api/user/isExist").upEntity(map)
            .asParser(object : EntityParser<Any>() {})
            .compose(ioToMain())

    }

    fun queryUserInfo(): Observable<UserInfoBean> {
        return GTHttp.get("${getHost()}/xingshui/ucenter/api/user/queryUserInfo")
            .asParser(object : EntityParser<UserInfoBean>() {})
            .compose(ioToMain())
    }

    /**
     * Follows the same key-then-post flow as login, but reports failures as plain message strings
     * instead of ErrorBean.
     */
    fun changePassword(mobileMd5: String, oldPwd: String, userPwd: String, successConsumer: Consumer<Boolean>,
        failedConsumer: Consumer<String>) {
        getRsaKey().subscribe({
            val map = mutableMapOf<String, Any>()
            map["mobileMd5"] = mobileMd5
            map["oldPwd"] = RSAEncryptUtils.encrypt(oldPwd, it)
            // The old and new passwords are encrypted with the same fetched key, so both belong to
            // a single key exchange.
            map["userPwd"] = RSAEncryptUtils.encrypt(userPwd, it)
            GTHttp.postJson("${getHost()}/xingshui/ucenter/api/user/resetPwd").upEntity(map)
                .asParser(object : EntityParser<Any>() {})
                .compose(ioToMain()).subscribe( {
                // Success is always reported as true, and the parsed response body is ignored.
                successConsumer.accept(true)
            }, {
                if (it is ResponseException) {
                    failedConsumer.accept(it.msg)
                } else {
                    failedConsumer.accept("修改密码失败，请重试")
                }
            })
        }, {
            failedConsumer.accept("获取密钥失败")
        })
    }



    /**
     * Posts only the mobile number; callers subscribe to learn whether the code was sent.
     */
    fun sendCode(mobile: String): Observable<Any> {
        val map = mutableMapOf<String, Any>()
        map["mobile"] = mobile
        return GTHttp.postJson("${getHost()}/xingshui/ucenter/api/msg/send").upEntity(map)
            .asParser(object : EntityParser<Any>() {})
            .compose(ioToMain())
    }

    /**
     * Posts the SMS code together with the encrypted new password to msg/validate, so the code
     * check and the password change go in one request.
     */
    fun resetPassword(mobile: String, code: String, newPwd: String, successConsumer: Consumer<Boolean>,
        failedConsumer: Consumer<String>) {
        getRsaKey().subscribe({
            val map = mutableMapOf<String, Any>()
            map["mobile"] = mobile
            map["code"] = code
            map["newPwd"] = RSAEncryptUtils.encrypt(newPwd, it)
            GTHttp.postJson("${getHost()}/xingshui/ucenter/api/msg/validate").upEntity(map)
                .asParser(object : EntityParser<Any>() {})
                .compose(ioToMain()).subscribe( {
                successConsumer.accept(true)
            }, {
                if (it is ResponseException) {
                    failedConsumer.accept(it.msg)
                } else {
                    failedConsumer.accept("设置密码失败，请重试")
                }
            })
        }, {
            failedConsumer.accept("获取密钥失败")
        })
    }


    /**
     * Sends the scanned qrCode and status with the same device fields that login and mobileLogin
     * attach.
     */
    fun scanLogin(code: String, status: String): Observable<Any> {
        val map = mutableMapOf<String, Any>()
        map["qrCode"] = code
        map["status"] = status
        map["macAddress"] = SecurityUtil.getMacAddress()
        map["qdType"] = "Android"
        map["osVersion"] = AppUtil.getAppVersionCode()
        return GTHttp.postJson("${getHost()}/xingshui/ucenter/api/qr/validateQrCode").upEntity(map)
            .asParser(object : EntityParser<Any>() {})
            .compose(ioToMain())
    }

    /**
     * 获取验证码
     */
    fun getValidateCode(): Observable<ValidateCodeBean> {
        return GTHttp.get("${getHost()}/xingshui/ucenter/api/validate/getValidateCode")
            .asParser(object : EntityParser<ValidateCodeBean>() {})
            .compose(ioToMain())
    }

    /**
     * 手机登录
     */
    fun mobileLogin(mobile: String, code: String): Observable<LoginBean> {
        // Password-less login, so no RSA key is fetched and the SMS code is sent as typed.
        val map = mutableMapOf<String, Any>()
        map["mobile"] = mobile
        map["code"] = code
        map["macAddress"] = SecurityUtil.getMacAddress()
        map["qdType"] = "Android"
        map["osVersion"] = AppUtil.getAppVersionCode()
        return GTHttp.postJson("${getHost()}/xingshui/ucenter/api/msg/validateCode").upEntity(map)
            .asParser(object : EntityParser<LoginBean>() {})
            .compose(ioToMain())
    }

    fun getUnReadMessageCount(): Observable<MessageCountBean> {
        val map = mutableMapOf<String, Any>()
        // "U" limits the query to one read status, and the reply is parsed into a
        // MessageCountBean.
        map["readStatus"] = "U"
        return GTHttp.postJson("${getHost()}/szc/api/message/getMessage").upEntity(map)
            .asParser(object : EntityParser<MessageCountBean>() {})
            .compose(ioToMain())
    }


    /**
     * 版本更新
     */
    fun checkAppVersion(): Observable<CheckAppVersionBean> {
        val map = mutableMapOf<String, Any>()
        // Sends the installed version code so the server can compare it. platform is lowercase
        // "android", unlike the qdType "Android" used elsewhere.
        map["verCode"] = AppUtil.getAppVersionCode()
        map["platform"] = "android"
        return GTHttp.postJson(getHost() + "/xingshui/ucenter/api/common/checkVersion")
            .upEntity(map)
            .asParser(object : EntityParser<CheckAppVersionBean>() {})
            .compose(ioToMain())
    }
}
