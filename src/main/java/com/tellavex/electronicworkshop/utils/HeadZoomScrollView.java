/*
 * Tracks a pull-down while the view is scrolled to the top and scales the header image given to
 * setImageview by up to 1.5 times, consuming those move events; lifting or cancelling restores
 * scale 1. Every scroll change is passed on to the listener after the normal handling.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;

/**
 * A ScrollView whose header picture grows while the user pulls down at the top and springs
 * back on release. Scroll positions are reported to an OnScrollListener.
 */
public class HeadZoomScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int l, int t, int oldl, int oldt);
    }

    private ImageView headImage;
    private OnScrollListener onScrollListener;
    /**
     * Y of the first move seen at the top during the current gesture; -1 means no pull is under
     * way.
     */
    private float startY = -1;

    public HeadZoomScrollView(Context context) {
        super(context);
    }

    public HeadZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageview(ImageView imageView) {
        this.headImage = imageView;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headImage != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (getScrollY() == 0) {
                        if (startY < 0) {
                            // The pull is measured from where the finger was when the top was
                            // first reached, not from ACTION_DOWN.
                            startY = ev.getY();
                        }
                        float pulled = ev.getY() - startY;
                        if (pulled > 0 && headImage.getHeight() > 0) {
                            // Scale grows linearly with the pull as a fraction of the image
                            // height, capped at one full height: e.g. a 200 px image pulled 100 px
                            // gives 1 + 0.5 × 0.5 = 1.25.
                            float scale = 1 + Math.min(pulled / headImage.getHeight(), 1f) * 0.5f;
                            // Pivot on the top edge so the image grows downwards from its top
                            // instead of expanding upwards out of view.
                            headImage.setPivotY(0);
                            headImage.setScaleX(scale);
                            headImage.setScaleY(scale);
                            // Returning here skips super, so the ScrollView does not also scroll
                            // on this move.
                            return true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Reset so the next gesture measures from a fresh start point.
                    startY = -1;
                    headImage.setScaleX(1f);
                    headImage.setScaleY(1f);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
