package com.tellavex.electronicworkshop.activity;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** What the start screen leaves behind for the job tests of areas A, J, K and L, and a look at the server's reply. */
final class JobStart {
    private JobStart() {
    }

    /** The app token and the language in effect, as SplashActivity leaves them. */
    static void startState() throws Exception {
        try (Scanner in = new Scanner(new URL(Constants.BASE_URL + Constants.URL1_API_TOKEN
                + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET").openStream(), "UTF-8")) {
            CacheUtil.putString(RuntimeEnvironment.getApplication(), "access_token",
                    new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data").getString("access_token"));
        }
        CacheUtil.putInt(RuntimeEnvironment.getApplication(), "languageType", 1);
    }

    /** Lets the main looper run, in real time as the server's replies take, until the condition holds (at most 5 s). */
    static boolean until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            com.tellavex.electronicworkshop.AppTestSupport.idle(0);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** The seeded user logs in through the app's login screen; waits until the session is cached. */
    static void login() throws InterruptedException {
        com.tellavex.electronicworkshop.AppTestSupport.login();
        if (!until(() -> CacheUtil.getBoolean(RuntimeEnvironment.getApplication(), "isLogin", false))) {
            throw new AssertionError("login failed");
        }
    }

    /** The server's reply to a form POST with the app's token (and the cached session), as the app sends it. */
    static JSONObject post(String endpoint, String form) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.BASE_URL + endpoint + "client_id=YOUR_CLIENT_ID&access_token="
                + CacheUtil.getString(app, "access_token", "")).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + CacheUtil.getString(app, "uid", "") + "&user_token=" + CacheUtil.getString(app, "user_token", "")
                    + "&" + form).getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }
}
