/*
 * Indeterminate spinner that draws a 270-degree arc and turns it 10 degrees per frame. onDraw
 * schedules its own next redraw about 16 ms later, and startAngle is the only animation state.
 */
package com.app.baseframework.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 旋转的圆弧进度条
 */
public class ProgressWheel extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float startAngle = 0;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        barPaint.setColor(Color.parseColor("#5588FF"));
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public int getBarColor() {
        return barPaint.getColor();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke width keeps the whole stroke inside the padding; with the 4
        // dp stroke at density 2 that is an 8 px stroke inset by 4 px.
        float half = barPaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(rect, startAngle, 270, false, barPaint);
        // After 350 the angle wraps to 0, so it stays within 0 to 350.
        startAngle = (startAngle + 10) % 360;
        // The animation keeps running for as long as the view keeps being drawn.
        postInvalidateDelayed(16);
    }
}
