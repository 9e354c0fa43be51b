package com.tellavex.electronicworkshop.listener.callback;

import com.tellavex.electronicworkshop.listener.IResponse;

/**
 * Outcome of a control action (play, pause, stop, seek) sent to the chosen TV.
 */
public interface ControlCallback {

    void success(IResponse response);

    void fail(IResponse response);
}
