/*
 * Mutable record: type, argument, optional callback and response ids, meta info.
 */
package com.app.baseframework.web.bean

data class NativeJsBean(var callbackId: String?, var responseId: String?, var type: String, var argument: Any?,
                        var metaInfo: SMGNativeMetaInfoBean)
