/*
 * Adds device, request and user identifiers plus an Authorization header to every outgoing
 * request, then inspects the reply's JSON and starts the login flow when its code is 612. The
 * reply itself is always returned unchanged.
 */
package cn.gov.velsatia.xxxs.net.interceptor

import cn.gov.velsatia.xxxs.config.UserManager
import cn.gov.velsatia.xxxs.util.SecurityUtil
import java.io.IOException
import java.util.UUID
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONObject

class GlobalInterceptor: Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originRequest = chain.request()

        val newUrl = originRequest.url().newBuilder()
                .addQueryParameter("MAC",SecurityUtil.getMacAddress())
                .addQueryParameter("rid", UUID.randomUUID().toString())
                .addQueryParameter("opuid",UserManager.getUserInfo()?.departmentUserResp?.deptUserId)
                .build()

        val newRequest = originRequest.newBuilder()
                .addHeader("Authorization", UserManager.getToken())
                .url(newUrl)
                .build()

        val response = chain.proceed(newRequest)
        try {
            // peekBody copies at most 1 MiB without consuming the body, so the caller can still
            // read all of it.
            val responseBody = response.peekBody((1024 * 1024).toLong())
            // getString also coerces a numeric 612. A non-JSON body or a missing code throws, and
            // the empty catch ignores it.
            if (JSONObject(responseBody.string()).getString("code") =="612") {
                UserManager.startLogin()
            }
        } catch (e: Exception) {
        }

        return response
    }

}
