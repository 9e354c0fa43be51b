package com.tellavex.electronicworkshop.listener;

/**
 * Small checks used by the casting screens.
 */
public class CUtils {

    public static boolean isNull(Object obj) {
        return obj == null;
    }
}
