/*
 * A Gson factory that returns StringNullAdapter for String-typed values and declines every other
 * type.
 */
package com.app.baseframework.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

/**
 * 服务器接口返回数据时，Json值为null，对应到gson转成实体的数据时null，如果直接使用该对象，会异常。如果判空比较麻烦。
 * 所以直接在解析的时候处理掉，如果为null时，直接赋值成""
 *
 */
public class NullStringToEmptyAdapterFactory implements TypeAdapterFactory {

    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        // Returning null tells Gson this factory does not handle the type, so Gson tries its other
        // factories.
        if (rawType != String.class) {
            return null;
        }
        return (TypeAdapter<T>) new StringNullAdapter();
    }
}
