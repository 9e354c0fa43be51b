/*
 * Opens PayPlayActivity for course "c9" against a local HTTP server that returns a fixed
 * course-details reply, and checks how the screen treats an unbought course and a bought one. The
 * server binds a free port, and Constants.BASE_URL points at it during each test and is restored
 * afterwards. The handler reads isBuy each time it builds its reply, so a test must set that field
 * before calling open(). open() then pumps the main looper until the error view hides, which means
 * the details arrived.
 */
package com.tellavex.electronicworkshop.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PayPlayActivityTest {

    private HttpServer server;
    /**
     * Read on the server's thread whenever a reply is built; "0" gives the unbought case unless a
     * test changes it before open().
     */
    private volatile String isBuy = "0";
    private String baseUrl;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context path drops any "?" from the endpoint constant, because HttpServer matches on
        // the request path and the query is not part of it. The body is built inside the lambda on
        // every request, so it always uses the current isBuy.
        server.createContext("/" + Constants.URL36_COURSE_DETAILS.replace("?", ""), exchange -> reply(exchange,
                "{\"status\":1,\"info\":\"ok\",\"data\":{\"pay\":{\"course\":{\"is_buy\":\"" + isBuy + "\",\"prize\":\"99\"}},"
                        + "\"course\":{\"name\":\"电源设计\",\"info\":\"\"},"
                        + "\"catalog\":[{\"vid\":\"v1\",\"name\":\"第一课\",\"file_url\":\"http://127.0.0.1/v1.mp4\",\"pending\":\"0\"}]}}"));
        server.start();
        baseUrl = Constants.BASE_URL;
        // BASE_URL is static, so its old value is kept for stopServer; otherwise later tests would
        // keep calling a stopped server.
        Constants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        CacheUtil.putBoolean(RuntimeEnvironment.getApplication(), "isLogin", true);
    }

    @After
    public void stopServer() {
        server.stop(0);
        Constants.BASE_URL = baseUrl;
    }

    @Test
    public void anUnboughtCourseIsNotPlayedAndLeadsToPayment() {
        PayPlayActivity activity = open();
        VideoView video = (VideoView) activity.findViewById(R.id.vv_payplay);
        assertNull(shadowOf(video).getVideoPath());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_payplay_buy).getVisibility());

        ListView catalog = (ListView) activity.findViewById(R.id.list_payplay_catalog);
        // Clicks the first catalog row with no view. For an unbought course no video path may be
        // set; instead ChooseToPayActivity must start with the course id from open() as the first
        // entry of "clist".
        catalog.performItemClick(null, 0, 0);
        assertNull(shadowOf(video).getVideoPath());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseToPayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("c9", next.getStringArrayListExtra("clist").get(0));
    }

    @Test
    public void aBoughtCoursePlaysItsLesson() {
        isBuy = "1";
        PayPlayActivity activity = open();
        VideoView video = (VideoView) activity.findViewById(R.id.vv_payplay);
        // The expected path is the file_url of the first catalog entry in the server reply.
        assertEquals("http://127.0.0.1/v1.mp4", shadowOf(video).getVideoPath());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_payplay_buy).getVisibility());
    }

    private PayPlayActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayPlayActivity.class).putExtra("cid", "c9");
        PayPlayActivity activity = Robolectric.buildActivity(PayPlayActivity.class, intent).setup().get();
        View errShow = activity.findViewById(R.id.errshow);
        long end = System.currentTimeMillis() + 10000;
        // Idling the main looper runs whatever has been posted to it, and the 10 ms sleep lets
        // other threads progress. The loop gives up after 10 s, and the assert below then fails
        // with its message.
        while (errShow.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("course details not loaded", View.GONE, errShow.getVisibility());
        assertNotNull(activity);
        return activity;
    }

    /**
     * Content-Length must be the UTF-8 byte count, not the string length: "电源设计" is 4 characters
     * but 12 bytes.
     */
    private static void reply(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
