/*
 * Shows the dialog through its own transaction, committed with state loss allowed, so showing it
 * after state is saved does not throw.
 */
package com.app.baseframework.view.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

open class BaseDialogFragment : DialogFragment() {

    var mDismissed: Boolean = false
    var mShownByMe: Boolean = false

    override fun show(manager: FragmentManager, tag: String?) {
        mDismissed = false
        mShownByMe = true
        val ft =  manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }
}
