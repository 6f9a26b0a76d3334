/*
 * Wraps view clicks so that handlers are skipped while fewer than durClickTime milliseconds have
 * passed since the last accepted click. One file-level timestamp is shared by both overloads and
 * by every view, so a click on one view also blocks another.
 */
@file:JvmName("SMGCommonUtilKt")

package cn.gov.velsatia.xxxs.util

import android.view.View

/**
 * Starts at 0, so the first click always passes.
 */
private var lastClickTime: Long = 0L

/**
 * 防止过快点击：设置无漏洞点击时间
 * 使用：view.setOnSingleClickListener { }
 */
fun View.setOnSingleClickListener(onClickListener: View.OnClickListener) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        val deltaTime = currentTime - lastClickTime
        // With 300 ms, clicks at 1000 then 1200 give a delta of 200 and the second is dropped. A
        // click at 1300 gives 300, which passes.
        if (deltaTime < SMGCommonUtil.durClickTime) {
            return@setOnClickListener
        }
        onClickListener.onClick(it)
        // The timestamp is set only after the handler returns, so a throwing handler does not
        // start a new interval.
        lastClickTime = currentTime
    }
}

fun View.setOnSingleClickListener(onClickListener: ((View) -> Unit)) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        val deltaTime = currentTime - lastClickTime
        if (deltaTime < SMGCommonUtil.durClickTime) {
            return@setOnClickListener
        }
        onClickListener.invoke(it)
        lastClickTime = currentTime
    }
}
