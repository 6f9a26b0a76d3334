/*
 * Works like FileParser: the body's byte stream goes to IOUtil.write with an output stream on
 * destFile. The result is a FileWrap pairing that file with the request OkHttp actually sent.
 */
package cn.gov.velsatia.gt4.bundle.net.api.covert

import cn.gov.velsatia.gt4.bundle.net.api.model.FileWrap
import cn.gov.velsatia.gt4.bundle.net.internal.IOUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Response

class FileWrapParser(private val destFile: File) : Parser<FileWrap> {

    @Throws(IOException::class)
    override fun onParse(response: Response<ResponseBody>): FileWrap {
        val body = response.body()!!
        IOUtil.write(body.byteStream(), FileOutputStream(destFile))
        // raw().request() is the request that produced this response after interceptors and
        // redirects, so it can differ from the one the caller built.
        return FileWrap(destFile, response.raw().request())
    }
}
