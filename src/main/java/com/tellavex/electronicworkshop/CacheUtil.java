/*
 * Reads and writes typed values in one private SharedPreferences file. Each accessor opens the
 * file through prefs, then does a single get, or a single put followed by apply.
 */
package com.tellavex.electronicworkshop;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key/value settings (session, flags, playback choices), kept in one SharedPreferences
 * file that the older helpers PrefsUtil, SharedPrefsUtil and PreferenceUtil share.
 */
public class CacheUtil {
    /**
     * Stored data stays under this name, so changing it makes every stored value read back as its
     * default.
     */
    public static final String FILE_NAME = "electronicworkshop_cache";

    /**
     * Goes through the application context, so the same file is used whichever Activity or Service
     * is passed in.
     */
    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates memory at once and writes the file in the background. A get right after
        // sees the new value, but the write can be lost if the process dies first.
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * If a key was stored under another type, the typed getter throws ClassCastException instead
     * of returning the default.
     */
    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
