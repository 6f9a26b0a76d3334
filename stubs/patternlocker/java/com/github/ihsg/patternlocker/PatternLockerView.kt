/*
 * Stand-in for PatternLocker (com.github.ihsg:PatternLocker, not served here): a 3x3 pattern pad.
 * A touch that passes over a cell hits it (cells are numbered 0 to 8, row by row); lifting the
 * finger completes the pattern, and the next touch clears it.
 */
package com.github.ihsg.patternlocker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

class PatternLockerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val hitIndexList = mutableListOf<Int>()
    private var listener: OnPatternChangeListener? = null
    private var isError = false
    private var touchX = -1f
    private var touchY = -1f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { strokeWidth = 8f }

    fun setOnPatternChangedListener(listener: OnPatternChangeListener?) {
        this.listener = listener
    }

    fun updateStatus(isError: Boolean) {
        this.isError = isError
        invalidate()
    }

    private fun cellSize() = minOf(width, height) / 3f

    private fun centerX(index: Int) = cellSize() * (index % 3 + 0.5f)

    private fun centerY(index: Int) = cellSize() * (index / 3 + 0.5f)

    private fun hit(x: Float, y: Float) {
        val radius = cellSize() / 3
        for (index in 0 until 9) {
            val dx = x - centerX(index)
            val dy = y - centerY(index)
            if (dx * dx + dy * dy <= radius * radius && !hitIndexList.contains(index)) {
                hitIndexList.add(index)
                listener?.onChange(this, hitIndexList.toList())
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (hitIndexList.isNotEmpty()) {
                    hitIndexList.clear()
                    listener?.onClear(this)
                }
                isError = false
                listener?.onStart(this)
                hit(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> hit(event.x, event.y)
            MotionEvent.ACTION_UP -> {
                hit(event.x, event.y)
                touchX = -1f
                listener?.onComplete(this, hitIndexList.toList())
                invalidate()
                return true
            }
            else -> return super.onTouchEvent(event)
        }
        touchX = event.x
        touchY = event.y
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        // Colours are fixed here. The library's view reads them from XML attributes, but this stub
        // never reads attrs.
        val color = if (isError) Color.parseColor("#F44336") else Color.parseColor("#1E6FD9")
        paint.color = color
        for (i in 1 until hitIndexList.size) {
            canvas.drawLine(
                centerX(hitIndexList[i - 1]), centerY(hitIndexList[i - 1]),
                centerX(hitIndexList[i]), centerY(hitIndexList[i]), paint
            )
        }
        if (touchX >= 0 && hitIndexList.isNotEmpty()) {
            canvas.drawLine(centerX(hitIndexList.last()), centerY(hitIndexList.last()), touchX, touchY, paint)
        }
        for (index in 0 until 9) {
            paint.color = if (hitIndexList.contains(index)) color else Color.parseColor("#BDBDBD")
            canvas.drawCircle(centerX(index), centerY(index), cellSize() / 6, paint)
        }
    }
}
