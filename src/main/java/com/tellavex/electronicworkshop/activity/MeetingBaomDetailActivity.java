/*
 * Fetches and shows the sign-up details of one meeting: its title, time and region, then a list of
 * registered people with name, phone and email. onCreate builds the views in init, then getData
 * posts the meeting_id intent extra with the cached uid and user_token. The reply is parsed with
 * Gson. The parsed registrant list replaces the list field, which MListAdapter reads directly, so
 * notifyDataSetChanged is enough to redraw the rows. Status -100 and -200 hand off to
 * BaseActivity's getNewToken and goToLogin, and other failures show the server's info text.
 */
package com.tellavex.electronicworkshop.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.BaomUserInfoBean;
import com.tellavex.electronicworkshop.bean.MeetingBaomDetail;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class MeetingBaomDetailActivity extends BaseActivity {

    private TextView tv_title;
    private ImageView iv_back;
    private ToastOnly toastOnly;
    /**
     * Read once in init from the "meeting_id" intent extra; if the extra is absent this is null,
     * and getData then sends the text "null" because of the + "" concatenation.
     */
    private String meeting_id;
    private TextView tv_meeting_title;
    private TextView tv_meeting_time;
    private ListView listView;
    private MListAdapter adapter;
    private MeetingBaomDetail meetingBaomDetail;
    /**
     * Starts empty so getCount returns 0 until a reply arrives; getData replaces this reference
     * with the parsed list rather than filling it.
     */
    private ArrayList<BaomUserInfoBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getData must run after init, because its callback writes to the text views and the
        // adapter that init creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_baom_detail);
        changeTitleBar();
        init();
        getData();
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        meeting_id = getIntent().getStringExtra("meeting_id");
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.locale_training));

        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_meeting_title = (TextView) findViewById(R.id.tv_meeting_title);
        tv_meeting_time = (TextView) findViewById(R.id.tv_meeting_city_time);
        listView = (ListView) findViewById(R.id.lv_meeting);
        adapter = new MListAdapter();
        // Created before the adapter is attached, so the adapter's first getCount call finds an
        // empty list rather than null.
        list = new ArrayList<BaomUserInfoBean>();
        listView.setAdapter(adapter);
    }

    private void getData() {
        // POST body fields; each value has + "" appended, so a null from the cache or the intent
        // is sent as the text "null".
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "") + ""),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "") + ""),
                new OkHttpClientManager.Param("meeting_id", meeting_id + ""),
        };
        // The client id and the cached access token travel in the query string, while uid,
        // user_token and meeting_id go in the POST body.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        boolean changeBasrUrl = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);
        // The prefix is the cached NEW_BASE_URL when the CHANGE_BASE_URL flag is true, otherwise
        // Constants.BASE_URL; with the flag unset the URL is BASE_URL + URL67_MEETING_SIGN_DETAIL
        // + "client_id=...&access_token=<cached token>".
        final String url = changeBasrUrl ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL67_MEETING_SIGN_DETAIL + urlSuffix : Constants.BASE_URL + Constants.URL67_MEETING_SIGN_DETAIL + urlSuffix;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // Network errors are only logged, so the screen keeps its empty list and blank
                // headings.
                Log.e("会议报名详情获取失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("会议报名详情获取成功", "" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    // Status 1 is success; -100 and -200 get their own handling below, and any
                    // other value shows the server's info message.
                    if (status == 1) {
                        Gson gson = new Gson();
                        // An empty string or an empty JSON array in data ends the callback without
                        // touching the views; a missing data key makes getString throw
                        // JSONException, which the outer catch prints.
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        }
                        // data is parsed as a MeetingBaomDetail that carries both the meeting
                        // object and the list of registrants.
                        meetingBaomDetail = gson.fromJson(object.getString("data"), MeetingBaomDetail.class);
                        list = meetingBaomDetail.getList();
                        tv_meeting_title.setText(meetingBaomDetail.getMeeting().getTitle());
                        // Time and region are joined with a middle dot, so a time "X" and a region
                        // "Y" show as "X·Y".
                        tv_meeting_time.setText(meetingBaomDetail.getMeeting().getMeeting_time() + "·" + meetingBaomDetail.getMeeting().getRegion());
                        adapter.notifyDataSetChanged();
                    } else if (status == -100) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // languageType 1 shows info unchanged and 2 passes it through
                        // JChineseConvertor's s2t first; any other value, including the default
                        // -1, shows no message.
                        if (CacheUtil.getInt(MeetingBaomDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(MeetingBaomDetailActivity.this, "languageType", -1) == 2) {
                            JChineseConvertor jChineseConvertor = null;
                            try {
                                jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);

    }

    /**
     * Keeps the three text views of one row so that a recycled row can be refilled without new
     * findViewById lookups.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_email;
    }

    /**
     * Adapter over the outer list field. It reads that field on every call, so when getData
     * reassigns list, the change appears after notifyDataSetChanged.
     */
    class MListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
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
            // A null convertView means there is no row to recycle, so one is inflated and its
            // holder is stored as the tag; otherwise the holder comes back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(MeetingBaomDetailActivity.this).inflate(R.layout.item_meetingbaomdetail, null);
                viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
                viewHolder.tv_email = (TextView) convertView.findViewById(R.id.tv_email);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each line is a localized label, a full-width colon and the value; for a name "Li"
            // this gives the full_name string followed by "：Li".
            viewHolder.tv_name.setText(getResources().getString(R.string.full_name) + "：" + list.get(position).getName());
            viewHolder.tv_phone.setText(getResources().getString(R.string.phone) + "：" + list.get(position).getMobile());
            viewHolder.tv_email.setText(getResources().getString(R.string.email) + "：" + list.get(position).getEmail());
            return convertView;
        }
    }
}
