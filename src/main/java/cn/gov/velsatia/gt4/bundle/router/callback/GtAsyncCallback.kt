/*
 * Reports routed results, or errors, back by callback id and type.
 */
package cn.gov.velsatia.gt4.bundle.router.callback

/**
 * desc ：路由回调接口
 *
 */
interface GtAsyncCallback {
    fun callback(callbackId: String?, type: String?, data: String, error: String? = null)
    /**
     * No-op unless overridden.
     */
    fun errorCallback(callbackId: String?, type: String?, error: String? = null) {}
}
