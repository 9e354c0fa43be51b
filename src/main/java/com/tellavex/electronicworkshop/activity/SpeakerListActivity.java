/*
 * Shows a paged list of speakers loaded from the server, with pull-down to reload the first page
 * and pull-up to append the next one. getData posts the user id and a paging cursor (next_page,
 * init_time). On status 1 it parses the "data" object, saves the returned cursor for the next
 * pull-up, then replaces or appends to speakerlist before calling setData, which refreshes the
 * adapter and attaches the pull and click listeners. Status -100 asks for a new token and -200
 * sends the user to login; other statuses show the server's "info" text. Tapping a row opens
 * NewThemeActivity with ids taken from that speaker's fan_list.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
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
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonSpeakerBean;
import com.tellavex.electronicworkshop.bean.SpeakerListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 名家讲电子
 */
public class SpeakerListActivity extends BaseActivity {

      private TextView tv_title;
      private ImageView iv_search;
    private PullToRefreshListView refreshListView;
    private SpeakerAdapter speakerAdapter;
    /**
     * Backing list read directly by SpeakerAdapter; getCount returns its size, so it must exist
     * before the adapter is attached.
     */
    private ArrayList<SpeakerListBean> speakerlist;
    private Context mContext;
    /**
     * Paging cursor returned by the server and sent back on the next pull-up; both values are 0
     * for the first request and on pull-down.
     */
    private int next_page=0;
    private long init_time=0;
    private LessonSpeakerBean lessonSpeakerBean;
    private ToastOnly toastOnly;

    private ImageView ivback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_list);
        changeTitleBar();
        // Set before init(), which uses mContext for ToastOnly and the search Intent.
        mContext=SpeakerListActivity.this;
        // init() must run before getData, because the response callback uses refreshListView,
        // toastOnly and speakerlist.
        init();
        getData(next_page,init_time,true);
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        ivback = ((ImageView) findViewById(R.id.ivback));
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        iv_search = ((ImageView) findViewById(R.id.titlebar_iv));
        iv_search.setVisibility(View.VISIBLE);
        iv_search.setImageResource(R.mipmap.top_search_black);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewSearchActivity.class);
                startActivity(intent);
            }
        });
        tv_title = (TextView) findViewById(R.id.titlebar_title);
        tv_title.setText(getResources().getString(R.string.speaker_jt));
        speakerlist=new ArrayList<>();
        refreshListView = (PullToRefreshListView) findViewById(R.id.lv_speaker);
        speakerAdapter = new SpeakerAdapter();
        refreshListView.setAdapter(speakerAdapter);
        // BOTH enables the pull-down and pull-up callbacks that setData attaches.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        setData();
    }

    /**
     * Caches the three child views of one inflated row; it is stored as the row's tag so recycled
     * rows skip findViewById.
     */
    class ViewHolder {
        private TextView tv_speaker_name;
        private TextView tv_speaker_info;
        private ImageView iv_speaker_detail_top;
    }
    /**
     * 网络获取数据
     */
    private void getData(int page,long time,boolean chushi) {

        // page and time form the request cursor; chushi true makes a successful response replace
        // speakerlist, false makes it append.
        OkHttpClientManager.Param uid = new OkHttpClientManager.Param(
                "uid", ""+ CacheUtil.getString(this,"uid",""));
        OkHttpClientManager.Param next_page_ = new OkHttpClientManager.Param(
                "next_page", ""+page);
        OkHttpClientManager.Param init_time_ = new OkHttpClientManager.Param(
                "init_time", ""+time);
        OkHttpClientManager.Param[] paramsList = {uid,next_page_,init_time_};
        // The access token is read from the cache on every call, so a token stored after
        // getNewToken is used by the next request.
        String path = Constants.URL119_FAMOUS_LIST + "client_id=YOUR_CLIENT_ID" +
                "&access_token=" + CacheUtil.getString(this,"access_token","");

        boolean change_base_is_open = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);

        // The query path is prefixed with the cached NEW_BASE_URL when the CHANGE_BASE_URL flag is
        // set, otherwise with Constants.BASE_URL.
        if (change_base_is_open) {
            String change_base_url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "");
            path = change_base_url + path;
        } else {
            path = Constants.BASE_URL + path;
        }
        OkHttpClientManager.postAsyn(path,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                        Log.e("讲师列表获取失败","" + e.toString());
                        // Stops the pull indicator on failure too; the list and cursor stay as
                        // they were.
                        refreshListView.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("讲师列表获取成功",""+response);
                        refreshListView.onRefreshComplete();
                        try {
                            JSONObject jsonobject = new JSONObject(response.toString());
                            // A missing "status" key throws JSONException, which only prints a
                            // stack trace below.
                            int status = jsonobject.getInt("status");
                            if(status==1){
                                Gson gson = new Gson();
                                // An empty string or "[]" counts as no more data: only a toast is
                                // shown, and the cursor is left unchanged, so the next pull-up
                                // sends the same values again.
                                if(jsonobject.getString("data")==null||jsonobject.getString("data").equals("")
                                        ||jsonobject.getString("data").equals("[]"))
                                {
                                        toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                }else {
                                    lessonSpeakerBean = gson.fromJson(jsonobject.getString("data"), LessonSpeakerBean.class);
                                    // Stores the server's cursor; pull-up in setData reads these
                                    // fields.
                                    next_page = lessonSpeakerBean.getNext_page();
                                    init_time=lessonSpeakerBean.getInit_time();
                                    // Pull-down and the first load clear the list, so stale rows
                                    // are dropped; pull-up appends after the existing rows.
                                    if(chushi){
                                        speakerlist.clear();
                                        speakerlist.addAll(lessonSpeakerBean.getFamous_list());

                                    }else {
                                        speakerlist.addAll(lessonSpeakerBean.getFamous_list());
                                    }

                                    // The pull and item-click listeners are also attached in
                                    // init(), so the list can be pulled before a non-empty page
                                    // arrives.
                                    setData();
                                }

                            }else if(status == -100){
                                // Only a new token is requested here; the list request itself is
                                // not repeated, so the user has to pull again.
                                getNewToken();//获取新的token
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            }else if(status == -200){
                                goToLogin();//跳转登录
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            }else if (CacheUtil.getInt(SpeakerListActivity.this,"languageType",-1)==1){
                                toastOnly.toastShowShort(jsonobject.getString("info"));
                            }else if (CacheUtil.getInt(SpeakerListActivity.this,"languageType",-1)==2){
                                try {
                                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(jsonobject.getString("info")));
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },paramsList);

    }

    /**
     * 刷新控件赋值
     */
    private void setData() {

        // Runs after every successful non-empty page, replacing the listeners each time with ones
        // of the same behaviour.
        speakerAdapter.notifyDataSetChanged();
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//刷新

                // Always restarts from cursor 0/0 with chushi true, so a successful reload
                // replaces the list.
                getData(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {//加载

                // Sends the cursor saved from the last response; on success the new speakers are
                // appended.
                getData(next_page,init_time,false);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(SpeakerListActivity.this,NewThemeActivity.class);
                // The click position is one ahead of the speakerlist index (a header row precedes
                // the items), so i-1 selects the tapped speaker.
                intent.putExtra("column_id",""+ speakerlist.get(i-1).getFan_list().getColumn_id());
                intent.putExtra("classify_id",""+ speakerlist.get(i-1).getFan_list().getClassify_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Adapter over speakerlist; rows are bound from the list at bind time, so notifyDataSetChanged
     * after a change is enough to redraw.
     */
    class SpeakerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return speakerlist.size();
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
            // Inflates a row only when no recycled view is given; otherwise it reuses the
            // ViewHolder stored in the tag.
            if(convertView==null){
                holder=new ViewHolder();
                convertView= LayoutInflater.from(SpeakerListActivity.this).inflate(R.layout.item_speaker_list,null);
                holder.tv_speaker_name=(TextView)convertView.findViewById(R.id.tv_speaker_name);
                holder.tv_speaker_info=(TextView)convertView.findViewById(R.id.tv_speaker_info);
                holder.iv_speaker_detail_top=(ImageView)convertView.findViewById(R.id.iv_speaker_detail_top);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A non-empty image URL loads a circle-cropped image, with lesson_nopic as placeholder
            // and error image, and disk caching of all sources.
            if(!speakerlist.get(position).getImg().equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.lesson_nopic)
                        .error(R.mipmap.lesson_nopic);
                RequestOptions optionsNew = RequestOptions
                        .circleCropTransform().diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).load(speakerlist.get(position).getImg())
                        .apply(options)
                        .apply(optionsNew)
                        .into(holder.iv_speaker_detail_top);
            } else {
                // Clears any pending Glide load on this recycled ImageView first, so an earlier
                // row's image can't finish later and replace the placeholder.
                Glide.with(getApplicationContext()).clear(holder.iv_speaker_detail_top);
                holder.iv_speaker_detail_top.setImageResource(R.mipmap.lesson_nopic);
            }

            // languageType 1 shows name and info unchanged, 2 shows them converted with s2t; with
            // any other value neither text is set here.
            if (CacheUtil.getInt(SpeakerListActivity.this,"languageType",-1)==1) {
                holder.tv_speaker_name.setText(speakerlist.get(position).getName());
                holder.tv_speaker_info.setText(speakerlist.get(position).getInfo());
            }else
            if (CacheUtil.getInt(SpeakerListActivity.this,"languageType",-1)==2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_speaker_name.setText(jChineseConvertor.s2t(speakerlist.get(position).getName()));
                    holder.tv_speaker_info.setText(jChineseConvertor.s2t(speakerlist.get(position).getInfo()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

}
