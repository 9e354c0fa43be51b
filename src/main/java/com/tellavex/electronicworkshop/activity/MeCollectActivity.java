/*
 * Lists the signed-in user's saved courses in a pull-to-refresh list and opens the matching player
 * when a row is tapped. loadCollects posts uid, user_token and a paging cursor to the collect
 * endpoint. Its callback parses the reply, stores next_page and init_time in the fields, and then
 * replaces or extends collectItems, which CollectAdapter reads directly. A pull-down, onResume,
 * the error view's retry and the "newactoken" broadcast each restart from cursor 0/0, while a
 * pull-up sends the stored cursor. The token receiver is registered in onCreate and must be
 * unregistered in onDestroy.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyTipAdapter;
import com.tellavex.electronicworkshop.bean.CollectBean;
import com.tellavex.electronicworkshop.bean.CollectListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MeCollectActivity extends BaseActivity {

    private PullToRefreshListView collectList;
    private CollectAdapter adapter;
    /**
     * Backing list shared by CollectAdapter and the item-click handler; a refresh clears it and a
     * pull-up appends to it.
     */
    private List<CollectListBean> collectItems;
    private ImageView backButton;
    private TextView titleText;
    private BroadcastReceiver tokenReceiver;
    private ErrShow errorView;
    private ToastOnly toast;
    private CollectBean  collectBean;

    /**
     * Paging cursor returned by the server. It stays 0 until a successful reply and is sent back
     * only on pull-up, so a pull-up before the first load asks for the first page again.
     */
    private  int nextPage =0;
    private  long initTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_collect);
        initViews();
        registerTokenReceiver();
    }

    //初始化布局组件
    private void initViews() {
        toast = new ToastOnly(this);
        errorView = (ErrShow) findViewById(R.id.errshow_collect);
        backButton  = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleText = (TextView)findViewById(R.id.titlebar_title);
        titleText.setText("我的收藏");
        collectList = (PullToRefreshListView)findViewById(R.id.list_collect);
        collectList.setMode(PullToRefreshBase.Mode.BOTH);   //两种模式，即上拉刷新 和 下拉刷新
        // Created before the adapter is attached, so getCount never reads a null list.
        collectItems = new ArrayList<CollectListBean>();
        adapter = new CollectAdapter();
        collectList.setAdapter(adapter);
        collectList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts from cursor 0/0; isRefresh=true makes the reply replace the list
                // instead of extending it.
                loadCollects(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Continues from the cursor saved by the last successful reply; the new rows are
                // appended.
                loadCollects(nextPage,initTime,false);
            }
        });

        collectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {    //item点击事件
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the refresh header row, so data rows start at 1; for example,
                // position 3 maps to collectItems.get(2). Positions outside 1..size, such as a
                // footer row, are ignored.
                if (position < 1 || position > collectItems.size()) {
                    return;
                }
                // A missing is_yxscourse flag, or any value other than "1", opens
                // LessonPlayActivity; only "1" opens HotLessonPlay2Activity. Both screens get the
                // cid and the pending value as "islist".
                if (collectItems.get(position -1).getIs_yxscourse()==null){
                    Intent intent = new Intent(MeCollectActivity.this, LessonPlayActivity.class);
                    intent.putExtra("cid", collectItems.get(position -1).getCid());
                    intent.putExtra("islist", collectItems.get(position -1).getPending());
                    startActivity(intent);
                }else{
                    if (collectItems.get(position -1).getIs_yxscourse().equals("1")){
                        Intent intent = new Intent(MeCollectActivity.this,HotLessonPlay2Activity.class);
                        intent.putExtra("cid", collectItems.get(position -1).getCid());
                        intent.putExtra("islist", collectItems.get(position -1).getPending());
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(MeCollectActivity.this, LessonPlayActivity.class);
                        intent.putExtra("cid", collectItems.get(position -1).getCid());
                        intent.putExtra("islist", collectItems.get(position -1).getPending());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The error view is switched to type 1 and shown until handleResponse hides it. Reloading
        // on every resume rebuilds the list each time the user comes back to this screen.
        errorView.setType(1, this);
        errorView.setVisibility(View.VISIBLE);
        loadCollects(0, 0, true);
    }

    //获取服务器数据
    private void loadCollects(int nextPage, long initTime, final boolean isRefresh){
        // The nextPage and initTime parameters shadow the fields, so the reply updates the fields
        // through MeCollectActivity.this. A missing uid or user_token preference is sent as an
        // empty string.
        OkHttpClientManager.Param[] params = {
          new OkHttpClientManager.Param("uid",PrefsUtil.getString(this,"uid","")),
          new OkHttpClientManager.Param("user_token",PrefsUtil.getString(this,"user_token","")),
          new OkHttpClientManager.Param("next_page",""+nextPage),
          new OkHttpClientManager.Param("init_time",""+initTime)
        };
        // The access token goes in the query string and is read from preferences on each call, so
        // a token stored by refreshAccessToken is used by the next reload.
        String url = ApiUrls.BASE_URL + ApiUrls.COLLECT_PATH + "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(MeCollectActivity.this, "access_token", "");
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("课程收藏获取失败",e.toString()+"");
                // Stops the pull indicator so the user can pull again. The error view then
                // switches to type 0 with a retry that reloads from cursor 0/0.
                collectList.onRefreshComplete();
                errorView.setType(0, MeCollectActivity.this);
                ErrShow.ErrCallBack callback = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        loadCollects(0, 0, true);
                    }
                };
                errorView.setCallBack(callback);
            }

            public void handleResponse(String response) {
                Log.e("课程收藏获取",response+"");
                // Hidden, and the refresh indicator stopped, on any response, including non-1 statuses.
                errorView.setVisibility(View.GONE);
                collectList.onRefreshComplete();
                try {
                    JSONObject obj = new JSONObject(response.toString());
                    int status = obj.getInt("status");
                    if (status == 1) {
                        String data = obj.getString("data");
                        // An empty or "[]" data value leaves both the list and the cursor
                        // untouched.
                        if (data != null && !data.equals("") && !data.equals("[]")) {
                            Gson gson = new Gson();
                            collectBean = gson.fromJson(obj.getString("data"), CollectBean.class);
                            if (collectBean != null) {
                                // The cursor is saved before merging, so the next pull-up
                                // continues after this page.
                                MeCollectActivity.this.nextPage = collectBean.getNext_page();
                                MeCollectActivity.this.initTime = collectBean.getInit_time();
                                if (isRefresh) {
                                    collectItems.clear();
                                    if (collectBean.getList().size() == 0) {
                                        // An empty first page swaps in EmptyTipAdapter to show a
                                        // tip row. The other branch sets adapter back, which is
                                        // needed after an earlier empty result replaced it.
                                        collectList.setAdapter(new EmptyTipAdapter(MeCollectActivity.this, "暂无数据"));
                                    } else {
                                        collectItems.addAll(collectBean.getList());
                                        collectList.setAdapter(adapter);
                                    }
                                } else {
                                    // A pull-up appends; an empty page adds nothing and keeps the
                                    // current adapter.
                                    collectItems.addAll(collectBean.getList());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } else if (status == -100) {
                        // For -100 the screen calls refreshAccessToken and then closes; for -200
                        // it calls handleAccountError and then closes.
                        refreshAccessToken();
                        finish();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        handleAccountError();
                        finish();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        // Any other status closes the screen and toasts the server's info text. If
                        // info is missing, getString throws after finish has already run, and only
                        // the stack trace is printed.
                        finish();
                        String info = obj.getString("info");
                        toast.toastShowShort(info);
                    }
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
            }

        },params);
    }

    //适配器
    class CollectAdapter extends BaseAdapter {

        /**
         * Reads collectItems on every call, so changing that list and calling notifyDataSetChanged
         * is enough to redraw the rows.
         */
        @Override
        public int getCount() {
            return collectItems.size();
        }

        /**
         * Returns null; the click handler looks rows up in collectItems by position instead of
         * going through the adapter.
         */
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
            CollectViewHolder holder;
            // Inflates item_historylist only for a new row and caches its two TextViews in the
            // tag; recycled rows reuse the cached views.
            if (convertView == null){
                holder = new CollectViewHolder();
                convertView = LayoutInflater.from(MeCollectActivity.this).inflate(R.layout.item_historylist,null);
                holder.titleView =(TextView)convertView.findViewById(R.id.tv_title);
                holder.timeView = (TextView)convertView.findViewById(R.id.tv_time_and_count);

                convertView.setTag(holder);
            }else {
                holder = (CollectViewHolder) convertView.getTag();
            }
            holder.titleView.setText(collectItems.get(position).getName());
            holder.timeView.setText(collectItems.get(position).getAddtime());
            Log.e("collecttime",""+collectItems.get(position).getAddtime());
            return convertView;
        }

    }
    class CollectViewHolder{
        private TextView titleView;
        private TextView timeView;
    }

    /**
     * Reacts to two non-exported broadcasts: "newactoken" reloads from cursor 0/0, and "actoken"
     * calls refreshAccessToken.
     */
    public void registerTokenReceiver(){
        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals("newactoken")){
                    loadCollects(0,0,true);
                }
                if(action.equals("actoken")){
                    refreshAccessToken();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");
        // From API 33 the RECEIVER_NOT_EXPORTED flag stops other apps from sending these actions.
        // Earlier releases lack that flag, so senders must hold the permission named by IntentFlag
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(tokenReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in onCreate; without it the receiver would outlive
        // the activity and leak it.
        unregisterReceiver(tokenReceiver);
    }
}
