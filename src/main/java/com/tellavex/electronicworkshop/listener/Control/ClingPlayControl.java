package com.tellavex.electronicworkshop.listener.Control;

import com.tellavex.electronicworkshop.listener.ClingDevice;
import com.tellavex.electronicworkshop.listener.ClingManager;
import com.tellavex.electronicworkshop.listener.IResponse;
import com.tellavex.electronicworkshop.listener.callback.ControlCallback;
import com.tellavex.electronicworkshop.listener.callback.ControlReceiveCallback;
import com.tellavex.electronicworkshop.tv.UpnpNetwork;

/**
 * Sends the transport controls to the TV chosen in ClingManager and reports each outcome to the
 * callback. The current state is the screens' record of the TV: 1 playing, 2 paused, 3 stopped;
 * it starts stopped, so the first play loads a new URL.
 */
public class ClingPlayControl {

    private int mCurrentState = 3;

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setCurrentState(int currentState) {
        mCurrentState = currentState;
    }

    /** Loads url on the TV and starts it. */
    public void playNew(String url, ControlCallback callback) {
        UpnpNetwork.Tv tv = getTv();
        if (tv == null) {
            callback.fail(new Response<>("no device selected"));
            return;
        }
        if (!tv.setAVTransportURI(url)) {
            callback.fail(new Response<>("SetAVTransportURI refused: " + url));
            return;
        }
        reply(tv.play(), "Play", callback);
    }

    public void play(ControlCallback callback) {
        UpnpNetwork.Tv tv = getTv();
        reply(tv != null && tv.play(), "Play", callback);
    }

    public void pause(ControlCallback callback) {
        UpnpNetwork.Tv tv = getTv();
        reply(tv != null && tv.pause(), "Pause", callback);
    }

    public void stop(ControlCallback callback) {
        UpnpNetwork.Tv tv = getTv();
        reply(tv != null && tv.stop(), "Stop", callback);
    }

    /** Moves the TV to progress, in milliseconds. */
    public void seek(int progress, ControlCallback callback) {
        UpnpNetwork.Tv tv = getTv();
        reply(tv != null && tv.seek(progress), "Seek", callback);
    }

    /** Asks the TV its position; receive gets it in milliseconds. */
    public void getPositionInfo(ControlReceiveCallback callback) {
        UpnpNetwork.Tv tv = getTv();
        if (tv == null) {
            callback.fail(new Response<>("no device selected"));
            return;
        }
        callback.receive(new Response<>(tv.getPositionMs()));
    }

    private UpnpNetwork.Tv getTv() {
        ClingDevice device = ClingManager.getInstance().getSelectedDevice();
        return device == null ? null : device.getDevice();
    }

    private static void reply(boolean ok, String action, ControlCallback callback) {
        if (ok) {
            callback.success(new Response<>(action));
        } else {
            callback.fail(new Response<>(action + " failed"));
        }
    }

    private static final class Response<T> implements IResponse<T> {
        private final T mResponse;

        Response(T response) {
            mResponse = response;
        }

        @Override
        public T getResponse() {
            return mResponse;
        }

        @Override
        public String toString() {
            return String.valueOf(mResponse);
        }
    }
}
