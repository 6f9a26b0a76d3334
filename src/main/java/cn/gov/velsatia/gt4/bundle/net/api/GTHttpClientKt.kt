package cn.gov.velsatia.gt4.bundle.net.api

import okhttp3.HttpUrl

internal fun String.resolveBaseUrl(): String {
    val httpUrl = HttpUrl.parse(this)
    return if (httpUrl != null) {
        "${httpUrl.scheme()}://${httpUrl.host()}:${httpUrl.port()}"
    } else throw IllegalArgumentException("Illegal $this argument")
}
