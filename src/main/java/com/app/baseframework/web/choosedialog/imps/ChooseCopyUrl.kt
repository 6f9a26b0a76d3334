/*
 * Handles the "copyUrl" type by putting the web view's current URL on the system clipboard as
 * plain text and showing a short toast; the X5WebUtil and WebUtil overloads run the same steps.
 */
package com.app.baseframework.web.choosedialog.imps

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast

import com.app.baseframework.web.WebUtil
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean
import com.app.baseframework.web.choosedialog.define.AbsChooseInterceptor
import com.app.baseframework.web.x5web.X5WebUtil

/**
 * @category 复制链接
 */
class ChooseCopyUrl : AbsChooseInterceptor {
    override fun returnType(): String {
        return "copyUrl"
    }

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: X5WebUtil) {
        val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip is labelled "Label", and its text is whatever URL the web view reports at tap
        // time, not chooseItemBean.url.
        val clipData = ClipData.newPlainText("Label", webUtil.webView.url)
        clipboard.setPrimaryClip(clipData)
        Toast.makeText(context, "已成功复制链接", Toast.LENGTH_SHORT).show()
    }

    /**
     * Same steps as the X5 overload, reading the URL from the WebUtil's web view instead.
     */
    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("Label", webUtil.webView.url)
        clipboard.setPrimaryClip(clipData)
        Toast.makeText(context, "已成功复制链接", Toast.LENGTH_SHORT).show()
    }
}
