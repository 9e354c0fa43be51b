/*
 * Checks ClingPlayControl failure paths by collecting each ControlCallback answer, in call order,
 * as "<action> ok" or "<action> failed". With the ClingManager singleton destroyed, play, pause
 * and stop must each fail. Then a UPnP service, a device manager, a search and a selected device
 * are set up, and playNew with a null URL must still fail. One string comparison checks both the
 * order and that no success arrived.
 */
package com.tellavex.electronicworkshop.listener.Control;

import static org.junit.Assert.assertEquals;

import com.tellavex.electronicworkshop.listener.ClingManager;
import com.tellavex.electronicworkshop.listener.ClingUpnpService;
import com.tellavex.electronicworkshop.listener.DeviceManager;
import com.tellavex.electronicworkshop.listener.IResponse;
import com.tellavex.electronicworkshop.listener.callback.ControlCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ClingPlayControlTest {

    @Test
    public void controlsFailWithoutAChosenTvAndALessonWithoutUrlIsRefused() {
        List<String> answers = new ArrayList<>();
        ClingPlayControl control = new ClingPlayControl();
        ClingManager manager = ClingManager.getInstance();
        // The manager is a shared singleton. destroy() runs before the first three calls, which
        // are all expected to fail.
        manager.destroy();
        control.playNew("http://127.0.0.1/lesson/12.mp4", callback(answers, "play"));
        control.pause(callback(answers, "pause"));
        control.stop(callback(answers, "stop"));

        manager.setUpnpService(Robolectric.setupService(ClingUpnpService.class));
        manager.setDeviceManager(new DeviceManager());
        manager.searchDevices();
        // Picks the first DMR device the search produced. If the search found none, next() would
        // throw.
        manager.setSelectedDevice(manager.getDmrDevices().iterator().next());
        control.playNew(null, callback(answers, "play without url"));
        assertEquals("[play failed, pause failed, stop failed, play without url failed]", answers.toString());
    }

    /**
     * Each answer is appended as it arrives, so the list keeps the order of the calls.
     */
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
