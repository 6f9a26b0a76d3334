/*
 * Listens on one local broadcast action for the outcome of a permission task and forwards it to
 * that task's callbacks. A "granted" or "denied" message runs the matching callback, then calls
 * complete(false). A "complete" message always unregisters the receiver and calls complete(true).
 * With auto scheduling off, the receiver stays registered after a result, so only a later
 * "complete" broadcast releases it.
 */
package cn.gov.velsatia.gt4.bundle.permission.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class Receiver(
    private val context: Context,
    private val autoScheduleNext: Boolean,
    private val granted: () -> Unit,
    private val denied: (rejectPermissions: Array<String>) -> Unit,
    private val complete: (first: Boolean) -> Unit
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        when (intent.getStringExtra("type")) {
            "granted" -> {
                // Unregister first so a later broadcast on the shared action cannot reach this
                // task's callbacks a second time; without auto scheduling the receiver stays for
                // the caller's complete.
                if (autoScheduleNext) unRegister()
                granted.invoke()
                complete.invoke(false)
            }
            "denied" -> {
                if (autoScheduleNext) unRegister()
                // A denied message without a permissions extra gives an empty array instead of
                // null.
                denied.invoke(intent.getStringArrayExtra("permissions") ?: emptyArray())
                complete.invoke(false)
            }
            "complete" -> {
                unRegister()
                complete.invoke(true)
            }
        }
    }

    fun register() {
        val intentFilter = IntentFilter("com.gt.bundle.permission.api.channel")
        LocalBroadcastManager.getInstance(context).registerReceiver(this, intentFilter)
    }

    private fun unRegister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
    }
}
