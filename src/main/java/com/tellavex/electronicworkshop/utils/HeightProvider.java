package com.tellavex.electronicworkshop.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports the height of the soft keyboard of a screen: the part of the window the visible frame
 * leaves out at the bottom (0 when the keyboard is closed).
 */
public class HeightProvider implements ViewTreeObserver.OnGlobalLayoutListener {
    private final Activity activity;
    private final View rootView;
    private HeightListener listener;
    private int lastHeight = -1;

    public HeightProvider(Activity activity) {
        this.activity = activity;
        this.rootView = activity.getWindow().getDecorView();
    }

    /** Starts listening to the screen's layout. */
    public HeightProvider init() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return this;
    }

    public HeightProvider setHeightListener(HeightListener listener) {
        this.listener = listener;
        return this;
    }

    /** Stops listening. */
    public void stoplistener() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        int height = rootView.getHeight() - rect.bottom;
        if (height < 0) {
            height = 0;
        }
        if (height != lastHeight && listener != null) {
            lastHeight = height;
            listener.onHeightChanged(height);
        }
    }

    public interface HeightListener {
        void onHeightChanged(int height);
    }
}
