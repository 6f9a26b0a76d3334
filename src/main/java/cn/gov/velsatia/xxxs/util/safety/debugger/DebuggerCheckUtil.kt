/*
 * Runs two debugger checks and shows a safety tip when either reports true. An exception from
 * hasTracerPid counts as false. Nothing is returned.
 */
package cn.gov.velsatia.xxxs.util.safety.debugger

import cn.gov.velsatia.xxxs.XxApplication

/**
 * 调试模式检测工具类
 *
 */
object DebuggerCheckUtil {
    /**
     * 检测手机是否处于调试状态，是则弹出安全提示
     */
    fun isBeingDebugged() {
        val hasTracerPid: Boolean = try {
            FindDebugger.hasTracerPid()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (FindDebugger.isBeingDebugged() || hasTracerPid) {
            XxApplication.showSafeTip("调试模式下无法使用应用，请关闭调试模式后再打开应用。")
        }
    }
}
