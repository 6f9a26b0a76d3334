/*
 * Contract for one choose-dialog action: returnType names the action, fit selects it by that
 * string, and doAction performs it on the page's WebUtil.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define

import android.content.Context
import android.content.Intent
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil

/**
 * 多功能弹窗拦截器
 *
 */
interface AbsChooseInterceptor {
    fun returnType(): String

    /**
     * This is an exact, case-sensitive string match.
     */
    fun fit(type: String): Boolean = returnType() == type

    fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, webUtil: WebUtil) {}
}
