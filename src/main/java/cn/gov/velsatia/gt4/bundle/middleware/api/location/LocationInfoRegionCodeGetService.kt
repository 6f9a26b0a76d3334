/*
 * Looks up one region entry by the "regionCode" field of the JSON argument and returns that
 * entry's JSON text. A null context, empty or unparsable data, or a missing "regionCode" key goes
 * to failed, as does any exception while reading the configuration. A code that is not a key of
 * the configuration is not an error: the caller receives "{}".
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.location

import android.content.Context
import android.text.TextUtils
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import org.json.JSONObject

/**
 * @Description 通过行政区域编码查询区域信息
 *
 **/
class LocationInfoRegionCodeGetService : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        // The "{}" default stays when no key matches or the configuration text is empty.
        var regionInfo = "{}"
        try {
            if (context == null || TextUtils.isEmpty(data)) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            val jsonObject = JSONObject(data)
            if (!jsonObject.has("regionCode")) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            val regionCode = jsonObject.getString("regionCode")
            val json = LocationInfoUtils.readLocationInfoJson()
            if (!TextUtils.isEmpty(json)) {
                val obj = JSONObject(json)
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (regionCode == key) {
                        regionInfo = obj.getString(key)
                        break
                    }
                }
            }
        } catch (e: Exception) {
            failed(callbackId, callbackType, gtAsyncCallBack)
            return
        }
        // Only an empty stored entry, such as "5100":"", makes regionInfo empty here and leads to
        // failed.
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
