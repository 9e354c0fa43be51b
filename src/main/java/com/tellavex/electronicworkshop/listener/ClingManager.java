/*
 * Lazily created singleton that ties together the bound UPnP service and a DeviceManager, both
 * handed in through setters. Device search and the TV list go through the service's registry,
 * while the chosen TV and its event subscriptions are delegated to the DeviceManager. Most calls
 * do nothing or return null while the part they need is unset. Callers must therefore set the
 * service before searching, and set the DeviceManager before choosing a TV. destroy clears both
 * references but keeps the singleton itself.
 */
package com.tellavex.electronicworkshop.listener;

import android.content.Context;

import com.tellavex.electronicworkshop.tv.UpnpNetwork;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Shared entry to casting: the bound UPnP service, the device search, the TVs found and the TV
 * chosen (kept by the DeviceManager).
 */
public class ClingManager {

    private static ClingManager INSTANCE;
    private ClingUpnpService mUpnpService;
    private DeviceManager mDeviceManager;

    private ClingManager() {
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two instances.
     */
    public static synchronized ClingManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ClingManager();
        }
        return INSTANCE;
    }

    public void setUpnpService(ClingUpnpService upnpService) {
        mUpnpService = upnpService;
    }

    public void setDeviceManager(DeviceManager deviceManager) {
        mDeviceManager = deviceManager;
    }

    /**
     * Requires setUpnpService to have been called with a non-null service first, since this method
     * does not check the reference as the others do.
     */
    public UpnpNetwork getRegistry() {
        return mUpnpService.getRegistry();
    }

    public void searchDevices() {
        if (mUpnpService != null) {
            mUpnpService.getRegistry().search();
        }
    }

    /** The TVs (media renderers) in the registry, or null while no service is bound. */
    public Collection<ClingDevice> getDmrDevices() {
        if (mUpnpService == null) {
            return null;
        }
        Collection<ClingDevice> devices = new ArrayList<>();
        // For each TV this reuses the wrapper that ClingDeviceList returns, and makes a new
        // ClingDevice only when that lookup gives null.
        for (UpnpNetwork.Tv tv : mUpnpService.getRegistry().getDevices()) {
            ClingDevice clingDevice = ClingDeviceList.getInstance().getClingDevice(tv);
            devices.add(clingDevice != null ? clingDevice : new ClingDevice(tv));
        }
        return devices;
    }

    public void setSelectedDevice(ClingDevice device) {
        if (mDeviceManager != null) {
            mDeviceManager.setSelectedDevice(device);
        }
    }

    public ClingDevice getSelectedDevice() {
        return mDeviceManager == null ? null : mDeviceManager.getSelectedDevice();
    }

    public void registerAVTransport(Context context) {
        if (mDeviceManager != null) {
            mDeviceManager.registerAVTransport(context);
        }
    }

    public void registerRenderingControl(Context context) {
        if (mDeviceManager != null) {
            mDeviceManager.registerRenderingControl(context);
        }
    }

    /** Drops the chosen TV, its event subscription and the service. */
    public void destroy() {
        if (mDeviceManager != null) {
            mDeviceManager.destroy();
            mDeviceManager = null;
        }
        // The service reference is dropped even when no DeviceManager was set, so a later
        // setUpnpService is needed before searching again.
        mUpnpService = null;
    }
}
