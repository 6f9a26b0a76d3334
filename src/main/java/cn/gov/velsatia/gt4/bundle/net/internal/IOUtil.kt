package cn.gov.velsatia.gt4.bundle.net.internal

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

internal object IOUtil {

    /**
     * 把输入流写入输出流，完成后关闭两者
     */
    @Throws(IOException::class)
    fun write(input: InputStream, output: OutputStream) {
        input.use { i -> output.use { o -> i.copyTo(o) } }
    }
}
