/*
 * Sets up a WebFragment for app pages. Before the base onCreate runs, it copies the current cookie
 * and an app marker cookie into the WebView cookie store for the "url" argument. It then adjusts
 * the settings and lets an optional WebEvent config change them last. Native results go back to
 * JavaScript through webUtil, with any error bean sent as JSON.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.base

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.URLUtil
import android.webkit.WebSettings
import android.webkit.WebView

import cn.gov.velsatia.gt4.bundle.middleware.api.cookie.CookieUtils
import cn.gov.velsatia.gt4.bundle.middleware.api.location.LocationInfoUtils
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean
import cn.gov.velsatia.gt4.bundle.webview.api.webview.IWebViewCallBack
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebEvent
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebFragment

/**
 * webView基础类
 */
class GTWebFragment : WebFragment(), IWebViewCallBack {
    override fun onCreate(savedInstanceState: Bundle?) {
        val arguments = arguments
        if (arguments != null) {
            val homeUrl = arguments.getString("url")
            // A missing or empty url skips the cookie step.
            if (homeUrl != null && homeUrl.isNotEmpty()) {
                syncCookie(homeUrl, context)
            }
        }
        // Cookies are written before the base onCreate runs, so they are already stored during its
        // setup.
        super.onCreate(savedInstanceState)
    }

    fun syncCookie(url: String, context: Context?) {
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // The current cookie is only written when it is not empty. The marker cookie below is
        // always passed to setCookie.
        if (CookieUtils.getCurrentCookie().isNotEmpty()) {
            setCookie(cookieManager, url, CookieUtils.getCurrentCookie())
        }
        setCookie(cookieManager, url, "X-APP-INFO=APP")
        CookieSyncManager.getInstance().sync()
    }

    private fun setCookie(cookieManager: CookieManager, url: String, cookieValue: String) {
        // 只为本应用页面的主机设置cookie，不设到外部网站或上级域名
        if (URLUtil.isNetworkUrl(url) && WebEvent.getInstance().isAppPage(url)) {
            val uri = Uri.parse(url)
            val host = uri.host!!
            // Only scheme and host are kept, so the page path and query do not limit the cookie.
            cookieManager.setCookie(uri.scheme + "://" + host, cookieValue)
            // Only the innerTest flavor also writes the cookie to a fixed parent domain.
            if (LocationInfoUtils.flavor == "innerTest") {
                cookieManager.setCookie(uri.scheme + "://.tax.cn", cookieValue)
            }
        }
    }

    override fun configuratWebSetting(webSettings: WebSettings) {
        super.configuratWebSetting(webSettings)
        if (webUtil != null) {
            webUtil?.setCanRequestPermission(false)
        }
        // The token is appended after a semicolon, so a default agent X becomes X;gt4/taxapp.
        webSettings.userAgentString = webSettings.userAgentString + ";" + USERAGENT
        webSettings.savePassword = false
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // This runs last, so the shared config can override any setting above. It is skipped when
        // no config is set.
        WebEvent.getInstance().webViewConfig?.configuratWebSetting(webSettings)
    }

    fun setWebViewJS(isJsEnabled: Boolean?) {
        if (webUtil != null) {
            val settings = webUtil!!.webView.settings
            // A null argument throws here. Nothing changes when webUtil is null.
            settings.javaScriptEnabled = isJsEnabled!!
        }
    }

    override fun sendToWebView(callbackId: String, type: String, result: String) {
        if (webUtil != null) {
            // An empty string is passed where the error JSON would go.
            webUtil?.sendMsgToJs(callbackId, type, result, "")
        }
    }

    override fun sendToWebView(callbackId: String, type: String, result: String, jsErrorBean: JsErrorBean) {
        if (webUtil != null) {
            webUtil?.sendMsgToJs(callbackId, type, result, JsonUtil.getJsonStringByGson(jsErrorBean))
        }
    }

    override fun onProgressChange(view: View, webView: WebView, progress: Int): Boolean {
        return false
    }

    companion object {
        /**
         * This is read each time settings are configured, so a change affects only WebViews set up
         * afterwards.
         */
        var USERAGENT = "gt4/taxapp"
    }

    private var isDialogItemClick = false
}
