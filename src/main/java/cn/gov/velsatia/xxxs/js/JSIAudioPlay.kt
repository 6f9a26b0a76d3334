/*
 * Handles a web-page audio command by driving StarrySky. It reports exactly one callback: success
 * once the command runs, or error 1203 on any failure.
 */
package cn.gov.velsatia.xxxs.js

import android.content.Context
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean
import com.lzx.starrysky.StarrySky
import org.json.JSONObject

/**
 * 音频播放：{"action":"play","url":"...","title":"..."}，action 为 play、pause 或 stop
 */
class JSIAudioPlay : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        try {
            // A null payload becomes an empty string, which JSONObject rejects. That lands in the
            // catch and reports 1203.
            val jsonObject = JSONObject(data ?: "")
            // An absent action reads as an empty string and reaches the else branch. play needs a
            // url, since getString throws, while title falls back to empty.
            when (jsonObject.optString("action")) {
                "play" -> StarrySky.play(jsonObject.getString("url"), jsonObject.optString("title"))
                "pause" -> StarrySky.pause()
                "stop" -> StarrySky.stop()
                else -> throw IllegalArgumentException("action")
            }
        } catch (e: Exception) {
            gtAsyncCallBack?.callback(callbackId, callbackType, "error",
                JsonUtil.getJsonStringByGson(JsErrorBean("1203", "参数错误，播放失败")))
            // Returning here prevents the success callback below from also firing after an error.
            return
        }
        gtAsyncCallBack?.callback(callbackId, callbackType, "true", "")
    }
}
