/*
 * Shows the user's notifications as a paged pull-to-refresh list fetched by POST. Each successful
 * page returns a next-page number and an init time, which the next pull-up sends back. Tapping a
 * row opens a screen chosen from the row's url field and then reports that message as read. The
 * title-bar icon marks every message read and reloads the list. The list field is shared by the
 * network callbacks, the click handler and the inner adapter, so the adapter always draws
 * whichever list the callbacks last stored.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.NoticeBean;
import com.tellavex.electronicworkshop.bean.NoticeDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class MeNoticeActivity extends BaseActivity {
    private ImageView iv_back, titlebar_iv;
    private TextView tv_title;
    private PullToRefreshListView refreshListView;
    private ListAdapter listAdapter;
    private ErrShow errShow;

    private ToastOnly toastOnly;
    /**
     * Backing list for the adapter and the click handler. A pull-down that returns rows replaces
     * this reference with the parsed list object, while a pull-up appends to it. ListView click
     * positions are one ahead of its indexes, as the handler's position - 1 shows.
     */
    private ArrayList<NoticeDetailBean> list_yuyue;
    /**
     * Screen width in pixels, read once in init and used to cap the width of each row's title.
     */
    private int pwidth;

    /**
     * Paging cursor saved from the last successful non-empty response and sent by pull-up.
     * Pull-down always sends 0 and 0 and then overwrites both from the reply. Both start at 0, so
     * a pull-up before any load asks for the first page.
     */
    private long request_time = 0;
    private int request_page = 0;

    /**
     * Time the screen was created; the milliseconds elapsed since then are sent with the tracking
     * calls on back and on row tap.
     */
    private long begin_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_yuyue);

        changeTitleBar();

        begin_time = System.currentTimeMillis();

        init();

        // The error view is shown in mode 1 until the first response arrives. onResponse hides it,
        // and onError switches it to mode 0 with a retry callback.
        errShow.setType(1,this);
        errShow.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the first page each time the screen returns to the front, so read flags reported
        // after a tap show when the user comes back.
        getData(0, 0, true);
    }

    private void init() {
        pwidth = getWindowManager().getDefaultDisplay().getWidth();

        toastOnly = new ToastOnly(this);
        errShow = (ErrShow) findViewById(R.id.errshow_yuyue);

        list_yuyue = new ArrayList<NoticeDetailBean>();
        listAdapter = new ListAdapter();

        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.message_notification));
        titlebar_iv = (ImageView) findViewById(R.id.titlebar_iv);
        titlebar_iv.setVisibility(View.VISIBLE);
        titlebar_iv.setImageResource(R.mipmap.icon_allread);
        // The title-bar icon marks all messages read on the server; msgRead then reloads the list
        // itself.
        titlebar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgRead();
            }
        });
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long end_time = System.currentTimeMillis();
                // Sends the elapsed time as a decimal string; for example, leaving 4500 ms after
                // onCreate sends "4500".
                setBurialnew("154", "26", "", "", (end_time - begin_time) + "");
                onBackPressed();
            }
        });

        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_yuyue);
        // BOTH enables pull-down, which reloads page 0 and replaces the list, and pull-up, which
        // asks for the saved cursor and appends.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(request_page, request_time, false);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps outside the data rows. Position 1 maps to list index 0, and a
                // position above the list size has no row.
                if (position < 1 || position > list_yuyue.size()) {
                    return;
                }
                long end_time = System.currentTimeMillis();
                setBurialnew("155", "26", "6", list_yuyue.get(position - 1).getMid(), (end_time - begin_time) + "");

                // Routing order matters. An empty url opens the plain detail screen by mid. Next
                // come the substring checks for "cid", "pid", "tid" and "mid", which run before
                // the exact keyword checks, so any url containing one of those substrings never
                // reaches the keywords or the web view.
                if(list_yuyue.get(position-1).getUrl().equals("")){
                    Intent intent = new Intent(MeNoticeActivity.this, MeNoticeDetailActivity.class);
                    intent.putExtra("mid", list_yuyue.get(position-1).getMid());
                    startActivity(intent);
                }else {
                    if (list_yuyue.get(position-1).getUrl().contains("cid")){
                        Intent intent = new Intent(MeNoticeActivity.this, HotLessonPlayActivity.class);
                        // The id is the text after the first colon, cut at the first hyphen when
                        // the url has one. For example, "cid:88-2" gives "88".
                        String temp = list_yuyue.get(position - 1).getUrl().substring(list_yuyue.get(position - 1).getUrl().indexOf(":")+1);
                        if (list_yuyue.get(position-1).getUrl().contains("-")) {
                            temp = temp.substring(0, temp.indexOf("-"));
                        }

                        intent.putExtra("cid", temp);
                        startActivity(intent);
                    }else if (list_yuyue.get(position-1).getUrl().contains("pid")){
                        // Same extraction as the cid branch, but the id goes to the paid-play
                        // screen under the extra key "cid".
                        Intent intent = new Intent(MeNoticeActivity.this, PayPlayActivity.class);
                        String temp = list_yuyue.get(position - 1).getUrl().substring(list_yuyue.get(position - 1).getUrl().indexOf(":")+1);
                        if (list_yuyue.get(position-1).getUrl().contains("-")) {
                            temp = temp.substring(0, temp.indexOf("-"));
                        }

                        intent.putExtra("cid", temp);
                        startActivity(intent);
                    }else  if(list_yuyue.get(position-1).getUrl().contains("tid")){
                        // The id is everything after the first colon, with no hyphen cut. The
                        // screen opens only when the cached isLogin flag is true; otherwise the
                        // tap opens nothing but the message is still reported read below.
                        String tid = list_yuyue.get(position-1).getUrl().substring(list_yuyue.get(position-1).getUrl().indexOf(":")+1);

                        if (CacheUtil.getBoolean(MeNoticeActivity.this, "isLogin", false)) {
                            Intent intent = new Intent(MeNoticeActivity.this, NewLiveDetailActivity.class);
                            intent.putExtra("tid", tid);
                            startActivity(intent);
                        }
                    }else  if(list_yuyue.get(position-1).getUrl().contains("mid")){
                        // Same extraction and login check as the tid branch, with the id passed as
                        // meeting_id.
                        String mid = list_yuyue.get(position-1).getUrl().substring(list_yuyue.get(position-1).getUrl().indexOf(":")+1);

                        if (CacheUtil.getBoolean(MeNoticeActivity.this, "isLogin", false)) {
                            Intent intent = new Intent(MeNoticeActivity.this, MeetingDetailActivity.class);
                            intent.putExtra("meeting_id", mid);
                            startActivity(intent);
                        }
                    }else if (list_yuyue.get(position-1).getUrl().equals("course_list")){
                        Intent intent = new Intent(MeNoticeActivity.this, NewLessonListActivity.class);
                        startActivity(intent);
                    }else if (list_yuyue.get(position-1).getUrl().equals("live_list")){
                        Intent intent = new Intent(MeNoticeActivity.this, NewLiveListActivity.class);
                        startActivity(intent);
                    }else if (list_yuyue.get(position-1).getUrl().equals("meeting_list")){
                        Intent intent = new Intent(MeNoticeActivity.this, MettingListActivity.class);
                        startActivity(intent);
                    }else if (list_yuyue.get(position-1).getUrl().equals("ti_edu")){
                        Intent intent = new Intent(MeNoticeActivity.this, NewTIListActivity.class);
                        startActivity(intent);
                    }else if (list_yuyue.get(position-1).getUrl().equals("promotion_ambassador")){
                        // Instead of starting a screen, sends a "changepage" broadcast carrying
                        // page 3 and finishes this activity.
                        Intent intent=new Intent("changepage");
                        intent.putExtra("page",3);
                        sendBroadcast(intent);
                        finish();
                    }else if (list_yuyue.get(position-1).getUrl().equals("topic_list")){
                        Intent intent = new Intent(MeNoticeActivity.this, ThematicTrainingActivity.class);
                        startActivity(intent);
                    }else if (list_yuyue.get(position-1).getUrl().equals("topic_list")){
                        Intent intent = new Intent(MeNoticeActivity.this, ThematicTrainingActivity.class);
                        startActivity(intent);
                    }else if (list_yuyue.get(position-1).getUrl().equals("meeting_materials")){
                        Intent intent = new Intent(MeNoticeActivity.this, ZiliaoNewActivity.class);
                        intent.putExtra("type","1");
                        startActivity(intent);
                    }else{
                        // Any other non-empty url is handed unchanged to the web view screen.
                        Intent intent = new Intent(MeNoticeActivity.this, WebViewADActivity.class);
                        intent.putExtra("url", list_yuyue.get(position - 1).getUrl() + "");
                        startActivity(intent);
                    }
                }
                // Runs after every branch, including the one that finishes the activity, and
                // reports the tapped message read by its mid.
                getReadData(list_yuyue.get(position-1).getMid());
            }
        });

        refreshListView.setAdapter(listAdapter);
    }

    /**
     * Fetches one page of notifications. toPage and init_time form the cursor, and isDown picks
     * between replacing the list and appending to it. Called with 0, 0, true from onResume,
     * pull-down, the error retry and a successful mark-all-read.
     */
    private void getData(final int toPage, final long init_time, final boolean isDown) {
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[5];
        param[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(MeNoticeActivity.this, "uid", ""));
        param[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(MeNoticeActivity.this, "user_token", ""));
        param[2] = new OkHttpClientManager.Param("next_page", toPage+"");
        param[3] = new OkHttpClientManager.Param("init_time", init_time + "");
        param[4] = new OkHttpClientManager.Param("install_time", CacheUtil.getString(this, "versiontime", ""));

        // Credentials travel two ways: uid and user_token as form params, and the client id and
        // access token in a query string appended straight onto the endpoint path.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(MeNoticeActivity.this, "access_token", "");

        String url;
        // When the cached CHANGE_BASE_URL flag is set, the cached NEW_BASE_URL replaces the
        // built-in base. If no URL was cached, the empty default leaves only the path and query.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL60_USER_MESSAGE_LIST+ urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL60_USER_MESSAGE_LIST+ urlSuffix;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("通知获取失败", "" + e.toString());
                        // Ends the refresh spinner so the pull gesture can be used again after a
                        // failure.
                        refreshListView.onRefreshComplete();

                        ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData(0, 0, true);
                            }
                        };
                        // Switches the error view to mode 0, whose callback reloads the first page
                        // from scratch.
                        errShow.setType(0,MeNoticeActivity.this);
                        errShow.setCallBack(errCallBack);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("通知获取成功", "" + response);
                        // Hides the error view for any reply that arrives, whatever its status.
                        errShow.setVisibility(View.GONE);
                        try {
                            JSONObject json = new JSONObject(response.toString());

                            int status = json.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();
                                // An empty or "[]" data field ends the refresh with a toast and
                                // leaves the list and the cursor untouched, so the next pull-up
                                // repeats the same cursor.
                                if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")) {
                                    refreshListView.onRefreshComplete();
                                    toastOnly.toastShowShort("暂无更多数据");
                                    return;
                                }
                                refreshListView.onRefreshComplete();

                                NoticeBean noticeBean = gson.fromJson(json.getString("data"), NoticeBean.class);
                                if (noticeBean == null) {
                                    return;
                                }

                                // Pull-down clears the list first. An empty page swaps in a
                                // placeholder adapter; otherwise the real adapter is reattached
                                // and the field is pointed at the parsed list. This works because
                                // the adapter reads the field on every call.
                                if (isDown) {
                                    list_yuyue.clear();
                                    if (noticeBean.getList().size() == 0) {
                                        refreshListView.setAdapter(new DefaultAdapter(MeNoticeActivity.this, "暂无更多内容"));
                                    } else {
                                        refreshListView.setAdapter(listAdapter);
                                        list_yuyue = noticeBean.getList();
                                        listAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // If the list is empty on pull-up, a placeholder adapter may
                                    // still be attached, so the real adapter is restored before
                                    // rows are appended.
                                    if (list_yuyue.isEmpty() && noticeBean.getList().size() != 0) {
                                        refreshListView.setAdapter(listAdapter);
                                    }
                                    list_yuyue.addAll(noticeBean.getList());
                                    listAdapter.notifyDataSetChanged();
                                }

                                // The cursor advances only here, after a successful reply with
                                // data.
                                request_page = noticeBean.getNext_page();
                                request_time = noticeBean.getInit_time();
                            } else if (status == -100) {
                                // Status -100 requests a new token and -200 sends the user to
                                // login; both close this screen and show a message.
                                getNewToken();
                                finish();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                finish();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // Any other status closes the screen and shows the server's info
                                // text. languageType 1 shows it as sent, and 2 converts it from
                                // simplified to traditional characters; other values show nothing.
                                finish();
                                if (CacheUtil.getInt(MeNoticeActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(MeNoticeActivity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor
                                                .getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , param);
    }

    /**
     * Marks every message read on the server. Unlike getData, it does not close the screen on
     * error statuses.
     */
    private void msgRead() {
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[3];
        param[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        param[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        param[2] = new OkHttpClientManager.Param("install_time", CacheUtil.getString(this, "versiontime", ""));

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");

        String url;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL149_MSG_READ + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL149_MSG_READ + urlSuffix;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("一键已读失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("一键已读成功", "" + response);
                        try {
                            JSONObject json = new JSONObject(response.toString());

                            int status = json.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();

                                if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")) {
                                    return;
                                }

                                // Reloads the first page so the red points clear, then broadcasts
                                // action "read". An empty data field skips both steps.
                                getData(0, 0, true);
                                Intent intent=new Intent("read");
                                sendBroadcast(intent);
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                if (CacheUtil.getInt(MeNoticeActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(MeNoticeActivity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor
                                                .getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , param);
    }

    /**
     * Reports a single message, identified by mid, as read by posting to the message-detail
     * endpoint. The reply is used only to send the "read" broadcast; -200 is ignored, and no
     * branch finishes the screen, since the tap may already have opened another screen.
     */
    private void getReadData(String mid) {
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[3];
        param[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        param[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        param[2] = new OkHttpClientManager.Param("mid", mid);

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");

        String url;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL61_USER_MESSAGE_DETAIL+ urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL61_USER_MESSAGE_DETAIL+ urlSuffix;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("个人资料获取失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("个人资料获取成功", "" + response);
                        try {
                            JSONObject json = new JSONObject(response.toString());

                            int status = json.getInt("status");
                            if (status == 1) {
                                if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")) {
                                    return;
                                }
                                Intent intent = new Intent("read");
                                sendBroadcast(intent);
                            } else if (status == -100) {
                                getNewToken();
                            } else if (status == -200) {
                            } else {
                                if (CacheUtil.getInt(MeNoticeActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(MeNoticeActivity.this, "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor
                                                .getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                , param);
    }

    /**
     * Count comes from the outer field on each call, so a list swapped in by getData appears after
     * notifyDataSetChanged. getItem and getItemId return fixed values, and the click handler reads
     * the list directly instead.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_yuyue.size();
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is given, and caches its child lookups in
            // the view tag so recycled rows skip findViewById.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(MeNoticeActivity.this).inflate(
                        R.layout.item_noticelist, null);
                viewHolder.tv_title = (TextView) view
                        .findViewById(R.id.tv_title);
                viewHolder.tv_time_and_count = (TextView) view
                        .findViewById(R.id.tv_time_and_count);

                viewHolder.redpoint= (TextView) view.findViewById(R.id.redpoint);
                viewHolder.layout_gz = (RelativeLayout) view.findViewById(R.id.layout_gz);
                viewHolder.tv_ygz = (TextView) view.findViewById(R.id.tv_ygz);
                viewHolder.tv_gz_name = (TextView) view.findViewById(R.id.tv_gz_name);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Joins every name with a trailing space; for example, ["A", "B"] becomes "A B ". The
            // section is hidden for null or empty lists and set in both branches because row views
            // are reused.
            if(list_yuyue.get(position).getFan_name()!=null&&list_yuyue.get(position).getFan_name().size()!=0) {
                viewHolder.layout_gz.setVisibility(View.VISIBLE);
                String name="";
                for (int i = 0; i < list_yuyue.get(position).getFan_name().size(); i++) {
                    name=name+list_yuyue.get(position).getFan_name().get(i)+" ";
                }
                viewHolder.tv_gz_name.setText(name);
            }else {
                viewHolder.layout_gz.setVisibility(View.GONE);
            }

            // Caps the title at the screen width minus 75dp. For example, if 75dp comes to 225 px
            // on a 1080 px screen, the cap is 855 px, with at most two lines ending in an
            // ellipsis.
            viewHolder.tv_title.setMaxWidth(pwidth - DensityUtil.dip2px(MeNoticeActivity.this, 75f));
            viewHolder.tv_title.setMaxLines(2);
            viewHolder.tv_title.setEllipsize(TextUtils.TruncateAt.END);


            // A read value of "0" shows the red point, and any other value hides it.
            if(list_yuyue.get(position).getRead().equals("0")){
                viewHolder.redpoint.setVisibility(View.VISIBLE);
            }else
                viewHolder.redpoint.setVisibility(View.GONE);
            viewHolder.tv_time_and_count.setText(list_yuyue.get(position).getAddtime());

            // languageType 1 sets the title as received, and 2 converts it from simplified to
            // traditional characters first.
            if (CacheUtil.getInt(MeNoticeActivity.this, "languageType", -1) == 1) {
                    viewHolder.tv_title.setText(list_yuyue.get(position).getTitle());
                }else if(CacheUtil.getInt(MeNoticeActivity.this, "languageType", -1) == 2){
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor
                            .getInstance();
                    viewHolder.tv_title.setText(jChineseConvertor.s2t(list_yuyue.get(position).getTitle()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return view;
        }
    }

    /**
     * Child views of one row, cached in the row's tag by getView.
     */
    class ViewHolder {
        private TextView tv_title, tv_time_and_count;
        private TextView redpoint;
        private RelativeLayout layout_gz;
        private TextView tv_ygz,tv_gz_name;
    }

}
