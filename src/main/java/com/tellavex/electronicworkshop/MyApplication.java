package com.tellavex.electronicworkshop;

import android.app.Application;

import com.squareup.okhttp.ConnectionPool;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.umeng.socialize.UMShareAPI;

/**
 * The app: holds the share/sign-in API the login screens use.
 */
public class MyApplication extends Application {
    public static UMShareAPI mShareAPI;

    @Override
    public void onCreate() {
        super.onCreate();
        mShareAPI = UMShareAPI.get(this);
    }

    /**
     * After a failed TLS handshake ("trust" errors) the next try starts from fresh connections:
     * the pooled ones of the shared client are dropped. Certificates are still checked as usual.
     */
    public void retryTrust() {
        ConnectionPool pool = OkHttpClientManager.getInstance().getmOkHttpClient().getConnectionPool();
        (pool != null ? pool : ConnectionPool.getDefault()).evictAll();
    }
}
