/*
 * Handles a JavaScript-bridge call that locks the host activity to landscape or portrait, based on
 * the "orientation" field of a JSON argument. Orientation changes only when the context is a
 * BaseActivity; any other context returns silently with no callback. An unknown orientation value
 * or a JSON error is reported as code 1003 through the async callback, and any other exception is
 * reported as 1115.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js

import android.content.Context
import android.content.pm.ActivityInfo
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.uikit.api.base.BaseActivity
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean
import org.json.JSONException
import org.json.JSONObject

/**
 * @INTERFACE setOrientation
 * @Description 设置屏幕横竖屏
 * ```json
 * {
 * "orientation": "0"（1：竖屏，0：横屏）
 * }
 * ```
 */
class JSISetRequestedOrientation: CommonServiceProvider() {

    override fun doAction(context: Context?, data: String?, callbackId: String?,callbackType: String?, gtAsyncCallBack: GtAsyncCallback?) {
        try {
            val jsonObject = JSONObject(data)
            // getString throws JSONException when the key is absent, which ends in the 1003 branch
            // below; a numeric value such as 0 is read as the text "0" and still matches.
            val orientation = jsonObject.getString("orientation")
            if(context is BaseActivity){
                // Only the exact strings "0" and "1" are accepted; for example "2" or "" falls to
                // the else branch.
                when (orientation) {
                    "0" -> {
                        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                    "1" -> {
                        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    }
                    else -> gtAsyncCallBack?.let {
                        val errorDetailEntity = JsErrorBean()
                        errorDetailEntity.code = "1003"
                        errorDetailEntity.msg = "参数错误，参数不能为空"
                        it.callback(
                            callbackId,
                            callbackType,
                            "error",
                            JsonUtil.getJsonStringByGson(errorDetailEntity)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // JSON parse errors and a missing key share code 1003 with an unknown value; any other
            // exception, such as one thrown while setting the orientation, gives 1115.
            if (e is JSONException) {
                gtAsyncCallBack?.let {
                    val errorDetailEntity = JsErrorBean()
                    errorDetailEntity.code = "1003"
                    errorDetailEntity.msg = "参数错误，参数不能为空"
                    it.callback(
                        callbackId,
                        callbackType,
                        "error",
                        JsonUtil.getJsonStringByGson(errorDetailEntity)
                    )
                }
            } else {
                gtAsyncCallBack?.let {
                    val errorDetailEntity = JsErrorBean()
                    errorDetailEntity.code = "1115"
                    errorDetailEntity.msg = "屏幕横竖屏旋转失败"
                    it.callback(
                        callbackId,
                        callbackType,
                        "error",
                        JsonUtil.getJsonStringByGson(errorDetailEntity)
                    )
                }
            }
            // The trace is printed after the callback for both kinds of exception.
            e.printStackTrace()
        }
    }

}
