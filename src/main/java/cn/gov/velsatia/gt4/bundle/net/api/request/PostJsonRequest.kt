/*
 * Builds a JSON POST body from one source (an entity, a key-value map, a JSONObject, a JSONArray
 * or a raw string) and sends it with the query params. Each up* setter stores its input and
 * returns a JsonRequestDelegate wrapping this request. request() picks the source by a fixed
 * priority at send time. It serialises that source and posts it as application/json UTF-8, using
 * the download call when isDownload is set.
 */
package cn.gov.velsatia.gt4.bundle.net.api.request

import cn.gov.velsatia.gt4.bundle.net.api.GTHttpClient
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import io.reactivex.Observable
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

class PostJsonRequest(url: String) : BaseRequest<PostJsonRequest>(url) {

    // kv参数
    private var mJsonMap = mutableMapOf<String, Any>()

    // Json对象
    private var mJsonObject: JSONObject? = null

    // Json数组
    private var mJsonArray: JSONArray? = null

    // JsonString
    private var mJson: String? = null

    // 自定义实体
    private var mEntity: Any? = null

    fun upMap(map: Map<String, Any?>): JsonRequestDelegate {
        // Entries are merged into the existing map; null values are skipped, and the map wins over
        // mJsonObject, mJsonArray and mJson when non-empty.
        map.forEach { (k, v) ->
            if (k != null && v != null) mJsonMap[k] = v
        }
        return JsonRequestDelegate(this)
    }

    fun upJson(json: String): JsonRequestDelegate {
        this.mJson = json
        return JsonRequestDelegate(this)
    }

    fun upEntity(entity: Any): JsonRequestDelegate {
        // An entity outranks every other source in request(), so once it is set, the map, JSON
        // objects and raw string are ignored.
        this.mEntity = entity
        return JsonRequestDelegate(this)
    }

    fun upJsonObject(jsonObject: JSONObject): JsonRequestDelegate {
        this.mJsonObject = jsonObject
        return JsonRequestDelegate(this)
    }

    fun upJsonArray(jsonArray: JSONArray): JsonRequestDelegate {
        this.mJsonArray = jsonArray
        return JsonRequestDelegate(this)
    }

    override fun request(): Observable<Response<ResponseBody>> {
        // Priority is entity, non-empty map, JSONObject, JSONArray, then raw string; e.g. upJson
        // followed by upJsonObject sends the object.
        val json: String? = when {
            mEntity != null -> JsonUtil.getJsonStringByGson(mEntity!!)
            (mJsonMap.isNotEmpty()) -> JsonUtil.getJsonStringByGson(mJsonMap)
            mJsonObject != null -> mJsonObject.toString()
            mJsonArray != null -> mJsonArray.toString()
            else -> mJson
        }
        // With nothing set, json is null and an empty body with the JSON content type is sent.
        val requestBody = RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), json ?: "")
        return if (isDownload) {
            GTHttpClient.instance.createWebApi(this)
                .postJsonWithDownloadFile(url, getHeader(), queryParams, requestBody)
        } else {
            GTHttpClient.instance.createWebApi(this)
                .postJson(url, getHeader(), queryParams, requestBody)
        }
    }

    /**
     * request() runs the wrapped PostJsonRequest, so body, headers, query params and download flag
     * all come from that object.
     */
    class JsonRequestDelegate(private val postJsonRequest: PostJsonRequest) : BaseRequest<JsonRequestDelegate>(postJsonRequest.url) {
        override fun request(): Observable<Response<ResponseBody>> {
            return postJsonRequest.request()
        }
    }
}
