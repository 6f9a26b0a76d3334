/*
 * Runs queued runnables in order. execute starts one only when nothing is active, and each later
 * one starts only when scheduleNext is called.
 */
package cn.gov.velsatia.gt4.bundle.permission.api

import java.util.ArrayDeque
import java.util.concurrent.Executor

class SerialExecutor : Executor {

    private val tasks = ArrayDeque<Runnable?>()
    private var active: Runnable? = null

    override fun execute(r: Runnable) {
        tasks.offer(r)
        if (active == null) {
            scheduleNext()
        }
    }

    fun scheduleNext() {
        val runnable = tasks.poll()
        // An empty queue leaves active null, so the next execute starts at once.
        active = runnable
        runnable?.run()
    }
}
