/*
 * Shows meeting search results for a keyword in a pull-to-refresh list and opens a meeting's
 * detail screen on tap. onCreateView reads the keyword, builds the list, requests the first page
 * and registers for "search" broadcasts, which replace the keyword and reload. getData posts to
 * the meeting list endpoint, and its callback stores the server's next-page cursor and init time
 * in page_index and request_time, which a later pull-up sends back. Results are kept in
 * list_meeting, which MettingListAdapter reads directly, and setData binds either that adapter or
 * an empty-state adapter.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.MettingBeanNew;
import com.tellavex.electronicworkshop.bean.MettingDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 会议搜索结果页
 */

public class MeetingResultFragment extends BaseFragment {
    private ViewPager viewPager;
    private View view;

    private MettingListAdapter adapter;

    private int pWidth;
    private ArrayList<MettingDetailBean> list_meeting;
    private ToastOnly toastOnly;

    private MettingBeanNew mettingBean;

    private PullToRefreshListView refreshListView;

    private ErrShow errShow;

    /**
     * Paging cursor from the last response that carried data; 0 and 0 ask for the first page, and
     * pull-up sends these two values back unchanged.
     */
    private int page_index = 0;
    private long request_time = 0;
    private long begin_time;
    /**
     * Search keyword sent with every request; it is an empty string when no "content" argument was
     * given and is replaced by each "search" broadcast.
     */
    private String content;
    private String category_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lesson_new, container, false);
        //获取屏幕宽
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        pWidth = wm.getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        // A missing or null argument falls back to an empty keyword, so the request parameter does
        // not become the text "null".
        if (getArguments() != null && getArguments().getString("content") != null) {
            content = getArguments().getString("content");
        } else {
            content = "";
        }

        // init must run before getData, because the response callback uses refreshListView,
        // errShow and the adapter that init creates.
        init();
        getData(0, 0, true);
        // Registered once per view creation and paired with the unregister call in onDestroyView.
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(getActivity());
        list_meeting = new ArrayList<>();
        errShow = (ErrShow) view.findViewById(R.id.errshow);
        adapter = new MettingListAdapter();
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_c1);
        // BOTH enables pull-down, which reloads from page 0, and pull-up, which asks for the next
        // page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setAdapter(adapter);
        // Pull-down restarts at page 0 with init time 0 and replaces the list; pull-up passes the
        // stored cursor and appends.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉刷新
                getData(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                getData(page_index, request_time, false);
            }
        });
    }

    /**
     * 获取会议列表
     */
    private void getData(int next_page, long init_time, final boolean isPullDown) {
        // Each value is prefixed with "" to turn it into a String; uid, user_token and the keyword
        // are read at call time, so a keyword changed by a broadcast applies to the next request.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                //用户id
                new OkHttpClientManager.Param("uid", "" + CacheUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("next_page", "" + next_page),
                new OkHttpClientManager.Param("init_time", "" + init_time),
                //用户登陆凭证
                new OkHttpClientManager.Param("user_token", "" + CacheUtil.getString(getActivity(), "user_token", "")),
                new OkHttpClientManager.Param("content", "" + content)
        };

        // Client id and access token travel in the query string appended to the URL, while the
        // form params carry the user and paging data.
        String param = "client_id=YOUR_CLIENT_ID&" +
                "access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        // A cached flag switches the host to a cached replacement base URL; otherwise the built-in
        // BASE_URL is used.
        boolean isChangeBaseUrl = CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false);
        String url = "";
        if (isChangeBaseUrl) {
            url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL105_MEETING_LIST2S + param;
        } else {
            url = Constants.BASE_URL + Constants.URL105_MEETING_LIST2S + param;
        }
        // The request is asynchronous, so list and cursor changes happen only inside this
        // callback.
        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("会议列表获取失败", "" + e.toString());
                        // Stops the pull indicator so the list can be pulled again after a failed
                        // request.
                        refreshListView.onRefreshComplete();
                        errShow.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("会议列表获取成功", "" + response);
                        // Returns when the fragment is no longer attached, before any view or
                        // resource access that needs a Context.
                        if (getContext() == null) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        JSONObject json;
                        try {
                            json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();
                                // An empty string or "[]" in the data field means there are no
                                // results, which is answered with the no-more-data toast below.
                                if (json.getString("data") != null && !json.getString("data").equals("") && !json.getString("data").equals("[]")) {
                                    refreshListView.onRefreshComplete();
                                    mettingBean = gson.fromJson(json.getString("data"), MettingBeanNew.class);
                                    // Captured before the list changes, so setData also runs when
                                    // a pull-up fills a list that was empty.
                                    boolean wasEmpty = list_meeting.isEmpty();
                                    // The cursor is stored before the branch, so it advances even
                                    // when the pull-up below returns early or receives empty
                                    // lists.
                                    page_index = mettingBean.getNext_page();
                                    request_time = mettingBean.getInit_time();
                                    // Pull-down replaces the list with nearby meetings first and
                                    // then the rest; for example, 2 near and 3 pack meetings give
                                    // 5 rows, with the near ones at positions 0 and 1.
                                    if (isPullDown) {
                                        list_meeting.clear();
                                        list_meeting.addAll(mettingBean.getMeeting_near());
                                        list_meeting.addAll(mettingBean.getMeeting_pack());
                                    } else {
                                        // A pull-up stops here when either list is absent, leaving
                                        // the current rows untouched.
                                        if (mettingBean.getMeeting_near() == null || mettingBean.getMeeting_pack() == null)
                                            return;
                                        // Both lists empty on a pull-up means the end was reached,
                                        // so nothing is appended and only a toast is shown.
                                        if (mettingBean.getMeeting_near().size() == 0 && mettingBean.getMeeting_pack().size() == 0) {
                                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                        } else {
                                            list_meeting.addAll(mettingBean.getMeeting_near());
                                            list_meeting.addAll(mettingBean.getMeeting_pack());
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    // setData rebinds the adapter and click listener only on a
                                    // reload or a first fill; plain appends rely on the notify
                                    // call above.
                                    if (isPullDown || wasEmpty) {
                                        setData();
                                    }
                                } else {
                                    //没有更多数据
                                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                }
                            } else if (status == -100) {
                                // Status -100 requests a new token, and -200 sends the user to log
                                // in; in both cases a toast asks the user to retry or log in
                                // again.
                                getNewToken();
                                errShow.setVisibility(View.GONE);
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == (-200)) {
                                goToLogin();
                                errShow.setVisibility(View.GONE);
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                errShow.setVisibility(View.GONE);
                                // For any other status the server's info text is shown as sent for
                                // languageType 1, converted from simplified to traditional
                                // characters for 2, and not shown for any other value.
                                if (CacheUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON or a missing status, data or info key ends up here
                            // and is only printed.
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 适配数据
     */
    private void setData() {
        // Nothing has been received yet, so there is nothing to bind.
        if (mettingBean == null) {
            return;
        }
        // An empty result swaps in DefaultAdapter with the no-more-data text; otherwise the
        // meeting adapter is restored in its place.
        if (list_meeting.size() == 0) {
            refreshListView.setAdapter(new DefaultAdapter(getActivity(), getContext().getResources().getString(R.string.nomore_data)));
        } else {
            refreshListView.setAdapter(adapter);
        }
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter.notifyDataSetChanged();
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions reported by the pull-to-refresh list count its header row, so one is
                // subtracted; for example, a tap at position 3 opens list_meeting item 2, and the
                // range check ignores the header and any footer.
                position = position - 1;
                if (position >= 0 && position < list_meeting.size()) {
                    Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
                    intent.putExtra("meeting_id", list_meeting.get(position).getMeeting_id());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Holds a row's child views in the row's tag so that recycled rows skip findViewById; getView
     * fills only some of these fields.
     */
    class ViewHolder {
        private ImageView iv_meeting;
        private ImageView icon_meeting;
        private TextView tv_looknum;
        private TextView tv_lovenum;
        private TextView tv_timer;
        private TextView tv_meeting_title;
        private TextView tv_city;
        private TextView tv_meeting_time;
        private TextView tv_status;
        private TextView tv_meeting_status;
        private TextView tv_addr;
    }

    /**
     * 会议列表适配
     */
    class MettingListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the shared list directly, so every change to list_meeting has to be followed
            // by notifyDataSetChanged before the list redraws.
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.c0_meeting_layout209, null);
                viewHolder.tv_meeting_title = (TextView) convertView.findViewById(R.id.tv_meeting_title);
                viewHolder.icon_meeting = (ImageView) convertView.findViewById(R.id.icon_meeting);
                viewHolder.iv_meeting = (ImageView) convertView.findViewById(R.id.iv_meeting);
                viewHolder.tv_timer = convertView.findViewById(R.id.tv_meeting_placetime);
                viewHolder.tv_addr = convertView.findViewById(R.id.tv_addr);
                viewHolder.tv_meeting_status = (TextView) convertView.findViewById(R.id.tv_meeting_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A non-empty image URL is loaded by Glide with a placeholder and an error image, and
            // is cached on disk in all forms.
            if (!list_meeting.get(position).getPlace_img().equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.lesson_nopic)
                        .error(R.mipmap.lesson_nopic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getActivity().getApplicationContext()).load(list_meeting.get(position).getPlace_img()).apply(options).into(viewHolder.iv_meeting);

            } else {
                // Clearing cancels any load still pending on a recycled row's image view, so it
                // cannot overwrite the placeholder set next.
                Glide.with(getActivity().getApplicationContext()).clear(viewHolder.iv_meeting);
                viewHolder.iv_meeting.setImageResource(R.mipmap.lesson_nopic);
            }
            //（1 预告） （0已结束）
            if (list_meeting.get(position).getStatus().equals("1")) {
                // Status "1" shows the preview label with the sign-up text, and "0" shows the
                // ended label; any other value leaves what the reused row last showed.
                viewHolder.icon_meeting.setImageResource(R.mipmap.live_lable_yugao);
                viewHolder.tv_meeting_status.setText(getContext().getResources().getString(R.string.sign_up_ing));
            } else if (list_meeting.get(position).getStatus().equals("0")) {
                viewHolder.icon_meeting.setImageResource(R.mipmap.live_lable_ending);
                viewHolder.tv_meeting_status.setText(getContext().getResources().getString(R.string.already_done));
            }
            // languageType 1 shows the place and start time joined by "·" and the room as sent; 2
            // converts the same texts to traditional characters and prefixes the room with "地点";
            // any other value leaves the row's previous texts.
            if (CacheUtil.getInt(MeetingResultFragment.this.getActivity(), "languageType", -1) == 1) {
                viewHolder.tv_timer.setText(list_meeting.get(position).getPlace() + "·" + list_meeting.get(position).getStart_time());
                viewHolder.tv_addr.setText("" + list_meeting.get(position).getRoom());
                viewHolder.tv_meeting_title.setText(list_meeting.get(position).getTitle());
            } else if (CacheUtil.getInt(MeetingResultFragment.this.getActivity(), "languageType", -1) == 2) {
                JChineseConvertor jChineseConvertor = null;
                try {
                    jChineseConvertor = JChineseConvertor.getInstance();
                    viewHolder.tv_timer.setText(jChineseConvertor.s2t(list_meeting.get(position).getPlace() + "·" + list_meeting.get(position).getStart_time()));
                    viewHolder.tv_addr.setText(jChineseConvertor.s2t("地点" + list_meeting.get(position).getRoom()));
                    viewHolder.tv_meeting_title.setText(jChineseConvertor.s2t(list_meeting.get(position).getTitle()));
                } catch (IOException e) {
                    // If the converter cannot be loaded, this row keeps its previous texts and the
                    // error is only printed.
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    /**
     * Listens for the "search" action, whose "content" extra replaces the keyword.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();

        myIntentFilter.addAction("search");

        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, a runtime receiver must declare whether it is exported, and
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older versions register with a permission string, so only senders holding that
            // permission reach the receiver.
            getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Must match the registration made in onCreateView, since unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // A new keyword reloads from page 0 and replaces the current results.
            if (action.equals("search")) {
                content = intent.getStringExtra("content");
                getData(0, 0, true);
            }
        }
    };


}
