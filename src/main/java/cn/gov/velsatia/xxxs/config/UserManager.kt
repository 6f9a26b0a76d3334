/*
 * Keeps the login token and account in memory, loaded from DataStorageUtils on first use and
 * written back on every setLogin. Clearing either one also drops the cached user profile. The
 * start methods open the login, home or verification screen from the application context. The
 * profile is cached in userInfoBean, parsed lazily from stored JSON, and the callback overload can
 * refresh it through NetManager.
 */
package cn.gov.velsatia.xxxs.config

import android.content.Intent
import android.text.TextUtils

import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.middleware.api.base.BaseApplication
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.xxxs.activity.LoginActivity
import cn.gov.velsatia.xxxs.activity.MainActivity
import cn.gov.velsatia.xxxs.activity.SecurityVerifyActivity
import cn.gov.velsatia.xxxs.net.NetManager
import cn.gov.velsatia.xxxs.net.bean.UserInfoBean

import io.reactivex.functions.Consumer

/**
 * 用户存储管理
 */
object UserManager {

    private var token = DataStorageUtils.getString("token") ?: ""
    private var account = DataStorageUtils.getString("account") ?: ""

    fun getToken() = token

    fun getAccount() = account

    fun isLogin() = token.isNotEmpty()

    fun setLogin(token: String, account: String) {
        this.token = token
        DataStorageUtils.putString("token", token)
        this.account = account
        DataStorageUtils.putString("account", account)
        // An empty token or account counts as logout, so the stored profile is blanked and
        // getUserInfo returns null until it is fetched again.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(account)) {
            userInfoBean = null
            DataStorageUtils.putString("userInfo", "")
        }
    }

    private var lastStartLoginTime = 0L

    fun startLogin() {
        setLogin("", "")
        // Credentials are cleared on every call, but the screen opens at most once per 3000 ms.
        // For example, calls at 10000 and 12000 ms open it once. The starting value of 0 lets the
        // first call through.
        if (System.currentTimeMillis() - lastStartLoginTime > 3000) {
            lastStartLoginTime = System.currentTimeMillis()
            BaseApplication.app?.startActivity(Intent(
                BaseApplication.app,
                LoginActivity::class.java
            ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }

    fun startHome() {
        BaseApplication.app?.startActivity(Intent(
            BaseApplication.app,
            MainActivity::class.java
        ).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun startSecurityVerify() {
        // The screen is skipped when logged out, or when the fingerprint and gesture flags stored
        // for this account are both false.
        if (!isLogin() || (DataStorageUtils.getBoolean("isFingerSecurityVerify_${account}") == false
                && DataStorageUtils.getBoolean("isGestureSecurityVerify_${account}") == false)) {
            return
        }
        BaseApplication.app?.startActivity(Intent(
            BaseApplication.app,
            SecurityVerifyActivity::class.java
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private var userInfoBean: UserInfoBean? = null

    fun getUserInfo(): UserInfoBean? {
        if (userInfoBean == null) {
            // Storage is read only while the cache is empty. A missing or empty string leaves the
            // result null.
            var userInfo = DataStorageUtils.getString("userInfo")
            if (!TextUtils.isEmpty(userInfo)) {
                userInfoBean = JsonUtil.getClazzByGson(userInfo, UserInfoBean::class.java)
            }
        }
        return userInfoBean
    }

    fun getUserInfo(
        isRefresh: Boolean? = false,
        successConsumer: Consumer<UserInfoBean>? = null
    ) {
        val userInfo = getUserInfo()
        // A fetch runs when a refresh is asked for or nothing is cached. Otherwise the cached
        // profile goes straight to the callback.
        if (isRefresh == true || userInfo == null) {
            NetManager.queryUserInfo()
                .subscribe({
                    DataStorageUtils.putString(
                        "userInfo",
                        JsonUtil.getJsonStringByGson(it)
                    )
                    userInfoBean = it
                    successConsumer?.accept(it)
                }, {
                    // For a ResponseException with any code but "612", the callback gets the
                    // cached or stored profile, which may be null. Other errors reach no callback.
                    if (it is ResponseException && it.code != "612") {
                        successConsumer?.accept(getUserInfo())
                    }
                })
        } else {
            successConsumer?.accept(userInfo)
        }
    }
}
