/*
 * Shows the user's live-session bookings in a pull-to-refresh list, labelling each row with its
 * live time and a coloured status, and opens LiveDetailActivity on tap. loadYuyue posts uid,
 * user_token and a paging cursor. The callback checks the reply, replaces or extends yuyueItems
 * (which YuyueAdapter reads), and saves next_page and init_time for the next pull-up. The first
 * load runs once from onCreate with the cursor at 0/0; a pull-down and the error view's retry also
 * restart from 0/0.
 */
package com.tellavex.electronicworkshop.activity;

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
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyTipAdapter;
import com.tellavex.electronicworkshop.bean.YuyueBean;
import com.tellavex.electronicworkshop.bean.YuyueList;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MeYuyueActivity extends BaseActivity {

    private TextView titleText;
    private ImageView backButton;
    private PullToRefreshListView yuyueList;
    /**
     * Read directly by the adapter and the click handler. A refresh reassigns this field to the
     * parsed list rather than copying into it, and later pull-ups append to that list.
     */
    private ArrayList<YuyueBean> yuyueItems;
    private YuyueAdapter adapter;
    private ErrShow errorView;
    private ToastOnly toast;

    /**
     * Paging cursor from the last successful reply that had entries; it is sent only on pull-up.
     */
    private long initTime = 0;
    private int nextPage = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_yuyue);
        initViews();
        // The error view is shown as type 1 until the first reply hides it; this screen does not
        // reload on resume.
        errorView.setType(1, this);
        errorView.setVisibility(View.VISIBLE);
        loadYuyue(nextPage, initTime, true);
    }

    private void initViews(){
        toast = new ToastOnly(this);
        errorView = (ErrShow) findViewById(R.id.errshow_yuyue);
        yuyueItems = new ArrayList<YuyueBean>();
        adapter = new YuyueAdapter();
        titleText = (TextView)findViewById(R.id.titlebar_title);
        titleText.setText("我的预约");
        backButton  = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        yuyueList = (PullToRefreshListView)findViewById(R.id.lv_yuyue);
        yuyueList.setMode(PullToRefreshBase.Mode.BOTH);   //两种模式，即上拉刷新 和 下拉刷新
        yuyueList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadYuyue(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadYuyue(nextPage,initTime,false);
            }
        });
        yuyueList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is position-1 because row 0 is the refresh header. Status "0" maps to
                // a replay label, "1" to a booked label and "2" to an enter label. Any other
                // status passes an empty typecontent, and the raw status is passed as well.
                String yuyue = "";
                if (yuyueItems.get(position - 1).getStatus().equals("0"))
                    yuyue = "+回放";
                else if (yuyueItems.get(position - 1).getStatus().equals("1"))
                    yuyue = "已预约";
                else if (yuyueItems.get(position - 1).getStatus().equals("2"))
                    yuyue = "+进入";
                Intent intent = new Intent(MeYuyueActivity.this, LiveDetailActivity.class);
                intent.putExtra("tid",yuyueItems.get(position - 1).getTid());
                intent.putExtra("typecontent",yuyue);
                intent.putExtra("status", ""+yuyueItems.get(position - 1).getStatus());
                startActivity(intent);

            }
        });
        yuyueList.setAdapter(adapter);
    }

    private void loadYuyue(int  nextPage,long inittime,final boolean isrefresh){
        // The nextPage and inittime parameters shadow the fields. A missing uid or user_token
        // preference is sent as an empty string.
        OkHttpClientManager.Param[] params={
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(this,"uid","")),
                new OkHttpClientManager.Param("user_token",PrefsUtil.getString(this,"user_token","")),
                new OkHttpClientManager.Param("next_page",""+nextPage),
                new OkHttpClientManager.Param("init_time",""+inittime)
        };
        // The access token is read from preferences on every call, so a token refreshed after a
        // -100 reply is used by the next request.
        String url = ApiUrls.BASE_URL + ApiUrls.YUYUE_PATH + "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(MeYuyueActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("我的预约获取失败",e.toString()+"");
                // Stops the indicator and switches the error view to type 0 with a retry from
                // cursor 0/0; the view's visibility is not changed here.
                yuyueList.onRefreshComplete();
                ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        loadYuyue(0, 0, true);
                    }
                };
                errorView.setType(0, MeYuyueActivity.this);
                errorView.setCallBack(callBack);
            }

            public void handleResponse(String response) {
                Log.e("我的预约获取成功",response+"");
                // Hidden for any reply that reaches this point, before the status is checked.
                errorView.setVisibility(View.GONE);
                try{
                    JSONObject obj = new JSONObject(response.toString());
                    int status = obj.getInt("status");
                    if (status == 1){
                        Gson gson = new Gson();
                        String data = obj.getString("data");
                        if (data != null && !data.equals("") && !data.equals("[]")){
                            // data is first parsed as raw JSON only to count the list entries. An
                            // empty page toasts and leaves both the list and the cursor as they
                            // were, so a refresh with no results keeps the old rows. A missing
                            // list key throws and is caught below.
                            JSONObject nextJson = new JSONObject(obj.getString("data"));
                            yuyueList.onRefreshComplete();
                            if (nextJson.getJSONArray("list").length() == 0){
                                toast.toastShowShort("暂无更多数据");
                            }else{
                                YuyueList yuyueBean = gson.fromJson(obj.getString("data"), YuyueList.class);
                                if (yuyueBean != null){
                                    if (isrefresh){
                                        yuyueItems.clear();
                                        if (yuyueBean.getList().size() == 0){
                                            yuyueList.setAdapter(new EmptyTipAdapter(MeYuyueActivity.this, "暂无更多内容"));
                                        }else{
                                            // A refresh replaces the list reference. Because
                                            // getCount reads the field, the adapter sees the new
                                            // list after notifyDataSetChanged.
                                            yuyueItems = yuyueBean.getList();
                                            adapter.notifyDataSetChanged();
                                        }
                                    }else{
                                        yuyueItems.addAll(yuyueBean.getList());
                                        adapter.notifyDataSetChanged();
                                    }
                                    // The cursor is stored after merging, and only when the page
                                    // had entries.
                                    MeYuyueActivity.this.nextPage = yuyueBean.getNext_page();
                                    initTime = yuyueBean.getInit_time();
                                }
                            }
                        }else{
                            // Empty or "[]" data stops the indicator and toasts that there is no
                            // more data, without touching the list or the cursor.
                            yuyueList.onRefreshComplete();
                            toast.toastShowShort("暂无更多数据");
                        }
                    }else if (status == -100) {
                        // For -100 the screen calls refreshAccessToken and then closes; for -200
                        // it calls handleAccountError and then closes. In both cases the refresh
                        // indicator is not stopped, because the activity finishes.
                        refreshAccessToken();
                        finish();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        handleAccountError();
                        finish();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        // Any other status closes the screen and toasts the server's info text. A
                        // missing info key throws after finish and is only printed.
                        finish();
                        String info = obj.getString("info");
                        toast.toastShowShort(info);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },params);

    }

    class YuyueViewHolder{
        private TextView titleView;
        private TextView timeView;

    }
    /**
     * getCount reads yuyueItems on each call; getItem and getItemId return fixed values because
     * rows are looked up by position.
     */
    class YuyueAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return yuyueItems.size();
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
            YuyueViewHolder holder;
            // Inflates item_historylist only for a new row and keeps its two TextViews in the tag
            // so recycled rows skip findViewById.
            if (convertView==null){
                holder = new YuyueViewHolder();
                convertView = LayoutInflater.from(MeYuyueActivity.this).inflate(R.layout.item_historylist, null);
                holder.titleView = (TextView)convertView.findViewById(R.id.tv_title);
                holder.timeView  = (TextView)convertView.findViewById(R.id.tv_time_and_count);
                convertView.setTag(holder);
            }else{
                holder = (YuyueViewHolder)convertView.getTag();
            }
            // The time text is built as HTML: live_time followed by a coloured suffix for status
            // "0" (ended), "1" (not started) or "2" (live now). Any other status leaves yuyue
            // empty, so the time line is blank.
            String yuyue = "";
            if (yuyueItems.get(position).getStatus().equals("0"))
                yuyue = yuyueItems.get(position).getLive_time()+"<font color='#bbbbbb'>（已结束）</font>";
            else if (yuyueItems.get(position).getStatus().equals("1"))
                yuyue = yuyueItems.get(position).getLive_time()+"<font color='#188eee'>（未开始）</font>";
            else if (yuyueItems.get(position).getStatus().equals("2"))
                yuyue =yuyueItems.get(position).getLive_time()+"<font color='#5fb41b'>（直播中）</font>";

            holder.titleView.setText(yuyueItems.get(position).getName());
            // Html.fromHtml turns the font tags into coloured spans before the text reaches the
            // TextView.
            holder.timeView.setText(Html.fromHtml(yuyue));
            return convertView;
        }
    }
}
