/*
 * Shows a paged, pull-to-refresh list of meetings loaded from the server, in two modes held in the
 * type field: 0 uses meeting_near from each response and 1 uses meeting_pack. onCreate builds the
 * views in init, then checkPer turns the last known location into a city name and starts the first
 * getData. The response fills list_meeting, which backs MettingListAdapter, and setData attaches
 * the adapter and the pull and click listeners. In mode 0, handler message 2 moves meetings whose
 * region contains that city to the top. Tab taps go out as changeData1 or changeData2 broadcasts,
 * which mBroadcastReceiver turns into a mode switch and a fresh load.
 */
package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.MettingBeanNew;
import com.tellavex.electronicworkshop.bean.MettingDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.MeetingHeadView2;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * Implements the permission-result callback so that the location request checkPer makes with
 * request code 7 comes back to onRequestPermissionsResult.
 */
public class MettingListActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    private PullToRefreshListView listView;
    private ListView lv_meeting;
    private ImageView iv_listhead;
    private MettingListAdapter adapter;
    /**
     * Backing list for MettingListAdapter and the index base for item clicks. Refreshes replace
     * its contents, pull-up loads append to it, and handler message 2 reorders it in place.
     */
    private ArrayList<MettingDetailBean> list_meeting;
    /**
     * Recent-tab rows from the latest refresh. Its emptiness tells the response handler whether
     * the banner has been loaded yet.
     */
    private ArrayList<MettingDetailBean> list_near;
    /**
     * Last parsed response. setData returns at once while this is still null.
     */
    private MettingBeanNew mettingBean;
    private ImageView iv_back;
    private TextView tv_title;
    private View view_recent;
    private TextView tv_recent;
    private TextView tv_replay;
    private View view_replay;
    private RelativeLayout layout_recent;
    private RelativeLayout layout_replay;
    private LinearLayout layout_head2;
    private MeetingHeadView2 meetingHeadView2;
    private ErrShow errShow;
    /**
     * Screen width in pixels. onCreate reads it before init because init sizes the banner header
     * from it.
     */
    private int pWidth;

    private ToastOnly toastOnly;

    /**
     * Paging cursor copied from each successful response and sent back by the pull-up load. A
     * refresh sends 0 and 0 instead.
     */
    private int page_index = 0;
    private long request_time = 0;
    /**
     * Assigned in init. The static updateWithNewLocation reads it, so that method can only run
     * after init.
     */
    private static Geocoder geocoder;
    /**
     * City text derived from the last known location. It is empty when permission is missing or
     * the lookup fails, and an empty value turns off the reordering in message 2.
     */
    private String localaddr = "";

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    break;
                case 2:
                    Log.e("localaddr", "" + localaddr);
                    // Moves each meeting whose region contains localaddr to the front. Removing
                    // index i and inserting at 0 shifts entries 0..i-1 up by one and leaves i+1
                    // where it was, so no entry is skipped. Later matches end up ahead of earlier
                    // ones: [A, B*, C, D*] becomes [B*, A, C, D*] at i=1 and then [D*, B*, A, C]
                    // at i=3.
                    if (list_meeting.size() != 0) {
                        for (int i = 0; i < list_meeting.size(); i++) {
                            if (!localaddr.equals("") && list_meeting.get(i).getRegion().contains(localaddr)) {
                                MettingDetailBean listBean = list_meeting.get(i);
                                list_meeting.remove(list_meeting.get(i));
                                list_meeting.add(0, listBean);
                            }
                            // Hiding the loading view and refreshing the adapter happen once, on
                            // the final index.
                            if (i == list_meeting.size() - 1) {
                                errShow.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        // With no rows there is nothing to reorder, so only the loading view is
                        // hidden.
                        errShow.setVisibility(View.GONE);
                    }
                    break;

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metting_list);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        pWidth = wm.getDefaultDisplay().getWidth();
        // Start time for the elapsed-millisecond values that the back, search and item-click
        // handlers pass to setBurialnew.
        begin_time = System.currentTimeMillis();
        changeTitleBar();
        // init has to run before checkPer, because checkPer shows errShow and
        // updateWithNewLocation uses the geocoder, and init sets up both. It also has to run
        // before the receiver is registered, because the receiver restyles the tab views.
        init();
        checkPer();
        registerBoradcastReceiver();
    }

    /**
     * Shows errShow in type 1 as a loading state. It then either resolves the city and loads page
     * 0 at once, or asks for location permission and leaves the first load to
     * onRequestPermissionsResult. An exception anywhere on the way still triggers the first load.
     */
    private void checkPer() {
        errShow.setType(1, this);
        errShow.setVisibility(View.VISIBLE);
           /* 权限申请*/
        try {
            // Fine and coarse location must both be granted already for the direct path. If either
            // is missing, both are requested.
            List<String> deniedPermissions = MPermission.findDeniedPermissions(MettingListActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (deniedPermissions.size() == 0) {
                Location location = getLastKnownLocation();
                localaddr = updateWithNewLocation(location);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!localaddr.equals("")) {
                            handler.sendEmptyMessage(2);
                        }
                    }
                });
                // First load: page 0 and time 0, replacing the list.
                getData(0, 0, true);
            } else {
                // Cleared before asking, so the load that follows the permission dialog runs
                // without city reordering.
                localaddr = "";
                // Request code 7 is the one matched in onRequestPermissionsResult.
                MPermission.requestPermisstion(MettingListActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 7);
            }

        } catch (Exception e) {
            // A failure in the permission check or the location lookup falls through to the same
            // first load, with localaddr left as it was.
            getData(0, 0, true);
        }
    }

    /**
     * Asks every enabled provider for its cached fix and keeps the one with the smallest accuracy
     * radius, so a 12 m fix beats a 40 m one. It returns null when no provider has a cached fix,
     * and it never waits for a new one.
     */
    private Location getLastKnownLocation() {
        LocationManager locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location location = null;
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (l == null) {
                continue;
            }
            if (location == null
                    || l.getAccuracy() < location.getAccuracy()) {
                location = l;
            }
        }
        return location;
    }

    /**
     * 权限回调函数
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 7 the first load runs whether the user granted, denied or dismissed the
        // dialog, so the list appears either way.
        switch (requestCode) {
            case 7:
                if (grantResults == null || grantResults.length == 0) {
                    getData(0, 0, true);
                    return;
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getData(0, 0, true);
                } else {
                    getData(0, 0, true);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 定位
     * 根据当前定位信息转化出地址
     *
     * @param location
     */
    private static String updateWithNewLocation(Location location) {
        // A null location leaves both coordinates at 0.0, and the geocoder is still asked about
        // that point.
        double lat = 0.0;
        double lng = 0.0;
        // 获取经纬度信息
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();
        } else {
            System.out.println("无法获取地理信息");
        }
        // Stays null if the geocoder throws IOException, and the method then returns an empty
        // string.
        List<Address> addList = null;
        try {
            // 根据经纬度信息获取地址详情
            addList = geocoder.getFromLocation(lat, lng, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String addAddress = "";
        // At most one address is requested, so the loop appends one locality. The final substring
        // drops the last character of the joined text, so a five-character locality returns its
        // first four.
        if (addList != null && addList.size() > 0) {
            for (int i = 0; i < addList.size(); i++) {
                Address add = addList.get(i);
                addAddress = addAddress + add.getLocality();
            }
        } else {
            return addAddress;
        }
        return addAddress.substring(0, addAddress.length() - 1);
    }

    /**
     * Builds the title bar, the banner header sized from the screen width, the list with its two
     * headers and scroll listener, and the tab click handlers. It only wires views and makes no
     * request.
     */
    private void init() {
        toastOnly = new ToastOnly(this);
        errShow = (ErrShow) findViewById(R.id.errshow_meetinglist);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.training));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes elapsed milliseconds since onCreate to setBurialnew with the fixed codes
                // "83" and "11" before leaving. The search button does the same with "84".
                long end_time = System.currentTimeMillis();
                long l_time = end_time - begin_time;
                setBurialnew("83", "11", "", "", l_time + "");
                onBackPressed();
            }
        });
        ImageView iv_search = (ImageView) findViewById(R.id.titlebar_iv);
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setImageResource(R.mipmap.top_search_black);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long end_time = System.currentTimeMillis();
                long l_time = end_time - begin_time;
                setBurialnew("84", "11", "", "", l_time + "");
                Intent intent = new Intent(MettingListActivity.this, NewSearchActivity.class);
                startActivity(intent);
            }
        });
        // Banner height keeps a 250:375 ratio to screen width, so a 1080 px screen gives
        // 250*1080/375 = 720 px. Because of integer division, the next step returns realWidth
        // unchanged for any non-negative width: (7200+5)/10 = 720.
        int realWidth = 250 * pWidth / 375;
        int a = (realWidth * 10 + 5) / 10;
        iv_listhead = new ImageView(this);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, a);
        iv_listhead.setLayoutParams(lp);

        // Assigns the static geocoder that updateWithNewLocation reads.
        geocoder = new Geocoder(this);
        listView = (PullToRefreshListView) findViewById(R.id.lv_mettinglist);
        adapter = new MettingListAdapter();
        list_meeting = new ArrayList<MettingDetailBean>();
        list_near = new ArrayList<MettingDetailBean>();
        // Only the bottom edge accepts a pull in this mode.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setAdapter(adapter);
        lv_meeting = listView.getRefreshableView();
        // The banner and MeetingHeadView2 come before the meeting rows. That is why item clicks
        // subtract 3 and why the scroll listener compares firstVisibleItem with 3.
        lv_meeting.addHeaderView(iv_listhead);
        meetingHeadView2 = new MeetingHeadView2(this);
        lv_meeting.addHeaderView(meetingHeadView2);
        layout_head2 = (LinearLayout) findViewById(R.id.layout_head2);
        lv_meeting.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int realWidth = 250 * pWidth / 375;
                int a = (realWidth * 10 + 5) / 10;
                int[] lis = new int[2];
                iv_listhead.getLocationInWindow(lis);
                // Position 3 is where item clicks begin counting meeting rows. layout_head2
                // therefore appears once the list has scrolled to the meetings and hides again
                // over the headers.
                if (firstVisibleItem >= 3) {
                    layout_head2.setVisibility(View.VISIBLE);
                } else {
                    layout_head2.setVisibility(View.GONE);
                }
                Log.e("firstVisibleItem", "" + firstVisibleItem);

            }
        });

        view_recent = findViewById(R.id.view_meeting_recent);
        tv_recent = (TextView) findViewById(R.id.tv_meeting_recent);
        tv_replay = (TextView) findViewById(R.id.tv_meeting_replay);
        view_replay = findViewById(R.id.view_meeting_replay);
        layout_recent = (RelativeLayout) findViewById(R.id.layout_meeting_recent);
        // Tab taps do not switch data themselves. They broadcast changeData1 or changeData2, and
        // mBroadcastReceiver switches and reloads only when the tab actually changes. setChange
        // gets the matching index, 0 here and 1 for replay.
        layout_recent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("changeData1");
                sendBroadcast(intent);
                meetingHeadView2.setChange(0);
            }
        });
        layout_replay = (RelativeLayout) findViewById(R.id.layout_meeting_replay);
        layout_replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("changeData2");
                sendBroadcast(intent);
                meetingHeadView2.setChange(1);
            }
        });
    }

    /**
     * Posts one page request, where page_index 0 with request_time 0 asks for a fresh start.
     * isRefresh decides whether a successful page replaces list_meeting or is appended to it. type
     * is read when the response arrives and decides between meeting_near and meeting_pack. Each
     * branch of the callback calls onRefreshComplete so the pull animation stops.
     */
    private void getData(int page_index, long request_time, final boolean isRefresh) {
        // uid and both tokens are read from CacheUtil on every call. A missing value falls back to
        // the empty default passed here.
        OkHttpClientManager.Param[] paramsReg = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "") + ""),
                new OkHttpClientManager.Param("next_page", page_index + ""),
                new OkHttpClientManager.Param("init_time", request_time + ""),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "") + "")
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url;
        // When the CHANGE_BASE_URL flag is set, the stored NEW_BASE_URL replaces
        // Constants.BASE_URL. The path and query suffix are the same either way.
        if(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)){
            url = CacheUtil.getString(this,IntentFlag.NEW_BASE_URL,"") + Constants.URL105_MEETING_LIST2S + urlSuffix;
        }else {
            url = Constants.BASE_URL + Constants.URL105_MEETING_LIST2S + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("会议列表获取失败", "" + e.toString());
                listView.onRefreshComplete();
                errShow.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                Log.e("会议列表获取成功", "" + response);
                JSONObject json;
                try {
                    json = new JSONObject(response.toString());
                    int status = json.getInt("status");//返回状态
                    if (status == 1) {
                        Gson gson = new Gson();
                        // Only a data value that is neither empty nor "[]" counts as a page. A
                        // missing data key throws and lands in the JSONException branch.
                        if (json.getString("data") != null && !json.getString("data").equals("") && !json.getString("data").equals("[]")) {
                            listView.onRefreshComplete();
                            mettingBean = gson.fromJson(json.getString("data"), MettingBeanNew.class);
                            // The qualified names are needed because the parameters of getData
                            // shadow these fields. The cursor is saved before branching, so the
                            // next pull-up continues from it.
                            MettingListActivity.this.page_index = mettingBean.getNext_page();
                            MettingListActivity.this.request_time = mettingBean.getInit_time();
                            if (isRefresh) {
                                if (type == 0) {
                                    // list_near is first filled by the first non-empty refresh on
                                    // the recent tab. Later refreshes of that tab replace it with
                                    // the new response. The banner is loaded only on that first fill.
                                    if (list_near.size() == 0) {
                                        list_near.addAll(mettingBean.getMeeting_near());
                                        list_meeting.clear();
                                        list_meeting.addAll(list_near);
                                        // The banner follows languageType: 1 loads banner and 2
                                        // loads banner_tw. Any other value, or an empty URL,
                                        // leaves iv_listhead as it was.
                                        if (CacheUtil.getInt(MettingListActivity.this, "languageType", -1) == 1) {
                                            if (!mettingBean.getBanner().equals("")) {
                                                RequestOptions options = new RequestOptions()
                                                        .placeholder(R.mipmap.saturday_nopic)
                                                        .error(R.mipmap.saturday_nopic)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                                Glide.with(getApplicationContext())
                                                        .load(mettingBean.getBanner())
                                                        .apply(options)
                                                        .into(iv_listhead);
                                            }
                                        } else if (CacheUtil.getInt(MettingListActivity.this, "languageType", -1) == 2) {
                                            if (!mettingBean.getBanner_tw().equals("")) {
                                                RequestOptions options = new RequestOptions()
                                                        .placeholder(R.mipmap.saturday_nopic)
                                                        .error(R.mipmap.saturday_nopic)
                                                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                                                Glide.with(getApplicationContext())
                                                        .load(mettingBean.getBanner_tw())
                                                        .apply(options)
                                                        .into(iv_listhead);
                                            }
                                        }
                                        // Message 2 moves meetings in the user's city to the top,
                                        // hides errShow and refreshes the adapter.
                                        handler.sendEmptyMessage(2);
                                        setData();
                                    } else {
                                        list_near.clear();
                                        list_near.addAll(mettingBean.getMeeting_near());
                                        list_meeting.clear();
                                        list_meeting.addAll(list_near);
                                        handler.sendEmptyMessage(2);
                                        setData();
                                    }
                                } else if (type == 1) {
                                    // The replay tab takes meeting_pack with no banner handling
                                    // and no city reordering.
                                    list_meeting.clear();
                                    list_meeting.addAll(mettingBean.getMeeting_pack());
                                    setData();
                                }
                            } else {
                                // A pull-up load appends to the list. An empty or null list for
                                // the current tab shows the no-more-data toast, and the cursor
                                // saved above stays updated.
                                if (type == 0) {
                                    if (mettingBean.getMeeting_near() == null || mettingBean.getMeeting_near().size() == 0) {
                                        toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                    } else {
                                        list_meeting.addAll(mettingBean.getMeeting_near());
                                        adapter.notifyDataSetChanged();
                                    }
                                } else if (type == 1) {
                                    if (mettingBean.getMeeting_pack() == null || mettingBean.getMeeting_pack().size() == 0) {
                                        toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                    } else {
                                        list_meeting.addAll(mettingBean.getMeeting_pack());
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            listView.onRefreshComplete();
                            errShow.setVisibility(View.GONE);
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        }

                    } else if (status == -100) {
                        // -100 starts getNewToken and -200 sends the user to login. Both end the
                        // refresh and show an error toast, and neither retries this request.
                        getNewToken();
                        listView.onRefreshComplete();
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        listView.onRefreshComplete();
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Any other status shows the server's info text. It is converted with
                        // JChineseConvertor.s2t when languageType is 2, and nothing is shown for
                        // other languageType values.
                        listView.onRefreshComplete();
                        errShow.setVisibility(View.GONE);
                        if (CacheUtil.getInt(MettingListActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));
                        } else if (CacheUtil.getInt(MettingListActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed body, or a missing status or data key, ends up here.
                    e.printStackTrace();
                    listView.onRefreshComplete();
                    errShow.setVisibility(View.GONE);
                }

            }
        }, paramsReg);

    }

    /**
     * Picks either the meeting adapter or a DefaultAdapter showing the no-more-data text, then
     * attaches the pull and item-click listeners. It runs only after a successful refresh, so
     * these listeners exist only once a first page has arrived, and each later call replaces them.
     */
    private void setData() {
        if (mettingBean == null) {
            return;
        }
        if (list_meeting.size() == 0) {
            listView.setAdapter(new DefaultAdapter(MettingListActivity.this, getResources().getString(R.string.nomore_data)));
        } else {
            listView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
        // Pull-down starts again from page 0. Pull-up continues from the saved page_index and
        // request_time.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(page_index, request_time, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts the three leading positions, so position 3 maps to list_meeting index
                // 0. Header taps give negative values and taps past the end fail the range check,
                // and both are ignored.
                position = position - 3;
                if (position >= 0 && position < list_meeting.size()) {
                    long end_time = System.currentTimeMillis();
                    long l_time = end_time - begin_time;
                    // Reports the tapped meeting id and the elapsed time to setBurialnew, then
                    // opens MeetingDetailActivity with that id as the meeting_id extra.
                    setBurialnew("85", "11", "4", list_meeting.get(position).getMeeting_id(), l_time + "");
                    Intent intent = new Intent(MettingListActivity.this, MeetingDetailActivity.class);
                    intent.putExtra("meeting_id", list_meeting.get(position).getMeeting_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Renders list_meeting rows. The click handler reads list_meeting directly instead of going
     * through getItem or getItemId.
     */
    class MettingListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_meeting.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            ViewHolder holder;
            // A row is inflated and its views cached in a ViewHolder only when no recycled view is
            // offered.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MettingListActivity.this).inflate(R.layout.c0_meeting_layout209, null);
                holder.tv_meeting_title = (TextView) convertView.findViewById(R.id.tv_meeting_title);
                holder.icon_meeting = (ImageView) convertView.findViewById(R.id.icon_meeting);
                holder.iv_meeting = (ImageView) convertView.findViewById(R.id.iv_meeting);
                holder.tv_timer = (TextView) convertView.findViewById(R.id.tv_meeting_placetime);
                holder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
                holder.tv_meeting_status = (TextView) convertView.findViewById(R.id.tv_meeting_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may hold a load for another meeting. The empty-URL branch therefore
            // clears Glide's request on that view before it sets the placeholder. Corners are
            // rounded by 4 dp converted to pixels.
            if (!list_meeting.get(position).getImg_new().equals("")) {
                RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(MettingListActivity.this,4));
                RequestOptions options = new RequestOptions();
                options = RequestOptions.bitmapTransform(roundedCorners)
                        .placeholder(R.mipmap.nopic_meeting)
                        .error(R.mipmap.nopic_meeting)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext())
                        .load(list_meeting.get(position).getImg_new())
                        .apply(options)
                        .into(holder.iv_meeting);
            } else {
                Glide.with(getApplicationContext()).clear(holder.iv_meeting);
                holder.iv_meeting.setImageResource(R.mipmap.nopic_meeting);
            }
            if (list_meeting.get(position).getStatus().equals("1")) {
                holder.icon_meeting.setImageResource(R.mipmap.live_lable_yugao);
                holder.tv_meeting_status.setText(getResources().getString(R.string.sign_up_ing));
            } else if (list_meeting.get(position).getStatus().equals("0")) {
                holder.icon_meeting.setImageResource(R.mipmap.live_lable_ending);
                holder.tv_meeting_status.setText(getResources().getString(R.string.already_done));
            }
            // languageType 1 shows text as received, and 2 passes each string through s2t. Place
            // and start time share one line joined by a middle dot, and a null or empty room
            // becomes an empty string.
            if (CacheUtil.getInt(MettingListActivity.this, "languageType", -1) == 1) {
                holder.tv_timer.setText(list_meeting.get(position).getPlace() + "·" + list_meeting.get(position).getStart_time());
                if (TextUtils.isEmpty(list_meeting.get(position).getRoom())) {
                    holder.tv_addr.setText("");
                } else {
                    holder.tv_addr.setText("" + list_meeting.get(position).getRoom());
                }
                holder.tv_meeting_title.setText(list_meeting.get(position).getTitle());
            } else if (CacheUtil.getInt(MettingListActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_timer.setText(jChineseConvertor.s2t(list_meeting.get(position).getPlace() + "·" + list_meeting.get(position).getStart_time()));
                    holder.tv_addr.setText(jChineseConvertor.s2t(TextUtils.isEmpty(list_meeting.get(position).getRoom()) ? "" : "" + list_meeting.get(position).getRoom()));
                    holder.tv_meeting_title.setText(jChineseConvertor.s2t(list_meeting.get(position).getTitle()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Holds the row views looked up once at inflation, so getView can rebind recycled rows without
     * calling findViewById again.
     */
    class ViewHolder {
        private TextView tv_meeting_title;
        private ImageView iv_meeting;
        private ImageView icon_meeting;
        private TextView tv_city;
        private TextView tv_timer;
        private TextView tv_addr;
        private TextView tv_status;
        private TextView tv_looknum;
        private TextView tv_lovenum;
        private TextView tv_meeting_time;
        private TextView tv_meeting_status;
    }

    /**
     * Selected tab. Only mBroadcastReceiver changes it, and getData's callback reads it when a
     * response arrives.
     */
    private int type = 0;//0.recent 1.replay
    private long begin_time = 0;

    /**
     * Handles the two tab actions. A broadcast for the tab already selected does nothing.
     * Otherwise it switches type, swaps the tab colors and underline views, reloads page 0 as a
     * refresh and scrolls to the top.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals("changeData1")) {

                if (type != 0) {
                    type = 0;
                    tv_recent.setTextColor(getResources().getColor(R.color.mainColor));
                    view_recent.setVisibility(View.VISIBLE);
                    tv_replay.setTextColor(getResources().getColor(R.color.newfmaintextColor));
                    view_replay.setVisibility(View.GONE);
                    getData(0, 0, true);
                    lv_meeting.setSelection(0);
                }
            }
            if (action.equals("changeData2")) {
                if (type != 1) {
                    type = 1;
                    tv_recent.setTextColor(getResources().getColor(R.color.newfmaintextColor));
                    view_recent.setVisibility(View.GONE);
                    tv_replay.setTextColor(getResources().getColor(R.color.mainColor));
                    view_replay.setVisibility(View.VISIBLE);
                    getData(0, 0, true);
                    lv_meeting.setSelection(0);
                }
            }
        }
    };

    /**
     * On API 33 and later the receiver is registered as not exported. Earlier versions instead
     * require senders to hold the IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION permission.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("changeData1");
        myIntentFilter.addAction("changeData2");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver stops getting tab broadcasts
        // once the activity is destroyed.
        unregisterReceiver(mBroadcastReceiver);
    }
}
