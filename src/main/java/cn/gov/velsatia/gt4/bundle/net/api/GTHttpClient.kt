/*
 * Keeps one WebApi factory per URL root and hands each request a Retrofit proxy for its url.
 * Configs registered through registerHttpConfig are stored under their resolved root, or under
 * DEFAULT_URL when they have no base URL. createWebApi resolves a request url the same way, then
 * falls back to the default entry, and finally creates and caches a plain config. WebApiCreator
 * turns a config into an OkHttpClient with logging, cookie and fixed interceptors, and a Retrofit
 * proxy with an RxJava 2 call adapter.
 */
package cn.gov.velsatia.gt4.bundle.net.api

import cn.gov.velsatia.gt4.bundle.net.api.interceptor.ProgressInterceptor
import cn.gov.velsatia.gt4.bundle.net.api.request.BaseRequest

import cn.gov.velsatia.gt4.bundle.net.internal.CatchExceptionInterceptor
import cn.gov.velsatia.gt4.bundle.net.internal.HeaderDefInterceptor
import cn.gov.velsatia.gt4.bundle.utils.api.LogUtil
import io.reactivex.Observable
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

class GTHttpClient {

    /**
     * Keys are resolveBaseUrl results or DEFAULT_URL; a concurrent map lets threads sharing the
     * singleton read and put entries without corrupting it.
     */
    private val webApiCreators: ConcurrentHashMap<String, WebApiCreator> = ConcurrentHashMap()

    fun registerHttpConfig(httpConfig: GTHttpConfig) {
        val schemeRoot = httpConfig.baseUrl?.resolveBaseUrl() ?: DEFAULT_URL
        webApiCreators[schemeRoot] = WebApiCreator(httpConfig)
    }

    fun createWebApi(baseRequest: BaseRequest<*>): WebApi {
        // resolveBaseUrl throws IllegalArgumentException if the request url is not an absolute
        // http or https URL.
        val schemeRoot = baseRequest.url.resolveBaseUrl()
        var webApiCreator = webApiCreators[schemeRoot]
        // With no exact match, the default config is reused and its base URL is pointed at this
        // root. It is not stored under the root, so every such call repeats this step, and the
        // default keeps whichever root came last.
        if (webApiCreator == null) {
            val defaultCreator = webApiCreators[DEFAULT_URL]
            if (defaultCreator != null) {
                defaultCreator.httpConfig.baseUrl = schemeRoot
                webApiCreator = defaultCreator
            }
        }
        // With no default registered either, the fallback config carries only the base URL:
        // logging is off, there is no cookie jar, and the 60-second timeouts apply.
        if (webApiCreator == null) {
            webApiCreator = WebApiCreator(GTHttpConfig(schemeRoot))
            webApiCreators[schemeRoot] = webApiCreator
        }
        return webApiCreator.getWebApi()
    }

    /**
     * Without this, Kotlin exposes Map<String, Any> as a wildcard type, which Retrofit rejects
     * when it parses the method parameters.
     */
    @JvmSuppressWildcards
    interface WebApi {

        @GET
        fun get(
            @Url url: String,
            @HeaderMap header: Headers,
            @QueryMap queryParams: Map<String, Any>
        ): Observable<Response<ResponseBody>>

        @GET
        @Streaming
        fun getWithDownloadFile(
            @Url url: String,
            @HeaderMap header: Headers,
            @QueryMap queryParams: Map<String, Any>
        ): Observable<Response<ResponseBody>>

        @POST
        fun post(
            @Url url: String,
            @HeaderMap header: Headers,
            @QueryMap queryParams: Map<String, Any>
        ): Observable<Response<ResponseBody>>

        /**
         * The fields are encoded into an application/x-www-form-urlencoded body, and the header
         * map is still sent as request headers.
         */
        @FormUrlEncoded
        @POST
        fun postForm(
            @Url url: String,
            @HeaderMap header: Headers,
            @FieldMap fieldMap: Map<String, Any>,
        ): Observable<Response<ResponseBody>>

        @FormUrlEncoded
        @Streaming
        @POST
        fun postFormWithDownloadFile(
            @Url url: String,
            @HeaderMap header: Headers,
            @FieldMap fieldMap: Map<String, Any>
        ): Observable<Response<ResponseBody>>

        @POST
        fun postJson(
            @Url url: String,
            @HeaderMap header: Headers,
            @QueryMap queryParams: Map<String, Any>,
            @Body requestBody: RequestBody
        ): Observable<Response<ResponseBody>>

        @Streaming
        @POST
        fun postJsonWithDownloadFile(
            @Url url: String,
            @HeaderMap header: Headers,
            @QueryMap queryParams: Map<String, Any>,
            @Body requestBody: RequestBody
        ): Observable<Response<ResponseBody>>

        @Multipart
        @POST
        fun postMultipart(
            @Url url: String,
            @HeaderMap header: Headers,
            @Part parts: List<MultipartBody.Part?>
        ): Observable<Response<ResponseBody>>

        @Multipart
        @Streaming
        @POST
        fun postMultipartWithDownloadFile(
            @Url url: String,
            @HeaderMap header: Headers,
            @Part parts: List<MultipartBody.Part?>
        ): Observable<Response<ResponseBody>>

        @Streaming
        @POST
        fun postWithDownloadFile(
            @Url url: String,
            @HeaderMap header: Headers,
            @QueryMap queryParams: Map<String, Any>
        ): Observable<Response<ResponseBody>>

    }

    class WebApiCreator(val httpConfig: GTHttpConfig) {

        /**
         * The lazy delegate is created and read in the same call, so each call builds a new client
         * and proxy from the config's current values, including a base URL that createWebApi has
         * just changed.
         */
        fun getWebApi(): WebApi {
            return lazy(LazyThreadSafetyMode.NONE) {
                // newBuilder on a supplied client keeps its interceptors, connection pool and
                // timeouts. Without one, 60-second connect, read and write timeouts are used.
                val builder = (httpConfig.okHttpClient?.newBuilder() ?: getDefaultOKHttpClient()
                    .newBuilder())
                // BODY level logs headers and full bodies through LogUtil under the GT_HTTP tag.
                if (httpConfig.logEnable) {
                    // 打印请求与响应日志
                    val logInterceptor = HttpLoggingInterceptor { message: String ->
                        LogUtil.i("GT_HTTP", message)
                    }
                    logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY)
                    builder.addInterceptor(logInterceptor)
                }
                if (httpConfig.cookieJar != null) {
                    builder.cookieJar(httpConfig.cookieJar!!)
                }
                //添加header拦截器
                builder.addInterceptor(HeaderDefInterceptor())
                // Application interceptors run in the order they were added, so logging is
                // outermost and CatchExceptionInterceptor is the innermost of these.
                builder.addInterceptor(ProgressInterceptor())
                builder.addInterceptor(CatchExceptionInterceptor())
                val okHttpClient = builder.build()
                // The !! throws if the config still has no base URL. The resolved root has no
                // path, so Retrofit accepts it without a trailing slash.
                Retrofit.Builder().callFactory(okHttpClient)
                    .baseUrl(httpConfig.baseUrl!!.resolveBaseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
                    .create(WebApi::class.java)
            }.value
        }

        private fun getDefaultOKHttpClient(): OkHttpClient {
            return OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS).build()
        }
    }

    companion object {

        const val PROGRESS_HEADER = "gt_progress_header"
        const val DOWNLOAD_PROGRESS ="gt_download_progress"
        const val UPLOAD_PROGRESS = "gt_upload_progress"
        /**
         * This is the map key for configs with no base URL; it contains no "://", so it never
         * equals a resolveBaseUrl result.
         */
        const val DEFAULT_URL = "gt_default_url"

        private var gtHttpClient: GTHttpClient? = null

        /**
         * The synchronized getter creates the single client on first access, so concurrent first
         * calls cannot create two clients.
         */
        @JvmStatic
        @get:Synchronized
        val instance: GTHttpClient
            get() {
                if (gtHttpClient == null) {
                    gtHttpClient =
                        GTHttpClient()
                }
                return gtHttpClient!!
            }
    }

}
