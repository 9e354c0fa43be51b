package com.tellavex.electronicworkshop.listener;

import com.tellavex.electronicworkshop.tv.UpnpNetwork;

/**
 * A TV (media renderer) found on the network, as listed and chosen by the casting screens.
 */
public class ClingDevice implements IDevice<UpnpNetwork.Tv> {

    private final UpnpNetwork.Tv mDevice;

    public ClingDevice(UpnpNetwork.Tv device) {
        this.mDevice = device;
    }

    @Override
    public UpnpNetwork.Tv getDevice() {
        return mDevice;
    }

    @Override
    public String toString() {
        return mDevice == null ? "" : mDevice.getFriendlyName();
    }
}
