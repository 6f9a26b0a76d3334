/*
 * Relays every received broadcast to each listener in a process-wide list, ignoring the intent's
 * contents; listeners join and leave through the companion methods.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NetConnectReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Shared by all receiver instances; a listener added twice is called twice per broadcast,
         * and one remove drops only one copy.
         */
        private val listeners = mutableListOf<NetConnectChangeListener>()

        fun registerNetConnectChangeListener(netConnectChangeListener: NetConnectChangeListener) {
            listeners.add(netConnectChangeListener)
        }

        fun unRegisterNetConnectChangeListener(netConnectChangeListener: NetConnectChangeListener) {
            listeners.remove(netConnectChangeListener)
        }
    }

    interface NetConnectChangeListener {
        fun onChange()
    }

    override fun onReceive(context: Context, intent: Intent) {
        listeners.forEach {
            it.onChange()
        }
    }
}
