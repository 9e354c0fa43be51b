/*
 * Lets the user pinch the view to zoom. A ScaleGestureDetector sees every touch and keeps one
 * running scale between 1x and 4x, which is applied to the view's scaleX and scaleY. Touches
 * during a pinch or with several fingers are consumed. Single-finger touches go on to ImageView,
 * so click and long-click listeners still fire.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user can pinch to zoom (1x to 4x). Taps and long presses still reach
 * the click listeners.
 */
public class ZoomImageView extends ImageView {

    private ScaleGestureDetector scaleDetector;
    /**
     * The current zoom; it persists between pinches.
     */
    private float scale = 1f;

    public ZoomImageView(Context context) {
        super(context);
        init();
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setAdjustViewBounds(true);
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is multiplied in and then clamped. A scale of 3.5 times 1.5 gives
                // 5.25, which becomes 4. A scale of 1.2 times 0.5 gives 0.6, which becomes 1.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                // The view itself is scaled about its pivot; the image matrix is not changed.
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    /**
     * Forwards to setOnLongClickListener.
     */
    public void setOnLongOnClickListener(OnLongClickListener listener) {
        setOnLongClickListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector gets each event first, so it tracks the fingers even for events that then
        // go to super.
        scaleDetector.onTouchEvent(event);
        // Consuming multi-finger events keeps a pinch from also counting as a click or a long
        // press.
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
