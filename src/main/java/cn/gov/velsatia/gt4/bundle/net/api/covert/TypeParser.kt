/*
 * Base for parsers whose result type is their own type argument. types holds the subclass's
 * runtime generic arguments, and getSafeResult replaces a null parse result with a default
 * instance of the first one.
 */
package cn.gov.velsatia.gt4.bundle.net.api.covert

import cn.gov.velsatia.gt4.bundle.net.internal.actualTypeParameters
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * @desc Parser基类
 */
abstract class TypeParser<T> : Parser<T> {

    object ConstructorConstructor {
        val instance: com.google.gson.internal.ConstructorConstructor =
            com.google.gson.internal.ConstructorConstructor(linkedMapOf(), true, listOf())
    }

     protected val types: Array<Type?> = javaClass.actualTypeParameters

    @Suppress("UNCHECKED_CAST")
    fun getSafeResult(r: T?): T {
        if (r == null) {
            // Gson's ConstructorConstructor picks a no-arg constructor, a default collection or
            // map, or an Unsafe allocation.
            val constructor = ConstructorConstructor.instance.get(TypeToken.get(types[0]) as TypeToken<T>)
            return constructor.construct()
        }

        return r
    }
}
