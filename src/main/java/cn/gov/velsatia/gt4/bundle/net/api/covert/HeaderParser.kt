package cn.gov.velsatia.gt4.bundle.net.api.covert

import java.io.IOException
import okhttp3.Headers
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * @desc 返回服务端响应的headers
 */
class HeaderParser : Parser<Headers> {

    @Throws(IOException::class)
    override fun onParse(response: Response<ResponseBody>): Headers {
        response.body()?.close()
        return response.headers()
    }
}
