// Stand-in for com.alibaba.security.realidentity.RPVerify (Aliyun real-person face verification, host
// service). No face check can be done here, so every start finishes as AUDIT_NOT: never a pass.
package com.alibaba.security.realidentity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPVerify {
    public static final String CODE_NOT_AVAILABLE = "-1";

    public static void start(Context context, String token, final RPEventListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFinish(RPResult.AUDIT_NOT, CODE_NOT_AVAILABLE, "face verification is not available");
            }
        });
    }
}
