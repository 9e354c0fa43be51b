// Stand-in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi push, host service): registration and aliases
// are taken, nothing is sent.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }
}
