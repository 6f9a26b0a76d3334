/*
 * Handles a bridge call that stores a cookie string sent from the page: data must be a JSON object
 * with a "cookie" field, whose value is URL-decoded as UTF-8 and saved through CookieUtils. The
 * WebView CookieManager is not touched here. Replies "true" on success; a null context, empty
 * data, a missing field, bad JSON or a failed decode all reply "error" with "false".
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.cookie

import android.content.Context
import android.text.TextUtils

import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback

import java.net.URLDecoder

import org.json.JSONObject

/**
 * 设置Cookie方法
 */
class CookieSetService : CommonServiceProvider() {

    override fun doAction(
        context: Context?, data: String?, callbackId: String?, callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?,
    ) {
        try {
            if (null == context || TextUtils.isEmpty(data)) {
                failed(callbackId, callbackType, gtAsyncCallBack)
                return
            }

            val jsonObject: JSONObject = JSONObject(data)
            if (jsonObject.has(COOKIE)) {
                var cookie: String = jsonObject.getString(COOKIE)
                // Decoding turns "a%3Db%3B%20c" into "a=b; c" and a "+" into a space; a malformed
                // escape such as "%zz" throws and is reported as failure.
                cookie = URLDecoder.decode(cookie, "UTF-8")
                CookieUtils.setCurrentCookie(cookie)

                success(callbackId, callbackType, gtAsyncCallBack)
            } else {
                failed(callbackId, callbackType, gtAsyncCallBack)
            }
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

    companion object {
        private const val COOKIE = "cookie"
    }
}
