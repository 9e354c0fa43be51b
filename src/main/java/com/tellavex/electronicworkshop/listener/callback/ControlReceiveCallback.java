package com.tellavex.electronicworkshop.listener.callback;

import com.tellavex.electronicworkshop.listener.IResponse;

/**
 * Outcome of a query sent to the chosen TV; receive carries the answer.
 */
public interface ControlReceiveCallback extends ControlCallback {

    void receive(IResponse response);
}
