// Stand-in for com.umeng.socialize.UMShareAPI (Umeng share/sign-in SDK, not served). Third-party sign-in is a
// host service, not rebuilt: getPlatformInfo reports onStart and then, on the main looper, onComplete with one
// sign-in identity per platform, as the app's listeners read it ("openid" for WEIXIN and QQ, "uid" for SINA,
// and "name"). The identity is the system property ew.signin.identity (default "newcomer"): its account id is
// the platform's name in lower case, a dash and the identity (e.g. "weixin-newcomer"); its name is the identity.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
    /** The action code reported with sign-in results (the SDK's "get platform info"). */
    public static final int ACTION_GET_PLATFORM_INFO = 2;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        String identity = System.getProperty("ew.signin.identity", "newcomer");
        final Map<String, String> data = new HashMap<>();
        data.put(platform == SHARE_MEDIA.SINA ? "uid" : "openid", platform.name().toLowerCase(Locale.ROOT) + "-" + identity);
        data.put("name", identity);
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PLATFORM_INFO, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
