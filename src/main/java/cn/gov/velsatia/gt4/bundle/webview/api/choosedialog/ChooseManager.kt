/*
 * Routes a chosen menu item to its handlers. A singleton holds a list of AbsChooseInterceptor
 * objects, seeded with four built-ins. doAction asks each interceptor in list order whether it
 * fits the item's actionType, and it runs every interceptor that matches, not just the first.
 * broadcastActivityResult passes each activity result to all interceptors whatever their action.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog

import android.content.Context
import android.content.Intent
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.bean.ChooseItemBean
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define.AbsChooseInterceptor
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps.ChooseCopyUrl
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps.ChooseOpenView
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps.ChooseRefresh
import cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.imps.ChooseWebBrowser
import cn.gov.velsatia.gt4.bundle.webview.api.webview.WebUtil

object ChooseManager {

    val interceptors = ArrayList<AbsChooseInterceptor>()

    /**
     * Because each insert goes to index 0, the list order after init is ChooseOpenView,
     * ChooseCopyUrl, ChooseWebBrowser, ChooseRefresh.
     */
    init {
        addInterceptor(ChooseRefresh())
        addInterceptor(ChooseWebBrowser())
        addInterceptor(ChooseCopyUrl())
        addInterceptor(ChooseOpenView())
    }

    // Newly added interceptors go first, so they are asked before earlier ones
    fun addInterceptor(interceptor: AbsChooseInterceptor) {
        interceptors.add(0, interceptor)
    }

    fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        val action = chooseItemBean.actionType
        // An item with a null actionType triggers nothing.
        if (action != null) {
            for (interceptor in interceptors) {
                if (interceptor.fit(action)) {
                    interceptor.doAction(context, chooseItemBean, webUtil)
                }
            }
        }
    }

    fun broadcastActivityResult(requestCode: Int, resultCode: Int, data: Intent?, webUtil: WebUtil) {
        for (interceptor in interceptors) {
            interceptor.onActivityResult(requestCode, resultCode, data, webUtil)
        }
    }
}
