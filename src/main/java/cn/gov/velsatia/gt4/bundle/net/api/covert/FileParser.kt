/*
 * Passes the response body's byte stream and an output stream on destFile to IOUtil.write, then
 * returns destFile itself as the parse result.
 */
package cn.gov.velsatia.gt4.bundle.net.api.covert

import cn.gov.velsatia.gt4.bundle.net.internal.IOUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

class FileParser(private val destFile: File) : Parser<File> {


    @Throws(IOException::class)
    override fun onParse(response: Response<ResponseBody>): File {
        // A null body, as Retrofit gives for error responses, throws NullPointerException here.
        val body = response.body()!!
        IOUtil.write(body.byteStream(), FileOutputStream(destFile))
        return destFile
    }
}
