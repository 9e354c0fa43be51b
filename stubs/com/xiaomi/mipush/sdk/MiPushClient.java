// Stand-in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi push, host service): registration and aliases
// are only remembered, nothing is sent.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String sAppId;
    private static String sAlias;

    public static void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
    }

    public static void setAlias(Context context, String alias, String category) {
        sAlias = alias;
    }

    public static String getRegisteredAppId() {
        return sAppId;
    }

    public static String getAlias() {
        return sAlias;
    }
}
