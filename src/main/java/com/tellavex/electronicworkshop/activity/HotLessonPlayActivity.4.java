/*
 * Plays a lesson video in a full-screen activity and surrounds the player with a floating ad
 * banner and a DLNA device search. onCreate reads the screen size, starts two timers and styles
 * the status bar, then calls myBegin. myBegin loads the lesson data, fetches the ad if the cached
 * preference allows it, binds the UPnP service and registers receivers. The timers run on
 * background threads, so they only post messages to handler. The service connection hands the
 * bound Cling service to the ClingManager singleton and starts a device scan.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.bean.BannerData;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.listener.BrowseRegistryListener;
import com.tellavex.electronicworkshop.listener.ClingManager;
import com.tellavex.electronicworkshop.listener.ClingUpnpService;
import com.tellavex.electronicworkshop.listener.DeviceManager;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {

    /**
     * Screen height and width in pixels, read once from the default display in onCreate.
     */
    private int pHeight = 0;
    private int pWidth;
    /**
     * Parses the banner payload, with NullStringToEmptyAdapterFactory registered on the Gson
     * builder.
     */
    private Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();


    /**
     * The banner layout is made visible only after an ad response yields at least one list entry.
     */
    private RelativeLayout layout_banner;
    private ImageView iv_banner;

    private ToastOnly toastOnly;

    /**
     * Network type string, read once in onCreate.
     */
    private String network = "";

    /**
     * start_time is stamped in myBegin, while begin_time is subtracted from the click time to give
     * the elapsed milliseconds sent with a banner click.
     */
    private long start_time = 0;
    private long begin_time;

    /**
     * timer fires timerTask every second, while bottomTimer fires a single task five minutes after
     * creation.
     */
    private Timer timer;
    private Timer bottomTimer;
    private BrowseRegistryListener mBrowseRegistryListener;

    /**
     * Runs on the Timer's thread rather than the UI thread, so it posts message 4 to handler
     * instead of touching views directly.
     */
    TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {


            //视频开始播放时刷新seekbar
            if (mPlayerState == 3) {
                handler.sendEmptyMessage(4);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lessonplay);
        acquireWakeLock();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        pHeight = wm.getDefaultDisplay().getHeight();
        pWidth = wm.getDefaultDisplay().getWidth();

        toastOnly = new ToastOnly(this);

        network = NetWorkUtil.getNetWorkType(this);


        // One-shot delay of 300000 ms, which is five minutes. Message 3 is posted only if the app
        // is in the foreground at that moment, and the task is never rescheduled.
        bottomTimer = new Timer();
        bottomTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRunningForeground()) {
                    handler.sendEmptyMessage(3);
                }
            }
        }, 300000);

        // The true argument makes the timer a daemon thread, so it does not keep the process alive
        // on its own.
        timer = new Timer(true);


        // The first run is after 1000 ms, and then it repeats every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);

        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置状态栏为黑色
        StatusBarUtils.setStatusBarColor(this, Color.BLACK);

        // Runs after the timers and status bar are set up.
        myBegin();
    }

    private void myBegin() {
        start_time = System.currentTimeMillis();
        init();
        // PLAY_PAUSE is broadcast before the lesson data is requested.
        sendBroadcast(new Intent(IntentFlag.PLAY_PAUSE));
        getData("init");


        // The isShowAd preference defaults to true, so an unset preference still fetches the ad.
        if (CacheUtil.getBoolean(HotLessonPlayActivity.this, "isShowAd", true)) {
            getAds();

        }

        // Binding is asynchronous, and the device search starts later in
        // mUpnpServiceConnection.onServiceConnected.
        bindServices();

        registerBoradcastReceiver();
    }

    /**
     * 加载悬浮广告
     */
    private void getAds() {
        // app_id is empty when no share info is stored.
        ShareInfo shareInfo = DbManager.getInstance(HotLessonPlayActivity.this).selectShareInfo();

        String app_id = "";
        if (shareInfo != null) {
            app_id = shareInfo.getAppID();
        } else {
            app_id = "";
        }

        Log.e("banner成功", "" + app_id);

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("app_id", app_id),
        };
        // The query carries a client id and the cached access token, which is empty if absent. The
        // base is the cached NEW_BASE_URL when CHANGE_BASE_URL is true, otherwise
        // Constants.BASE_URL.
        String otherstr = Constants.URL113_SUSPEND_BANNER + "client_id=YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ?
                CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + otherstr :
                Constants.BASE_URL + otherstr;
        // onError does nothing, so a failed request simply leaves the banner hidden.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e("banner成功", "" + response);

                try {
                    JSONObject resultObject = new JSONObject(response.toString());

                    // Only status 1 is handled. getString throws JSONException if a key is
                    // missing, and that exception is caught below.
                    if (resultObject.getInt("status") == 1) {
                        if (resultObject.getString("data") == null || resultObject.getString("data").equals("") || resultObject.getString("data").equals("[]")) {
                            return;
                        }

                        // Only the first entry of the parsed list is ever shown or used for
                        // clicks.
                        final BannerData bannerData = gson.fromJson(resultObject.getString("data"), BannerData.class);

                        if (bannerData != null && bannerData.getList() != null && bannerData.getList().size() != 0) {
                            layout_banner.setVisibility(View.VISIBLE);

                            // languageType 1 loads getImg and 2 loads getImg_tw. Any other value,
                            // including the default -1, leaves the layout visible with no image
                            // loaded, and an empty image string also skips loading.
                            if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                if (!(bannerData.getList().get(0).getImg().equals(""))) {
                                    Glide.with(getApplicationContext())
                                            .load(bannerData.getList().get(0).getImg())
                                            .into(iv_banner);
                                }
                            } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                if (!(bannerData.getList().get(0).getImg_tw().equals(""))) {
                                    Glide.with(getApplicationContext())
                                            .load(bannerData.getList().get(0).getImg_tw())
                                            .into(iv_banner);
                                }
                            }


                            // The listener captures bannerData, so a click always acts on the
                            // first entry from this response.
                            iv_banner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    long click_time = System.currentTimeMillis();
                                    long time = click_time - begin_time;
                                    // The elapsed time is the click time minus begin_time. For
                                    // example, begin_time 1000 and a click at 6000 send "5000",
                                    // along with the entry's bid and fixed codes.
                                    setBurialnew("168", "9", "1", "" + bannerData.getList().get(0).getBid(), "" + time);

                                    String url = bannerData.getList().get(0).getUrl();

                                    // A URL without a colon is ignored. Otherwise type is the text
                                    // before the first colon, so "mid:42" gives type "mid", and
                                    // substring(4) gives "42".
                                    if (url.indexOf(":") == -1) {
                                        return;
                                    }

                                    String type = url.substring(0, url.indexOf(":"));
                                /*
                                * URL格式验证
                                * */
                                    String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
                                    Pattern patt = Pattern.compile(regex);

                                    // A cid link stops the current video, finishes this activity
                                    // and relaunches it with the new cid, using CLEAR_TOP.
                                    if (type.equals("cid")) {

                                        String cid = url.substring(4);
                                        if (cid.contains("-")) {
                                            String tid = cid.substring(cid.indexOf("-") + 1);
                                        }


                                        tv_stop();
                                        finish();

                                        Intent intent = new Intent(getApplicationContext(), HotLessonPlayActivity.class);
                                        intent.putExtra("cid", "" + url.substring(4));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else if (type.equals("tid")) {

                                        // tid links require the cached login flag, and a user who
                                        // is not logged in is sent to the login screen instead.
                                        if (CacheUtil.getBoolean(HotLessonPlayActivity.this, "isLogin", false)) {
                                            Intent intent = new Intent(HotLessonPlayActivity.this, NewLiveDetailActivity.class);
                                            intent.putExtra("tid", "" + url.substring(4));
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(HotLessonPlayActivity.this, LoginNewActivity.class);
                                            startActivity(intent);
                                        }

                                    } else if (type.equals("mid")) {
                                        Intent intent = new Intent(HotLessonPlayActivity.this, MeetingDetailActivity.class);
                                        intent.putExtra("meeting_id", url.substring(4));
                                        startActivity(intent);
                                    } else if (patt.matcher(url.substring(4)).matches()) {
                                        Intent intent = new Intent(HotLessonPlayActivity.this, WebViewADActivity.class);
                                        intent.putExtra("url", "" + url);
                                        startActivity(intent);
                                    } else if (type.equals("pdf")) {
                                        // The remainder after the prefix becomes the file path,
                                        // and the file name is sent empty.
                                        Intent intent = new Intent(HotLessonPlayActivity.this, PDFActivity.class);
                                        intent.putExtra("filePath", "" + url.substring(4));
                                        intent.putExtra("filename", "");
                                        startActivity(intent);
                                    } else if (type.equals("pid")) {
                                        // pid opens this activity with the value as its cid, but
                                        // unlike cid it neither stops playback nor finishes the
                                        // current instance.
                                        Intent intent = new Intent(getApplicationContext(), HotLessonPlayActivity.class);
                                        intent.putExtra("cid", "" + url.substring(4));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(HotLessonPlayActivity.this, WebViewADActivity.class);
                                        intent.putExtra("url", "" + url);
                                        startActivity(intent);
                                    }


                                }
                            });

                        }


                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the banner keeps whatever state it
                    // had.
                    e.printStackTrace();
                }
            }
        }, params);
    }



    /**
     * 绑定服务
     */
    private ServiceConnection mUpnpServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e("DLNASearch", "mUpnpServiceConnection onServiceConnected");
            // The cast assumes the bound service returns ClingUpnpService's LocalBinder.
            ClingUpnpService.LocalBinder binder = (ClingUpnpService.LocalBinder) service;
            ClingUpnpService upnpService = binder.getService();

            ClingManager clingManager = ClingManager.getInstance();
            clingManager.setUpnpService(upnpService);
            clingManager.setDeviceManager(new DeviceManager());

            // Clearing remote and local devices before adding the listener means the search starts
            // from an empty registry, not one holding devices from an earlier session.
            clingManager.getRegistry().removeAllRemoteDevices();
            clingManager.getRegistry().removeAllLocalDevices();
            //注册监听器
            clingManager.getRegistry().addListener(mBrowseRegistryListener);

            //开始扫描dlna设备
            clingManager.searchDevices();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.e("DLNASearchD", "mUpnpServiceConnection onServiceDisconnected");
            // On disconnect the singleton's service is cleared, but its device manager and
            // registry listener are left as they are.
            ClingManager.getInstance().setUpnpService(null);
        }
    };

}
