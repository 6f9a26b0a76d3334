/*
 * Action for type "refresh": reloads the current WebView page and ignores both the item and the
 * context.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps

import android.content.Context
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.AbsChooseInterceptor
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil

/**
 * 刷新
 */
class ChooseRefresh : AbsChooseInterceptor {
    override fun returnType() = "refresh"

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        // reload requests the current URL again in the same WebView.
        webUtil.webView.reload()
    }
}
