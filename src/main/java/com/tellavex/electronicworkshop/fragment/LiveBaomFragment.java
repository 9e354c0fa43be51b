/*
 * Shows the user's booked live sessions as a paged, pull-to-refresh list and sends a tap on a row
 * to a payment, lesson playback, live detail or login screen. onCreateView builds the views
 * through init and requests the first page. Pulling down restarts from page 0 and time 0. Pulling
 * up continues from the request_page and request_time cursor that each successful response stores.
 * The response callback replaces or extends list_yuyue, which the inner ListAdapter reads by
 * position, and shows or hides the ErrShow placeholder, while statuses -100 and -200 lead to token
 * renewal or login.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.YuyueBean;
import com.tellavex.electronicworkshop.bean.YuyueList;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LiveBaomFragment extends BaseFragment {
    /**
     * Rows shown by ListAdapter and read by the click handler; a refresh replaces this reference
     * with the parsed list, which works because both read the field on every call rather than
     * keeping their own copy.
     */
    private ArrayList<YuyueBean> list_yuyue;
    private ListAdapter listAdapter;
    private PullToRefreshListView lv_yuyue;
    private View view;
    private ImageView iv_back;
    private TextView tv_title;
    private ErrShow errShow;
    private ToastOnly toastOnly;
    /**
     * Paging cursor sent as init_time and next_page; both fields start at 0 and are overwritten
     * only from a successful non-empty response, so a pull-up continues where the last load ended.
     */
    private long request_time = 0;
    private int request_page = 0;
    // 点击item的开始时间
    private long begin_time;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_livebaom, container, false);
        init();
        // Set after init so onItemClick can report how long the list has been on screen, e.g. a
        // tap 12 500 ms later reports "12".
        begin_time = System.currentTimeMillis();
        // Puts the placeholder in type 1 and shows it; a non-empty success hides it, while onError
        // switches it to type 0 with a retry callback.
        errShow.setType(1, getContext());
        errShow.setVisibility(View.VISIBLE);
        // Both cursor fields are still 0 here, so the first load is the same request a pull-down
        // makes.
        getData(request_page, request_time, true);
        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(getContext());
        errShow = (ErrShow) view.findViewById(R.id.errshow_yuyue);
        list_yuyue = new ArrayList<>();
        listAdapter = new ListAdapter();
        lv_yuyue = (PullToRefreshListView) view.findViewById(R.id.lv_yuyue);
        // BOTH enables pull-down and pull-up, which reach the two callbacks of the
        // OnRefreshListener2 below.
        lv_yuyue.setMode(PullToRefreshBase.Mode.BOTH);
        lv_yuyue.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets to page 0 and time 0 with isRefresh true, so the response replaces the
                // list instead of appending.
                getData(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the stored cursor with isRefresh false, so the response is appended to the
                // current rows.
                getData(request_page, request_time, false);
            }
        });
        lv_yuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                long end_time = System.currentTimeMillis();
                long time = end_time - begin_time;
                // Positions are offset by one against list_yuyue, so position 1 maps to index 0;
                // anything outside 1..size, position 0 included, is ignored.
                if (position < 1 || position > list_yuyue.size()) {
                    return;
                }
                // Reports the tap with the row's tid and the whole seconds since the view was
                // created; integer division drops the remainder, so 1 999 ms gives "1".
                setBurialnew("152", "25", "2", list_yuyue.get(position - 1).getTid(), time / 1000 + "");
                // Maps status "0", "1" and "2" to the label handed to NewLiveDetailActivity; any
                // other status gives an empty label.
                String type = list_yuyue.get(position - 1).getStatus().equals("0") ? "+回放" :
                        (list_yuyue.get(position - 1).getStatus().equals("1") ? "已预约" :
                                (list_yuyue.get(position - 1).getStatus().equals("2") ? "+进入" : ""));
                // A row whose cid is set and not "0" opens a course screen keyed by cid; any other
                // row opens the live detail keyed by tid, but only for a logged-in user.
                if (list_yuyue.get(position - 1).getCid() != null && !list_yuyue.get(position - 1).getCid().equals("0")) {
                    // Appending "" turns is_pay into text whatever its type, so only the value "1"
                    // picks the payment screen and every other value, null included, opens
                    // HotLessonPlayActivity.
                    if (("1").equals(list_yuyue.get(position - 1).getIs_pay() + "")) {
                        Intent intent = new Intent(getContext(), PayPlayActivity.class);
                        intent.putExtra("cid", list_yuyue.get(position - 1).getCid());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", list_yuyue.get(position - 1).getCid());
                        startActivity(intent);
                    }
                } else {
                    // A missing "isLogin" flag reads as false, which sends the user to
                    // LoginNewActivity.
                    if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                        Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                        intent.putExtra("tid", list_yuyue.get(position - 1).getTid());
                        intent.putExtra("typecontent", type);
                        intent.putExtra("status", list_yuyue.get(position - 1).getStatus() + "");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), LoginNewActivity.class);
                        startActivity(intent);
                        return;
                    }

                }

            }
        });
        lv_yuyue.setAdapter(listAdapter);
    }

    /**
     * Posts uid, user_token and the paging cursor to the sign-list endpoint. isRefresh decides
     * whether the result replaces or extends list_yuyue. This method is also the retry target of
     * the error placeholder.
     */
    private void getData(int page, long initTime, final boolean isRefresh) {

        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", "")),
                new OkHttpClientManager.Param("next_page", page + ""),
                new OkHttpClientManager.Param("init_time", initTime + "")
        };
        // When the cached CHANGE_BASE_URL flag is set, the base comes from cached NEW_BASE_URL,
        // defaulting to empty, instead of Constants.BASE_URL; the client_id and cached
        // access_token query is appended either way.
        Boolean ischangeUrl = CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false);
        String url = "";
        if (ischangeUrl) {
            url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL56_SIGN_LIST + "client_id=" + "YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        } else {
            url = Constants.BASE_URL + Constants.URL56_SIGN_LIST + "client_id=" + "YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("我的预约获取失败", "" + e.toString());
                // Ends the pull animation first, so a failed load does not leave the list in its
                // refreshing state.
                lv_yuyue.onRefreshComplete();
                ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData(0, 0, true);
                    }
                };
                // Switches the placeholder to type 0 and makes its callback reload from page 0 as
                // a refresh.
                errShow.setType(0, getContext());
                errShow.setCallBack(errCallBack);
            }

            @Override
            public void onResponse(String response) {
                Log.e("我的预约获取成功", "" + response);
                // The pull animation is ended before the detach check, so it stops even when the
                // fragment is gone; the return guards every later step, which needs a context for
                // resources and cached settings.
                lv_yuyue.onRefreshComplete();
                if (getContext() == null) {
                    return;
                }
                JSONObject object1 = null;
                try {
                    object1 = new JSONObject(response.toString());
                    // Status 1 carries the list, -100 leads to getNewToken and -200 to goToLogin.
                    // Any other value shows the server's "info" text as is for languageType 1,
                    // converted to traditional Chinese for languageType 2, and nothing for other
                    // languages.
                    int status = object1.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // Empty data returns here. A refresh first clears the list and shows the
                        // placeholder again. A missing
                        // "data" key throws a JSONException, which the outer catch only logs.
                        if (object1.getString("data") == null || object1.getString("data").equals("") || object1.getString("data").equals("[]")) {
                            if (isRefresh) {
                                list_yuyue.clear();
                                listAdapter.notifyDataSetChanged();
                                errShow.setVisibility(View.VISIBLE);
                            }
                            return;
                        }
                        // Data is present from here, so the placeholder is hidden before the list
                        // is parsed.
                        errShow.setVisibility(View.GONE);
                        // "data" is parsed as JSON only to test the length of its "list" array. An
                        // empty list on refresh swaps in a DefaultAdapter with the nomore_data
                        // text and stops, while on pull-up it only toasts that text and goes on.
                        JSONObject jsonObject = new JSONObject(object1.getString("data"));
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray.length() == 0) {
                            if (isRefresh) {
                                lv_yuyue.setAdapter(new DefaultAdapter(getContext(), getContext().getResources().getString(R.string.nomore_data)));
                                return;
                            } else {
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                            }
                        }
                        // The same "data" text is parsed again by Gson into YuyueList, whose list
                        // and paging values feed the steps below.
                        YuyueList yuyueList = gson.fromJson(object1.getString("data"), YuyueList.class);
                        if (yuyueList == null) {
                            return;
                        }
                        // On refresh the parsed list replaces the field and listAdapter is set
                        // back on the view, replacing any DefaultAdapter left by an earlier empty
                        // refresh; on pull-up the new rows are added to the current list.
                        if (isRefresh) {
                            list_yuyue.clear();
                            if (yuyueList.getList().size() == 0) {
                                lv_yuyue.setAdapter(new DefaultAdapter(getContext(), "暂无更多内容"));
                            } else {
                                list_yuyue = yuyueList.getList();
                                lv_yuyue.setAdapter(listAdapter);
                                listAdapter.notifyDataSetChanged();
                            }
                        } else {
                            list_yuyue.addAll(yuyueList.getList());
                            listAdapter.notifyDataSetChanged();
                        }
                        // The cursor moves only on this path, so errors, empty data and an empty
                        // refresh all leave the next pull-up asking for the same page as before.
                        request_page = yuyueList.getNext_page();
                        request_time = yuyueList.getInit_time();

                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        if (CacheUtil.getInt(getContext(), "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object1.getString("info"));
                        } else if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object1.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }, params);
    }


    /**
     * Builds rows from list_yuyue using recycled item_historylist views; the click handler reads
     * list_yuyue directly rather than going through getItem or getItemId.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a new row and caches its two TextViews in the view's tag only when no
            // recycled view is passed in; otherwise the cached holder is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_historylist, null);
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                viewHolder.tv_time_and_count = (TextView) convertView.findViewById(R.id.tv_time_and_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Builds an HTML line of the live time plus a coloured status tag for status "0", "1"
            // or "2"; any other status leaves the line empty, which Html.fromHtml renders as
            // blank.
            String live_time_state = "";
            if (list_yuyue.get(position).getStatus().equals("0")) {
                live_time_state = list_yuyue.get(position).getLive_time() + "<font color=" + "'#bbbbbb'" + ">（已结束）</font>";
            } else if (list_yuyue.get(position).getStatus().equals("1")) {
                live_time_state = list_yuyue.get(position).getLive_time() + "<font color=" + "'#188eee'" + ">（未开始）</font>";
            } else if (list_yuyue.get(position).getStatus().equals("2")) {
                live_time_state = list_yuyue.get(position).getLive_time() + "<font color=" + "'#5fb41b'" + ">（直播中）</font>";
            }
            viewHolder.tv_title.setText(list_yuyue.get(position).getName());
            // languageType 2 converts the title and the status line to traditional Chinese; if
            // loading the converter throws, the unconverted title set just above stays.
            if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                JChineseConvertor jChineseConvertor = null;
                try {
                    jChineseConvertor = JChineseConvertor.getInstance();
                    viewHolder.tv_title.setText(jChineseConvertor.s2t(list_yuyue.get(position).getName()));
                    live_time_state = jChineseConvertor.s2t(live_time_state);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            viewHolder.tv_time_and_count.setText(Html.fromHtml(live_time_state));

            return convertView;
        }
    }

    /**
     * Holds a row's title and time views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_title;
        private TextView tv_time_and_count;
    }

}
