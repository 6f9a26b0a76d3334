/*
 * Returns the configuration entry for the region currently saved through LocationInfoUtils. It
 * scans the top-level keys of the configuration text for one equal to getCurrentRegionCode, which
 * falls back to defaultRegionCode when nothing is stored, and sends that entry's JSON text. With
 * no match or an empty configuration the answer is "{}"; a null context or an exception gives
 * "error".
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.location

import android.content.Context
import android.text.TextUtils
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import org.json.JSONObject

/**
 * @INTERFACE locationInfoGet
 * @Description 获取当前区域信息
 *
 **/
class LocationInfoGetService : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        var regionInfo = "{}"
        try {
            if (context == null) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            val json = LocationInfoUtils.readLocationInfoJson()
            if (!TextUtils.isEmpty(json)) {
                val obj = JSONObject(json)
                val keys = obj.keys()
                while (keys.hasNext()) {
                    val key = keys.next()
                    if (LocationInfoUtils.getCurrentRegionCode() == key) {
                        // getString turns a nested object into its JSON text; for example, with
                        // nothing stored and {"5100":{"isOnline":"Y"}}, the result is
                        // {"isOnline":"Y"}.
                        regionInfo = obj.getString(key)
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
