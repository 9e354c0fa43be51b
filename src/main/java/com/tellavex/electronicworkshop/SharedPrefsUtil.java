package com.tellavex.electronicworkshop;

import android.content.Context;

/**
 * Settings access of the oldest live screens; the same store as CacheUtil.
 */
public class SharedPrefsUtil {
    public static String getString(Context context, String key, String defValue) {
        return CacheUtil.getString(context, key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return CacheUtil.getBoolean(context, key, defValue);
    }
}
