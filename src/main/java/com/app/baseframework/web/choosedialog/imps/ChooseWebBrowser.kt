/*
 * Handles the "webBrowser" type by handing the web view's current URL to the system in an
 * ACTION_VIEW intent, so an outside app opens it; both overloads read the web view, not the item.
 */
package com.app.baseframework.web.choosedialog.imps

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil

import com.app.baseframework.web.WebUtil
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean
import com.app.baseframework.web.choosedialog.define.AbsChooseInterceptor
import com.app.baseframework.web.x5web.X5WebUtil

/**
 * @category 在浏览器中打开
 */
class ChooseWebBrowser : AbsChooseInterceptor {
    override fun returnType(): String {
        return "webBrowser"
    }

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: X5WebUtil) {
        val url = webUtil.webView.url
        // Only http and https URLs are passed on; a null URL or any other scheme makes the tap do
        // nothing.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            val uri = Uri.parse(url)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        val url = webUtil.webView.url
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            val uri = Uri.parse(url)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }

}
