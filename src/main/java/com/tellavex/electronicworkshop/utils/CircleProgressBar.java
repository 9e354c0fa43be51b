/*
 * Draws a progress ring: setProgress clamps the value to 0–100 and invalidates, and onDraw strokes
 * a full circle in the track colour, then an arc in the second colour whose sweep is proportional
 * to progress. The setters only store a value and request a redraw; all sizing is worked out in
 * onDraw from the view's current size.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped download progress (0-100): the track in the first colour, the done part in the
 * second colour, starting at the top.
 */
public class CircleProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress = 0;
    /**
     * Stroke width in dp; onDraw multiplies it by the screen density, e.g. 2 at density 3 gives a
     * 6 px stroke.
     */
    private int circleWidth = 2;
    private int firstColor = Color.parseColor("#dddddd");
    private int secondColor = Color.parseColor("#0087ff");

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setCircleWidth(int circleWidth) {
        this.circleWidth = circleWidth;
        invalidate();
    }

    public void setFirstColor(int firstColor) {
        this.firstColor = firstColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = circleWidth * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight());
        // Insets the oval by half the stroke so the stroke, centred on the oval's edge, stays
        // inside the square of the smaller side; e.g. a 100 px view with a 6 px stroke gets an
        // oval from 3 to 97.
        oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(firstColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(secondColor);
        // -90 degrees starts the arc at the top; the sweep is progress/100 of a full turn, e.g. 25
        // gives 90 degrees clockwise.
        canvas.drawArc(oval, -90, progress * 360f / 100, false, paint);
    }
}
