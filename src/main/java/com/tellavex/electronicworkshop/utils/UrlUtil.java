/*
 * Percent-encodes a string as UTF-8 for a URL, and returns an empty string for null, empty or
 * failing input.
 */
package com.tellavex.electronicworkshop.utils;

import android.util.Log;

import java.net.URLEncoder;

public class UrlUtil {
    public static String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")){
            Log.d("toURLEncoded error:" + paramString, "");
            return "";
        }
        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            // Uses form encoding, where spaces become +, so "a b&c" gives a+b%26c.
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            Log.e("toURLEncoded error:" + paramString, localException + "");
        }
        return "";
    }
}
