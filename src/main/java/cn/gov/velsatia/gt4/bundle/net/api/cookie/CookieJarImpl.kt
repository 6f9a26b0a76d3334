/*
 * Connects OkHttp's cookie callbacks to cookieStore. Cookies from each response are added under
 * that response's url, and each request loads what cookieStore returns for its url.
 */
package cn.gov.velsatia.gt4.bundle.net.api.cookie

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class CookieJarImpl(private val cookieStore: CookieStore) : CookieJar {

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cookieStore.add(url, cookies)
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        return cookieStore.get(url)
    }
}
