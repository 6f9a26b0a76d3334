/*
 * Base for fluent HTTP request builders. It collects the URL, headers and query parameters, leaves
 * the network call to request(), and turns the raw Retrofit response into a typed Observable
 * through a Parser. The download helpers set a progress header whose value starts with the
 * download marker and carries the URL, and they register the listener under that URL so the
 * network layer can match them. isDownload reads that header back so subclasses can pick a
 * download endpoint. The self-type R lets each setter return the concrete subclass for chaining.
 */
package cn.gov.velsatia.gt4.bundle.net.api.request

import cn.gov.velsatia.gt4.bundle.net.api.GTHttpClient
import cn.gov.velsatia.gt4.bundle.net.api.covert.FileParser
import cn.gov.velsatia.gt4.bundle.net.api.covert.FileWrapParser
import cn.gov.velsatia.gt4.bundle.net.api.covert.HeaderParser
import cn.gov.velsatia.gt4.bundle.net.api.covert.Parser
import cn.gov.velsatia.gt4.bundle.net.api.covert.StringParser
import cn.gov.velsatia.gt4.bundle.net.api.exception.HttpStatusCodeException
import cn.gov.velsatia.gt4.bundle.net.api.model.FileWrap
import cn.gov.velsatia.gt4.bundle.net.api.progress.ProgressListener
import cn.gov.velsatia.gt4.bundle.net.api.progress.ProgressListenerManager
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import java.io.File
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Response

abstract class BaseRequest<R : BaseRequest<R>>(url: String) {

    companion object {
        init {
            // The handler is installed once per class load and only when none is set, so
            // undeliverable Rx errors are printed without replacing an app-wide handler.
            if (RxJavaPlugins.getErrorHandler() == null) {
                //处理未捕获的异常
                RxJavaPlugins.setErrorHandler { it.printStackTrace() }
            }
        }
    }

    /**
     * 用户访问的url地址
     */
    var url: String = url
        get() = field
        set(value) {
            field = value
        }

    /** 封装的请求头 */
    private val headerBuilder: Headers.Builder = Headers.Builder()

    /**
     * 用户设置的请求参数
     */
    protected val queryParams: MutableMap<String, Any> = mutableMapOf()

    /**
     * 构建请求头
     */
    protected fun getHeader(): Headers {
        return headerBuilder.build()
    }

    /**
     * 判断是否是下载文件
     */
    protected val isDownload: Boolean
        get() {
            // True only when the progress header exists and its value starts with the download
            // marker; any other value, or no header, gives false.
            return headerBuilder.get(GTHttpClient.PROGRESS_HEADER)?.let {
                if (it.startsWith(GTHttpClient.DOWNLOAD_PROGRESS)) {
                    it
                } else null
            } != null
        }

    fun <T> asHeader(): Observable<Headers> {
        //返回服务端响应headers所有的header
        return asParser(HeaderParser())
    }

    fun <T> asString(): Observable<String> {
        return asParser(StringParser())
    }

    /**
     * 使用retrofit+ rx的方式来下载文件-监听文件的下载的进度
     */
    @JvmOverloads
    fun asDownLoad(
        destFile: File,
        progressListener: ProgressListener? = null
    ): Observable<File> {
        // The header has to be added before asParser calls request(), because request() reads
        // isDownload to choose the endpoint.
        addHeader(
            GTHttpClient.PROGRESS_HEADER,
            GTHttpClient.DOWNLOAD_PROGRESS + "|" + url
        )
        progressListener?.let {
            // The listener is keyed by url, the same value placed after the separator in the
            // header.
            ProgressListenerManager.addResponseListener(url, progressListener)
        }
        return asParser(FileParser(destFile = destFile))

    }

    @JvmOverloads
    fun asDownLoadWithExtra(
        destFile: File,
        progressListener: ProgressListener? = null
    ): Observable<FileWrap> {
        addHeader(
            GTHttpClient.PROGRESS_HEADER,
            GTHttpClient.DOWNLOAD_PROGRESS + "|" + url
        )
        progressListener?.let {
            ProgressListenerManager.addResponseListener(url, progressListener)
        }
        return asParser(FileWrapParser(destFile = destFile))

    }

    fun <T> asParser(parser: Parser<T>): Observable<T> {
        return request()
            .flatMap {
                try {
                    // Non-successful responses and missing bodies both become
                    // HttpStatusCodeException errors; an exception thrown by the parser is also
                    // emitted as an error rather than thrown out of flatMap.
                    if (!it.isSuccessful) {
                        return@flatMap Observable.error<T>(HttpStatusCodeException(it))
                    }
                    if (it.body() == null) {
                        return@flatMap Observable.error<T>(HttpStatusCodeException(it))
                    }
                    val result = parser.onParse(it)
                    Observable.just(result)
                } catch (throwable: Throwable) {
                    Observable.error<T>(throwable)
                }
            }
    }

    abstract fun request(): Observable<Response<ResponseBody>>

    /**
     * 添加请求参数的key-value
     */
    fun addQueryParam(key: String?, value: Any?): R {
        key?.let { k ->
            value?.let { v ->
                queryParams[k] = v
            }
        }
        // A null key or null value is skipped silently, and a repeated key overwrites the earlier
        // value.
        return this as R
    }

    /**
     * 批量设置请求参数
     */
    fun addQueryParam(map: Map<String, Any>): R {
        //先清空，再添加所有的map
        queryParams.clear()
        for (entry in map.entries) {
            addQueryParam(entry.key, entry.value)
        }
        return this as R
    }

    /**
     * 添加键值对到request的请求头的封装类中
     */
    fun addHeader(key: String?, value: String?): R {
        // Unlike query params, headers are appended, so a repeated name yields several values;
        // non-ASCII values are accepted without OkHttp's usual check.
        key?.let { k ->
            value?.let { v ->
                headerBuilder.addUnsafeNonAscii(k, v)
            }
        }
        return this as R
    }

    /**
     * 批量添加键值对到request的请求头的封装类中
     */
    fun addHeader(header: Map<String, String>): R {
        for (entry in header.entries) {
            addHeader(entry.key, entry.value)
        }
        return this as R
    }

}
