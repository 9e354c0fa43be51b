/*
 * Shows the signed-in user's popularity: a header with weekly, monthly and total values, and a
 * list of popularity events loaded page by page. getData posts the cached uid, user token and a
 * cursor (init_time, next_page) to the popularity endpoint. A status 1 reply is parsed with Gson
 * into myRenqiBean, and setData copies the server's next cursor into the fields, refreshes the
 * header and appends the page to myrenqi_list, which backs RenqiAdapter. Pulling up at the end of
 * the list requests the next page with the stored cursor. The ErrShow view covers loading, failure
 * and retry.
 */
package com.tellavex.electronicworkshop.activity;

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
import com.tellavex.electronicworkshop.bean.MyRenqiBean;
import com.tellavex.electronicworkshop.bean.MyRenqiListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class RenqiActivity extends BaseActivity{
    private ImageView iv_back;
    private PullToRefreshListView refreshListView;
    /**
     * Holds the most recently parsed page. Each successful reply replaces it, and setData reads it
     * right after.
     */
    private MyRenqiBean myRenqiBean;
    /**
     * Rows shown by the adapter. Pages are appended and the list is never cleared, so it grows
     * with each page loaded.
     */
    private ArrayList<MyRenqiListBean> myrenqi_list;
    private RenqiAdapter adapter;
    /**
     * Paging cursor returned by the server. Both values start at 0, the first request sends (0,
     * 0), and only setData updates them.
     */
    private long init_time = 0;
    private int next_page =0;
    private TextView tv_all_renqi,tv_week_renqi,tv_month_renqi,tv_title;

    private ErrShow err_renqi;
    private ToastOnly toastOnly;

    private long begin_time = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renqi);
        changeTitleBar();
        begin_time = System.currentTimeMillis();
        init();
        // The first request asks for the start of the list with a zero cursor.
        getData(0,0);
    }

    private void init() {
        toastOnly = new ToastOnly(this);
        myrenqi_list = new ArrayList<MyRenqiListBean>();
        adapter = new RenqiAdapter();
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_mx);
        // Only pull-from-end is enabled, so the list loads more pages but has no pull-down
        // refresh; onPullDownToRefresh is left empty.
        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refreshListView.setAdapter(adapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The call reads the fields at pull time, not when the listener is created, so it
                // always sends the latest cursor saved by setData.
                getData(init_time,next_page);
            }
        });
        tv_all_renqi = (TextView) findViewById(R.id.tv_all_renqi);
        tv_week_renqi = (TextView) findViewById(R.id.tv_week_renqi);
        tv_month_renqi = (TextView) findViewById(R.id.tv_month_renqi);
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.mypopularity));
        iv_back = (ImageView) findViewById(R.id.ivback);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        err_renqi = (ErrShow) findViewById(R.id.err_renqi);
    }

    /**
     * The parameters shadow the fields of the same names and go only into the request. Fields
     * change only when a reply is applied in setData.
     */
    private void getData(long init_time, int next_page){

        // Type 1 is shown while the request is in flight. onError and an unparseable response
        // switch to type 0 with a retry callback, and any other response hides the view.
        err_renqi.setType(1, this);
        err_renqi.setVisibility(View.VISIBLE);

        // "app_type" is always "0" here, and the cursor values are sent as decimal strings.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[5];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token",CacheUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("init_time", init_time+"");
        params[3] = new OkHttpClientManager.Param("next_page",next_page+"");
        params[4] = new OkHttpClientManager.Param("app_type","0");
        String urlSuffix = "client_id=" + "YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString(this, "access_token", "");
        // When CHANGE_BASE_URL is set, the cached NEW_BASE_URL replaces Constants.BASE_URL. Both
        // branches handle the reply the same way, so a change must be made in both.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            OkHttpClientManager.postAsyn(CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL104_MY_POPULAR + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.e("人气获取失败", "" + e.toString());

                    // The refresh indicator must be stopped on every outcome, or the pull-up
                    // spinner stays visible. Both callbacks call onRefreshComplete.
                    refreshListView.onRefreshComplete();
                    err_renqi.setType(0, RenqiActivity.this);
                    err_renqi.setCallBack(new ErrShow.ErrCallBack() {
                        @Override
                        public void execute() {
                            // Retry asks again with the stored cursor, which the failed request
                            // sent.
                            getData(RenqiActivity.this.init_time, RenqiActivity.this.next_page);
                        }
                    });


                }

                @Override
                public void onResponse(String response) {
                    Log.e("人气获取成功", "" + response);
                    // The error view is hidden before parsing. That is why the parse-failure path
                    // calls showRetry, which sets the view visible again.
                    err_renqi.setVisibility(View.GONE);
                    refreshListView.onRefreshComplete();
                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int status = jsonObject.getInt("status");
                        if (status == 1) {
                            Gson gson = new Gson();
                            // "data" is mapped onto MyRenqiBean, and setData then applies the
                            // list, header and cursor from it.
                            myRenqiBean = gson.fromJson(jsonObject.getString("data"), MyRenqiBean.class);
                            setData();
                        }else if(status == -100){
                            // An expired token triggers getNewToken and a toast. The page is not
                            // requested again automatically, so the user has to pull again.
                            getNewToken();
                            toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        }
                        else if(status == -200){
                            // An account error sends the user to login. The cursor and list are
                            // left as they were.
                            goToLogin();
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                        else{
                            // Other statuses show "info" only for languageType 1, as sent, or 2,
                            // converted to Traditional Chinese. For any other value nothing is
                            // shown.
                            int lan = CacheUtil.getInt(RenqiActivity.this,"languageType",-1);
                            if(lan == 1){
                                toastOnly.toastShowShort(jsonObject.getString("info"));

                            }
                            else if(lan == 2){
                                try {
                                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }


                    } catch (JSONException e) {
                        // Unparseable JSON or a missing "status" shows the error view with a
                        // retry. The list and header keep their previous contents.
                        e.printStackTrace();
                        showRetry();
                    }

                }
            }, params);
        }
        else {
            // Same request and reply handling as the branch above, sent to the built-in base URL.
            OkHttpClientManager.postAsyn(Constants.BASE_URL + Constants.URL104_MY_POPULAR + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    Log.e("人气获取失败",""+e.toString());
                    refreshListView.onRefreshComplete();
                    err_renqi.setType(0, RenqiActivity.this);
                    err_renqi.setCallBack(new ErrShow.ErrCallBack() {
                        @Override
                        public void execute() {
                            getData(RenqiActivity.this.init_time, RenqiActivity.this.next_page);
                        }
                    });
                }

                @Override
                public void onResponse(String response) {
                    Log.e("人气获取成功",""+response);
                    err_renqi.setVisibility(View.GONE);
                    refreshListView.onRefreshComplete();

                    try {
                        JSONObject jsonObject = new JSONObject(response.toString());
                        int status = jsonObject.getInt("status");
                        if (status == 1){
                            Gson gson = new Gson();
                            myRenqiBean = gson.fromJson(jsonObject.getString("data"), MyRenqiBean.class);
                            setData();
                        }else if(status == -100){
                            getNewToken();
                            toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                        }else if(status == -200){
                            goToLogin();
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                        else{
                            int lan = CacheUtil.getInt(RenqiActivity.this,"languageType",-1);
                            if(lan == 1){
                                toastOnly.toastShowShort(jsonObject.getString("info"));

                            }
                            else if(lan == 2){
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
                        showRetry();
                    }



                }
            }, params);
        }

    }


    /**
     * Used when the reply arrives but cannot be parsed. It sets the view visible itself because
     * onResponse has already hidden it. Retry sends the stored cursor again, so a successful retry
     * appends that page once.
     */
    private void showRetry() {
        err_renqi.setType(0, this);
        err_renqi.setVisibility(View.VISIBLE);
        err_renqi.setCallBack(new ErrShow.ErrCallBack() {
            @Override
            public void execute() {
                getData(init_time, next_page);
            }
        });
    }

    /**
     * Does nothing unless both the bean and its list are present. A reply without a list leaves
     * the cursor unchanged, so the next pull asks for the same page.
     */
    private void setData() {
        if (myRenqiBean != null) {
            if (myRenqiBean.getList()!=null) {
                // Example: the first request sends (0, 0). If the reply carries init_time 1700 and
                // next_page 1, the next pull-up sends (1700, 1).
                init_time = myRenqiBean.getInit_time();
                next_page= myRenqiBean.getNext_page();
                // The header changes only when popularity, week and month are all present. Total
                // is not checked, and the header keeps its previous text otherwise.
                if(myRenqiBean.getPopularity()!=null&&myRenqiBean.getPopularity().getWeek()!=null
                        &&myRenqiBean.getPopularity().getMonth()!=null) {
                    String headStr = "本周人气：";
                    String headStr1 = "本月人气：";
                    String headStr3 = "总人气：";
                    // The week and month values are wrapped in font tags so Html.fromHtml colours
                    // them blue. The total is set as plain text with no markup.
                    headStr = headStr + "<font color='#0779f7'>" + myRenqiBean.getPopularity().getWeek() + "</font>";
                    headStr1 = headStr1 + "<font color='#0779f7'>" + myRenqiBean.getPopularity().getMonth() + "</font>";
                    tv_all_renqi.setText(headStr3+myRenqiBean.getPopularity().getTotal());
                    // For languageType 2, the markup strings are converted to Traditional Chinese
                    // before Html.fromHtml parses them.
                    int language = CacheUtil.getInt(RenqiActivity.this,"languageType",-1);
                    if(language == 2){
                        try {
                            JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                            headStr = jChineseConvertor.s2t(headStr);
                            headStr1 = jChineseConvertor.s2t(headStr1);
                            tv_all_renqi.setText(jChineseConvertor.s2t(headStr3+myRenqiBean.getPopularity().getTotal()));

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    tv_week_renqi.setText(Html.fromHtml(headStr));
                    tv_month_renqi.setText(Html.fromHtml(headStr1));
                }

                // The list is appended before notifyDataSetChanged so the adapter sees the new
                // count on its next layout pass.
                myrenqi_list.addAll(myRenqiBean.getList());
                adapter.notifyDataSetChanged();

                // Registers a listener that behaves like the one set in init: each pull-up
                // requests the page at the cursor stored above.
                refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        getData(init_time,next_page);
                    }
                });

            }
        }
    }
    /**
     * Binds myrenqi_list rows to item_renqi views, showing the event, the time added and the
     * popularity value.
     */
    private class RenqiAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return myrenqi_list.size();
        }
        @Override
        public Object getItem(int position) {
            // Returns null for every position, so callers must read rows from myrenqi_list by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, since rows are only ever appended.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Recycled rows reuse the ViewHolder stored in the view's tag instead of looking up
            // the three TextViews again.
            if(convertView == null){
                holder = new ViewHolder();
                // Inflated without a parent, so root layout parameters from item_renqi are not
                // applied.
                view = LayoutInflater.from(RenqiActivity.this).inflate(R.layout.item_renqi,null);
                holder.tv_renqi_title = (TextView) view.findViewById(R.id.tv_renqi_title);
                holder.tv_renqi_time = (TextView) view.findViewById(R.id.tv_renqi_time);
                holder.tv_renqi_value = (TextView) view.findViewById(R.id.tv_renqi_value);
                view.setTag(holder);
            }
            else{
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            holder.tv_renqi_title.setText(myrenqi_list.get(position).getEvent());
            holder.tv_renqi_time.setText(myrenqi_list.get(position).getAdd_time());
            holder.tv_renqi_value.setText(myrenqi_list.get(position).getPopularity());
            // The language setting is read on every bind. For value 2, the plain texts set above
            // are overwritten with their Traditional Chinese conversions.
            int language = CacheUtil.getInt(RenqiActivity.this,"languageType",-1);
            if(language == 2){
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_renqi_title.setText(jChineseConvertor.s2t(myrenqi_list.get(position).getEvent()));
                    holder.tv_renqi_time.setText(jChineseConvertor.s2t(myrenqi_list.get(position).getAdd_time()));
                    holder.tv_renqi_value.setText(jChineseConvertor.s2t(myrenqi_list.get(position).getPopularity()));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            return view;
        }
    }

    /**
     * Caches a row's three TextViews, stored as the row view's tag.
     */
    class ViewHolder {
        private TextView tv_renqi_title;
        private TextView tv_renqi_time;
        private TextView tv_renqi_value;
    }

}
