/*
 * Finds the region entry whose inner "regionName" equals the "regionName" field of the JSON
 * argument, and returns that entry's JSON text. Unlike a lookup by code, it must parse each entry
 * in key order, and it stops at the first match. With no match the answer is "{}"; bad input or
 * any exception gives "error" through failed.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.location

import android.content.Context
import android.text.TextUtils
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import org.json.JSONObject

/**
 * @INTERFACE locationInfoRegionNameGet
 * @Description 通过行政区域名称查询区域信息
 *
 **/
class LocationInfoRegionNameGetService : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        var regionInfo = "{}"
        try {
            if (context == null || TextUtils.isEmpty(data)) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            val jsonObject = JSONObject(data)
            if (!jsonObject.has("regionName")) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            val regionName = jsonObject.getString("regionName")
            val json = LocationInfoUtils.readLocationInfoJson()
            if (!TextUtils.isEmpty(json)) {
                val obj = JSONObject(json)
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    // Each value is parsed as an object and must hold "regionName"; an entry that
                    // fails this throws before any later match is reached, so the whole call ends
                    // in failed.
                    val tempInfo = obj.getString(key)
                    //不为空并且name在返回中可以找到
                    if (!TextUtils.isEmpty(tempInfo) &&
                        regionName == JSONObject(tempInfo).getString("regionName")
                    ) {
                        // The comparison is exact and case-sensitive, so "A" does not match "a".
                        regionInfo = tempInfo
                        break
                    }
                }
            }
        } catch (e: Exception) {
            failed(callbackId, callbackType, gtAsyncCallBack)
            return
        }
        if (TextUtils.isEmpty(regionInfo)) {
            failed(callbackId, callbackType, gtAsyncCallBack)
        } else {
            gtAsyncCallBack?.callback(callbackId, callbackType, regionInfo, "")
        }
    }

    private fun failed(
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        gtAsyncCallBack?.callback(callbackId, callbackType, "error", "false")
    }
}
