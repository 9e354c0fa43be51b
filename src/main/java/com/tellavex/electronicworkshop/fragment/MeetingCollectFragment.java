/*
 * Shows the user's collected meetings in a pull-to-refresh list that is loaded page by page from a
 * server endpoint. onCreateView inflates the layout, wires up the list, shows the status view and
 * requests the first page. getData posts the user credentials and a paging cursor asynchronously,
 * and its callback either replaces or appends to list_meet, which ListAdapter renders. The
 * callback also saves the next_page and init_time that the server returned, so the next pull-up
 * continues from there. Tapping a row reports the elapsed time and opens the meeting detail screen
 * for that meeting id.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.MettingBean;
import com.tellavex.electronicworkshop.bean.MettingDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class MeetingCollectFragment extends BaseFragment {

    private View view;
    private PullToRefreshListView refreshListView;
    private ErrShow errShow;
    /**
     * Paging cursor, request_time and request_page, starting at 0; it is overwritten only by a
     * successful response that contains data, and pull-up sends it back unchanged.
     */
    private long request_time = 0;
    private int request_page = 0;
    private ListAdapter listAdapter;
    /**
     * Backing list shared by the network callback, the row click handler and ListAdapter, which
     * reads it directly.
     */
    private ArrayList<MettingDetailBean> list_meet;
    private MettingBean mettingBean;
    private ToastOnly toastOnly;
    private ImageView iv_back;
    private TextView tv_title;
    /**
     * Set when the view is created; the item click subtracts it to get the milliseconds spent on
     * this screen before opening a meeting.
     */
    private long begin_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lesson_collect, container, false);
        init();
        begin_time = System.currentTimeMillis();
        // The status view stays visible until onResponse receives non-empty data and hides it;
        // onError switches it to type 0 with a retry callback.
        errShow.setType(1, getActivity());
        errShow.setVisibility(View.VISIBLE);
        // On a new fragment the cursor is 0/0, the same as a pull-down, and isDown true makes the
        // callback replace the list.
        getData(request_page, request_time, true);
        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(getActivity());
        errShow = (ErrShow) view.findViewById(R.id.errshow_yuyue);
        list_meet = new ArrayList<MettingDetailBean>();
        listAdapter = new ListAdapter();


        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_collect);
        // BOTH enables pull-down and pull-up, which map to the two listener methods below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 and time 0 restart from the first page, and isDown true makes the
                // callback clear list_meet before filling it.
                getData(0, 0, true);// 网络请求
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from the cursor saved by the last successful response; isDown false
                // makes the callback append.
                getData(request_page, request_time, false);// 网络请求
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here count a leading header row, so position 1 maps to list_meet index
                // 0; position 0 and anything past the last item are ignored.
                if (position < 1 || position > list_meet.size()) {
                    return;
                }
                long end_time = System.currentTimeMillis() - begin_time;
                setBurialnew("150", "24", "4", list_meet.get(position - 1).getMeeting_id(), end_time + "");
                Intent intent = new Intent(getActivity(), MeetingDetailActivity.class);
                intent.putExtra("meeting_id", list_meet.get(position - 1).getMeeting_id());
                startActivity(intent);
            }
        });

        // This adapter can later be swapped for a DefaultAdapter placeholder by onResponse and put
        // back when data arrives.
        refreshListView.setAdapter(listAdapter);
    }

    /**
     * @param next_page 请求页码
     * @param init_time 请求时间戳
     * @param isDown    是否是下拉刷新
     */
    private void getData(final int next_page, final long init_time, final boolean isDown) {
        OkHttpClientManager.Param uid = new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", ""));
        OkHttpClientManager.Param user_token = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", ""));
        OkHttpClientManager.Param next_page_value = new OkHttpClientManager.Param("next_page", next_page + "");
        OkHttpClientManager.Param init_time_value = new OkHttpClientManager.Param("init_time", init_time + "");
        // Query string appended to the endpoint; the access token comes from the cache and is
        // empty if none is stored.
        String str = "client_id=" + "YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        String url;
        // When the CHANGE_BASE_URL flag is set, the cached alternative base replaces
        // Constants.BASE_URL; the path and query are appended the same way in both cases.
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL98_MEETING_COLLECT_LIST + str;
        } else {
            url = Constants.BASE_URL + Constants.URL98_MEETING_COLLECT_LIST + str;
        }

        OkHttpClientManager.postAsyn(url,
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("会议收藏获取失败", "" + e.toString());
                        //关闭动画
                        refreshListView.onRefreshComplete();
                        ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData(0, 0, true);
                            }
                        };
                        errShow.setType(0, getActivity());
                        errShow.setCallBack(callBack);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("会议收藏获取成功", "" + response);
                        // A null context means the fragment is detached, so the callback returns
                        // before touching views or resources.
                        if (getContext() == null) {
                            return;
                        }
                        refreshListView.onRefreshComplete();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response.toString());
                            int statu = jsonObject.getInt("status");
                            // Status 1 is success, -100 asks for a new token, -200 sends the user
                            // to login, and any other status shows the server's info message.
                            if (statu == 1) {
                                Gson gson = new Gson();
                                // Missing, empty or "[]" data leaves both the list and the cursor
                                // untouched; getString throws if the key is absent, and the catch
                                // below handles that.
                                if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("") && !jsonObject.getString("data").equals("[]")) {
                                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
                                    errShow.setVisibility(View.GONE);
                                    // An empty page on pull-down clears the list, shows the "no
                                    // more data" placeholder and returns without updating the
                                    // cursor. On pull-up it only shows a toast and carries on,
                                    // appending nothing.
                                    if (jsonObject2.getJSONArray("list").length() == 0) {
                                        if (isDown) {
                                            list_meet.clear();
                                            refreshListView.setAdapter(new DefaultAdapter(getActivity(), getContext().getResources().getString(R.string.nomore_data)));
                                            return;
                                        } else {
                                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                        }
                                    }
                                    // The same data is parsed again with Gson to obtain both the
                                    // item list and the next_page/init_time cursor.
                                    mettingBean = gson.fromJson(jsonObject.getString("data"), MettingBean.class);
                                    if (mettingBean != null && mettingBean.getList() != null) {
                                        if (isDown) {
                                            list_meet.clear();
                                            if (mettingBean.getList().size() == 0) {
                                                refreshListView.setAdapter(new DefaultAdapter(getActivity(), getContext().getResources().getString(R.string.nomore_data)));
                                            } else {
                                                list_meet.addAll(mettingBean.getList());
                                                // Setting listAdapter again restores it in case an
                                                // earlier empty response had installed the
                                                // placeholder adapter.
                                                refreshListView.setAdapter(listAdapter);
                                                listAdapter.notifyDataSetChanged();
                                            }
                                        } else {
                                            list_meet.addAll(mettingBean.getList());
                                            listAdapter.notifyDataSetChanged();
                                        }
                                        // Example: if the response carries next_page 2, the next
                                        // pull-up sends next_page=2 with the same init_time.
                                        request_page = mettingBean.getNext_page();
                                        request_time = mettingBean.getInit_time();
                                    }
                                }

                            } else if (statu == -100) {
                                // This request is not retried after getting a new token; the toast
                                // asks the user to try again.
                                getNewToken();
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                            } else if (statu == -200) {
                                goToLogin();
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // languageType 1 shows info as is, and 2 converts it from
                                // simplified to traditional Chinese with s2t; any other value
                                // shows nothing.
                                if (CacheUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                    try {
                                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, uid, user_token, next_page_value, init_time_value);
    }

    /**
     * Caches a row's child views in its tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_meeting_title;
        private ImageView icon_meeting;
        private ImageView iv_meeting;
        private TextView tv_city;
        private TextView tv_timer;
        private TextView tv_addr;
        private TextView tv_live_time;
        private TextView tv_meeting_status;
    }

    /**
     * getItem returns null and getItemId returns 0, so callers such as the click handler index
     * list_meet themselves.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_meet.size();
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
            ViewHolder holder = null;
            View view = null;
            // Only a row without a recycled view is inflated and given a new holder; otherwise the
            // holder is read back from the view's tag.
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.c0_meeting_layout209, null);
                holder = new ViewHolder();
                holder.tv_meeting_title = (TextView) view.findViewById(R.id.tv_meeting_title);
                holder.icon_meeting = (ImageView) view.findViewById(R.id.icon_meeting);
                holder.iv_meeting = (ImageView) view.findViewById(R.id.iv_meeting);
                holder.tv_timer = (TextView) view.findViewById(R.id.tv_meeting_placetime);
                holder.tv_addr = (TextView) view.findViewById(R.id.tv_addr);
                holder.tv_meeting_status = (TextView) view.findViewById(R.id.tv_meeting_status);
                holder.tv_live_time = (TextView) view.findViewById(R.id.tv_live_time);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // A non-empty image URL loads with 4dp rounded corners, uses the default picture while
            // loading and on error, and caches on disk.
            if (!list_meet.get(position).getImg_new().equals("")) {
                /**
                 * glide 可以接受conttext activity fragment
                 */
                RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(getActivity(), 4));
                RequestOptions options = new RequestOptions();
                options = RequestOptions.bitmapTransform(roundedCorners)
                        .placeholder(R.mipmap.nopic_meeting)
                        .error(R.mipmap.nopic_meeting)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // The application context keeps the request independent of this fragment's
                // lifecycle.
                Glide.with(getActivity().getApplicationContext())
                        .load(list_meet.get(position).getImg_new())
                        .apply(options)
                        .into(holder.iv_meeting);
            } else {
                // Clearing cancels any load still pending for a recycled row, so an earlier row's
                // image cannot land here after the default picture is set.
                Glide.with(getActivity().getApplicationContext()).clear(holder.iv_meeting);
                holder.iv_meeting.setImageResource(R.mipmap.nopic_meeting);
            }

            // Status "1" shows the sign-up label and "0" the finished label; any other value
            // leaves whatever a recycled row last displayed.
            if (list_meet.get(position).getStatus().equals("1")) {
                holder.icon_meeting.setImageResource(R.mipmap.live_lable_yugao);
                holder.tv_meeting_status.setText(getResources().getString(R.string.sign_up_ing));
            } else if (list_meet.get(position).getStatus().equals("0")) {
                holder.icon_meeting.setImageResource(R.mipmap.live_lable_ending);
                holder.tv_meeting_status.setText(getResources().getString(R.string.already_done));
            }

            holder.tv_live_time.setVisibility(View.VISIBLE);
            // Example: place "Hall A" and start_time "09:00" display as "Hall A·09:00".
            holder.tv_live_time.setText(list_meet.get(position).getPlace() + "·" + list_meet.get(position).getStart_time());

            // The time view is always hidden, and the address view shows the room instead.
            holder.tv_timer.setVisibility(View.GONE);
            holder.tv_addr.setText((list_meet.get(position).getRoom()) + "");
            holder.tv_meeting_title.setText(list_meet.get(position).getTitle());

            return view;
        }
    }
}
