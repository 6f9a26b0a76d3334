/*
 * Gets the input method service through the view's context and asks it to hide the keyboard for
 * the window that holds the given view.
 */
package cn.gov.velsatia.gt4.bundle.utils.api

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * 软键盘工具类
 */
object SoftInputUtil {

    @JvmStatic
    fun hideSoftInput(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
