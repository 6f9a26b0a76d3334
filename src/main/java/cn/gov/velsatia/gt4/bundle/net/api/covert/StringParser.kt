/*
 * Open parser that returns the whole response body as text through convert's String branch, which
 * skips Gson and closes the body afterwards.
 */
package cn.gov.velsatia.gt4.bundle.net.api.covert

import cn.gov.velsatia.gt4.bundle.net.api.ext.ResponseUtil.convert
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

/**
 * @desc convert ResponseBody to something (only String Type)
 */
open class StringParser : Parser<String> {

    @Throws(IOException::class)
    override fun onParse(response: Response<ResponseBody>): String {
        return response.convert(String::class.java)
    }
}
