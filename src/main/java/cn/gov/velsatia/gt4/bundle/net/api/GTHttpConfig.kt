/*
 * Chainable settings for one URL root: base URL, optional OkHttpClient to extend, body logging and
 * cookie jar, all read whenever WebApiCreator builds a client.
 */
package cn.gov.velsatia.gt4.bundle.net.api

import okhttp3.CookieJar
import okhttp3.OkHttpClient

class GTHttpConfig @JvmOverloads constructor(var baseUrl: String? = null, var okHttpClient: OkHttpClient? = null) {
    internal var logEnable: Boolean = false
    internal var cookieJar: CookieJar? = null

    fun logEnable(logEnable: Boolean): GTHttpConfig {
        this.logEnable = logEnable
        return this
    }

    fun cookieJar(cookieJar: CookieJar): GTHttpConfig {
        this.cookieJar = cookieJar
        return this
    }

}
