/*
 * Adds click listeners that drop taps closer than 1000 ms to the previous tap; both overloads
 * share one file-level timestamp, so the window spans every view.
 */
package com.app.baseframework.util

import android.view.View

private var lastClickTime: Long = 0
fun View.setOnSingleClickListener(block: View.OnClickListener) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= 1000L) {
            block.onClick(it)
        }
        // Set even for dropped taps, so taps at t, t+500 and t+1200 ms fire only the first, since
        // each gap is under 1000.
        lastClickTime = currentTime
    }
}

fun View.setOnSingleClickListener(block: (v: View) -> Unit) {
    setOnClickListener {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= 1000L) {
            block.invoke(it)
        }
        lastClickTime = currentTime
    }
}
