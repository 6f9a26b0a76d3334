package cn.gov.velsatia.gt4.bundle.net.api.progress

/**
 * 上传、下载进度回调，在主线程调用
 */
fun interface ProgressListener {
    fun onProgress(progress: Progress)
}
