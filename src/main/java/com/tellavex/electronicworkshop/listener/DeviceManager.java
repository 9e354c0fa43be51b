package com.tellavex.electronicworkshop.listener;

import android.content.Context;
import android.content.Intent;

import com.tellavex.electronicworkshop.tv.UpnpNetwork;

import java.util.Locale;

/**
 * Keeps the chosen TV and the subscription to its transport events. Each state the TV reports is
 * broadcast as "com.tellavex.electronicworkshop.action." + the state in lower case (playing,
 * paused_playback, stopped, transitioning), which the casting screens receive.
 */
public class DeviceManager {

    private ClingDevice mSelectedDevice;
    private UpnpNetwork.Tv mSubscribedTv;
    private UpnpNetwork.EventListener mAVTransportSubscription;

    public ClingDevice getSelectedDevice() {
        return mSelectedDevice;
    }

    /** Choosing another TV ends the subscription to the one chosen before. */
    public void setSelectedDevice(ClingDevice device) {
        if (device != mSelectedDevice) {
            unregisterAVTransport();
        }
        mSelectedDevice = device;
    }

    public void registerAVTransport(Context context) {
        unregisterAVTransport();
        if (mSelectedDevice == null || mSelectedDevice.getDevice() == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        mAVTransportSubscription = new UpnpNetwork.EventListener() {
            @Override
            public void transportStateChanged(UpnpNetwork.Tv tv, String state) {
                appContext.sendBroadcast(new Intent("com.tellavex.electronicworkshop.action." + state.toLowerCase(Locale.US)));
            }
        };
        mSubscribedTv = mSelectedDevice.getDevice();
        mSubscribedTv.subscribe(mAVTransportSubscription);
    }

    /**
     * The TV's rendering control (volume, mute) sends nothing the app listens for, so there is
     * nothing to forward from it.
     */
    public void registerRenderingControl(Context context) {
    }

    public void destroy() {
        unregisterAVTransport();
        mSelectedDevice = null;
    }

    private void unregisterAVTransport() {
        if (mSubscribedTv != null) {
            mSubscribedTv.unsubscribe(mAVTransportSubscription);
        }
        mSubscribedTv = null;
        mAVTransportSubscription = null;
    }
}
