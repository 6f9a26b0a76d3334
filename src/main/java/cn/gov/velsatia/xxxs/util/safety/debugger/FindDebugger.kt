package cn.gov.velsatia.xxxs.util.safety.debugger

import android.os.Debug
import java.io.File

/**
 * 调试器检测
 */
object FindDebugger {

    fun isBeingDebugged(): Boolean {
        return Debug.isDebuggerConnected() || Debug.waitingForDebugger()
    }

    /**
     * A process traced by a debugger has a non-zero TracerPid in /proc/self/status.
     */
    fun hasTracerPid(): Boolean {
        // first throws NoSuchElementException when no line starts with "TracerPid:", so the caller
        // gets an exception rather than false.
        val line = File("/proc/self/status").readLines().first { it.startsWith("TracerPid:") }
        return line.substringAfter(":").trim() != "0"
    }
}
