/*
 * Refreshes the region configuration through LocationInfoUtils.getNetInfoJson, then returns the
 * whole configuration text to the caller. A null context, or any exception from the refresh or the
 * read, is reported as "error".
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.location

import android.content.Context
import android.text.TextUtils
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback

/**
 * @INTERFACE locationInfoGetAll
 * @Description 获取所有区域信息
 *
 **/
class LocationInfoGetAllService : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        var json: String? = null
        try {
            if (context == null) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            // getNetInfoJson fetches only for the "prod" and "pre" flavors, so other flavors
            // return whatever readLocationInfoJson already holds.
            LocationInfoUtils.getNetInfoJson()
            json = LocationInfoUtils.readLocationInfoJson()
        } catch (e: Exception) {
            failed(callbackId, callbackType, gtAsyncCallBack)
            return
        }
        // Empty or null text is replaced by "{}", so the branch below always takes the success
        // path and json!! cannot fail.
        if (TextUtils.isEmpty(json)) {
            json = "{}"
        }
        if (TextUtils.isEmpty(json)) {
            failed(callbackId, callbackType, gtAsyncCallBack)
        } else {
            gtAsyncCallBack?.callback(callbackId, callbackType, json!!, "")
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
