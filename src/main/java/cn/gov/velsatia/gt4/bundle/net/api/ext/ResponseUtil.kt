/*
 * Extension helpers that read a Retrofit response body in one pass and return it as a String or a
 * Gson-decoded object. Both convertTo overloads end in convert, passing it the type that
 * ParameterizedTypeImpl.get builds from rawType and the arguments.
 */
package cn.gov.velsatia.gt4.bundle.net.api.ext

import cn.gov.velsatia.gt4.bundle.net.internal.ParameterizedTypeImpl
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import java.io.IOException
import java.lang.reflect.Type
import kotlin.reflect.KClass
import okhttp3.ResponseBody
import retrofit2.Response

object ResponseUtil {

    @JvmStatic
    @Throws(IOException::class)
    fun <R> Response<ResponseBody>.convertTo(rawType : KClass<*>, vararg types : Type): R {
        return convertTo(rawType.java, *types)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun <R> Response<ResponseBody>.convertTo(rawType : Type, vararg types : Type) : R {
        return convert(ParameterizedTypeImpl.get(rawType, *types))
    }

    @JvmStatic
    @Throws(IOException::class)
    fun <R> Response<ResponseBody>.convert(type: Type): R {
        val responseBody = body()!!
        try {
            // string() reads the whole body into memory. The finally block closes the body even
            // when Gson throws.
            val body = responseBody.string()
            return if (type == String::class.java) body as R
            else JsonUtil.getGsonInstance().fromJson<R>(body, type)
        } finally {
            responseBody.close()
        }
    }
}
