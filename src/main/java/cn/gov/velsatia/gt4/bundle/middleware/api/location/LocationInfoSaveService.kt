/*
 * Changes the saved current region to the "regionCode" from the JSON argument, and announces the
 * new region's configuration entry on the EventBus under LocationInfoUtils.eventBusKey. The steps
 * run in order: validate the input, return early when the code is unchanged, store the code,
 * re-read the configuration, then post the entry text. Success is reported as "true"; any failed
 * check or exception is reported as "error".
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.location

import android.content.Context
import android.text.TextUtils
import cn.gov.velsatia.gt4.bundle.eventbus.api.EventBus
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback
import org.json.JSONObject

/**
 * @INTERFACE locationInfoSave
 * @Description 保存当前区域信息
 *
 **/
class LocationInfoSaveService : CommonServiceProvider() {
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
            //未改变时直接返回true
            if (regionCode == LocationInfoUtils.getCurrentRegionCode()) {
                // An unchanged code answers "true" without posting, so listeners hear only actual
                // changes.
                success(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            //应用信息中保存当前区域
            LocationInfoUtils.setCurrentRegionCode(regionCode)
            //重新读取当前区域的信息
            val json = LocationInfoUtils.readLocationInfoJson()
            // The new code is stored before these checks, so if the code is not in the
            // configuration, the caller gets "error" while getCurrentRegionCode already returns
            // the new code.
            if (TextUtils.isEmpty(json)) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            val currentRegionJson = JSONObject(json)
            if (!currentRegionJson.has(regionCode)) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            val currentRegionInfo = currentRegionJson.getString(regionCode)
            if (TextUtils.isEmpty(currentRegionInfo)) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            // Listeners receive the entry as JSON text, not as a parsed object.
            EventBus.getDefault().post(
                currentRegionInfo,
                LocationInfoUtils.eventBusKey
            )
        } catch (e: Exception) {
            failed(callbackId, callbackType, gtAsyncCallBack)
            return
        }
        // Reached only after a successful post; every failure path returns earlier.
        success(callbackId, callbackType, gtAsyncCallBack)
    }

    private fun success(
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        gtAsyncCallBack?.callback(callbackId, callbackType, "true", "")
    }

    private fun failed(
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        gtAsyncCallBack?.callback(callbackId, callbackType, "error", "false")
    }

}
