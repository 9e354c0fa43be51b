/*
 * Shows a paged list of questions and their expert replies for the topic whose "tid" arrives in
 * the launching intent, loaded by POST from the question-list endpoint. getQuestionList is the one
 * loader. Pull-down, the error view's retry and the "newactoken" and "question" broadcasts all
 * restart it from page 0 and replace the rows. Pull-up sends back the next_page and init_time
 * cursor saved from the last non-empty reply and appends. ListAdapter renders pinglun_list and
 * converts text to traditional characters when the cached languageType is 2. The broadcast
 * receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tellavex.electronicworkshop.bean.QuestionDetailBean;
import com.tellavex.electronicworkshop.bean.QuestionListBean;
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
 * 提问列表
 */

public class QuestionListActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_title, tv_right;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Rows behind ListAdapter. A pull-down reply points this field at the bean's new list instead
     * of filling the old one, so the adapter reads through the field and not through a kept
     * reference.
     */
    private ArrayList<QuestionDetailBean> pinglun_list;
    private ListAdapter listAdapter;
    /**
     * Paging cursor, copied from next_page and init_time of the last reply that carried rows and
     * sent back on pull-up. The pair 0, 0 asks for the first page.
     */
    private int page_index = 0;
    private long request_time = 0;
    /**
     * Comes from the intent extra and may be null; getQuestionList turns null into "" before
     * posting it.
     */
    private String additional_id = "";
    private ErrShow errShow;
    private ToastOnly toastOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_lun);
        changeTitleBar();
        init();
        // init must run first because getQuestionList uses errShow and refreshListView, which init
        // looks up.
        getQuestionList(0, 0, true);
        registerBoradcastReceiver();

    }

    /**
     * Caches the four text views of one questionlist_view row in the view's tag, so a recycled row
     * skips the findViewById calls.
     */
    class ViewHolder {
        private TextView tv_pinglun_username, tv_pinglun_time, tv_pinglun_cotent, tv_reply;
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pinglun_list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Reads the row straight from pinglun_list by position; getItem and getItemId play no part
         * in rendering.
         */
        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(QuestionListActivity.this).inflate(R.layout.questionlist_view, null);
                holder.tv_pinglun_username = (TextView) convertView.findViewById(R.id.tv_pinglun_username);
                holder.tv_pinglun_time = (TextView) convertView.findViewById(R.id.tv_pinglun_time);
                holder.tv_pinglun_cotent = (TextView) convertView.findViewById(R.id.tv_pinglun_cotent);
                holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_pinglun_username.setText(pinglun_list.get(i).getUsername());
            holder.tv_pinglun_time.setText(pinglun_list.get(i).getAddtime());
            holder.tv_pinglun_cotent.setText(pinglun_list.get(i).getContent());
            // The reply is prefixed with a blue HTML label and rendered through Html.fromHtml
            // below, so the colour survives the traditional-character conversion of the whole
            // string.
            String strTemp="<font color='#188eee'>专家：</font>"+pinglun_list.get(i).getReply();
            // languageType 2 converts both content and reply with s2t; any other value leaves the
            // text as the server sent it. If the converter throws, the content or reply that was
            // not yet converted keeps its original text.
            if (CacheUtil.getInt(QuestionListActivity.this, "languageType", -1) == 1) {
            } else if (CacheUtil.getInt(QuestionListActivity.this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_pinglun_cotent.setText(jChineseConvertor.s2t(pinglun_list.get(i).getContent()));
                    strTemp = jChineseConvertor.s2t(strTemp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            holder.tv_reply.setText(Html.fromHtml(strTemp));
            // An empty reply hides the reply view, so an unanswered question shows only name, time
            // and content.
            if (pinglun_list.get(i).getReply().equals("")) {
                holder.tv_reply.setVisibility(View.GONE);
            } else {
                holder.tv_reply.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

    }

    private void init() {
        additional_id = getIntent().getStringExtra("additional_id");
        toastOnly = new ToastOnly(this);
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.question_list));
        tv_right = (TextView) findViewById(R.id.titlebar_button);
        // A "from" extra equal to "replay" hides the ask button. Any other non-null value leaves
        // the layout's own visibility, and no extra shows the button.
        if (getIntent().getStringExtra("from") != null) {
            if (getIntent().getStringExtra("from").equals("replay")) {
                tv_right.setVisibility(View.GONE);
            }
        } else {
            tv_right.setVisibility(View.VISIBLE);
        }
        tv_right.setText(getResources().getString(R.string.question));
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asking needs the cached isLogin flag; the topic's tid is forwarded to the
                // question screen.
                if (CacheUtil.getBoolean(QuestionListActivity.this, "isLogin", false)) {
                    Intent questionIntent = new Intent(QuestionListActivity.this, LiveQuestionActivity.class);
                    questionIntent.putExtra("tid", getIntent().getStringExtra("tid"));
                    startActivity(questionIntent);
                } else {
                    goToLogin();
                }

            }
        });
        pinglun_list = new ArrayList<>();
        listAdapter = new ListAdapter();
        refreshListView = (PullToRefreshListView) findViewById(R.id.listview_pinglun);
        // BOTH enables pulling in both directions: down reloads from page 0 and up fetches the
        // next page.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setAdapter(listAdapter);
        refreshListView.setVerticalScrollBarEnabled(true);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getQuestionList(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getQuestionList(page_index, request_time, false);
            }
        });

        errShow = (ErrShow) findViewById(R.id.errshow_question);
    }

    private void getQuestionList(int page_index, long request_time, final boolean isdown) {

        // The loading state stays visible until a status 1 reply arrives, with rows or without.
        // Its retry always restarts from the first page.
        errShow.setType(1, this);
        errShow.setVisibility(View.VISIBLE);
        ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
            @Override
            public void execute() {
                getQuestionList(0, 0, true);
            }
        };
        errShow.setCallBack(errCallBack);

        // Guards the intent extra, which may be missing.
        if (additional_id==null)additional_id="";
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("next_page", page_index + ""), new OkHttpClientManager.Param("init_time", request_time + ""), new OkHttpClientManager.Param("tid", getIntent().getStringExtra("tid") + ""),
                new OkHttpClientManager.Param("next_page", page_index + ""), new OkHttpClientManager.Param("init_time", request_time + ""), new OkHttpClientManager.Param("search", ""), new OkHttpClientManager.Param("additional_id", additional_id + "")};
        String access_token = CacheUtil.getString(this, "access_token", "");
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + access_token;
        String url;
        // When the cached CHANGE_BASE_URL flag is true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL. The client id and access token go in the query string, not the form
        // body.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL51_QUESTION_LIST + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL51_QUESTION_LIST + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("提问列表失败", e.toString() + "");
                // Both callbacks end the pull indicator whatever the outcome. On network failure
                // the error view stays visible and moves from the loading type 1 to type 0,
                // keeping the retry set above.
                refreshListView.onRefreshComplete();
                errShow.setType(0, QuestionListActivity.this);
            }

            @Override
            public void onResponse(String response) {

                Log.e("提问列表成功", response + "");
                refreshListView.onRefreshComplete();
                try {
                    JSONObject jsonobj = new JSONObject(response.toString());
                    int status = jsonobj.getInt("status");
                    if (status == 1) {
                        errShow.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // A null, "" or "[]" data field, or an empty list below, only shows a
                        // toast. The current rows and cursor are kept, and the error view has
                        // already been hidden.
                        if (jsonobj.getString("data") == null || jsonobj.getString("data").equals("") || jsonobj.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        JSONObject objData = new JSONObject(jsonobj.getString("data"));
                        if (objData.getJSONArray("list").length() == 0) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }

                        // The cursor advances only after a non-empty page. Example: page 0 returns
                        // 10 rows with next_page 1, and a pull-up then sends 1 and appends to
                        // reach 20 rows.
                        QuestionListActivity.this.page_index = objData.getInt("next_page");
                        QuestionListActivity.this.request_time = objData.getLong("init_time");
                        QuestionListBean questionListBean = gson.fromJson(jsonobj.getString("data"), QuestionListBean.class);
                        // Pull-down replaces the rows; pull-up appends to the current list.
                        if (isdown) {
                            pinglun_list.clear();
                            pinglun_list = questionListBean.getList();
                        } else {
                            pinglun_list.addAll(questionListBean.getList());
                        }
                        listAdapter.notifyDataSetChanged();
                    } else if (status == -100 || status == -1) {
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // For other statuses, the server's info text is shown as-is for
                        // languageType 1 and converted for languageType 2. Any other language
                        // value shows no toast.
                        if (CacheUtil.getInt(QuestionListActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonobj.getString("info"));
                        } else if (CacheUtil.getInt(QuestionListActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonobj.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (JSONException e) {
                    // Malformed JSON is only printed, and no toast or error state follows.
                    e.printStackTrace();
                }
            }
        }, params);

    }

    /**
     * Listens for the token and new-question actions. On API 33 and later the receiver is
     * registered as not exported; older versions guard it with a permission instead.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("newactoken");
        myIntentFilter.addAction("actoken");
        myIntentFilter.addAction("question");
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
        // Paired with the registration in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(mBroadcastReceiver);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "newactoken" and "question" reload from page 0, while "actoken" only requests a new
            // token.
            if (action.equals("newactoken")) {
                getQuestionList(0, 0, true);
            }
            if (action.equals("actoken")) {
                getNewToken();
            }
            if (action.equals("question")) {
                getQuestionList(0, 0, true);
            }
        }
    };
}
