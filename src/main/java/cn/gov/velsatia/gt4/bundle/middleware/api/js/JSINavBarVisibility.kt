/*
 * Handles a bridge call that reports whether the hosting WebActivity's navigation content view is
 * visible, sending the text of getNavigationContentViewVisibility() as the result. The data must
 * still parse as JSON, although none of its fields are read. Any failure, bad JSON included,
 * replies code 1116; a context that is not a WebActivity gets no reply at all.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js

import android.content.Context

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebActivity

import org.json.JSONObject

/**
 * 获取标题栏显示状态
 */
class JSINavBarVisibility : CommonServiceProvider() {
    override fun doAction(
        context: Context?, data: String?, callbackId: String?, callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        try {
            // 校验参数是否为合法JSON
            JSONObject(data)

            if (context is WebActivity) {
                // toString() gives the page the value's text form rather than a typed value, with
                // an empty second value marking success.
                gtAsyncCallBack?.callback(
                    callbackId, callbackType, context.getNavigationContentViewVisibility().toString(), ""
                )
            }
        } catch (e: Exception) {
            //失败回调  获取标题栏显示状态失败
            if (gtAsyncCallBack != null) {
                val resultEntity = JsErrorBean()
                resultEntity.setCode("1116")
                resultEntity.setMsg("获取标题栏显示状态失败")
                gtAsyncCallBack.callback(
                    callbackId,
                    callbackType,
                    "error",
                    JsonUtil.getJsonStringByGson(resultEntity)
                )
            }
            e.printStackTrace()
        }
    }

}
