/*
 * Posts permission results on the local broadcast action that Receiver listens on. Each intent
 * carries a type extra of granted, complete or denied. Every receiver registered on that action in
 * the process gets each message.
 */
package cn.gov.velsatia.gt4.bundle.permission.api

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object Sender {

    fun sendGranted(context: Context) {
        val intent = Intent("com.gt.bundle.permission.api.channel")
        intent.putExtra("type", "granted")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun sendComplete(context: Context) {
        val intent = Intent("com.gt.bundle.permission.api.channel")
        intent.putExtra("type", "complete")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    fun sendDenied(context: Context, rejectPermissions: Array<out String>) {
        val intent = Intent("com.gt.bundle.permission.api.channel")
        intent.putExtra("type", "denied")
        // The rejected permissions travel as a string array, which Receiver reads back under the
        // same key.
        intent.putExtra("permissions", rejectPermissions)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }
}
