package com.tellavex.electronicworkshop.listener;

/**
 * Scroll callback without the inner flag, for views that take the iml listener.
 */
public interface ScrollViewListener extends com.tellavex.electronicworkshop.iml.ScrollViewListener {

    void onScrollChanged(int x, int y, int oldX, int oldY);

    @Override
    default void onScrollChanged(int x, int y, int oldX, int oldY, boolean isInner) {
        onScrollChanged(x, y, oldX, oldY);
    }
}
