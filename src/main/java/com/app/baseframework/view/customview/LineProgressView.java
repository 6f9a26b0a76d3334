/*
 * Draws a horizontal line along the top edge whose length is value percent of the view's width.
 * setValue caps the value at 100 and requests a redraw through postInvalidate, which may be called
 * from any thread.
 */
package com.app.baseframework.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.baseframework.util.DensityUtil;

/**
 * 网页加载进度线
 */
public class LineProgressView extends View {

    private Paint paintLine;
    private int value;

    public LineProgressView(Context context) {
        this(context, null);
    }

    public LineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintLine = new Paint();
        paintLine.setColor(0xFF4285F4);
        paintLine.setStrokeWidth(DensityUtil.dp2px(6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line lies on y=0 with a 6 dp stroke, so only the lower half of the stroke is
        // visible; at width 1080 and value 40 it ends at x=432.
        canvas.drawLine(0, 0, getWidth() * value / 100f, 0, paintLine);
    }

    public void setValue(int value) {
        this.value = Math.min(value, 100);
        postInvalidate();
    }
}
