package cn.gov.velsatia.gt4.bundle.net.api.exception

import java.io.IOException
import retrofit2.Response

/**
 * @desc 非2xx的http响应
 */
class HttpStatusCodeException(response: Response<*>) :
    IOException("HttpStatusCodeException => code:${response.code()} | msg:${response.message()} | url:${response.raw().request().url()}")
