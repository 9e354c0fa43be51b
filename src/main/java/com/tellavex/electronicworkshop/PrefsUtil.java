/*
 * A static pass-through to CacheUtil: every method forwards its arguments unchanged. Values
 * written here are therefore read back by CacheUtil and the other helpers that use the same file.
 */
package com.tellavex.electronicworkshop;

import android.content.Context;

/**
 * Settings access of the v1 screens; the same store as CacheUtil.
 */
public class PrefsUtil {
    public static String getString(Context context, String key, String defValue) {
        return CacheUtil.getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        CacheUtil.putString(context, key, value);
    }

    /**
     * get is overloaded on the default's type: get(ctx, key, "") reads a string and get(ctx, key,
     * false) reads a boolean. A null default can only bind to the String form.
     */
    public static String get(Context context, String key, String defValue) {
        return CacheUtil.getString(context, key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return CacheUtil.getBoolean(context, key, defValue);
    }

    /**
     * put exists only for strings; other types need the typed put methods.
     */
    public static void put(Context context, String key, String value) {
        CacheUtil.putString(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return CacheUtil.getInt(context, key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        CacheUtil.putInt(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return CacheUtil.getBoolean(context, key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        CacheUtil.putBoolean(context, key, value);
    }

    public static float getFloat(Context context, String key, float defValue) {
        return CacheUtil.getFloat(context, key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        CacheUtil.putFloat(context, key, value);
    }
}
