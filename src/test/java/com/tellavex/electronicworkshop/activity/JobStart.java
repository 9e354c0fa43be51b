package com.tellavex.electronicworkshop.activity;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;

import org.robolectric.RuntimeEnvironment;

/** What the start screen leaves behind for the job tests that begin after it. */
final class JobStart {
    private JobStart() {
    }

    /** The app token and the language in effect, as SplashActivity leaves them. */
    static void startState() throws Exception {
        AppTestSupport.appToken();
        CacheUtil.putInt(RuntimeEnvironment.getApplication(), "languageType", 1);
    }

    /** The seeded user logs in through the app's login screen; waits until the session is cached. */
    static void login() throws InterruptedException {
        AppTestSupport.login();
        if (!AppTestSupport.until(() -> CacheUtil.getBoolean(RuntimeEnvironment.getApplication(), "isLogin", false))) {
            throw new AssertionError("login failed");
        }
    }
}
