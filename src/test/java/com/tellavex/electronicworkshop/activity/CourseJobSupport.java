package com.tellavex.electronicworkshop.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the job tests of areas C and D share: the app token the start screen leaves, a look at the server's records, and rows of lists. */
final class CourseJobSupport {
    private CourseJobSupport() {
    }

    /** The app token, as the start screen fetches and caches it. */
    static void appToken() throws Exception {
        try (Scanner in = new Scanner(new URL(Constants.BASE_URL + Constants.URL1_API_TOKEN
                + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET").openStream(), "UTF-8")) {
            CacheUtil.putString(RuntimeEnvironment.getApplication(), "access_token",
                    new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data").getString("access_token"));
        }
    }

    /** The server's reply to a form POST with the app's token and the cached session, as the app sends it. */
    static JSONObject post(String endpoint, String form) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(Constants.BASE_URL + endpoint
                + "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(app, "access_token", "")).openConnection();
        c.setDoOutput(true);
        try (java.io.OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + CacheUtil.getString(app, "uid", "") + "&user_token=" + CacheUtil.getString(app, "user_token", "")
                    + "&" + form).getBytes("UTF-8"));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The texts of the visible TextViews under a (detached) row view, each after a '|'. */
    static String shown(View view) {
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.append('|').append(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(shown(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Row i of a recycler adapter, bound as its list binds it. */
    @SuppressWarnings("unchecked")
    static View bind(Activity screen, RecyclerView.Adapter a, int i) {
        FrameLayout parent = new FrameLayout(screen);
        RecyclerView.ViewHolder h = a.createViewHolder(parent, a.getItemViewType(i));
        a.bindViewHolder(h, i);
        return h.itemView;
    }
}
