/*
 * Action for type "webBrowser": sends the WebView's current address to an external app through an
 * ACTION_VIEW intent.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.AbsChooseInterceptor
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil

/**
 * 使用浏览器打开
 *
 */
class ChooseWebBrowser : AbsChooseInterceptor {
    override fun returnType() = "webBrowser"

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        val url = webUtil.webView.url
        // Only http and https URLs are sent; a null URL, a file URL or any other scheme fires no
        // intent.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            context.startActivity(intent)
        }
    }
}
