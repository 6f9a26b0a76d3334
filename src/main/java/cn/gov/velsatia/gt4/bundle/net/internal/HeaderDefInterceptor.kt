package cn.gov.velsatia.gt4.bundle.net.internal

import android.os.Build
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 未设置User-Agent的请求添加默认值
 */
internal class HeaderDefInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("User-Agent") != null) return chain.proceed(request)
        return chain.proceed(
            request.newBuilder()
                .header("User-Agent", "gt4/" + Build.MANUFACTURER + "/" + Build.MODEL + "/Android/" + Build.VERSION.RELEASE)
                .build()
        )
    }
}
