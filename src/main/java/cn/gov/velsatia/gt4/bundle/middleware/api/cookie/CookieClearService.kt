/*
 * Handles a bridge call that wipes cookies: it blanks the cookie string kept by CookieUtils, has
 * the platform CookieManager remove every WebView cookie, and reports through the async callback.
 * Success sends "true" with an empty second value; any exception from these steps sends "error"
 * with "false", and a null callback means no reply at all.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.cookie

import android.content.Context
import android.webkit.CookieManager
import android.webkit.CookieSyncManager

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback

class CookieClearService : CommonServiceProvider() {


    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        try {
            // The stored string is cleared first, so it is already blank even if a later step
            // throws and the failure reply is sent.
            CookieUtils.setCurrentCookie("")
            CookieSyncManager.createInstance(context)
            CookieManager.getInstance().removeAllCookie()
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
