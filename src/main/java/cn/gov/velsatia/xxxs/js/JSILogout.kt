/*
 * Handles a web-page logout request. It reports success first, then calls UserManager.startLogin,
 * and shows a toast only when a context is passed.
 */
package cn.gov.velsatia.xxxs.js

import android.content.Context
import android.widget.Toast
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.xxxs.config.UserManager

/**
 * 退出登录，与安全中心的退出相同
 */
class JSILogout : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        // The payload is ignored and no login check is made, so every call reports success.
        gtAsyncCallBack?.callback(callbackId, callbackType, "true", "")
        UserManager.startLogin()
        context?.let { Toast.makeText(it, "退出成功", Toast.LENGTH_SHORT).show() }
    }
}
