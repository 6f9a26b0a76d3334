/*
 * Sends a chosen menu entry to every registered interceptor whose fit accepts the entry's
 * actionType, for either web helper type. It also forwards activity results to all interceptors.
 * The interceptor list is one shared mutable list, filled with five defaults the first time the
 * object is used.
 */
package com.app.baseframework.web.choosedialog

import android.content.Context
import android.content.Intent
import com.app.baseframework.web.WebUtil
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean
import com.app.baseframework.web.choosedialog.define.AbsChooseInterceptor
import com.app.baseframework.web.choosedialog.imps.ChooseCopyUrl
import com.app.baseframework.web.choosedialog.imps.ChooseOpenAppView
import com.app.baseframework.web.choosedialog.imps.ChooseOpenView
import com.app.baseframework.web.choosedialog.imps.ChooseRefresh
import com.app.baseframework.web.choosedialog.imps.ChooseWebBrowser
import com.app.baseframework.web.x5web.X5WebUtil

object ChooseManager {

    val interceptors: ArrayList<AbsChooseInterceptor> = ArrayList()

    fun addInterceptor(interceptor: AbsChooseInterceptor) {
        // Inserting at index 0 puts the newest interceptor first, so the defaults run in the order
        // ChooseOpenView, ChooseOpenAppView, ChooseCopyUrl, ChooseWebBrowser, ChooseRefresh, and
        // any later addition runs ahead of all of them.
        interceptors.add(0, interceptor)
    }

    init {
        addInterceptor(ChooseRefresh())
        addInterceptor(ChooseWebBrowser())
        addInterceptor(ChooseCopyUrl())
        addInterceptor(ChooseOpenAppView())
        addInterceptor(ChooseOpenView())
    }

    fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil) {
        // A null actionType skips dispatch. The loop does not stop at a match, so several
        // interceptors can handle one entry.
        chooseItemBean.actionType?.let {
            for (chooseInterceptor in interceptors) {
                if (chooseInterceptor.fit(it)) {
                    chooseInterceptor.doAction(context, chooseItemBean, webUtil)
                }
            }
        }
    }

    fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: X5WebUtil) {
        chooseItemBean.actionType?.let {
            for (chooseInterceptor in interceptors) {
                if (chooseInterceptor.fit(it)) {
                    chooseInterceptor.doAction(context, chooseItemBean, webUtil)
                }
            }
        }
    }

    /**
     * Each interceptor receives every result, so each one must check requestCode itself.
     */
    fun broadcastActivityResult(requestCode: Int, resultCode: Int, data: Intent?, webUtil: WebUtil) {
        for (chooseInterceptor in interceptors) {
            chooseInterceptor.onActivityResult(requestCode, resultCode, data, webUtil)
        }
    }

}
