/*
 * Handles the "refresh" type by reloading the page in the web view held by the given X5WebUtil or
 * WebUtil; the context and item are not read.
 */
package com.app.baseframework.web.choosedialog.imps

import android.content.Context

import com.app.baseframework.web.WebUtil
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean
import com.app.baseframework.web.choosedialog.define.AbsChooseInterceptor
import com.app.baseframework.web.x5web.X5WebUtil

/**
 * @category 刷新
 */
class ChooseRefresh : AbsChooseInterceptor {
    override fun returnType(): String {
        return "refresh"
    }

    /**
     * Reload requests the web view's current page again in place.
     */
    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: X5WebUtil) {
        webUtil.webView.reload()
    }

    override fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        webUtil.webView.reload()
    }
}
