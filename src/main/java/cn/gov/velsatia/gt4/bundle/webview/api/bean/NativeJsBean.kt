/*
 * Holds one native/JS message: callbackId, responseId and argument may be null, while type and
 * metaInfo are required.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.bean

data class NativeJsBean(var callbackId: String?,      //nullable
                        var responseId: String?,      //nullable
                        var type: String,
                        var argument: Any?, //nullable
                        var metaInfo: SMGNativeMetaInfoBean)
