/*
 * Action for type "copyUrl": copies the address loaded in the WebView to the system clipboard as
 * plain text, then confirms with a short toast.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.AbsChooseInterceptor
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil

/**
 * 复制链接
 */
class ChooseCopyUrl : AbsChooseInterceptor {
    override fun returnType() = "copyUrl"

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // This copies the live WebView URL, not chooseItemBean.url, and the clip label is a fixed
        // string.
        val data = ClipData.newPlainText("Label", webUtil.webView.url)
        clipboard.setPrimaryClip(data)
        Toast.makeText(context, "已成功复制链接", Toast.LENGTH_SHORT).show()
    }
}
