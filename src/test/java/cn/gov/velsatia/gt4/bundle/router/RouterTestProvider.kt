package cn.gov.velsatia.gt4.bundle.router

import android.content.Context

import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback

/** Provider behind /routertest/provider: answers with the data it was given. */
class RouterTestProvider : CommonServiceProvider() {
    override fun doAction(context: Context?, data: String?, callbackId: String?, callbackType: String?, gtAsyncCallBack: GtAsyncCallback?) {
        // Echoes the data unchanged; a null callbackId or data throws NullPointerException here.
        gtAsyncCallBack?.callback(callbackId!!, callbackType, data!!)
    }
}
