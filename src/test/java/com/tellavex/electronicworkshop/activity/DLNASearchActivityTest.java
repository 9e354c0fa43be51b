package com.tellavex.electronicworkshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.listener.ClingDevice;
import com.tellavex.electronicworkshop.listener.ClingManager;
import com.tellavex.electronicworkshop.listener.ClingUpnpService;
import com.tellavex.electronicworkshop.listener.Control.ClingPlayControl;
import com.tellavex.electronicworkshop.listener.IResponse;
import com.tellavex.electronicworkshop.listener.callback.ControlCallback;
import com.tellavex.electronicworkshop.tv.UpnpNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DLNASearchActivityTest {

    private static final String LESSON_URL = "http://127.0.0.1/lesson/12.mp4";

    @Test
    public void searchListsTheTvAndPickingItCastsThatPausesAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, ClingUpnpService.class);
        ClingUpnpService service = Robolectric.setupService(ClingUpnpService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, ClingUpnpService.class), service.onBind(bind));

        DLNASearchActivity screen = Robolectric.buildActivity(DLNASearchActivity.class,
                new Intent(app, DLNASearchActivity.class).putExtra("playUrl", LESSON_URL)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = screen.findViewById(R.id.lv_dlna);
        assertEquals(1, list.getAdapter().getCount());
        UpnpNetwork.Tv tv = ((ClingDevice) list.getAdapter().getItem(0)).getDevice();
        shadowOf(list).performItemClick(0);
        assertTrue(screen.isFinishing());

        // The lesson screen casts to the chosen TV as tv_play does.
        final List<String> answers = new ArrayList<>();
        ClingPlayControl control = new ClingPlayControl();
        control.playNew(LESSON_URL, callback(answers, "play"));
        ClingManager.getInstance().registerAVTransport(screen);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LESSON_URL, tv.getUrl());
        assertEquals(UpnpNetwork.PLAYING, tv.getTransportState());
        assertEquals("正在投放", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.titlebar_edit).performClick();
        assertEquals(UpnpNetwork.PAUSED_PLAYBACK, tv.getTransportState());
        control.stop(callback(answers, "stop"));
        assertEquals(UpnpNetwork.STOPPED, tv.getTransportState());
        assertEquals("[play ok, stop ok]", answers.toString());
    }

    private static ControlCallback callback(final List<String> answers, final String action) {
        return new ControlCallback() {
            @Override
            public void success(IResponse response) {
                answers.add(action + " ok");
            }

            @Override
            public void fail(IResponse response) {
                answers.add(action + " failed");
            }
        };
    }
}
