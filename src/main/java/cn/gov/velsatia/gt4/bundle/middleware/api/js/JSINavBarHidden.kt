/*
 * Handles a bridge call that shows or hides the hosting WebActivity's title bar according to the
 * "data" field, which must be "0" or "1". "0" passes true to onChangeTitleBarHidden and "1" passes
 * false; any other value replies code 1003. JSON errors also reply 1003 and other exceptions 1113.
 * Success sends no reply, and a context that is not a WebActivity is ignored after the field is
 * read.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js

import android.content.Context

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebActivity

import org.json.JSONException
import org.json.JSONObject

/**
 * 显示/隐藏标题栏
 */
class JSINavBarHidden : CommonServiceProvider() {
    override fun doAction(
        context: Context?, data: String?, callbackId: String?, callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        try {
            val jsonObject = JSONObject(data)
            // getString coerces a number to text, so {"data":0} and {"data":"0"} both match below;
            // a missing field throws JSONException.
            val index = jsonObject.getString("data")
            if (context is WebActivity) {
                // Only exact string matches count; "", " 0" or "2" fall through to the 1003 reply
                // inside the try.
                if ("0" == index) { //显示导航栏
                    context.onChangeTitleBarHidden(true)
                } else if ("1" == index) { //隐藏导航栏
                    context.onChangeTitleBarHidden(false)
                } else {
                    //失败回调  参数错误，参数不能为空
                    if (gtAsyncCallBack != null) {
                        val resultEntity = JsErrorBean()
                        resultEntity.setCode("1003")
                        resultEntity.setMsg("参数错误，参数不能为空")
                        gtAsyncCallBack.callback(
                            callbackId,
                            callbackType,
                            "error",
                            JsonUtil.getJsonStringByGson(resultEntity)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            // JSONException comes from unparseable data or a missing "data" field, and both get
            // the same 1003 payload as an out-of-range value.
            if (e is JSONException) {
                //失败回调  参数错误，参数不能为空
                if (gtAsyncCallBack != null) {
                    val resultEntity = JsErrorBean()
                    resultEntity.setCode("1003")
                    resultEntity.setMsg("参数错误，参数不能为空")
                    gtAsyncCallBack.callback(
                        callbackId,
                        callbackType,
                        "error",
                        JsonUtil.getJsonStringByGson(resultEntity)
                    )
                }
            } else {
                //失败回调  显示/隐藏导航栏失败
                if (gtAsyncCallBack != null) {
                    val resultEntity = JsErrorBean()
                    resultEntity.setCode("1113")
                    resultEntity.setMsg("显示/隐藏导航栏失败")
                    gtAsyncCallBack.callback(
                        callbackId,
                        callbackType,
                        "error",
                        JsonUtil.getJsonStringByGson(resultEntity)
                    )
                }
            }
            e.printStackTrace()
        }
    }

}
