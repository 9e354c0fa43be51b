package com.tellavex.electronicworkshop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.server.BackendServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** What the job tests share: the backend stand-in, a Wi-Fi network, the main looper, a user's log-in. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the backend stand-in, points the app at it and puts the device on Wi-Fi. */
    public static BackendServer startServer() throws Exception {
        BackendServer server = BackendServer.start();
        server.pointApp();
        onWifi();
        return server;
    }

    /** The device is on Wi-Fi, as the app's network checks read it. */
    public static void onWifi() {
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        cm.clearAllNetworks();
        cm.addNetwork(ShadowNetwork.newInstance(1), wifi);
        cm.setActiveNetworkInfo(wifi);
    }

    /** The app token, as the start screen fetches and caches it. */
    public static void appToken() throws Exception {
        try (Scanner in = new Scanner(new URL(Constants.BASE_URL + Constants.URL1_API_TOKEN
                + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET").openStream(), "UTF-8")) {
            CacheUtil.putString(RuntimeEnvironment.getApplication(), "access_token",
                    new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data").getString("access_token"));
        }
    }

    /** The server's reply to a form POST with the app's token and the cached session, as the app sends it. */
    public static JSONObject post(String endpoint, String form) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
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

    /** Lets the main looper run, in real time as the server's replies take, until the condition holds (at most 5 s). */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            idle(0);
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Lets the main looper run for about the given seconds while replies of the server come in. */
    public static void idle(double seconds) throws InterruptedException {
        for (int i = 0; i <= seconds * 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
    }

    /** Logs a user in through the app's own login screen (password form); returns the finished screen. */
    public static LoginNewActivity login(String username, String password) throws InterruptedException {
        LoginNewActivity login = Robolectric.buildActivity(LoginNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginNewActivity.class)).setup().get();
        login.findViewById(R.id.code_login).performClick();
        idle(0.5);
        ((TextView) login.findViewById(R.id.ed_user)).setText(username);
        ((TextView) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.tv_login).performClick();
        idle(2);
        return login;
    }

    /** The seeded user of the stand-in server's data file. */
    public static LoginNewActivity login() throws InterruptedException {
        return login("engineer", "secret123");
    }

    /** The texts of the shown TextViews under a view, each after a '|'. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append('|').append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
