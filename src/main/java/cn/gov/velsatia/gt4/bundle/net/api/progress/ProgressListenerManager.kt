/*
 * Holds two synchronized registries of progress listeners, one for uploads and one for downloads,
 * keyed by a string. The download helpers register under the request URL before the call runs, so
 * the network layer can look the listener up by that same key.
 */
package cn.gov.velsatia.gt4.bundle.net.api.progress

import java.util.WeakHashMap

object ProgressListenerManager {

    /**
     * 向服务器发送数据的进度的监听回调
     */
    private val mRequestListeners = WeakHashMap<String, ProgressListener>()

    /**
     * 下载的进度的监听回调
     */
    private val mResponseListeners = WeakHashMap<String, ProgressListener>()

    @Synchronized
    fun addRequestListener(key: String, listener: ProgressListener) {
        // The map has weak keys, so an entry can disappear once nothing else holds the key string;
        // a later add under an equal key replaces the earlier listener.
        mRequestListeners[key] = listener
    }

    /**
     * Reads are synchronized like the adds, since a lookup also drops stale entries.
     */
    @Synchronized
    fun getRequestListener(key: String): ProgressListener? {
        return mRequestListeners[key]
    }

    @Synchronized
    fun getResponseListener(key: String): ProgressListener? {
        return mResponseListeners[key]
    }

    @Synchronized
    fun addResponseListener(key: String, listener: ProgressListener) {
        mResponseListeners[key] = listener
    }
}
