/*
 * Asks the input method service to toggle the soft keyboard with the forced-show flag; the data
 * and the callback are ignored and no result is reported.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.js

import android.content.Context
import android.view.inputmethod.InputMethodManager
import cn.gov.velsatia.gt4.bundle.router.CommonServiceProvider
import cn.gov.velsatia.gt4.bundle.router.callback.GtAsyncCallback

/**
 * @Description 强制弹出软键盘
 */
class JSIShowSoftInput: CommonServiceProvider() {

    override fun doAction(
        context: Context?,
        data: String?,
        callbackId: String?,
        callbackType: String?,
        gtAsyncCallBack: GtAsyncCallback?
    ) {
        // A null context does nothing.
        context?.let {
            val imm = it.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
        }
    }
}
