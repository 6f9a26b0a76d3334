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
            val mJsonString: JSONObject = JSONObject(data)
            if (context is WebActivity) {
                if (mJsonString.has("subTitle")) {
                    val subTitle = mJsonString.getString("subTitle")
                    context.setTvSubTitleText(subTitle)
                }
                if (mJsonString.has("tips")) {
                    val tips = mJsonString.getString("tips")
                    context.setTitleInfo(tips)
                }
                if (mJsonString.has("backBtnVisible")) {
                    context.isCanPressBack = mJsonString.getBoolean("backBtnVisible")
                    if (mJsonString.getBoolean("backBtnVisible")) {
                        context.setIvLeftViewVisibility(View.VISIBLE)
                    } else {
                        context.setIvLeftViewVisibility(View.GONE)
                    }
                }
                if (mJsonString.has("homeBtnVisible")) {
                    if (mJsonString.getBoolean("homeBtnVisible")) {
                        context.homeBtnEvent()
                    } else {
                        context.setHomeBtnVisibility(View.GONE)
                    }
                }
                if (mJsonString.has("moreBtnInfo")) {
                    val moreBtnInfo = mJsonString.getString("moreBtnInfo")
                    context.moreBtnEvent(moreBtnInfo)
                }
                if (mJsonString.has("textBtnInfo")) {
                    val btnInfo = mJsonString.getString("textBtnInfo")
                    context.topRightBtnEvent(btnInfo)
                }
            }
        } catch (e: Exception) {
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
