/*
 * Checks BaseActivity.getNewToken against a JDK HttpServer on a free loopback port. The server
 * answers the token path with whatever JSON the test put in tokenReply and records the query
 * string it was called with. setUp points the static Constants.BASE_URL at that server, and
 * tearDown restores the saved value, because the field is shared by every test. The app reports
 * the outcome only by broadcast, so waitForBroadcast spins the main looper until one of the
 * expected actions has been sent.
 */
package com.tellavex.electronicworkshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    private HttpServer server;
    private String base;
    private String savedBaseUrl;
    /**
     * Volatile because the server's handler thread reads tokenReply and writes tokenQuery, while
     * the test thread does the reverse.
     */
    private volatile String tokenReply;
    private volatile String tokenQuery;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which is read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context path is the token URL constant with any '?' removed, so that a constant
        // ending in '?' still matches the request path while its parameters arrive as the URI
        // query.
        server.createContext("/" + Constants.URL1_API_TOKEN.replace("?", ""), exchange -> {
            tokenQuery = exchange.getRequestURI().getQuery();
            // A null tokenReply would throw here on the server thread, so each test sets it before
            // calling getNewToken.
            byte[] bytes = tokenReply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        savedBaseUrl = Constants.BASE_URL;
        Constants.BASE_URL = base;
    }

    @After
    public void tearDown() {
        Constants.BASE_URL = savedBaseUrl;
        server.stop(0);
    }

    @Test
    public void statusMinus100FetchesAndCachesANewAppToken() {
        // Seeds an old token, so that the assertions can show it was replaced.
        CacheUtil.putString(app, "access_token", "old");
        tokenReply = "{\"status\":1,\"info\":\"\",\"data\":{\"access_token\":\"fresh\"}}";
        Robolectric.buildActivity(BaseActivity.class).get().getNewToken();

        assertEquals("newactoken", waitForBroadcast("newactoken", "actoken"));
        assertEquals("fresh", CacheUtil.getString(app, "access_token", ""));
        // the v1 screens read the same token through PrefsUtil
        assertEquals("fresh", PrefsUtil.getString(app, "access_token", ""));
        // The request must carry the client credentials as query parameters; the query itself is
        // the failure message, so a failing run shows what was sent.
        assertTrue(tokenQuery, tokenQuery.startsWith("client_id=") && tokenQuery.contains("&client_secret="));
    }

    @Test
    public void aRefusedTokenKeepsTheOldOneAndTheSwitchedBaseUrlIsUsed() {
        // Loopback port 1 is not expected to answer, so any reply at all shows the app used the
        // switched base URL stored under CHANGE_BASE_URL and NEW_BASE_URL.
        Constants.BASE_URL = "http://127.0.0.1:1/";
        CacheUtil.putBoolean(app, IntentFlag.CHANGE_BASE_URL, true);
        CacheUtil.putString(app, IntentFlag.NEW_BASE_URL, base);
        CacheUtil.putString(app, "access_token", "old");
        // A status of 0 is a refusal: the app must broadcast actoken instead of newactoken and
        // leave the cached token untouched.
        tokenReply = "{\"status\":0,\"info\":\"bad client\",\"data\":\"\"}";
        Robolectric.buildActivity(BaseActivity.class).get().getNewToken();

        assertEquals("actoken", waitForBroadcast("newactoken", "actoken"));
        assertEquals("old", CacheUtil.getString(app, "access_token", ""));
    }

    /**
     * Collects the action of every broadcast sent through the application so far, in send order;
     * it is rebuilt on each call because new broadcasts keep arriving.
     */
    private List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    private String waitForBroadcast(String... wanted) {
        // Polls for up to ten seconds: each round idles the main looper to run posted callbacks,
        // then scans the recorded actions and returns the first one that matches any wanted name.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String action : actions()) {
                for (String w : wanted) {
                    if (w.equals(action)) {
                        return action;
                    }
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The timeout message lists every action that was seen, to show what arrived instead.
        throw new AssertionError("no broadcast, got " + actions());
    }
}
