/*
 * Loads a list of meeting material entries from the server and shows them in a pull-to-refresh
 * list whose pull gestures are turned off. onCreateView reads the screen width, wires the views in
 * init, shows the error view and starts getData. getData posts the cached uid and user_token
 * asynchronously; its callback fills the shared list_meeting, switches the list's adapter or error
 * view, or handles token, login and message statuses. ListAdapter draws rows straight from
 * list_meeting and uses pWidth to size titles, and the click handler opens the detail screen for
 * the tapped entry's meeting id.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.ZiliaoOfflineDetailActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.ZiliaoOffLineBean;
import com.tellavex.electronicworkshop.bean.ZiliaoOffLineDetailBean;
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

public class ZiliaoOfflineFragment extends BaseFragment {
    /**
     * Backing list shared by ListAdapter and the click handler; it is cleared and refilled only
     * when a response with status 1 carries non-empty data.
     */
    private ArrayList<ZiliaoOffLineDetailBean> list_meeting;
    private ListAdapter listAdapter;
    private PullToRefreshListView refreshListView;
    private ErrShow errShow;
    private ToastOnly toastOnly;
    private View view;
    /**
     * Screen width in pixels, set in onCreateView before any row is drawn; getView uses it as the
     * title's maximum width.
     */
    private int pWidth = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meetingbaom, container, false);
        pWidth = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // init has to run first because it assigns errShow, which the next two lines use.
        init();
        errShow.setType(1, getContext());
        errShow.setVisibility(View.VISIBLE);
        getData();
        return view;
    }

    private void init() {
        toastOnly=new ToastOnly(getContext());
        errShow = (ErrShow) view.findViewById(R.id.errshow_yuyue);
        list_meeting = new ArrayList<>();
        listAdapter = new ListAdapter();
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_yuyue);
        // With pull gestures disabled, the onRefreshComplete calls in the callbacks only reset the
        // widget's state.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), ZiliaoOfflineDetailActivity.class);
                // List positions run one ahead of list_meeting, so position 1 maps to index 0; any
                // position outside 1..size is ignored instead of indexing past the list.
                if (i < 1 || i > list_meeting.size()) {
                    return;
                }
                intent.putExtra("meeting_id", list_meeting.get(i-1).getMeeting_id());
                startActivity(intent);
            }
        });
    }

    private void getData() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", ""))};
        // Query string appended after the path; a missing cached access token gives an empty token
        // value rather than an error.
        String atoken = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String url;
        // When the cached switch flag is true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL; if that string is not cached, the URL begins with the path alone.
        Boolean changebase = CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false);
        if (changebase) {
            url = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL210_ZILIAO_MEETING + atoken;
        } else {
            url = Constants.BASE_URL + Constants.URL210_ZILIAO_MEETING + atoken;
        }

        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("会议资料获取失败", "" + e.toString());
                refreshListView.onRefreshComplete();
                // The retry callback calls getData again, so each retry from the error view starts
                // a new request built from the current cache.
                ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData();
                    }
                };
                // Type 0 is set only here on failure, replacing the type 1 set in onCreateView.
                errShow.setType(0, getContext());
                errShow.setCallBack(errCallBack);
            }

            @Override
            public void onResponse(String response) {
                Log.e("会议资料获取成功", "" + response);
                refreshListView.onRefreshComplete();
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // Empty data returns early without clearing, so the list and error view
                        // keep their previous state; a missing "data" key makes getString throw,
                        // which the catch below routes to onError.
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        }
                        list_meeting.clear();
                        errShow.setVisibility(View.GONE);
                        ZiliaoOffLineBean ziliaooff = gson.fromJson(object.getString("data"), ZiliaoOffLineBean.class);
                        list_meeting.addAll(ziliaooff.getMeeting_list());
                        // The adapter is chosen after the list is filled: an empty meeting list
                        // gets a DefaultAdapter showing a placeholder message, otherwise
                        // listAdapter is attached.
                        listAdapter.notifyDataSetChanged();
                        if (list_meeting.size() == 0) {
                            refreshListView.setAdapter(new DefaultAdapter(getActivity(), "暂无数据"));
                        } else {
                            refreshListView.setAdapter(listAdapter);
                        }
                    } else if (status == -100) {
                        // Status -100 asks for a new token and shows a retry message; -200 sends
                        // the user to login; any other status shows the server's info text.
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // 1: simplified Chinese, 2: traditional Chinese
                        if (CacheUtil.getInt(getContext(), "languageType", -1)==1){
                            toastOnly.toastShowShort(object.getString("info"));
                        }else if (CacheUtil.getInt(getContext(), "languageType", -1)==2){
                            // Language type 2 converts the simplified info text to traditional
                            // before showing it; an IOException from the converter is only
                            // printed, and no toast appears. Any language type other than 1 or 2,
                            // including the default -1, shows nothing.
                            try {
                                JChineseConvertor convertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(convertor.s2t(object.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is handled like a network failure, so the error view
                    // switches into retry mode; the request argument is null here.
                    onError(null, e);
                }
            }
        }, params);
    }

    /**
     * Rows read list_meeting by position directly, so getItem and getItemId return fixed values
     * and the click handler looks entries up itself.
     */
    class ListAdapter extends BaseAdapter {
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
            // Recycled rows reuse the ViewHolder stored in the view's tag and skip the
            // findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_zloffline, null);
                holder.tv_ziliao_name = (TextView) convertView.findViewById(R.id.tv_ziliao_name);
                holder.tv_meet_time = (TextView) convertView.findViewById(R.id.tv_meet_time);
                holder.tv_push_st = (TextView) convertView.findViewById(R.id.tv_push_st);
                holder.iv_new = (ImageView) convertView.findViewById(R.id.iv_new);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list_meeting.get(position).getIs_new().equals("1")) {
                // leave room for the "new" badge
                holder.tv_ziliao_name.setMaxWidth(pWidth - DensityUtil.dip2px(getActivity(), 54f));
                holder.iv_new.setVisibility(View.VISIBLE);
            } else {
                // The full width is set again because a recycled row may still carry the narrower
                // cap from a "new" item.
                holder.tv_ziliao_name.setMaxWidth(pWidth);
                holder.iv_new.setVisibility(View.GONE);
            }
            holder.tv_ziliao_name.setText(list_meeting.get(position).getTitle());
            holder.tv_meet_time.setText("培训时间："+list_meeting.get(position).getMeet_date());
            // Only is_push "0" shows the waiting label in grey (0xff999999); any other value shows
            // the pushed label in blue (0xff0087ff), both fully opaque ARGB.
            if (list_meeting.get(position).getIs_push().equals("0")) {
                holder.tv_push_st.setText("等待推送");
                holder.tv_push_st.setTextColor(0xff999999);
            } else {
                holder.tv_push_st.setText("已推送");
                holder.tv_push_st.setTextColor(0xff0087ff);
            }
            return convertView;
        }

    }

    /**
     * Holds one row's views so getView can store them in the row's tag and reuse them when the row
     * is recycled.
     */
    class ViewHolder {
        private TextView tv_ziliao_name, tv_meet_time, tv_push_st;
        private ImageView iv_new;
    }

}
