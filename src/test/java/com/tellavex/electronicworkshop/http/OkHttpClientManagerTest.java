package com.tellavex.electronicworkshop.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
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
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OkHttpClientManagerTest {
    private HttpServer server;
    private String base;
    private volatile String received;
    private volatile String contentType;

    private String body;
    private Exception error;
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
        server.createContext("/api/echo", exchange -> {
            received = exchange.getRequestMethod() + " " + exchange.getRequestURI().getQuery() + " " + read(exchange);
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            reply(exchange, 200, "{\"status\":1,\"info\":\"ok\",\"data\":\"\"}");
        });
        server.createContext("/api/broken", exchange -> reply(exchange, 500, "oops"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postAsynSendsTheFormAndHandsTheBodyToTheMainThread() {
        OkHttpClientManager.postAsyn(base + "api/echo?client_id=c&access_token=t", callback,
                new OkHttpClientManager.Param("uid", "7"), new OkHttpClientManager.Param("content", "a b&c"));
        waitForDelivery();

        assertNull(error);
        assertEquals("{\"status\":1,\"info\":\"ok\",\"data\":\"\"}", body);
        assertSame(Looper.getMainLooper(), deliveredOn);
        assertEquals("POST client_id=c&access_token=t uid=7&content=a%20b%26c", received);
    }

    @Test
    public void aServerErrorOrNoServerReachesOnError() {
        OkHttpClientManager.getAsyn(base + "api/broken?", callback);
        waitForDelivery();
        assertNull(body);
        assertNotNull(error);
        assertSame(Looper.getMainLooper(), deliveredOn);

        error = null;
        deliveredOn = null;
        server.stop(0);
        OkHttpClientManager.getAsyn(base + "api/echo?", callback);
        waitForDelivery();
        assertNull(body);
        assertNotNull(error);
    }

    @Test
    public void theFileUploadIsAMultipartFormWithTheFileUnderItsKey() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            out.write("JPEGDATA".getBytes(StandardCharsets.UTF_8));
        }
        OkHttpClientManager.postAsyn(base + "api/echo?", callback, photo, "photo",
                new OkHttpClientManager.Param("username", "li"));
        waitForDelivery();

        assertNotNull(body);
        assertTrue(contentType, contentType.startsWith("multipart/form-data"));
        assertTrue(received, received.contains("name=\"username\"") && received.contains("li"));
        assertTrue(received, received.contains("name=\"photo\"; filename=\"head.jpg\"") && received.contains("JPEGDATA"));
    }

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

    private static String read(HttpExchange exchange) throws java.io.IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
