/*
 * Callback run when the choose dialog is dismissed; the dialog may be null.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.choosedialog.define

import android.content.DialogInterface

interface ChooseDialogDismissListener {
    fun onDismiss(dialog: DialogInterface?)
}
