/*
 * Returns the country code of the primary locale, reading the locale list on Android N and later
 * and the single legacy locale field before that.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

public class LanguageUtil {

    /**
     * 获取国家
     */
    public static String getCountry(Context context) {
        Resources resources = context.getResources();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return resources.getConfiguration().getLocales().get(0).getCountry();
        } else
            return resources.getConfiguration().locale.getCountry();
    }

}
