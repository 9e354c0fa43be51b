/*
 * Drives DownloadService end to end against a local HTTP server whose /l1.mp4 handler waits on a
 * latch before sending 3000 bytes. Holding back the reply lets the first test see status 1 right
 * after the service starts. The test then releases the latch and polls DownloadDao until the
 * lesson's group item has its encrypted flag. That item must show the full size, no unfinished
 * items may remain, and the file under Download/ele/<course>/<part>.mp4 must hold the bytes with
 * the first 100 XORed by index. The second test points at a port with no listener and expects
 * status 3.
 */
package com.tellavex.electronicworkshop.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.DownloadItem2;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.db.LessonDbManager;
import com.tellavex.electronicworkshop.dbmanager.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * The old players queue a lesson through LessonDbManager, DownloadService fetches it, and the old
 * offline screens find it through DownloadDao.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final byte[] video = new byte[3000];
    /**
     * Count 1: the handler blocks until the test counts it down, so any test that fetches /l1.mp4
     * must call countDown or the server thread stays blocked.
     */
    private final CountDownLatch started = new CountDownLatch(1);
    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < video.length; i++) {
            // Filled with (byte)(i * 3), so the values wrap past index 85: index 86 gives 258,
            // which is stored as 2.
            video[i] = (byte) (i * 3);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/l1.mp4", exchange -> {
            try {
                started.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(200, video.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(video);
            }
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        // DownloadDao keeps the storage folder of the test that made it first; this test's folder is another
        org.robolectric.util.ReflectionHelpers.setStaticField(DownloadDao.class, "instance", null);
        DbManager.getInstance(app);
        CacheUtil.putString(app, "uid", "u1");
    }

    @After
    public void tearDown() {
        server.stop(0);
        DbManager.getInstance(app).closeDbConnections();
    }

    @Test
    public void queuedLessonDownloadsAndShowsAsCompletedInItsGroup() throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/l1.mp4";
        LessonDbManager.getInstance(app).addDownload(url, "u1", "Part 1", "Course A", "", 0L, video.length, "02:00",
                System.currentTimeMillis(), 0);

        Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class)).create().startCommand(0, 1);
        // Checked while the server still holds back the reply, so this is the status the service
        // sets when it starts a fetch.
        assertEquals(1, LessonDbManager.getInstance(app).getDownload("u1", url).getStatus());
        started.countDown();

        DownloadDao dao = DownloadDao.getInstance(app);
        long end = System.currentTimeMillis() + 10000;
        // The isEmpty check comes first, so get(0) is not reached before anything is stored. The
        // loop polls every 50 ms for up to 10 s.
        while ((dao.getGroupedItems("u1").isEmpty() || dao.getGroupItems("u1", "Course A").get(0).getEncrypted() == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        List<DownloadItem2> done = dao.getGroupItems("u1", "Course A");
        assertEquals(1, done.size());
        // The item must show the full 3000 bytes.
        assertEquals(video.length, done.get(0).getCompletedSize());
        assertTrue(done.get(0).getEncrypted());
        assertTrue(dao.getUnfinishedItems("u1").isEmpty());

        File file = new File(Environment.getExternalStorageDirectory(), "Download/ele/Course A/Part 1.mp4");
        // The DAO must find the item by the same path the file was written to.
        assertNotNull(dao.findItem("u1", file.getPath()));
        byte[] expected = video.clone();
        for (int i = 0; i < 100; i++) {
            // Index 10 holds 30, and 30 ^ 10 = 20; bytes from index 100 on stay as served.
            expected[i] = (byte) (expected[i] ^ i);
        }
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aLessonThatCannotBeFetchedIsPausedNotLeftDownloading() throws Exception {
        int port;
        // Binding port 0 picks a free port, and closing the socket right away leaves nothing
        // listening there, so the service's fetch cannot connect.
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/l2.mp4";
        LessonDbManager.getInstance(app).addDownload(url, "u1", "Part 2", "Course B", "", 0L, video.length, "02:00",
                System.currentTimeMillis(), 0);

        Robolectric.buildService(DownloadService.class, new Intent(app, DownloadService.class)).create().startCommand(0, 1);

        long end = System.currentTimeMillis() + 10000;
        // Waits while the lesson is still at status 1, for up to 10 s.
        while (LessonDbManager.getInstance(app).getDownload("u1", url).getStatus() == 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(3, LessonDbManager.getInstance(app).getDownload("u1", url).getStatus());
    }
}
