package com.tellavex.electronicworkshop.listener;

/**
 * A device found on the network.
 */
public interface IDevice<T> {

    T getDevice();
}
