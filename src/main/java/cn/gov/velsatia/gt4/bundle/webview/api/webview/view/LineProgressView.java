/*
 * Draws a thin progress bar as a horizontal line along the view's top edge. setValue turns a 0–100
 * percentage into the line's end point and asks for a redraw, and onDraw paints from the left edge
 * to that point.
 */
package cn.gov.velsatia.gt4.bundle.webview.api.webview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.gov.velsatia.gt4.bundle.utils.api.ConvertUtil;
import cn.gov.velsatia.gt4.bundle.utils.api.DeviceUtil;

public class LineProgressView extends View {

    /**
     * In dp; turned into pixels once in init.
     */
    private final int StrokeWidth = 6;
    private final int color = 0xFF4285F4;

    private Paint paintLine;
    private float stopX;
    private float width;

    public LineProgressView(Context context) {
        super(context);
        init(context);
    }

    public LineProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paintLine = new Paint();
        paintLine.setColor(color);
        paintLine.setStrokeWidth(ConvertUtil.dp2px(StrokeWidth));
        // The full length is the device screen width, not the view's own width.
        width = DeviceUtil.INSTANCE.getDeviceSize()[0];
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(0, 0, stopX, 0, paintLine);
    }

    /**
     * Values above 100 are capped at 100; with a 1080-pixel screen, 50 draws to x = 540.
     * postInvalidate allows calls from any thread.
     */
    public void setValue(int value) {
        int progress = value > 100 ? 100 : value;
        stopX = (width * (progress / 100f));
        postInvalidate();
    }
}
