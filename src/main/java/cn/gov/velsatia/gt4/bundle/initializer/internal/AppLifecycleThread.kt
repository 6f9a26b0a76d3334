/*
 * Holds two handlers: one on a background HandlerThread, started on first use of threadHandler,
 * and one bound to the main looper for work that must run there.
 */
package cn.gov.velsatia.gt4.bundle.initializer.internal

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import kotlin.LazyThreadSafetyMode

internal object AppLifecycleThread {

    val threadHandler: Handler by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        val thread = HandlerThread("gt_lifecycle_thread_handler")
        thread.priority = Thread.NORM_PRIORITY
        thread.start()
        Handler(thread.looper)
    }

    val mainHandler: Handler = Handler(Looper.getMainLooper())
}
