package cn.gov.velsatia.gt4.bundle.net.internal

import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 拦截器链中抛出的非IO异常转为IOException，交给调用方的onError处理
 */
internal class CatchExceptionInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        try {
            return chain.proceed(chain.request())
        } catch (e: IOException) {
            throw e
        } catch (e: Throwable) {
            throw IOException(e)
        }
    }
}
