package com.tellavex.electronicworkshop.listener;

import com.tellavex.electronicworkshop.tv.UpnpNetwork;

/**
 * Watches the network's registry and keeps ClingDeviceList in step with it: a TV that answers a
 * search is added, a forgotten one removed, and each change is passed to the screen's listener.
 */
public class BrowseRegistryListener implements UpnpNetwork.Listener {

    private DeviceListChangedListener mOnDeviceListChangedListener;

    public void setOnDeviceListChangedListener(DeviceListChangedListener listener) {
        mOnDeviceListChangedListener = listener;
    }

    @Override
    public void deviceAdded(UpnpNetwork.Tv device) {
        ClingDeviceList list = ClingDeviceList.getInstance();
        ClingDevice clingDevice = list.getClingDevice(device);
        if (clingDevice == null) {
            clingDevice = new ClingDevice(device);
            list.addDevice(clingDevice);
        }
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceAdded(clingDevice);
        }
    }

    @Override
    public void deviceRemoved(UpnpNetwork.Tv device) {
        ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(device);
        if (clingDevice == null) {
            return;
        }
        ClingDeviceList.getInstance().removeDevice(clingDevice);
        if (mOnDeviceListChangedListener != null) {
            mOnDeviceListChangedListener.onDeviceRemoved(clingDevice);
        }
    }
}
