package com.app.baseframework.util;

/**
 * JSON 工具类，Gson 的读写交给 gt4 的 JsonUtil
 */
public class JsonUtil {

    public static String getJsonStringByGson(Object object) {
        return cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil.getJsonStringByGson(object);
    }

    /**
     * JSON 数组得到 clazz 的 List，对象得到一个 clazz
     */
    public static Object getClazzByGson(String json, Class<?> clazz) {
        // Returns Object, so the caller casts to List or clazz depending on the JSON's shape.
        return cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil.getClazzByGson(json, clazz);
    }

    /**
     * JSON 对象中 key 的值，文本或 key 不存在时为 ""
     */
    public static String parserJsonString(String json, String key) {
        return cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil.getString(json, key);
    }
}
