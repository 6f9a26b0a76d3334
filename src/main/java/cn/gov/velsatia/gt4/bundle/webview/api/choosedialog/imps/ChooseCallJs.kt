/*
 * Action for type "callJs": doAction passes the item's url, an empty string and null to
 * WebUtil.callJsFun, so the url field of the item decides which script call runs.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps

import android.content.Context
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.AbsChooseInterceptor
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil

/**
 * 回调js function
 */
class ChooseCallJs : AbsChooseInterceptor {
    override fun returnType() = "callJs"

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        webUtil.callJsFun(chooseItemBean.url, "", null)
    }
}
