package cn.gov.velsatia.gt4.bundle.utils.api

import com.google.gson.Gson
import com.google.gson.JsonParser
import org.json.JSONObject

/**
 * JSON 工具类
 */
object JsonUtil {

    private val gson = Gson()

    @JvmStatic
    fun getGsonInstance(): Gson {
        return gson
    }

    @JvmStatic
    fun getJsonStringByGson(any: Any?): String {
        return gson.toJson(any)
    }

    /**
     * A JSON array gives a List of clazz, an object gives one clazz.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getClazzByGson(json: String?, clazz: Class<T>): T? {
        // Null text returns null without parsing; malformed text throws from the parser.
        val element = JsonParser.parseString(json ?: return null)
        if (element.isJsonArray) {
            // For an array the result is a List of clazz even though T is clazz's type, so callers
            // must read it as a List.
            return element.asJsonArray.map { gson.fromJson(it, clazz) } as T
        }
        return gson.fromJson(element, clazz)
    }

    /**
     * The value under key of a JSON object, or "" when the text or the key is missing.
     */
    @JvmStatic
    fun getString(json: String?, key: String): String {
        return try {
            JSONObject(json ?: "").optString(key)
        } catch (e: Exception) {
            ""
        }
    }
}
