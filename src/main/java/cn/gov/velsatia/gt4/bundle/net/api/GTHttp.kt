/*
 * Static entry points that register a GTHttpConfig on the shared GTHttpClient singleton and start
 * request builders for GET, bodiless POST, form POST and JSON POST calls, each built from only the
 * given url.
 */
package cn.gov.velsatia.gt4.bundle.net.api

import cn.gov.velsatia.gt4.bundle.net.api.request.GetNoBodyRequest
import cn.gov.velsatia.gt4.bundle.net.api.request.PostFormRequest
import cn.gov.velsatia.gt4.bundle.net.api.request.PostJsonRequest
import cn.gov.velsatia.gt4.bundle.net.api.request.PostNoBodyRequest
import kotlin.jvm.JvmStatic

object GTHttp {

    /**
     * Configs are keyed by the scheme, host and port of their base URL, so one config serves every
     * path under that root.
     */
    @JvmStatic
    fun registerHttpConfig(httpConfig: GTHttpConfig) {
        GTHttpClient.instance.registerHttpConfig(httpConfig)
    }

    @JvmStatic
    fun get(url: String): GetNoBodyRequest {
        return GetNoBodyRequest(url)
    }

    @JvmStatic
    fun post(url: String): PostNoBodyRequest {
        return PostNoBodyRequest(url)
    }

    @JvmStatic
    fun postForm(url: String): PostFormRequest {
        return PostFormRequest(url)
    }

    @JvmStatic
    fun postJson(url: String): PostJsonRequest {
        return PostJsonRequest(url)
    }

}
