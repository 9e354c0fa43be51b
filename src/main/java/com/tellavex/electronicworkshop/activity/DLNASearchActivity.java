/*
 * Shows the DLNA renderers found on the local network and lets the user pick one as the casting
 * target. onCreate reads the "playUrl" extra, shows the Wi-Fi state, wires the list and listeners,
 * binds ClingUpnpService and registers a transport-state receiver, in that order. Once the service
 * connects, the ClingManager singleton gets the service and a new DeviceManager, and
 * mBrowseRegistryListener is added to the registry before a search starts. Device add and remove
 * events then reach mDevicesAdapter on the UI thread. Tapping a device stores it as the selection
 * in ClingManager and finishes with RESULT_OK. Transport-state broadcasts become mHandler messages
 * that update mClingPlayControl's state code and show toasts.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.listener.BrowseRegistryListener;
import com.tellavex.electronicworkshop.listener.CUtils;
import com.tellavex.electronicworkshop.listener.ClingDevice;
import com.tellavex.electronicworkshop.listener.ClingDeviceList;
import com.tellavex.electronicworkshop.listener.ClingManager;
import com.tellavex.electronicworkshop.listener.ClingUpnpService;
import com.tellavex.electronicworkshop.listener.Control.ClingPlayControl;
import com.tellavex.electronicworkshop.listener.DeviceListChangedListener;
import com.tellavex.electronicworkshop.listener.DeviceManager;
import com.tellavex.electronicworkshop.listener.DevicesAdapter;
import com.tellavex.electronicworkshop.listener.IDevice;
import com.tellavex.electronicworkshop.listener.IResponse;
import com.tellavex.electronicworkshop.listener.callback.ControlCallback;
import com.tellavex.electronicworkshop.listener.callback.ControlReceiveCallback;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.util.Collection;

public class DLNASearchActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    private Context mContext;
    /**
     * Message codes handled by InnerHandler; play() also sends ERROR_ACTION when a control call
     * fails.
     */
    public static final int PLAY_ACTION = 0xa1;
    public static final int PAUSE_ACTION = 0xa2;
    public static final int STOP_ACTION = 0xa3;
    public static final int TRANSITIONING_ACTION = 0xa4;
    /**
     * ERROR_ACTION and GET_POSITION_INFO_ACTION both hold 0xa5, so a message sent as ERROR_ACTION
     * is handled by the GET_POSITION_INFO_ACTION case.
     */
    public static final int ERROR_ACTION = 0xa5;
    public static final int GET_POSITION_INFO_ACTION = 0xa5;
    private DevicesAdapter mDevicesAdapter;
    private ListView listView;
    private BroadcastReceiver mTransportStateBroadcastReceiver;
    private ToastOnly toastOnly;
    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so every message it receives runs on the main looper; the receiver and control
     * callbacks use it to reach the UI.
     */
    private Handler mHandler = new InnerHandler();
    private ServiceConnection mUpnpServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e("DLNASearch","mUpnpServiceConnection onServiceConnected");
            ClingUpnpService.LocalBinder binder = (ClingUpnpService.LocalBinder) service;
            ClingUpnpService beyondUpnpService = binder.getService();

            ClingManager clingUpnpServiceManager = ClingManager.getInstance();
            clingUpnpServiceManager.setUpnpService(beyondUpnpService);
            clingUpnpServiceManager.setDeviceManager(new DeviceManager());

            clingUpnpServiceManager.getRegistry().addListener(mBrowseRegistryListener);
            clingUpnpServiceManager.searchDevices();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.e("", "mUpnpServiceConnection onServiceDisconnected");
            // Clears the service held by the singleton, so ClingManager no longer refers to the
            // lost connection.
            ClingManager.getInstance().setUpnpService(null);
        }
    };
    /**
     * Holds the transport state code that InnerHandler sets (1 playing, 2 paused, 3 stopped) and
     * play() reads to choose between starting a new URL and resuming.
     */
    private ClingPlayControl mClingPlayControl = new ClingPlayControl();
    private String playUrl = "";


  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initListeners must follow initView because it attaches the item click listener to
        // listView. Binding and receiver registration come last, so their callbacks find the views
        // and adapter already set up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dlnasearch);
        mContext = this;
        toastOnly = new ToastOnly(this);
        init();
        initView();
        initListeners();
        bindServices();
        registerReceivers();
    }

    private TextView tv_wifi_name,none_wifi;
    private TextView tv_searching_device;
    private TextView tv_title;
    private TextView tv_right;
    private void init() {
        // getStringExtra returns null when the launching intent has no "playUrl" extra, which
        // replaces the empty default.
        playUrl =getIntent().getStringExtra("playUrl");
        tv_searching_device = (TextView) findViewById(R.id.tv_searching_device);

        tv_wifi_name = (TextView) findViewById(R.id.tv_wifi_name);
        none_wifi = (TextView) findViewById(R.id.none_wifi);
        ((ImageView) findViewById(R.id.ivback)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(R.string.throwing_screen);
        tv_right = (TextView) findViewById(R.id.titlebar_edit);
        tv_right.setTextColor(Color.parseColor("#000000"));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(R.string.search_device);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              refreshDeviceList();
            }
        });
        // The SSID label and the searching indicator are shown only when isWifiEnabled reports a
        // connected Wi-Fi network. Otherwise the not-connected text and none_wifi are shown
        // instead.
        if(isWifiEnabled()){
        	//获取手机当前连接的 WiFi 信息
             WifiManager wifiMgr = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
             wifiMgr.getWifiState();
             WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
             String wifiId = wifiInfo != null ? wifiInfo.getSSID() : null;
             // When the SSID is unavailable, WifiManager reports a placeholder containing
             // "unknown", which the "unknow" substring matches. The label is hidden in that case
             // rather than showing the placeholder.
             if(wifiId == null || wifiId.contains("unknow")){
            	 tv_wifi_name.setVisibility(View.GONE);
             }else{
            	 tv_wifi_name.setVisibility(View.VISIBLE);
                 tv_wifi_name.setText(getResources().getString(R.string.now_wifi)+wifiId);
             }
             tv_searching_device.setVisibility(View.VISIBLE);
        }else{
        	tv_wifi_name.setText(getResources().getString(R.string.not_connent_wifi));
        	none_wifi.setVisibility(View.VISIBLE);
        }
    }

    private void registerReceivers() {
        mTransportStateBroadcastReceiver = new TransportStateBroadcastReceiver();
        IntentFilter transportStateIntentFilter = new IntentFilter();
        transportStateIntentFilter.addAction("com.tellavex.electronicworkshop.action.playing");
        transportStateIntentFilter.addAction("com.tellavex.electronicworkshop.action.paused_playback");
        transportStateIntentFilter.addAction("com.tellavex.electronicworkshop.action.stopped");
        transportStateIntentFilter.addAction("com.tellavex.electronicworkshop.action.transitioning");
        // On Android 13 and later the receiver is registered as not exported. Earlier versions
        // instead pass the permission from IntentFlag, so only senders holding it are delivered;
        // the null scheduler keeps onReceive on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mTransportStateBroadcastReceiver, transportStateIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mTransportStateBroadcastReceiver, transportStateIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Bind UPnP service
     */
    private void bindServices() {
        Intent upnpServiceIntent = new Intent(DLNASearchActivity.this, ClingUpnpService.class);
        bindService(upnpServiceIntent, mUpnpServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending mHandler messages are dropped first so none run after the views are gone. The
        // service must be unbound and the receiver unregistered here, because both were registered
        // in onCreate against this activity.
        mHandler.removeCallbacksAndMessages(null);

        unbindService(mUpnpServiceConnection);
        unregisterReceiver(mTransportStateBroadcastReceiver);
        // Both singletons are torn down with the screen, so the registry state and the stored
        // device list do not outlive it.
        if (ClingManager.getInstance() != null)
            ClingManager.getInstance().destroy();
        if (ClingDeviceList.getInstance() != null)
            ClingDeviceList.getInstance().destroy();
    }


    private void initView() {
        listView = (ListView) findViewById(R.id.lv_dlna);
        mDevicesAdapter = new DevicesAdapter(mContext);
        listView.setAdapter(mDevicesAdapter);
    }

    private void initListeners() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The device is stored as the selection before its inner device is checked. A
                // model whose getDevice() is null is still selected, but the screen stays open.
                ClingDevice model = mDevicesAdapter.getItem(position);
                if (CUtils.isNull(model))
                    return;
                ClingManager.getInstance().setSelectedDevice(model);
                if (CUtils.isNull(model.getDevice()))
                    return;
                // The result intent carries no data; the caller has to read the chosen device from
                // ClingManager.
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
            }
        });

        // Registry events are wrapped in runOnUiThread so the adapter is changed only on the main
        // thread. The casts assume the listener delivers ClingDevice instances.
        mBrowseRegistryListener.setOnDeviceListChangedListener(new DeviceListChangedListener() {
            @Override
            public void onDeviceAdded(final IDevice device) {
                Log.e("dlna","" +device);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDevicesAdapter.add((ClingDevice) device);
                    }
                });
            }

            @Override
            public void onDeviceRemoved(final IDevice device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDevicesAdapter.remove((ClingDevice) device);
                    }
                });
            }
        });
    }

    /**
     * Takes the current DMR devices from ClingManager and stores them in ClingDeviceList even when
     * the result is null. Only a non-null result hides the indicator and replaces the adapter
     * contents, clearing it first so nothing appears twice; on null, the indicator stays visible
     * and the old list is kept.
     */
    private void refreshDeviceList() {
        tv_searching_device.setVisibility(View.VISIBLE);
        Collection<ClingDevice> devices = ClingManager.getInstance().getDmrDevices();
        ClingDeviceList.getInstance().setClingDeviceList(devices);
        if (devices != null) {
            tv_searching_device.setVisibility(View.GONE);
            mDevicesAdapter.clear();
            mDevicesAdapter.addAll(devices);
        }

    }
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
    private BrowseRegistryListener mBrowseRegistryListener = new BrowseRegistryListener();

    /**
     * Maps each of the four registered actions to its message code and hands it to mHandler, so
     * the handling runs on the main thread. Any other action is ignored.
     */
    private class TransportStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "Receive playback intent:" + action);
            if ("com.tellavex.electronicworkshop.action.playing".equals(action)) {
                mHandler.sendEmptyMessage(PLAY_ACTION);
            } else if ("com.tellavex.electronicworkshop.action.paused_playback".equals(action)) {
                mHandler.sendEmptyMessage(PAUSE_ACTION);
            } else if ("com.tellavex.electronicworkshop.action.stopped".equals(action)) {
                mHandler.sendEmptyMessage(STOP_ACTION);
            } else if ("com.tellavex.electronicworkshop.action.transitioning".equals(action)) {
                mHandler.sendEmptyMessage(TRANSITIONING_ACTION);
            }
        }
    }
    /**
     * Sets the state codes that play() later reads. PLAY, TRANSITIONING and the 0xa5 error case
     * also show a short toast.
     */
    private final class InnerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAY_ACTION:
                    Log.i(TAG, "Execute PLAY_ACTION");
                    toastOnly.toastShowShort("正在投放");
                    mClingPlayControl.setCurrentState(1);
                    break;
                case PAUSE_ACTION:
                    Log.i(TAG, "Execute PAUSE_ACTION");
                    mClingPlayControl.setCurrentState(2);
                    break;
                case STOP_ACTION:
                    Log.i(TAG, "Execute STOP_ACTION");
                    mClingPlayControl.setCurrentState(3);
                    break;
                case TRANSITIONING_ACTION:
                    Log.i(TAG, "Execute TRANSITIONING_ACTION");
                    toastOnly.toastShowShort("正在连接");
                    break;
                // Reached by ERROR_ACTION messages from play(), since both constants equal 0xa5.
                case GET_POSITION_INFO_ACTION:
                    Log.e(TAG, "Execute ERROR_ACTION");
                    toastOnly.toastShowShort("投放失败");
                    break;
                default:
                    break;
            }
        }
    }
    private void stop() {
        // The stop result is only logged; the state code changes only when the stopped broadcast
        // arrives.
        mClingPlayControl.stop(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                Log.e(TAG, "stop success");
            }

            @Override
            public void fail(IResponse response) {
                Log.e(TAG, "stop fail");
            }
        });
    }
    private void pause() {
        mClingPlayControl.pause(new ControlCallback() {
            @Override
            public void success(IResponse response) {
            	  Log.e(TAG, "pause success");
            }

            @Override
            public void fail(IResponse response) {
            	  Log.e(TAG, "pause fail");
            }
        });
    }
    public void getPositionInfo() {
        // All three callbacks are empty, so the position response is discarded.
        mClingPlayControl.getPositionInfo(new ControlReceiveCallback() {
            @Override
            public void success(IResponse response) {

            }

            @Override
            public void fail(IResponse response) {

            }

            @Override
            public void receive(IResponse response) {

            }
        });
    }
	/**
	 * Hides the searching indicator when it receives a message whose what is 1; other messages are
	 * ignored.
	 */
	private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
            	tv_searching_device.setVisibility(View.GONE);
            }
        };
    };
    private void play() {
        // State 3 means the last broadcast reported stopped. In that case playUrl is sent as a new
        // item, and on success AVTransport and RenderingControl are registered with ClingManager.
        // Any other state resumes with play(). Either failure sends ERROR_ACTION so the failure
        // toast is shown from the main thread.
        if (mClingPlayControl.getCurrentState() == 3) {
            mClingPlayControl.playNew(playUrl, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e(TAG, "play success");
                    ClingManager.getInstance().registerAVTransport(mContext);
                    ClingManager.getInstance().registerRenderingControl(mContext);
                }

                @Override
                public void fail(IResponse response) {
                    Log.e(TAG, "play fail");
                    mHandler.sendEmptyMessage(ERROR_ACTION);
                }
            });
        } else {
            mClingPlayControl.play(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e(TAG, "play success");
                }

                @Override
                public void fail(IResponse response) {
                    Log.e(TAG, "play fail");
                    mHandler.sendEmptyMessage(ERROR_ACTION);
                }
            });
        }
    }
	/**
	 * wifi是否可用
	 * 
	 * @return true可用，false不可用
	 */
	public boolean isWifiEnabled() {
		// 获取当前wifi状态
		WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Returns true only when the Wi-Fi radio is enabled and the Wi-Fi network is connected. An
		// enabled radio with no connection gives false.
		if (WifiManager.WIFI_STATE_ENABLED == mWifiManager.getWifiState()) {
			ConnectivityManager manager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			return manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
		}
		return false;
	}
}
