/*
 * Adds progress reporting only when a request carries GTHttpClient.PROGRESS_HEADER. That header
 * names a direction and a listener key. For upload, the request body is wrapped before sending;
 * for download, the response body is wrapped after it arrives. Listeners come from
 * ProgressListenerManager by that key. With no listener, no body or an unknown direction, the call
 * proceeds unchanged.
 */
package cn.gov.velsatia.gt4.bundle.net.api.interceptor

import cn.gov.velsatia.gt4.bundle.net.api.GTHttpClient
import cn.gov.velsatia.gt4.bundle.net.api.progress.ProgressListenerManager
import cn.gov.velsatia.gt4.bundle.net.api.progress.ProgressRequestBody
import cn.gov.velsatia.gt4.bundle.net.api.progress.ProgressResponseBody
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val header = request.header(GTHttpClient.PROGRESS_HEADER)
        if (header.isNullOrEmpty()) return chain.proceed(request)

        // header format: "<progress type>|<listener key>"
        val headers = header.split("|")
        // For a header of the UPLOAD_PROGRESS value, then "|", then "k1", headers[0] selects
        // upload and headers[1] is "k1".
        val progressType = headers[0]
        val progressKey = headers[1]

        return when (progressType) {
            GTHttpClient.UPLOAD_PROGRESS -> wrapRequest(progressKey, chain)
            GTHttpClient.DOWNLOAD_PROGRESS -> wrapResponse(progressKey, chain)
            else -> chain.proceed(request)
        }
    }

    @Throws(IOException::class)
    private fun wrapRequest(key: String, chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestListener = ProgressListenerManager.getRequestListener(key)
            ?: return chain.proceed(request)
        val body = request.body() ?: return chain.proceed(request)
        // The wrapped body is sent with the request's own method.
        val progressRequest = request.newBuilder()
            .method(request.method(), ProgressRequestBody(body, requestListener))
            .build()
        return chain.proceed(progressRequest)
    }

    @Throws(IOException::class)
    private fun wrapResponse(key: String, chain: Interceptor.Chain): Response {
        // Download progress needs a response body to read from, so the request is sent first and
        // the body is wrapped afterwards.
        val response = chain.proceed(chain.request())
        if (response.body() == null) return response

        val responseListener = ProgressListenerManager.getResponseListener(key)
            ?: return response

        return response.newBuilder()
            .body(ProgressResponseBody(response.body()!!, responseListener))
            .build()
    }

}
