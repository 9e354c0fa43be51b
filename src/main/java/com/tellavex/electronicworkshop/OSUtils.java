package com.tellavex.electronicworkshop;

import android.os.Build;

/**
 * Which vendor system the phone runs.
 */
public class OSUtils {

    /** Meizu's Flyme: its display id names it. */
    public static boolean isFlyme() {
        String display = Build.DISPLAY;
        return display != null && display.toLowerCase().contains("flyme");
    }
}
