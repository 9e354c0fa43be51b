package com.tellavex.electronicworkshop.listener;

/**
 * Answer of a control action sent to a TV.
 */
public interface IResponse<T> {

    T getResponse();
}
