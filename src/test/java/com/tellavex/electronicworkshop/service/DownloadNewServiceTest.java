/*
 * Runs DownloadNewService against a local HTTP server that serves 5000 bytes at /v1.mp4 and a 404
 * page at /gone.mp4. Each test first stores a download row through DbManager for user "u1" and
 * passes a one-entry DownList in the start intent. It then polls the row's download_complete flag,
 * because the service finishes on its own thread. A good fetch must leave
 * Download/newele/<name>.mp4 holding the bytes with the first 100 XORed by their index, and must
 * send a LearnDownloadsize broadcast. A 404 must leave neither a completed row nor a file.
 */
package com.tellavex.electronicworkshop.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.DownList;
import com.tellavex.electronicworkshop.dbmanager.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadNewServiceTest {
    /**
     * Filled in setUp with (byte)(i * 7), so the values wrap: index 40 gives 280, which is stored
     * as 24.
     */
    private final byte[] video = new byte[5000];
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 7);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1.mp4", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.createContext("/gone.mp4", exchange -> {
            byte[] page = "<html>Not Found</html>".getBytes("US-ASCII");
            exchange.sendResponseHeaders(404, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // The cached uid matches the "u1" used in the database rows and the DownList entries.
        CacheUtil.putString(app, "uid", "u1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        // DbManager is reached through getInstance; its connections are closed after every test.
        DbManager.getInstance(app).closeDbConnections();
    }

    @Test
    public void singleVideoDownloadsIntoPlaceScrambledAndIsMarkedComplete() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/v1.mp4";
        DbManager db = DbManager.getInstance(app);
        db.insertVidDownload("c1", "u1", "v1", "Intro", false, "01:00", url, "1", video.length + "", "", false, 0, "0");
        ArrayList<DownList> downList = new ArrayList<>();
        downList.add(new DownList(null, "u1", "c1", "v1", 0, "Intro", url, "2"));
        Intent intent = new Intent(app, DownloadNewService.class).putExtra("downList", downList);

        Robolectric.buildService(DownloadNewService.class, intent).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 10000;
        // Boolean.TRUE.equals treats a null flag as not complete. The loop polls every 50 ms for
        // up to 10 s.
        while (!Boolean.TRUE.equals(db.selectVidDownload("u1", "v1").getDownload_complete()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(db.selectVidDownload("u1", "v1").getDownload_complete());
        File file = new File(Environment.getExternalStorageDirectory(), "Download/newele/Intro.mp4");
        byte[] expected = video.clone();
        // Expected scrambling: index 10 holds 70, and 70 ^ 10 = 76. Bytes from index 100 on stay
        // as served.
        for (int i = 0; i < 100; i++) {
            expected[i] = (byte) (expected[i] ^ i);
        }
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));

        boolean progressSent = false;
        // Scans every broadcast the application recorded; each LearnDownloadsize broadcast must
        // carry a positive updateSize, and at least one must exist.
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            if ("LearnDownloadsize".equals(sent.getAction())) {
                progressSent = true;
                assertTrue(sent.getLongExtra("updateSize", -1) > 0);
            }
        }
        assertTrue(progressSent);
    }

    @Test
    public void aVideoTheServerNoLongerHasIsNotStoredAsDownloaded() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/gone.mp4";
        DbManager db = DbManager.getInstance(app);
        db.insertVidDownload("c1", "u1", "v2", "Gone", false, "01:00", url, "1", "5000", "", false, 0, "0");
        ArrayList<DownList> downList = new ArrayList<>();
        downList.add(new DownList(null, "u1", "c1", "v2", 0, "Gone", url, "2"));

        Robolectric.buildService(DownloadNewService.class,
                new Intent(app, DownloadNewService.class).putExtra("downList", downList)).create().startCommand(0, 1);

        // Waits only 1.5 s. The loop ends early only if the row wrongly becomes complete, so a
        // longer wait would just slow a passing test.
        long end = System.currentTimeMillis() + 1500;
        while (!Boolean.TRUE.equals(db.selectVidDownload("u1", "v2").getDownload_complete()) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Null and false both pass; only true fails.
        assertFalse(Boolean.TRUE.equals(db.selectVidDownload("u1", "v2").getDownload_complete()));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "Download/newele/Gone.mp4").exists());
    }
}
