/*
 * Stands in for the collected-news endpoint with a local HTTP server and records the next_page
 * form field of every request in pagesAsked. setUp points the static ApiUrls.baseUrl at the
 * server, and tearDown puts the old value back. The test attaches NewsCollectFragment to a bare
 * activity and waits for its first load. It then drags the list down and up, waiting for exactly
 * one more request after each drag. Every reply names next page 2, so the refresh must send "0"
 * and the load-more must send "2".
 */
package com.tellavex.electronicworkshop.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Pulling the collected-news list down reloads page 0; pulling it up asks for the next page the server named. */
@RunWith(RobolectricTestRunner.class)
public class NewsCollectFragmentPullTest {
    private HttpServer server;
    private String savedBaseUrl;
    /**
     * The server's handler thread adds to this list while the test thread reads it, so it needs a
     * thread-safe list.
     */
    private final List<String> pagesAsked = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which setUp reads back for baseUrl. Backlog 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context path is collectNewsUrl with any '?' removed, because a query mark cannot be
        // part of a server path.
        server.createContext("/" + ApiUrls.collectNewsUrl.replace("?", ""), exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Reads the whole form body in 1 KB chunks and stops when read returns 0 or -1.
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            for (String pair : body.toString("UTF-8").split("&")) {
                if (pair.startsWith("next_page=")) {
                    // 10 is the length of "next_page=", so the substring is just the URL-decoded
                    // value.
                    pagesAsked.add(URLDecoder.decode(pair.substring(10), "UTF-8"));
                }
            }
            // The same fixed page is returned every time: next_page 2, init_time 55 and one item.
            // The page asked for after it is therefore always "2".
            byte[] reply = ("{\"status\":1,\"info\":\"ok\",\"data\":{\"next_page\":2,\"init_time\":55,"
                    + "\"list\":[{\"new_id\":\"9\",\"title\":\"t\"}]}}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        savedBaseUrl = ApiUrls.baseUrl;
        // This is set only after start(), because the port is known only once the server is bound.
        // The fragment builds its request URLs from this static field.
        ApiUrls.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        // Restores the shared static so later tests reach their own server.
        ApiUrls.baseUrl = savedBaseUrl;
        server.stop(0);
    }

    /**
     * Polls for up to 10 s, idling the main looper so that response callbacks posted there can
     * run. The extra 100 ms sleep and idle catch a late duplicate request, and the exact-count
     * assert then fails on it.
     */
    private void awaitRequests(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (pagesAsked.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, pagesAsked.size());
    }

    /**
     * Builds a synthetic drag: down, a move to the midpoint, a move to toY, then up, 10 ms apart
     * at x = 50. With fromY < toY the finger moves down the screen.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float midY = (fromY + toY) / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, midY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void pullDownReloadsFirstPageAndPullUpAsksForNextPage() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new NewsCollectFragment()).commitNow();
        // Attaching the fragment fires the first request, which is index 0.
        awaitRequests(1);

        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.lv_yuyue);
        // Dragging down from y 100 to 600 is the pull-to-refresh gesture, and it should produce
        // request index 1.
        drag(list, 100, 600);
        awaitRequests(2);
        // Dragging up from 600 to 100 asks for more, and it should produce request index 2.
        drag(list, 600, 100);
        awaitRequests(3);

        assertEquals("0", pagesAsked.get(1));
        assertEquals("2", pagesAsked.get(2));
    }
}
