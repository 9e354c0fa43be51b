package com.tellavex.electronicworkshop;

import android.content.Context;

/**
 * Settings access of the old download screens; the same store as CacheUtil.
 */
public class PreferenceUtil {
    public static String getString(Context context, String key, String defValue) {
        return CacheUtil.getString(context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return CacheUtil.getInt(context, key, defValue);
    }
}
