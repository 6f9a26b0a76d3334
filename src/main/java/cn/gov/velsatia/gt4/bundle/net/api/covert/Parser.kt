package cn.gov.velsatia.gt4.bundle.net.api.covert

import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * @desc OkHttp response解析接口
 */
interface Parser<R> {

    /**
     * @desc 对[Response]进行解析
     */
    @Throws(IOException::class)
    fun onParse(response: Response<ResponseBody>): R
}
