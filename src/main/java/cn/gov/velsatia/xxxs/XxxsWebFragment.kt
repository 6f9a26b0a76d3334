/*
 * Hosts web pages in a WebFragment, writes session cookies for the page URL before the base
 * fragment is created, and tunes WebView settings and the user agent. It also answers
 * IWebViewCallBack by passing results to the page through webUtil. A callback added by reflection
 * to a static list in MiddlewareAppLifeCycleImpl while the view exists tells the page when the app
 * goes to the background or comes back.
 */
package cn.gov.velsatia.xxxs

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
import cn.gov.velsatia.gt4.bundle.middleware.internal.AppLifeCycleCallback
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.bean.JsErrorBean
import cn.gov.velsatia.gt4.bundle.webview.api.webview.IWebViewCallBack
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebEvent
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebFragment
import java.util.ArrayList

class XxxsWebFragment : WebFragment(), IWebViewCallBack {

    /**
     * Last background state reported through appLifeCycleCallback.
     */
    private var isBackground: Boolean = false
    private val appLifeCycleCallback = object : AppLifeCycleCallback {
        override fun onBackground(isBackground: Boolean) {
            this@XxxsWebFragment.isBackground = isBackground
            // The page's JS gets "onPause" when the app goes to the background and "onResume" when
            // it returns, with an empty argument and no callback.
            callJsFun(if (isBackground) "onPause" else "onResume", "", null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Cookies are written before super.onCreate, and only when a non-empty "url" argument
        // exists.
        arguments?.getString("url")?.let { if (it.isNotEmpty()) syncCookie(it, context) }
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            val clazz =
                Class.forName("cn.gov.velsatia.gt4.bundle.middleware.internal.MiddlewareAppLifeCycleImpl")
            // The static list is read by field name. If the class or field is absent, or the cast
            // fails, the exception is printed and the fragment runs without background notices.
            val field = clazz.getDeclaredField("appLifeCycleCallback")
            field.isAccessible = true
            val list = field.get(clazz) as ArrayList<AppLifeCycleCallback>
            list.add(appLifeCycleCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        try {
            val clazz =
                Class.forName("cn.gov.velsatia.gt4.bundle.middleware.internal.MiddlewareAppLifeCycleImpl")
            val field = clazz.getDeclaredField("appLifeCycleCallback")
            field.isAccessible = true
            val list = field.get(clazz) as ArrayList<AppLifeCycleCallback>
            // This pairs with the add in onViewCreated, so the static list stops holding this
            // fragment once its view is gone.
            list.remove(appLifeCycleCallback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroyView()
    }

    /**
     * 同步Cookies
     */
    fun syncCookie(url: String, context: Context?) {
        // createInstance must run before the getInstance call below, which otherwise throws
        // IllegalStateException.
        CookieSyncManager.createInstance(context)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // The stored session cookie is written only when non-empty, but the X-APP-INFO=APP marker
        // is always written.
        if (CookieUtils.getCurrentCookie().isNotEmpty()) {
            setCookie(cookieManager, url, CookieUtils.getCurrentCookie())
        }
        setCookie(cookieManager, url, "X-APP-INFO=APP")
        CookieSyncManager.getInstance().sync()
    }

    private fun setCookie(cookieManager: CookieManager, url: String, cookieValue: String) {
        //如果是网络URL才存
        if (URLUtil.isNetworkUrl(url)) {
            val cookieUri = Uri.parse(url)
            val host = cookieUri.host!!
            val domain = host.substring(host.indexOf("."))
            val cookieDomainUrl = cookieUri.scheme + "://" + domain
            cookieManager.setCookie(cookieDomainUrl, cookieValue)
            // In the "innerTest" flavor, the same cookie is also set for ".tax.cn" using the
            // page's scheme.
            if (LocationInfoUtils.flavor.equals("innerTest")) {
                cookieManager.setCookie("${cookieUri.scheme}://.tax.cn", cookieValue)
            }
        }
    }

    override fun configuratWebSetting(webSettings: WebSettings) {
        super.configuratWebSetting(webSettings)
        webUtil?.setCanRequestPermission(false)
        //设置user-agent
        webSettings.userAgentString = webSettings.userAgentString + ";" + USERAGENT
        webSettings.savePassword = false
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        //webview配置
        if (WebEvent.getInstance().webViewConfig != null) {
            WebEvent.getInstance().webViewConfig.configuratWebSetting(webSettings)
        }
    }

    override fun sendToWebView(
        callbackId: String,
        type: String,
        result: String
    ) {
        webUtil?.sendMsgToJs(callbackId, type, result, "")
    }

    override fun sendToWebView(
        callbackId: String,
        type: String,
        result: String,
        jsErrorBean: JsErrorBean
    ) {
        // The error bean goes to JS as a Gson JSON string; the three-argument overload sends an
        // empty string in its place.
        webUtil?.sendMsgToJs(callbackId, type, result, JsonUtil.getJsonStringByGson(jsErrorBean))
    }

    override fun onProgressChange(view: View, webView: WebView, newProgress: Int): Boolean {
        return false
    }


    /**
     * 禁用/启用Js
     */
    @Suppress("unused")
    fun setWebViewJS(isJsEnabled: Boolean?) {
        webUtil?.let {
            it.webView.settings.apply {
                // A null isJsEnabled throws NullPointerException, but only when webUtil is set.
                javaScriptEnabled = isJsEnabled!!
            }
        }
    }

    companion object {
        /**
         * Mutable, so a new value set before configuratWebSetting runs changes the user-agent
         * suffix.
         */
        var USERAGENT = "gt4/taxapp"
    }
}
