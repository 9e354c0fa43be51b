package com.tellavex.electronicworkshop.iml;

/**
 * Scroll callback of InnerScrollView and MyScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(int x, int y, int oldX, int oldY, boolean isInner);
}
