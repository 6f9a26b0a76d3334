/*
 * Answers whether a region code from the JSON argument is marked online in the current region
 * configuration. The code is looked up as a top-level key of the text from
 * LocationInfoUtils.readLocationInfoJson, and the entry's "isOnline" value decides whether "true"
 * or "false" is sent. Missing input, an empty configuration or any exception is reported through
 * failed as "error".
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.location

import android.content.Context
import android.text.TextUtils
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import java.util.Locale
import org.json.JSONObject

/**
 * @INTERFACE locationHasRegion
 * @Description 判断区域信息是在线or下线
 *
 **/
class LocationHasRegionService : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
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
            if (TextUtils.isEmpty(json)) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            val obj = JSONObject(json)
            // An unknown code is a normal "false" answer, not an error; for example, with
            // {"5100":{...}}, a request for "5101" returns "false".
            if (obj.has(regionCode)) {
                val regionObj = obj.get(regionCode)
                // The entry must be an object with an "isOnline" key, otherwise the cast or get
                // throws and failed runs; the value is upper-cased, so "y" and "Y" both count as
                // online.
                val isOnline =
                    (regionObj as JSONObject).get("isOnline").toString().uppercase(Locale.ROOT)
                //已经存在并且为Y
                if ("Y" == isOnline) {
                    gtAsyncCallBack?.callback(callbackId, callbackType, "true", "")
                } else {
                    gtAsyncCallBack?.callback(callbackId, callbackType, "false", "")
                }
            } else {
                gtAsyncCallBack?.callback(callbackId, callbackType, "false", "")
            }
        } catch (e: Exception) {
            failed(callbackId, callbackType, gtAsyncCallBack)
        }
    }

    /**
     * Every failure sends the result "error" with the extra data "false".
     */
    private fun failed(
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        gtAsyncCallBack?.callback(callbackId, callbackType, "error", "false")
    }
}
