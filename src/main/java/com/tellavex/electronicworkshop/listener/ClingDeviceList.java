package com.tellavex.electronicworkshop.listener;

import com.tellavex.electronicworkshop.tv.UpnpNetwork;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The TVs found so far, shared by the registry listener and the screens.
 */
public class ClingDeviceList {

    private static ClingDeviceList INSTANCE;
    private final List<ClingDevice> mClingDeviceList = new ArrayList<>();

    private ClingDeviceList() {
    }

    public static synchronized ClingDeviceList getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClingDeviceList();
        }
        return INSTANCE;
    }

    /** The entry for a TV, or null when it is not in the list. */
    public synchronized ClingDevice getClingDevice(UpnpNetwork.Tv device) {
        for (ClingDevice clingDevice : mClingDeviceList) {
            if (clingDevice.getDevice() == device) {
                return clingDevice;
            }
        }
        return null;
    }

    public synchronized void addDevice(ClingDevice device) {
        mClingDeviceList.add(device);
    }

    public synchronized void removeDevice(ClingDevice device) {
        mClingDeviceList.remove(device);
    }

    /** Replaces the list; a null collection leaves it empty. */
    public synchronized void setClingDeviceList(Collection<ClingDevice> clingDeviceList) {
        mClingDeviceList.clear();
        if (clingDeviceList != null) {
            mClingDeviceList.addAll(clingDeviceList);
        }
    }

    public synchronized void destroy() {
        mClingDeviceList.clear();
    }
}
