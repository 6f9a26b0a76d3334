/*
 * Handles a bridge call that lets a page adjust the native title bar of the hosting WebActivity.
 * The data JSON may carry subTitle, tips, backBtnVisible, homeBtnVisible, moreBtnInfo and
 * textBtnInfo; each field present is applied in that order, and absent ones leave the bar
 * unchanged. No success reply is sent; failures reply code 1003 for JSON errors and 1114 for
 * anything else. A context that is not a WebActivity gets no change after parsing.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js

import android.content.Context
import android.view.View

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebActivity

import org.json.JSONException
import org.json.JSONObject

/**
 * H5控制导航栏的标题及按钮
 */
class JSINavBarControl : CommonServiceProvider() {
    override fun doAction(
        context: Context?, data: String?, callbackId: String?, callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        try {
            // Parsing runs before the WebActivity check, so malformed data replies 1003 even when
            // there is no WebActivity to update.
            val jsonObject: JSONObject = JSONObject(data)
            if (context is WebActivity) {
                if (jsonObject.has("subTitle")) {
                    val subTitle = jsonObject.getString("subTitle")
                    context.setTvSubTitleText(subTitle)
                }
                if (jsonObject.has("tips")) {
                    val tips = jsonObject.getString("tips")
                    context.setTitleInfo(tips)
                }
                if (jsonObject.has("backBtnVisible")) {
                    // The one flag drives both isCanPressBack and the back icon, so the icon is
                    // shown exactly when back presses are allowed.
                    context.isCanPressBack = jsonObject.getBoolean("backBtnVisible")
                    if (jsonObject.getBoolean("backBtnVisible")) {
                        context.setIvLeftViewVisibility(View.VISIBLE)
                    } else {
                        context.setIvLeftViewVisibility(View.GONE)
                    }
                }
                if (jsonObject.has("homeBtnVisible")) {
                    // true calls homeBtnEvent() rather than setting visibility directly; false
                    // hides the button with GONE.
                    if (jsonObject.getBoolean("homeBtnVisible")) {
                        context.homeBtnEvent()
                    } else {
                        context.setHomeBtnVisibility(View.GONE)
                    }
                }
                if (jsonObject.has("moreBtnInfo")) {
                    val moreBtnInfo = jsonObject.getString("moreBtnInfo")
                    // getString hands a nested JSON object or array over as its JSON text, so
                    // these two fields arrive as raw strings.
                    context.moreBtnEvent(moreBtnInfo)
                }
                if (jsonObject.has("textBtnInfo")) {
                    val btnInfo = jsonObject.getString("textBtnInfo")
                    context.topRightBtnEvent(btnInfo)
                }
            }
        } catch (e: Exception) {
            // A field of the wrong type, such as backBtnVisible given as "yes", makes getBoolean
            // throw JSONException and lands here as 1003; an exception from a WebActivity method
            // gets 1114 instead.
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
                //失败回调  修改导航栏标题失败
                if (gtAsyncCallBack != null) {
                    val resultEntity = JsErrorBean()
                    resultEntity.setCode("1114")
                    resultEntity.setMsg("修改导航栏标题失败")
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
