/*
 * Checks that OkHttpClientManager.getAsyn reports failures to onError on the main looper. A local
 * server answers /api/broken with status 500, and the first call must end in onError delivered on
 * the main looper. The server is then stopped, and a second call must also end in onError because
 * nothing is listening. The callback writes into shared fields, and deliveredOn is cleared between
 * the two phases.
 */
package com.tellavex.electronicworkshop.http;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.okhttp.Request;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {
    private HttpServer server;
    private String base;

    private String body;
    private Exception error;
    /**
     * This is set by either callback branch, so waitForDelivery uses it as the "something arrived"
     * flag.
     */
    private Looper deliveredOn;

    private final OkHttpClientManager.ResultCallback<String> callback = new OkHttpClientManager.ResultCallback<String>() {
        @Override
        public void onError(Request request, Exception e) {
            error = e;
            deliveredOn = Looper.myLooper();
        }

        @Override
        public void onResponse(String response) {
            body = response;
            deliveredOn = Looper.myLooper();
        }
    };

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/broken", exchange -> reply(exchange, 500, "oops"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void aServerErrorOrNoServerReachesOnError() {
        OkHttpClientManager.getAsyn(base + "api/broken?", callback);
        waitForDelivery();
        assertNull(body);
        assertNotNull(error);
        // Proves the result was posted to the main thread rather than handled on the network
        // thread.
        assertSame(Looper.getMainLooper(), deliveredOn);

        // Clears the flag so the second wait blocks until a fresh delivery. body is still null
        // from the first phase.
        error = null;
        deliveredOn = null;
        // With the server stopped, the connection to that port is refused, so no HTTP reply
        // reaches the client.
        server.stop(0);
        OkHttpClientManager.getAsyn(base + "api/echo?", callback);
        waitForDelivery();
        assertNull(body);
        assertNotNull(error);
    }

    /**
     * Idles the main looper every 10 ms, for up to 10 s, because delivery is posted there.
     */
    private void waitForDelivery() {
        long end = System.currentTimeMillis() + 10000;
        while (deliveredOn == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("nothing delivered", deliveredOn);
    }

    /**
     * The Content-Length goes out in the headers before the body is written, and close() ends the
     * exchange.
     */
    private static void reply(HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
