/*
 * Turns a Retrofit response into its payload. The body is converted to HttpResult using this
 * parser's type arguments, and any code other than "SUCCESS" is thrown as a ResponseException.
 */
package cn.gov.velsatia.xxxs.net

import cn.gov.velsatia.gt4.bundle.net.api.covert.TypeParser
import cn.gov.velsatia.gt4.bundle.net.api.exception.ResponseException
import cn.gov.velsatia.gt4.bundle.net.api.ext.ResponseUtil

import okhttp3.ResponseBody

import retrofit2.Response

/**
 * 解析处理返回的code message  转换为异常处理
 */
open class EntityParser<T> : TypeParser<T>() {
    override fun onParse(response: Response<ResponseBody>): T {
        val result =
            with(ResponseUtil) { response.convertTo<HttpResult<T>>(
                HttpResult::class,
                *types.requireNoNulls()
            ) }
        if (result.code != "SUCCESS") {
            val message = result.getRealMessage()
            // The first params entry, if present, replaces message as the error text. A null code
            // becomes an empty one.
            var realMessage =  if (!result.params.isNullOrEmpty()) {
                result.params[0]
            } else {
                message
            }
            throw ResponseException(result.getRealCode(), realMessage)
        }
        return getSafeResult(result.data)
    }
}
