/*
 * Triggers a refresh of the region configuration through LocationInfoUtils.getNetInfoJson without
 * returning the data; a null context or any thrown exception is reported through failed as
 * "error".
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.location

import android.content.Context
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback

/**
 * @INTERFACE locationInfoGetFromNet
 * @Description 获取所有区域信息
 *
 **/
class LocationInfoGetFromNetService : CommonServiceProvider() {
    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        try {
            if (context == null) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            // getNetInfoJson fetches only for the "prod" and "pre" flavors; for any other flavor
            // this call returns without doing anything.
            LocationInfoUtils.getNetInfoJson()
        } catch (e: Exception) {
            failed(callbackId, callbackType, gtAsyncCallBack)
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
