/*
 * Wraps an upload body so that the bytes written through it are counted and reported to a listener
 * on the Android main thread. writeTo wraps the given sink in a counting ForwardingSink, lets the
 * wrapped body write into it, then flushes. Content type and length come unchanged from the
 * wrapped body.
 */
package cn.gov.velsatia.gt4.bundle.net.api.progress

import io.reactivex.android.schedulers.AndroidSchedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.Okio
import okio.Sink

class ProgressRequestBody(
    private val mRequestBody: RequestBody, val mProgressListener: ProgressListener?
) :
    RequestBody() {
    private var mBufferedSink: BufferedSink? = null
    val mProgress = Progress()

    override fun contentType(): MediaType? {
        return mRequestBody.contentType()
    }

    override fun contentLength(): Long {
        return mRequestBody.contentLength()
    }

    override fun writeTo(sink: BufferedSink) {
        // The wrapping sink is built for each writeTo, so a retried request writes into the sink
        // it is given.
        mBufferedSink = Okio.buffer(sink(sink))
        mRequestBody.writeTo(mBufferedSink!!)
        // Without this flush, bytes still held in the wrapper's buffer would not reach the real
        // sink.
        mBufferedSink!!.flush()

    }

    private fun sink(sink: Sink): Sink {
        return object : ForwardingSink(sink) {
            // 当前已经写的大小
            var currentSize = 0L
            var uploadCount: Int = 0

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                currentSize += byteCount
                if (mProgressListener != null) {
                    val totalSize = contentLength()
                    // This is the percentage of bytes written so far; for example, 300 of 1200
                    // bytes gives 25.
                    val progress = (currentSize * 1.0F / totalSize * 100).toInt()
                    // The first write always reports, and later writes report only when progress
                    // minus one exceeds the report count, which thins callbacks; after 3 reports,
                    // the next one needs progress of at least 5.
                    if (uploadCount == 0 || (progress - 1) > uploadCount) {
                        uploadCount++
                        //主线程通知
                        AndroidSchedulers.mainThread().scheduleDirect {
                            // The shared mProgress object is filled on the main thread just before
                            // the callback, so the listener sees the values posted with this
                            // report.
                            mProgress.progress = progress
                            mProgress.currentSize = currentSize
                            mProgress.totalSize = totalSize
                            mProgressListener?.onProgress(mProgress)

                        }
                    }
                }
            }
        }
    }
}
