/*
 * Starts PlayingMusicServices with "play" and "pause" commands, sent as intents whose "type" extra
 * names the command, and reads the progress from the last pause broadcast. A local server answers
 * every path with a success reply, and BASE_URL points at it during each test. Time moves only
 * through the main looper's idleFor, so each expected progress is the starting position plus the
 * milliseconds idled.
 */
package com.tellavex.electronicworkshop.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tellavex.electronicworkshop.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetSocketAddress;
import java.time.Duration;

/**
 * Audio resumes at the saved progress and the position the player reports is what a pause hands
 * back (driven by the AliPlayer stand-in, whose position advances with the main looper's clock).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayingMusicServicesResumeTest {
    /**
     * One catalog entry; "voicePosition" 0 in the play intent selects it.
     */
    private static final String LESSON = "{\"catalog\":[{\"vid\":\"v1\",\"name\":\"L1\","
            + "\"audio_url\":\"http://127.0.0.1/a.mp3\",\"file_url\":\"http://127.0.0.1/a.mp4\"}]}";
    private HttpServer server;
    private String savedBaseUrl;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context matches every path, so every request gets the same status-1 reply. The
        // exchange is closed explicitly because no try block closes the body stream.
        server.createContext("/", exchange -> {
            byte[] reply = "{\"status\":1,\"info\":\"ok\",\"data\":\"\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        savedBaseUrl = Constants.BASE_URL;
        Constants.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        Constants.BASE_URL = savedBaseUrl;
        server.stop(0);
    }

    private static Intent command(String type) {
        return new Intent().putExtra("type", type);
    }

    @Test
    public void pauseReportsPositionReachedFromSavedProgress() {
        ServiceController<PlayingMusicServices> controller = Robolectric.buildService(PlayingMusicServices.class,
                command("play").putExtra("jsonString", LESSON).putExtra("voicePosition", 0)
                        .putExtra("progress", 60000).putExtra("cid", "c1"));
        controller.create().startCommand(0, 1);
        // Advances the clock by 5000 ms after playing from the saved 60000, so the pause should
        // report 65000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));

        // Same service instance with a new startId; withIntent replaces the intent that
        // startCommand delivers.
        controller.withIntent(command("pause")).startCommand(0, 2);

        Intent paused = null;
        // Keeps the last matching broadcast, because the loop overwrites paused on each match.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("21dianyuan.main.musicplay".equals(i.getAction()) && "pause".equals(i.getStringExtra("playStatus"))) {
                paused = i;
            }
        }
        assertEquals(65000L, paused.getLongExtra("progress", -1));
        controller.destroy();
    }

    @Test
    public void playingAnotherLessonWhilePausedLoadsThatLesson() {
        String lessons = "{\"catalog\":[{\"vid\":\"v1\",\"name\":\"L1\",\"audio_url\":\"http://127.0.0.1/a.mp3\"},"
                + "{\"vid\":\"v2\",\"name\":\"L2\",\"audio_url\":\"http://127.0.0.1/b.mp3\"}]}";
        ServiceController<PlayingMusicServices> controller = Robolectric.buildService(PlayingMusicServices.class,
                command("play").putExtra("jsonString", lessons).putExtra("voicePosition", 0).putExtra("cid", "c1"));
        controller.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        controller.withIntent(command("pause")).startCommand(0, 2);

        // Plays the second lesson (voicePosition 1) while paused, with no progress extra.
        controller.withIntent(command("play").putExtra("jsonString", lessons).putExtra("voicePosition", 1)
                .putExtra("cid", "c1")).startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        controller.withIntent(command("pause")).startCommand(0, 4);

        Intent paused = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("21dianyuan.main.musicplay".equals(i.getAction()) && "pause".equals(i.getStringExtra("playStatus"))) {
                paused = i;
            }
        }
        // 3000 is what 3 s of idling gives from zero, not the 5000 the first lesson had reached.
        assertEquals(3000L, paused.getLongExtra("progress", -1));
        controller.destroy();
    }
}
