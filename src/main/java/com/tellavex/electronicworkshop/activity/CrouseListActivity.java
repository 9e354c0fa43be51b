/*
 * Shows a paged, pull-to-refresh list of courses fetched from the server and opens a course player
 * when a row is tapped. onCreate sizes the cover images from the screen width and requests the
 * first page. Pulling down repeats that first-page request, and pulling up asks for the next page
 * using the nextPage and initTime cursor saved from the last response. loadList posts the request
 * and, on a status 1 reply, parses data into LessonHotData and either replaces or appends to
 * hotList. refreshList then stores the cursor and has CrouseAdapter redraw, and the adapter reads
 * the hotList field on every call, so both share that list.
 */
package com.tellavex.electronicworkshop.activity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.tellavex.electronicworkshop.bean.LessonHotData;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.picasso.Picasso;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 精讲课程
 */
public class CrouseListActivity extends BaseActivity{
    private TextView titleView;
    private ImageView backButton;
    /**
     * Page cursor for the next pull-up request, copied in refreshList from each non-empty
     * response; 0 until then.
     */
    private int nextPage;
    /**
     * Time value copied from each non-empty response and sent back with the next pull-up request;
     * a fresh load sends 0.
     */
    private long initTime;
    private ToastOnly toast;
    /**
     * Last parsed non-empty response; refreshList reads the cursor values from it.
     */
    private LessonHotData lessonData;
    private CrouseAdapter adapter;
    /**
     * Rows the adapter draws: replaced by a refresh, appended to by a load-more.
     */
    private ArrayList<HotBean> hotList;
    private PullToRefreshListView listView;
    /**
     * Both in pixels; itemImageHeight is computed once in onCreate and used for every row's cover.
     */
    private int screenWidth,itemImageHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crouse_list);
        initViews();
        screenWidth = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();// 手机屏幕像素点
        // Height is 210/660 of the screen width in integer math, e.g. 1080: 1080*210=226800,
        // /660=343, *10+5=3435, /10=343 pixels.
        itemImageHeight = (screenWidth * 210 / 660 * 10 + 5) / 10;
        // First page: page 0, time 0, replace mode.
        loadList(0,0,true);
    }
    private void initViews() {
        toast = new ToastOnly(this);
        hotList = new ArrayList<HotBean>();
        titleView = (TextView) findViewById(R.id.titlebar_title);
        titleView.setText("精讲课程");
        backButton = (ImageView) findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        listView = (PullToRefreshListView) findViewById(R.id.lv_crouselist);
        adapter = new CrouseAdapter();
        listView.setAdapter(adapter);
        // OnRefreshListener2 gives separate callbacks for pulling down and pulling up.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadList(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Both values stay 0 until refreshList has stored a cursor from a non-empty page.
                loadList(nextPage,initTime,false);
            }
        });
    }

    /**
     * 列表数据加载
     * @param next_page
     */
    private void loadList(int next_page, long init_time, final boolean isrefresh){
        //客户端参数
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("data_type","9");
        // These go as POST form fields, while the client id and token travel in the URL query
        // string.
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("next_page",""+next_page);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("init_time",""+init_time);
        // The token comes from preferences, with "" passed as the default.
        String param = "client_id=YOUR_CLIENT_ID&access_token="+ PrefsUtil.getString(CrouseListActivity.this, "access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.COURSE_LIST_URL + param, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("会议列表获取失败", ""+e.toString());
                // Stops the spinner; hotList and the cursor are left as they were.
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                Log.e("会议列表获取成功", ""+response);
                // Ends the refresh animation before parsing, so it stops whatever the reply holds.
                listView.onRefreshComplete();
                try {
                    JSONObject jo = new JSONObject(response.toString());
                    int status = jo.getInt("status");
                    // 1 means success; -100 asks for a new token, -200 sends the user to login,
                    // and any other status shows the server's info text.
                    if (status == 1) {
                        Gson gson = new Gson();
                        // A data value of "" or "[]" only shows a toast, since parsing it as a
                        // JSONObject would throw.
                        if (jo.getString("data") == null||jo.getString("data").equals("")||jo.getString("data").equals("[]")) {
                            toast.toastShowShort("暂无更多数据");
                        }else{
                            JSONObject jo2 = new JSONObject(jo.getString("data"));
                            listView.onRefreshComplete();
                            JSONArray jsonarray = jo2.getJSONArray("list");
                            // An empty page leaves hotList and the cursor untouched, so the next
                            // pull-up sends the same cursor again.
                            if (jsonarray.length() == 0) {
                                toast.toastShowShort("暂无更多数据");
                            } else {
                                LessonHotData data = gson.fromJson(jo.getString("data"),LessonHotData.class);
                                // Refresh swaps in the parsed list object; load-more appends to
                                // the current one. The adapter sees either after refreshList
                                // notifies it.
                                if (isrefresh) {
                                    lessonData = data;
                                    hotList = lessonData.getList();

                                } else {
                                    lessonData = data;
                                    hotList.addAll(lessonData.getList());
                                }
                                refreshList();
                            }
                        }
                    } else if (status == -100) {
                        getNewToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        goToLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        toast.toastShowShort(jo.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },param1,param2,param3);
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        // Only a non-empty page updates the cursor and redraws.
        if (lessonData!=null&&lessonData.getList() != null && lessonData.getList().size() != 0) {
            nextPage = lessonData.getNext_page();
            initTime = lessonData.getInit_time();
            adapter.notifyDataSetChanged();
            // The listener is set again on every refresh. Positions count the pull-to-refresh
            // header row, so tapping the first course gives i=1 and hotList index 0.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(CrouseListActivity.this,HotLessonPlay2Activity.class);
                    intent.putExtra("cid", hotList.get(i -1).getCid());
                    // The item's pending flag is passed on as "islist".
                    intent.putExtra("islist", hotList.get(i -1).getPending());
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Row adapter over hotList; it reads the field on each call rather than keeping its own copy.
     */
    class CrouseAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return hotList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CrouseItemHolder holder;
            // Rows are recycled, and the holder kept in the view tag lets findViewById run only
            // once per inflated row.
            if (view==null){
                holder = new CrouseItemHolder();
                view = LayoutInflater.from(CrouseListActivity.this).inflate(R.layout.item_crouselist_new, null);
                holder.coverImage = (ImageView) view.findViewById(R.id.iv_info);
                holder.infoLayout = (LinearLayout) view.findViewById(R.id.layout_crouse_info);
                holder.timeLayout = (LinearLayout) view.findViewById(R.id.layout_crouse_time);
                holder.iconText = (TextView) view.findViewById(R.id.tv_crouse_icon);
                holder.infoText = (TextView) view.findViewById(R.id.tv_crouse_info);
                holder.timeText = (TextView) view.findViewById(R.id.tv_crouse_time);
                holder.statusText = (TextView) view.findViewById(R.id.tv_crouse_status);
                view.setTag(holder);
            }else {
                holder = (CrouseItemHolder) view.getTag();
            }
            // Set first so the pending branch below can replace it with the section count.
            holder.infoText.setText(hotList.get(i).getUpdate_text());
            // Cover width is the screen width minus 30dp; the height is the fixed itemImageHeight.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth-DensityUtil.dip2px(CrouseListActivity.this,30), itemImageHeight);
            holder.coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.coverImage.setLayoutParams(layoutParams);
            // A pending "1" item shows the preview label, its date and its section count.
            // Otherwise the label appears only for is_new "1", marked as updated.
            if (hotList.get(i).getPending().equals("1")){
                holder.timeLayout.setVisibility(View.VISIBLE);
                holder.iconText.setVisibility(View.VISIBLE);
                holder.iconText.setText("预告");
                holder.iconText.setBackgroundResource(R.drawable.crousenew_outline_black);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.timeText.setText(hotList.get(i).getUpdate_info_date());
                holder.infoText.setText("共"+hotList.get(i).getContent_num()+"节");
            }else {
                holder.timeLayout.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                holder.iconText.setVisibility(View.GONE);
                if (hotList.get(i).getIs_new().equals("1")){
                    holder.iconText.setVisibility(View.VISIBLE);
                    holder.iconText.setText("已更新");
                    holder.iconText.setBackgroundResource(R.drawable.crousenew_outline_e85308);
                }else {
                    holder.timeText.setVisibility(View.GONE);
                    holder.iconText.setVisibility(View.GONE);
                }
            }
            // Levels "1" to "3" map to the three skill labels; any other value leaves statusText
            // as it was.
            if (hotList.get(i).getLevel().equals("1")){
                holder.statusText.setText("入门");
            }else if (hotList.get(i).getLevel().equals("2")){
                holder.statusText.setText("熟练");
            }else if (hotList.get(i).getLevel().equals("3")){
                holder.statusText.setText("精通");
            }
            // An empty image URL skips the Picasso load.
            if (!hotList.get(i).getCoursetable_img().equals("")) {
                Picasso.with(CrouseListActivity.this)
                        .load(hotList.get(i).getCoursetable_img())
                        .placeholder(R.mipmap.banner_nopic)
                        .error(R.mipmap.banner_nopic)
                        .into(holder.coverImage);
            }
            return view;
        }
    }

    /**
     * Caches the row's subviews so a recycled row is rebound without lookups.
     */
    class CrouseItemHolder {
        private ImageView coverImage;
        private LinearLayout infoLayout;
        private LinearLayout timeLayout;
        private TextView iconText;
        private TextView infoText;
        private TextView timeText;
        private TextView statusText;
    }
}
