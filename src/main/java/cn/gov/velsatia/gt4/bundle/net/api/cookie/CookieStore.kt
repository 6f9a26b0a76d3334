package cn.gov.velsatia.gt4.bundle.net.api.cookie

import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * @desc cookie的存取，由CookieJarImpl调用
 */
interface CookieStore {

    fun add(url: HttpUrl, cookies: List<Cookie>)

    fun get(url: HttpUrl): List<Cookie>
}
