package com.tellavex.electronicworkshop.utils;

/**
 * Drops repeated taps: a tap counts only if the last counted one is at least MIN_DELAY_TIME ago.
 */
public class ClickUtil {
    private static final int MIN_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isNotFastClick() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }

    /** The next tap counts whenever it comes. */
    public static void clearClickTime() {
        lastClickTime = 0;
    }
}
