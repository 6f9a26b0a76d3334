/*
 * Returns the logged-in user's data to a web page as Gson JSON. A login check runs first and stops
 * early with error 1201.
 */
package cn.gov.velsatia.xxxs.js

import android.content.Context
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean
import cn.gov.velsatia.xxxs.config.UserManager

/**
 * 获取当前登录用户信息
 */
class JSIUserInfo : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        if (!UserManager.isLogin()) {
            gtAsyncCallBack?.callback(callbackId, callbackType, "error",
                JsonUtil.getJsonStringByGson(JsErrorBean("1201", "用户未登录")))
            return
        }
        // The answer is sent from UserManager's callback rather than on return. A null result maps
        // to error 1202, and any other result is serialized whole.
        UserManager.getUserInfo(false) {
            if (it == null) {
                gtAsyncCallBack?.callback(callbackId, callbackType, "error",
                    JsonUtil.getJsonStringByGson(JsErrorBean("1202", "获取用户信息失败")))
            } else {
                gtAsyncCallBack?.callback(callbackId, callbackType, JsonUtil.getJsonStringByGson(it), "")
            }
        }
    }
}
