package com.tellavex.electronicworkshop.listener;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.tellavex.electronicworkshop.tv.UpnpNetwork;

/**
 * Holds the UPnP control point while a casting screen is bound: it joins the network when the
 * service is created and leaves it when the service is destroyed.
 */
public class ClingUpnpService extends Service {

    private UpnpNetwork mUpnpNetwork;
    private final LocalBinder mBinder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        mUpnpNetwork = new UpnpNetwork();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (mUpnpNetwork != null) {
            mUpnpNetwork.shutdown();
        }
        super.onDestroy();
    }

    public UpnpNetwork getRegistry() {
        return mUpnpNetwork;
    }

    public class LocalBinder extends Binder {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }
}
