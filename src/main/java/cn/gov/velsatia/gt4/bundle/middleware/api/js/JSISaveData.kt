/*
 * Handles a bridge call that stores every top-level field of a JSON object in DataStorageUtils,
 * each under its own name with its value turned into a string. A null data argument skips storage
 * but still replies "true"; unparseable JSON replies "error" with code 1107 and returns before the
 * success reply.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js

import android.content.Context

import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean

import org.json.JSONException
import org.json.JSONObject

/**
 * 保存本地简单标识数据
 */
open class JSISaveData : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        data?.let {
            try {
                val jsonObject = JSONObject(it)
                val keys: Iterator<String> = jsonObject.keys()
                var key: String
                var value: String?
                while (keys.hasNext()) {
                    key = keys.next()
                    // Non-string values are stored as text: {"n":3,"o":{"a":1}} stores "3" and
                    // {"a":1} as its JSON text, and a JSON null is stored as "null".
                    value = jsonObject.get(key).toString()
                    DataStorageUtils.putString(key,value)
                }
            } catch (e: JSONException) {
                e.printStackTrace()

                val resultEntity = JsErrorBean()
                resultEntity.setMsg("保存数据失败")
                resultEntity.setCode("1107")
                gtAsyncCallBack?.callback(
                    callbackId,
                    callbackType,
                    "error",
                    JsonUtil.getJsonStringByGson(resultEntity)
                )
                return
            }
        }

        gtAsyncCallBack?.callback(
            callbackId,
            callbackType,
            "true",
            ""
        )
    }
}
