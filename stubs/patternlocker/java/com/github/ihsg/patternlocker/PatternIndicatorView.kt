/*
 * Stand-in for PatternLocker (com.github.ihsg:PatternLocker, not served here): a small 3x3 view
 * that shows the cells of a drawn pattern.
 */
package com.github.ihsg.patternlocker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class PatternIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var hitIndexList: List<Int> = emptyList()
    private var isError = false
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun updateState(hitIndexList: List<Int>, isError: Boolean) {
        this.hitIndexList = hitIndexList.toList()
        this.isError = isError
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val cell = minOf(width, height) / 3f
        for (index in 0 until 9) {
            // Colours are fixed here. The library's view reads them from XML attributes, but this
            // stub never reads attrs.
            paint.color = when {
                !hitIndexList.contains(index) -> Color.parseColor("#BDBDBD")
                isError -> Color.parseColor("#F44336")
                else -> Color.parseColor("#1E6FD9")
            }
            canvas.drawCircle(cell * (index % 3 + 0.5f), cell * (index / 3 + 0.5f), cell / 4, paint)
        }
    }
}
