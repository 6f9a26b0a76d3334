/*
 * Handles a bridge call that returns the flavor value exposed by LocationInfoUtils as the callback
 * result, with an empty second value. A null context, an empty or null flavor, or any exception
 * replies "error" with "false", so the page never receives an empty string as a success result.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.environment

import android.content.Context
import android.text.TextUtils

import cn.gov.velsatia.gt4.bundle.middleware.api.location.LocationInfoUtils
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback

/**
 * 获取环境信息方法
 */
class EnvironmentGetService : CommonServiceProvider() {

    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        try {
            if (null == context) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }
            // TextUtils.isEmpty treats null and "" alike, so either becomes "" here and is then
            // sent down the failure branch below.
            var environment = LocationInfoUtils.flavor
            if (TextUtils.isEmpty(environment)) {
                environment = ""
            }
            if (TextUtils.isEmpty(environment)) {
                failed(callbackId, callbackType, gtAsyncCallBack)
            } else {
                gtAsyncCallBack?.callback(
                    callbackId,
                    callbackType,
                    environment,
                    ""
                )
            }

        } catch (e: Exception) {
            failed(callbackId, callbackType, gtAsyncCallBack)
        }
    }

    private fun failed(
        callbackId: String?, callbackType: String?, gtAsyncCallBack: GtAsyncCallback?,
    ) {
        gtAsyncCallBack?.callback(callbackId, callbackType, "error", "false")
    }
}
