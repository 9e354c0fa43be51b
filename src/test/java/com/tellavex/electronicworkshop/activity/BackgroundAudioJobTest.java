/*
 * Drives the voice-lesson player service with a play command and checks how Home's mini-player
 * reacts: it appears with the course title, reacts to the notification's pause broadcast, and
 * answers taps on itself and its close button. The service is built by Robolectric from an intent
 * that carries the course-detail JSON fetched from the local backend. Later commands the app sends
 * through startService are only queued by Robolectric, so deliver takes each one from the shadow
 * application and replays it into the same ServiceController. setUp starts the backend and resets
 * app state before each test, and tearDown stops the backend.
 */
package com.tellavex.electronicworkshop.activity;

import static com.tellavex.electronicworkshop.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.server.BackendServer;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;


/** A voice lesson keeps playing in the background, steered from the notification and Home's mini-player. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioJobTest {
    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        JobStart.startState();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The lesson as the player screen hands it to the service: the data of the course-detail reply. */
    private static String courseDetail(String cid) throws Exception {
        // Posts the cid to the course-details endpoint and keeps only the data object, turned back
        // into a string because the play intent carries the lesson as the jsonString string extra.
        return AppTestSupport.post(Constants.URL36_COURSE_DETAILS, "cid=" + cid).getJSONObject("data").toString();
    }

    /** Hands the command the app just sent to the service on to it, as the system would. */
    private void deliver(ServiceController<PlayingMusicServices> service) {
        // Robolectric does not run startService for real but queues the intent, so the oldest
        // queued one is taken here, and the assertion fails if the app sent nothing.
        Intent sent = shadowOf(app).getNextStartedService();
        assertNotNull(sent);
        // Replays the captured intent into the already created service, as an onStartCommand call
        // with flags 0 and start id 1.
        service.withIntent(sent).startCommand(0, 1);
    }

    @Test
    public void aVoiceLessonPlaysOnWithNotificationAndMiniPlayerControls() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Before any audio is started, the mini-player on Home must be hidden.
        assertEquals(View.GONE, main.findViewById(R.id.layout_mainmusic).getVisibility());
        String lesson = courseDetail("c2");
        JSONArray catalog = new JSONObject(lesson).getJSONArray("catalog");
        // Walks the catalog past entries whose audio_url is empty to reach the first lesson with a
        // voice version; the walk throws at the end of the array if course c2 has none.
        int voice = 0;
        while (catalog.getJSONObject(voice).getString("audio_url").isEmpty()) voice++;
        // The play command as the player screen would build it: the lesson JSON, the catalog index
        // of the voice lesson, the course id and a start progress of 0.
        ServiceController<PlayingMusicServices> service = Robolectric.buildService(PlayingMusicServices.class,
                new Intent().putExtra("type", "play").putExtra("jsonString", lesson).putExtra("voicePosition", voice)
                        .putExtra("cid", "c2").putExtra("progress", 0));
        // create then startCommand is the service's first start; the idle afterwards gives the
        // playback and the Home screen time to show the mini-player.
        service.create().startCommand(0, 1);
        idle(4);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_mainmusic).getVisibility());
        assertEquals("运放电路设计", ((TextView) main.findViewById(R.id.tv_mainmusic_title)).getText().toString());

        app.sendBroadcast(new Intent("noti_pause"));     // the notification's pause button
        idle(0.2);
        // The pause broadcast is expected to make the app send the service a command; only after
        // that command is delivered is the close button checked.
        deliver(service);
        idle(0.2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainmusic_close).getVisibility());

        // Tapping the mini-player must reopen the course's player screen with cid c2 and the goon
        // extra set to "1".
        main.findViewById(R.id.layout_mainmusic).performClick();
        Intent back = shadowOf(main).getNextStartedActivity();
        assertEquals(HotLessonPlayActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("c2", back.getStringExtra("cid"));
        assertEquals("1", back.getStringExtra("goon"));

        // Closing hides the mini-player and sends the service one more command; once it is
        // delivered, a lesson-state row for the played lesson's vid must exist in the local
        // database.
        main.findViewById(R.id.mainmusic_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layout_mainmusic).getVisibility());
        deliver(service);
        String vid = catalog.getJSONObject(voice).getString("vid");
        assertNotNull(DbManager.getInstance(app).selectLessonStates("", vid));
        // Ends the service so its player does not run on after the test.
        service.destroy();
    }
}
