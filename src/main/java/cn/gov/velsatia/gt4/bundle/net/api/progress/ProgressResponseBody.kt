/*
 * Wraps a download body so that each read through its source is counted and reported to a listener
 * on the Android main thread. Content type and length come unchanged from the wrapped body.
 */
package cn.gov.velsatia.gt4.bundle.net.api.progress

import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

class ProgressResponseBody(
    private val mResponseBody: ResponseBody,
    val mProgressListener: ProgressListener?
) : ResponseBody() {

    private var mBufferedSource: BufferedSource? = null
    val mProgress: Progress = Progress()

    override fun contentType(): MediaType? {
        return mResponseBody.contentType()
    }

    override fun contentLength(): Long {
        return mResponseBody.contentLength()
    }

    override fun source(): BufferedSource {
        // The wrapper is built once and cached, so every caller reads the same buffered stream and
        // the byte count keeps running instead of restarting at zero.
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(source(mResponseBody.source()))
        }
        return mBufferedSource!!
    }

    private fun source(source: Source): Source {
        return object : ForwardingSource(source) {
            // 当前已经读取的大小
            var currentSize = 0L
            var downloadCount: Int = 0

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                //增加当前读取的字节数，如果读取完成了bytesRead会返回-1
                currentSize += if (bytesRead == -1L) 0L else bytesRead
                if (mProgressListener != null) {
                    // Progress is bytes read divided by contentLength, times 100; for example, 512
                    // of 2048 bytes gives 25.
                    val totalSize = contentLength()
                    //当前读取字节数 除以总字节数*100
                    val progress = (currentSize * 1.0F / totalSize * 100).toInt()
                    // Reports are thinned as for uploads: the first read reports, and later reads
                    // report only once progress minus one exceeds the report count. An
                    // end-of-stream read adds no bytes but can still report.
                    if (downloadCount == 0 || (progress - 1) > downloadCount) {
                        downloadCount++
                        //回调
                        //只在主线程回调
                        AndroidSchedulers.mainThread().scheduleDirect {
                            mProgress.progress = progress
                            mProgress.currentSize = currentSize
                            mProgress.totalSize = totalSize
                            mProgressListener?.onProgress(mProgress)

                        }

                    }
                }
                // The -1 at end of stream is passed back unchanged so the consuming buffer sees
                // completion.
                return bytesRead
            }
        }
    }
}
