/*
 * Contract for a choose-dialog action picked by a type string: fit does an exact, case-sensitive
 * match against returnType, then doAction runs with either an X5WebUtil or a WebUtil.
 */
package com.app.baseframework.web.choosedialog.define

import android.content.Context
import android.content.Intent

import com.app.baseframework.web.WebUtil
import com.app.baseframework.web.choosedialog.bean.ChooseItemBean
import com.app.baseframework.web.x5web.X5WebUtil

interface AbsChooseInterceptor {
    fun returnType(): String

    fun fit(type: String): Boolean {
        return type == returnType()
    }

    fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: X5WebUtil)

    fun doAction(context: Context, chooseItemBean: ChooseItemBean, webUtil: WebUtil)

    /**
     * Does nothing unless an implementation overrides it.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, webUtil: WebUtil) {

    }
}
