/*
 * Handles a bridge call that reads one stored value: data is a JSON object whose "data" field
 * names the storage key, and the value found in DataStorageUtils becomes the callback result. A
 * key with nothing stored yields an empty-string result, not an error; unparseable data or a
 * missing "data" field replies "error" with a Gson-serialized JsErrorBean of code 1108.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js

import android.content.Context

import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean

import org.json.JSONObject

/**
 * 获取本地简单标识数据
 */
open class JSIGetData : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        var localData = ""
        try {
            val jsonObject = JSONObject(data)
            val key = jsonObject.getString("data")
            key?.let {
                // A null from storage is mapped to "", which is then sent as a normal result after
                // the try block.
                localData =DataStorageUtils.getString(it) ?: ""
            }
        } catch (e: Exception) {
            //失败
            val resultEntity = JsErrorBean()
            resultEntity.setCode("1108")
            resultEntity.setMsg("获取数据失败")
            gtAsyncCallBack?.callback(
                callbackId,
                callbackType,
                "error",
                JsonUtil.getJsonStringByGson(resultEntity)
            )
            return
        }
        gtAsyncCallBack?.callback(
            callbackId,
            callbackType,
            localData,
            ""
        )
    }
}
