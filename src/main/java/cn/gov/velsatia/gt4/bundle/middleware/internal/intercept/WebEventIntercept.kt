/*
 * Forwards an event to all registered web pages by calling a JavaScript function named after the
 * event. The parameter becomes one string: a String as is, any other object as Gson JSON, and null
 * as an empty string. The JavaScript result is ignored, and onAction always returns false.
 */
package cn.gov.velsatia.gt4.bundle.middleware.internal.intercept

import cn.gov.velsatia.gt4.bundle.eventbus.api.intercept.NotificationEventIntercept
import cn.gov.velsatia.gt4.bundle.utils.api.JsonUtil
import cn.gov.velsatia.gt4.bundle.webview.api.interfaces.ICallJsCallBack
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtilManage

class WebEventIntercept : NotificationEventIntercept {

    override fun onAction(eventName: String?, sendParam: Any?): Boolean {
        var args = ""
        // A null sendParam leaves args as the empty string, so the JS function is still called.
        sendParam?.let {
            if (sendParam is String) {
                args = sendParam.toString()
            } else {
                args = JsonUtil.getJsonStringByGson(sendParam)
            }
        }
        // Each WebUtil currently held by WebUtilManage gets the same call, in list order.
        for (webUtil in WebUtilManage.getWebUtilList()) {
            webUtil.callJsFun(eventName, args, object : ICallJsCallBack {
                override fun jsCallBack(data: String?) {
                    // the JS result is not needed
                }
            })
        }
        return false
    }
}
