/*
 * Handles a bridge call that runs MiddlewareAppLifeCycleImpl.openExtend() and replies through the
 * async callback: "true" with an empty second value when it returns, "error" with "false" when it
 * throws.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.cookie

import android.content.Context

import cn.gov.velsatia.gt4.bundle.middleware.internal.MiddlewareAppLifeCycleImpl
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback

class CookieExtendOpenService : CommonServiceProvider() {

    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        try {
            // The context and data arguments are never read; a null callback only suppresses the
            // reply, not the call itself.
            MiddlewareAppLifeCycleImpl.openExtend()
            success(callbackId, callbackType, gtAsyncCallBack)
        } catch (e: Exception) {
            failed(callbackId, callbackType, gtAsyncCallBack)
        }
    }

    private fun success(
        callbackId: String?, callbackType: String?, gtAsyncCallBack: GtAsyncCallback?,
    ) {
        gtAsyncCallBack?.callback(callbackId, callbackType, "true", "")
    }

    private fun failed(
        callbackId: String?, callbackType: String?, gtAsyncCallBack: GtAsyncCallback?,
    ) {
        gtAsyncCallBack?.callback(callbackId, callbackType, "error", "false")
    }
}
