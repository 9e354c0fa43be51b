package com.tellavex.electronicworkshop.listener;

/**
 * Told when a TV appears on the network or leaves it.
 */
public interface DeviceListChangedListener {

    void onDeviceAdded(IDevice device);

    void onDeviceRemoved(IDevice device);
}
