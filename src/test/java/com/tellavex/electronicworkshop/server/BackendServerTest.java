package com.tellavex.electronicworkshop.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

/** The backend stand-in's rules, called through the app's own HTTP client. */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {
    private BackendServer server;
    private String token;

    @Before
    public void start() throws Exception {
        server = BackendServer.start();
        server.pointApp();
        token = call(Constants.URL1_API_TOKEN, "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET", null)
                .getJSONObject("data").getString("access_token");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginChecksThePasswordAndANewLoginEndsTheOldSession() throws Exception {
        assertEquals(0, post(Constants.URL2_LOGIN, p("username", "engineer"), p("password", "wrong1")).getInt("status"));
        JSONObject first = post(Constants.URL2_LOGIN, p("username", "13800000001"), p("password", "secret123")).getJSONObject("data");
        assertEquals("1001", first.getString("uid"));
        Param[] oldSession = {p("uid", "1001"), p("user_token", first.getString("user_token"))};
        assertEquals(1, post(Constants.URL6_GET_USERINFO, oldSession).getInt("status"));

        post(Constants.URL2_LOGIN, p("username", "engineer"), p("password", "secret123"));
        assertEquals(-200, post(Constants.URL6_GET_USERINFO, oldSession).getInt("status"));
    }

    @Test
    public void codeLoginTakesOnlyTheSentCodeAndRegistersANewMobile() throws Exception {
        assertEquals(0, post(Constants.URL216_NEW_LOGIN1, p("country", "86"), p("code", "246810")).getInt("status"));
        post(Constants.URL215_NEW_LOGIN_MESSAGE, p("mobile", "13900000009"), p("country", "86"));
        JSONObject d = post(Constants.URL216_NEW_LOGIN1, p("country", "86"), p("code", "246810")).getJSONObject("data");
        assertEquals("0", d.getString("is_login"));
        assertEquals(0, post(Constants.URL216_NEW_LOGIN1, p("country", "86"), p("code", "246810")).getInt("status"));
    }

    @Test
    public void anExpiredAppTokenAnswersMinus100UntilANewOneIsFetched() throws Exception {
        server.expireTokens();
        assertEquals(-100, post(Constants.URL115_GO_HOME, p("uid", ""), p("user_token", "")).getInt("status"));
        assertEquals(0, call(Constants.URL1_API_TOKEN, "client_id=YOUR_CLIENT_ID&client_secret=nope", null).getInt("status"));
        token = call(Constants.URL1_API_TOKEN, "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET", null)
                .getJSONObject("data").getString("access_token");
        assertEquals(1, post(Constants.URL115_GO_HOME, p("uid", ""), p("user_token", "")).getInt("status"));
    }

    @Test
    public void pagingRunsOutWithAnEmptyList() throws Exception {
        JSONObject first = post(Constants.URL162_COURSE_HOME_MORE, p("next_page", "0"), p("init_time", "0")).getJSONObject("data");
        assertEquals(4, first.getJSONArray("list").length());
        String next = first.getString("next_page"), time = first.getString("init_time");
        JSONObject second = post(Constants.URL162_COURSE_HOME_MORE, p("next_page", next), p("init_time", time)).getJSONObject("data");
        assertEquals(1, second.getJSONArray("list").length());
        assertEquals(time, second.getString("init_time"));
        JSONObject third = post(Constants.URL162_COURSE_HOME_MORE, p("next_page", second.getString("next_page")), p("init_time", time)).getJSONObject("data");
        assertEquals(0, third.getJSONArray("list").length());
    }

    @Test
    public void checkInAndExchangeChangeThePointsLaterRepliesShow() throws Exception {
        Param[] me = login();
        assertEquals(1, post(Constants.URL165_POINT_CHOCK_IN, me).getInt("status"));
        assertEquals(0, post(Constants.URL165_POINT_CHOCK_IN, me).getInt("status"));
        JSONObject home = post(Constants.URL163_POINT_HOME, me).getJSONObject("data").getJSONObject("list");
        assertEquals("125", home.getString("points"));
        assertEquals("1", home.getString("sign_day"));

        assertEquals(0, post(Constants.URL168_POINT_EXCHANGE, with(me, p("gift_id", "g2"), p("address_id", "501"))).getInt("status"));
        assertEquals(1, post(Constants.URL168_POINT_EXCHANGE, with(me, p("gift_id", "g1"), p("address_id", "501"))).getInt("status"));
        JSONObject log = post(Constants.URL173_POINT_LOG, me).getJSONObject("data");
        assertEquals("25", log.getString("points"));
        assertEquals(1, log.getJSONArray("list").length());
    }

    @Test
    public void collectingACourseAddsItToMyCourses() throws Exception {
        Param[] me = login();
        assertEquals(-200, post(Constants.URL101_USER_COLLECT, p("uid", ""), p("user_token", ""), p("type", "1"), p("cid", "c2")).getInt("status"));
        assertEquals(1, post(Constants.URL101_USER_COLLECT, with(me, p("type", "1"), p("cid", "c2"))).getJSONObject("data").getInt("collect"));
        String mine = post(Constants.URL121_LEARN_CID, with(me, p("next_page", "0"), p("init_time", "0"))).getJSONObject("data").getJSONArray("learn_course").toString();
        assertTrue(mine.contains("\"cid\":\"c2\""));
        assertEquals(0, post(Constants.URL101_USER_COLLECT, with(me, p("type", "1"), p("cid", "c2"))).getJSONObject("data").getInt("collect"));
    }

    @Test
    public void aProfileSavedWithAnAvatarShowsInTheNextUserInfo() throws Exception {
        Param[] me = login();
        String oldPhoto = post(Constants.URL6_GET_USERINFO, me).getJSONObject("data").getString("photo");
        java.io.File photo = java.io.File.createTempFile("avatar", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        final String[] out = new String[1];
        OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL8_PROFILE_USERINFO + "client_id=YOUR_CLIENT_ID&access_token=" + token,
                callback(out), photo, "photo", with(me, p("company", "新公司"), p("sex", "2")));
        String newPhoto = await(out).getJSONObject("data").getString("photo");
        JSONObject info = post(Constants.URL6_GET_USERINFO, me).getJSONObject("data");
        assertEquals(newPhoto, info.getString("photo"));
        assertNotEquals(oldPhoto, newPhoto);
        assertEquals("新公司", info.getString("company"));
        assertEquals(2, info.getInt("sex"));
    }

    @Test
    public void aPaidCourseStaysUnboughtAndItsOrderIsNeverPaid() throws Exception {
        Param[] me = login();
        String no = post(Constants.URL142_PAY_COURSE, with(me, p("cids", "c3"), p("way", "1"), p("buy_count", "1"), p("prize", "99.00")))
                .getJSONObject("data").getString("out_trade_no");
        assertNotEquals(1, post(Constants.URL143_ALIPAY_PAY_LOOK, with(me, p("out_trade_no", no))).getInt("status"));
        assertNotEquals(1, post(Constants.URL140_BALANCE_PAY_COURSE, with(me, p("cids", "c3"), p("buy_count", "1"), p("prize", "99.00"))).getInt("status"));
        JSONObject detail = post(Constants.URL36_COURSE_DETAILS, with(me, p("cid", "c3"))).getJSONObject("data");
        assertEquals("0", detail.getJSONObject("pay").getJSONObject("course").getString("is_buy"));
        assertEquals("1", detail.getJSONArray("catalog").getJSONObject(1).getString("is_lock"));
    }

    @Test
    public void aChatSentToALiveIsPushedToTheRoomsSocket() throws Exception {
        JSONObject live = post(Constants.URL84_LIVE_GO2, with(login(), p("tid", "t2"))).getJSONObject("data");
        JSONObject gw = live.getJSONObject("gateway_live");
        final LinkedBlockingQueue<String> got = new LinkedBlockingQueue<>();
        WebSocketClient socket = new WebSocketClient(new URI("wss://" + gw.getString("host_live") + ":" + gw.getString("port_live") + "/")) {
            @Override public void onOpen(ServerHandshake h) { }
            @Override public void onMessage(String m) { got.add(m); }
            @Override public void onClose(int c, String r, boolean remote) { }
            @Override public void onError(Exception e) { got.add("error " + e); }
        };
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, null, null);
        socket.setSocketFactory(ssl.getSocketFactory());
        socket.connectBlocking(10, TimeUnit.SECONDS);
        String longId = new JSONObject(got.poll(10, TimeUnit.SECONDS)).getJSONObject("data").getJSONObject("long_data").getString("long_id");
        String channel = live.getJSONObject("live_data").getString("channel_id"), liveToken = live.getString("live_token");
        assertEquals(1, live(liveToken, Constants.LIVE_URL1_LONG_BIND, p("canal_uid", "1001"), p("channel_id", channel), p("long_id", longId)).getInt("status"));
        assertEquals(-100, live("forged", Constants.LIVE_URL4_SEND_CHAT, p("canal_uid", "1001"), p("channel_id", channel), p("word_content", "hi")).getInt("status"));
        assertEquals(1, live(liveToken, Constants.LIVE_URL4_SEND_CHAT, p("canal_uid", "1001"), p("channel_id", channel), p("word_content", "hello")).getInt("status"));
        String chat = null;
        for (String m = got.poll(10, TimeUnit.SECONDS); m != null && chat == null; m = got.poll(10, TimeUnit.SECONDS)) {
            if (m.contains("30204")) chat = m;
        }
        socket.close();
        assertNotNull(chat);
        assertEquals("hello", new JSONObject(chat).getJSONObject("data").getJSONObject("long_data").getJSONArray("new_chat").getJSONObject(0).getString("chat_content"));
    }

    private Param[] login() throws Exception {
        JSONObject d = post(Constants.URL2_LOGIN, p("username", "engineer"), p("password", "secret123")).getJSONObject("data");
        return new Param[]{p("uid", d.getString("uid")), p("user_token", d.getString("user_token"))};
    }

    private static Param p(String k, String v) {
        return new Param(k, v);
    }

    private static Param[] with(Param[] a, Param... b) {
        Param[] all = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }

    private JSONObject post(String path, Param... params) throws Exception {
        return call(path, "client_id=YOUR_CLIENT_ID&access_token=" + token, params);
    }

    /** One call through the app's client: a GET without params, else a form POST. */
    private JSONObject call(String path, String query, Param[] params) throws Exception {
        final String[] out = new String[1];
        OkHttpClientManager.ResultCallback<String> cb = callback(out);
        String url = Constants.BASE_URL + path + query;
        if (params == null) OkHttpClientManager.getAsyn(url, cb);
        else OkHttpClientManager.postAsyn(url, cb, params);
        return await(out);
    }

    private static OkHttpClientManager.ResultCallback<String> callback(final String[] out) {
        return new OkHttpClientManager.ResultCallback<String>() {
            @Override public void onError(Request request, Exception e) { out[0] = "{\"status\":-1}"; }
            @Override public void onResponse(String response) { out[0] = response; }
        };
    }

    private JSONObject live(String liveToken, String path, Param... params) throws Exception {
        final String[] out = new String[1];
        OkHttpClientManager.postLiveAsyn(Constants.BASE_LIVE_URL + path, liveToken, callback(out), params);
        return await(out);
    }

    private static JSONObject await(String[] out) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (out[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no reply", out[0]);
        return new JSONObject(out[0]);
    }
}
