/*
 * Builds a POST form from key-value fields and file or byte-array parts, then sends it through one
 * of four web API calls. While no part exists, the fields go as a plain map. Once any part is
 * added, each field becomes a text part and the multipart call is used instead. isDownload picks
 * the download variant in both cases. asUpload adds a progress header and registers a listener
 * under the request url before building the call.
 */
package cn.gov.velsatia.gt4.bundle.net.api.request

import cn.gov.velsatia.gt4.bundle.net.api.GTHttpClient
import cn.gov.velsatia.gt4.bundle.net.api.covert.Parser
import cn.gov.velsatia.gt4.bundle.net.api.progress.ProgressListener
import cn.gov.velsatia.gt4.bundle.net.api.progress.ProgressListenerManager
import io.reactivex.Observable
import java.io.File
import java.net.URLConnection
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response

class PostFormRequest(url: String) : BaseRequest<PostFormRequest>(url) {

    /**
     * Holds only non-null values, so a key is either absent or has a value; the map overload of
     * addParam replaces it wholesale.
     */
    private val params = mutableMapOf<String, Any>()
    /**
     * Parts accumulate in call order; adding the same key twice gives two separate parts.
     */
    private val parts = mutableListOf<MultipartBody.Part>()  // form请求文件时需要依赖这个数组

    fun <T> asUpload(parser: Parser<T>, progressListener: ProgressListener): Observable<T> {
        // The header value is UPLOAD_PROGRESS, a pipe, then the url; the listener is registered
        // under that same url, so both share one key.
        addHeader(GTHttpClient.PROGRESS_HEADER, GTHttpClient.UPLOAD_PROGRESS + "|" + url)
        ProgressListenerManager.addRequestListener(url, progressListener)
        return asParser(parser)
    }

    fun addParam(key: String, value: Any?): PostFormRequest {
        // A null value is dropped without touching any value already stored for the key.
        value?.let {
            params[key] = it
        }
        return this
    }

    fun addParam(params: Map<String, Any?>): PostFormRequest {
        // Clearing first makes this overload replace all earlier fields rather than merge with
        // them; null entries are then skipped.
        this.params.clear()
        params.forEach { (key, value) ->
            addParam(key, value)
        }
        return this
    }

    // 添加要上传的单个文件，模型接口中必须加上@Multipart注解
    fun addFile(key: String, file: File): PostFormRequest {
        addFile(key, file, file.name)
        return this
    }

    // 添加要上传的单个文件，模型接口中必须加上@Multipart注解
    fun addFile(key: String, file: File, filename: String): PostFormRequest {
        addFile(key, file, filename, getMediaType(filename))
        return this
    }

    // 添加要上传的单个文件，模型接口中必须加上@Multipart注解
    fun addBinary(key: String, filename: String, byteArray: ByteArray): PostFormRequest {
        addBinary(key, filename, byteArray, getMediaType(filename))
        return this
    }

    // 添加要上传的单个文件，模型接口中必须加上@Multipart注解
    fun addBinary(key: String, filename: String, byteArray: ByteArray, mediaType: MediaType?): PostFormRequest {
        val requestBody = RequestBody.create(mediaType, byteArray)
        val part = MultipartBody.Part.createFormData(key, filename, requestBody)
        parts.add(part)
        return this
    }

    // 添加要上传的单个文件，模型接口中必须加上@Multipart注解
    fun addFile(key: String, file: File, filename: String, mediaType: MediaType?): PostFormRequest {
        val requestBody = RequestBody.create(mediaType, file)
        val part = MultipartBody.Part.createFormData(key, filename, requestBody)
        parts.add(part)
        return this
    }

    // 服务器端文件接收字段使用默认的key("file")，模型接口中必须加上@Multipart注解
    fun addFile(fileList: List<File>): PostFormRequest {
        return addFile("file", fileList)
    }

    // 服务器端使用同一个字段接收文件，模型接口中必须加上@Multipart注解
    fun addFile(key: String, fileList: List<File>): PostFormRequest {
        // Each file becomes its own part under the same key, named and typed by its file name; an
        // empty list adds nothing.
        fileList.forEach {
            addFile(key, it, it.name)
        }
        return this
    }

    override fun request(): Observable<Response<ResponseBody>> {
        return if (parts.isEmpty()) {
            if (isDownload) {
                GTHttpClient.instance.createWebApi(this)
                    .postFormWithDownloadFile(url, getHeader(), params)
            } else {
                GTHttpClient.instance.createWebApi(this)
                    .postForm(url, getHeader(), params)
            }
        } else {  // 文件类型网络请求,即表单中包含文件要使用@Multipart注解
            params.forEach {
                // Fields are appended after the file parts as text via toString at send time, e.g.
                // field a=1 plus one file gives parts [file, a="1"].
                parts.add(MultipartBody.Part.createFormData(it.key, it.value.toString()))
            }
            if (isDownload) {
                 GTHttpClient.instance.createWebApi(this)
                    .postMultipartWithDownloadFile(url, getHeader(), parts)
            } else {
                 GTHttpClient.instance.createWebApi(this)
                    .postMultipart(url, getHeader(), parts)
            }
        }
    }

    private fun getMediaType(fileName: String): MediaType? {
        // '#' is stripped before the lookup; an unknown extension or an unparsable type falls back
        // to application/octet-stream.
        val contentType = URLConnection.getFileNameMap().getContentTypeFor(fileName.replace("#", ""))
        return if (contentType == null) STREAM_MEDIA_TYPE else MediaType.parse(contentType) ?: STREAM_MEDIA_TYPE
    }

    companion object {
        val STREAM_MEDIA_TYPE: MediaType? = MediaType.parse("application/octet-stream")
    }
}
