/*
 * Runs the lesson screen in Robolectric against a local backend server and a bound UPnP service,
 * and checks that casting sends the lesson's media URL to the one listed TV. It then checks that
 * pause and quit broadcasts change that TV's transport state. Before each test the server starts
 * and the app token and "go_on" value are set; afterwards the server stops.
 */
package com.tellavex.electronicworkshop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.tellavex.electronicworkshop.AppTestSupport;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.listener.ClingDevice;
import com.tellavex.electronicworkshop.listener.ClingUpnpService;
import com.tellavex.electronicworkshop.server.BackendServer;
import com.tellavex.electronicworkshop.tv.UpnpNetwork;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Casting a lesson to the TV from the lesson screen. */
@RunWith(RobolectricTestRunner.class)
public class HotLessonPlayCastTest {

    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        server.pointApp();
        // The app token, as the start screen fetches it.
        AppTestSupport.appToken();
        CacheUtil.putString(RuntimeEnvironment.getApplication(), "go_on", "yes");
    }

    @After
    public void stopServer() {
        // JUnit runs this after each test, failed ones too, so the server from startServer is
        // always stopped.
        server.stop();
    }

    @Test
    public void searchListsTheTvAndPickingItCastsTheLessonThatPausesAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ClingUpnpService.class).setAction("ele_dlna");
        // Robolectric does not start services on bind, so this hands the service's binder to any
        // bindService call with this intent.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ClingUpnpService.class),
                Robolectric.setupService(ClingUpnpService.class).onBind(bind));
        HotLessonPlayActivity screen = Robolectric.buildActivity(HotLessonPlayActivity.class,
                new Intent(app, HotLessonPlayActivity.class).putExtra("cid", "c1").putExtra("vid", "v1")).setup().get();
        View loading = screen.findViewById(R.id.errshow);
        // Polls for up to 10 seconds until errshow hides, idling the main looper so posted
        // callbacks run and sleeping so background threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (loading.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.iv_totv).performClick();
        ListView devices = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_dlna);
        assertEquals(1, devices.getAdapter().getCount());
        // The TV is taken before the click so its state can be read afterwards.
        UpnpNetwork.Tv tv = ((ClingDevice) devices.getAdapter().getItem(0)).getDevice();
        shadowOf(devices).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The URL comes from the "vid" extra: "v1" gives media/v1.mp4.
        assertEquals(server.baseUrl() + "media/v1.mp4", tv.getUrl());
        assertEquals(UpnpNetwork.PLAYING, tv.getTransportState());

        screen.sendBroadcast(new Intent("device_pause"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpnpNetwork.PAUSED_PLAYBACK, tv.getTransportState());
        screen.sendBroadcast(new Intent("quit_tp").putExtra("progress", 1000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UpnpNetwork.STOPPED, tv.getTransportState());
    }
}
