/*
 * Shows a paged list of live sessions under two tabs, recent and replay, fetched from the
 * live-list endpoint and drawn by an inner BaseAdapter into a pull-to-refresh list. onCreateView
 * builds the views, starts the first load and registers a broadcast receiver. Pull-down, a tab
 * switch and the login, sigout and close broadcasts all reload from offset 0, while pull-up sends
 * back the offset and init_time cursor saved from the previous response. Every load goes through
 * one response handler, which either replaces displayList with the current tab's list or appends
 * to it. A row's sign-up button opens the booking screen and stores that row, so a later broadcast
 * can mark it as signed.
 */
package com.tellavex.electronicworkshop.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyHintAdapter;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.NewSearchActivity;
import com.tellavex.electronicworkshop.activity.NewYuyueActivity;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.LiveDetailTheme;
import com.tellavex.electronicworkshop.bean.LiveListBean;
import com.tellavex.electronicworkshop.bean.LiveListDetail;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sendBehaviorLog, refreshToken and reLogin are called without being declared here, so they are
 * inherited from BaseFragment or its supertypes.
 */
public class NewNavLiveFragment extends BaseFragment{
    private PullToRefreshListView listView;
    /**
     * Swapped in as the list's adapter whenever a refresh yields no rows, and swapped back to
     * liveAdapter once rows exist.
     */
    private EmptyHintAdapter emptyAdapter;
    private ErrShow errView;
    private LinearLayout headTabLayout; //头部布局 最近 || 回播切换
    private LinearLayout recentTabLayout; //最近布局
    private LinearLayout replayTabLayout; //回播布局
    private TextView recentText; //最近文本
    private TextView replayText; //回播文本
    private ImageView searchButton; //搜索图标
    private TextView titleText; //标题文本
    private ImageView backButton;
    /**
     * Pixel width of the default display, read once in onCreateView and used by getView to size
     * every row card.
     */
    private int screenWidth;
    private View rootView;
    private LiveListAdapter liveAdapter;
    /**
     * The most recently parsed response data; the sign-up click reads its common email, so it must
     * be set before any row can be booked.
     */
    private LiveListBean liveListBean;
    private ToastOnly toastOnly;
    private ProgressDialog progressDialog;

    /**
     * The adapter's backing list. Row clicks, sign-up clicks and both status broadcasts all index
     * into this list, so it must match what is on screen.
     */
    private ArrayList<LiveListDetail> displayList; //显示列表
    /**
     * nearList and backList keep the first page of each tab from the last refresh; appended pages
     * go only into displayList.
     */
    private ArrayList<LiveListDetail> nearList; //最近列表
    private ArrayList<LiveListDetail> backList; //回播列表
    private View recentIndicator; //最近按钮下面的指示器
    private View replayIndicator; //回播按钮下面的指示器
    /**
     * offset and initTime form the paging cursor. Each successful response with data overwrites
     * them, and pull-up sends them back unchanged.
     */
    private int offset; //偏移量
    private long initTime; //初始时间

    /**
     * Holds the adapter position of the row whose sign-up was tapped, which is also its index in
     * displayList.
     */
    private int currentPosition = 0; //收到return_app广播时要改变报名状态的item位置
    private int tabIndex = 0; //标记选项卡 一开始在"最近"页面 （来自登录或退出登录的刷新会用到这个标记） //0 == "最近" 1 = "回播"

    private LiveListDetail selectedItem; //点击报名的item --》用于预约成功之后改变对应item的状态
    /**
     * Millisecond timestamp taken in onCreateView or passed to setStartTime; each behavior log
     * sends now minus this value as its elapsed time.
     */
    private long startTime;

    /**
     * 广播接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One receiver handles five actions, and each if is checked independently against the
            // action string.
            String action = intent.getAction();
            // login, sigout and close all reload the first page for the tab in tabIndex, so the
            // rows and their sign-up states follow the new login state.
            if (action.equals("login")) {
                loadLiveList(0,0,true);
            }

            if (action.equals("sigout")) {
                loadLiveList(0,0,true);
            }
            if (action.equals("close")) {
                loadLiveList(0,0,true);
            }
            //从预约页面返回
            if (action.equals("success_yuyue")) {
                // Finds where the row booked last now sits in displayList, since paging may have
                // added rows after the sign-up tap.
                int position = displayList.indexOf(selectedItem); //获取所在位置
                // Setting sign to "1" makes getView draw the row as already signed up and with no
                // click listener on its status button.
                displayList.get(position).setSign("1");
                liveAdapter.notifyDataSetChanged();
            }
            //返回app
            if (action.equals("return_app")) {
                // Only the exact string "true" marks the row at currentPosition, the row last
                // booked, as signed. Any other status leaves the list unchanged.
                String status = intent.getStringExtra("status");
                // The status extra is compared against the literal "true" and nothing else.
                if (status.equals("true")) {
                    LiveListDetail node = displayList.get(currentPosition);
                    node.setSign("1");
                    liveAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container; the fragment framework adds
        // the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_new_nav_live, container,
                false);
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        startTime = System.currentTimeMillis();
        // initViews must run before loadLiveList, because the response handler writes into
        // listView, the lists and the adapters that it creates.
        initViews();
        // offset and initTime are still 0 here, so the first request asks for the first page.
        loadLiveList(offset,initTime,true);
        // The receiver is registered after the views exist, so a broadcast that arrives at once
        // can already reach displayList and liveAdapter.
        registerBroadcasts();
        return rootView;
    }

    private void initViews() {
        // Every list, adapter and view reference is set up here, and the click and refresh
        // listeners below assume all of them exist.
        toastOnly = new ToastOnly(getActivity());
        liveAdapter = new LiveListAdapter();
        displayList = new ArrayList<LiveListDetail>();
        nearList = new ArrayList<LiveListDetail>();
        backList = new ArrayList<LiveListDetail>();
        titleText = (TextView)rootView.findViewById(R.id.titlebar_title);
        titleText.setText(getResources().getString(R.string.living));
        backButton = (ImageView)rootView.findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long endTime = System.currentTimeMillis();
                long dttime = endTime - startTime;
                // Logs the back tap together with the milliseconds spent on this screen, then lets
                // the activity handle the back press.
                sendBehaviorLog("29","3","","",dttime+"","");
                getActivity().onBackPressed();
            }
        });
        emptyAdapter = new EmptyHintAdapter(getActivity(),getResources().getString(R.string.nomore_data));
        searchButton = (ImageView)rootView.findViewById(R.id.titlebar_iv);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setImageResource(R.mipmap.top_search_black);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long endTime = System.currentTimeMillis();
                long dttime = endTime - startTime;
                sendBehaviorLog("30","3","","",dttime+"","");
                Intent intent = new Intent(getActivity(), NewSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
        errView = (ErrShow)rootView.findViewById(R.id.errshow_new_nav);
        listView = (PullToRefreshListView)rootView.findViewById(R.id.lv_new_nav_live);
        listView.setAdapter(liveAdapter);
        // Mode.BOTH turns on both gestures, which OnRefreshListener2 below splits into a reload
        // and a load-more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if  (PrefsUtil.getBoolean(getContext(),"isLogin",false)) {
                    // The code treats position 1 as the first data row, because the
                    // pull-to-refresh list counts one header row first; tapping the first session
                    // gives position 1 and index 0.
                    int index = position-1;

                    long endTime = System.currentTimeMillis();
                    long dttime = endTime - startTime;
                    sendBehaviorLog("31","3","2",displayList.get(index).getTid()+"",dttime+"","");

                    // A row with a cid other than "0" opens the course player with that cid; a
                    // null cid or "0" falls through to the live detail screen, which gets the tid.
                    if ( displayList.get(index).getCid()!= null&&!displayList.get(index).getCid().equals("0")){
                        Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", displayList.get(index).getCid());
                        getActivity().startActivity(intent);

                    }else{
                        if (PrefsUtil.getBoolean(getActivity(),"isLogin",false)){//并且已登录
                            Intent intent = new Intent(getActivity(), NewLiveDetailActivity.class);
                            intent.putExtra("tid", displayList.get(index).getTid());
                            getActivity().startActivity(intent);
                        }else{ //没登录
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            getActivity().startActivity(intent);
                        }
                    }

                }else {
                    //跳转到登录页面
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-down passes 0 and 0 with isRefresh true, so the handler clears displayList
                // rather than appending to it.
                loadLiveList(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Pull-up passes back the cursor from the last response with isRefresh false, so
                // new rows are appended to displayList.
                loadLiveList(offset,initTime,false);
            }
        });
        headTabLayout = (LinearLayout)rootView.findViewById(R.id.layout_headqie);
        recentText = (TextView)rootView.findViewById(R.id.tv_recent);
        replayText = (TextView)rootView.findViewById(R.id.tv_replay);
        recentIndicator = rootView.findViewById(R.id.view_recent);
        replayIndicator = rootView.findViewById(R.id.view_replay);
        recentTabLayout = (LinearLayout)rootView.findViewById(R.id.layout_recentqie);
        recentTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the tab that is already selected does nothing, which avoids a repeat
                // request; otherwise tabIndex is set first, because the response handler reads it
                // to pick which list to show.
                if (tabIndex != 0) {
                    tabIndex = 0; //选中 最近的tab
                    loadLiveList(0,0,true); //重新加载
                    listView.getRefreshableView().setSelection(0); //设置当前列表位置
                    // The selected tab gets text and indicator in #0779f7 and the other tab gets
                    // #666666 and #d1d1d1; the refresh handler applies the same pair again from
                    // tabIndex.
                    recentText.setTextColor(Color.parseColor("#0779f7"));
                    recentIndicator.setBackgroundColor(Color.parseColor("#0779f7"));
                    replayText.setTextColor(Color.parseColor("#666666"));
                    replayIndicator.setBackgroundColor(Color.parseColor("#d1d1d1"));
                }
            }
        });

        replayTabLayout = (LinearLayout)rootView.findViewById(R.id.layout_replayqie);
        replayTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tabIndex != 1) {
                    tabIndex = 1; //选中 回播的tab
                    loadLiveList(0, 0,true); //重新加载
                    listView.getRefreshableView().setSelection(0);
                    recentText.setTextColor(Color.parseColor("#666666"));
                    recentIndicator.setBackgroundColor(Color.parseColor("#d1d1d1"));
                    replayText.setTextColor(Color.parseColor("#0779f7"));
                    replayIndicator.setBackgroundColor(Color.parseColor("#0779f7"));
                }
            }
        });
    }

    //上拉下拉刷新公用一个接口，offset,init来区分不同的刷新操作
    //下拉传递0与true重新加载，上拉传递返回的offset与init_time，是否刷新标志传递false
    private void loadLiveList(int offset,long init, final boolean isRefresh) {

        // Sends the stored uid and user_token together with the paging cursor; missing preferences
        // are sent as empty strings.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(getActivity(),"uid","")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getActivity(),"user_token","")),
                new OkHttpClientManager.Param("offset", offset+""),
                new OkHttpClientManager.Param("init_time", init+"")
        };

        // The client id and the stored access token travel in the query string appended to the
        // host and path, while the other values go as POST parameters.
        String url = "client_id=YOUR_CLIENT_ID&access_token="+ PrefsUtil.getString(getActivity(),"access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.HOST+ ApiUrls.LIVE_LIST+url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("live列表获取失败", e.toString()+"");
                // On a network failure only the refresh spinner stops; displayList and the cursor
                // stay as they were.
                listView.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response){
                Log.e("直播列表获取成功", response + "");
                LogUtils.LogShitou(response);
                try {

                    // The whole body is parsed as JSON, and any JSONException is caught at the
                    // end, which also stops the spinner.
                    JSONObject joson = new JSONObject(response.toString());
                    int status=joson.getInt("status");
                    // The spinner is stopped before the status branches, so every parsed response
                    // ends the refresh gesture whatever its status.
                    listView.onRefreshComplete();
                    //status == 1data解析未出错
                    if (status == 1) {

                        Gson gson = new Gson();
                        // A data value that is empty or the literal "[]" is treated as no more
                        // data; the method returns without touching the cursor or the lists.
                        if(joson.getString("data") == null||joson.getString("data").equals("")||joson.getString("data").equals("[]")){
                            //加载完全部数据
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        // offset and init_time are read from the data object before Gson maps the
                        // same string onto LiveListBean.
                        JSONObject object = new JSONObject(joson.getString("data"));
                        listView.onRefreshComplete();
                        // The qualified name is needed because the parameter offset hides the
                        // field inside loadLiveList; initTime has no clash.
                        NewNavLiveFragment.this.offset = object.getInt("offset");
                        initTime = object.getLong("init_time");
                        liveListBean = gson.fromJson(joson.getString("data"), LiveListBean.class);
                        //数据清空，重新加载（下拉刷新、切换选项卡、登录、退出登录等）
                        if (isRefresh) {
                            // If the bean or either list is missing, the list shows the empty hint
                            // and displayList keeps its earlier contents.
                            if (liveListBean == null||liveListBean.getLive_back()==null||liveListBean.getLive_near()==null){
                                listView.setAdapter(emptyAdapter);
                                return;
                            }
                            // On the recent tab displayList is rebuilt from live_near, and the
                            // adapter is chosen by size: 0 rows show emptyAdapter, any other count
                            // shows liveAdapter.
                            if (tabIndex==0){
                                displayList.clear();
                                nearList.clear();
                                nearList.addAll(liveListBean.getLive_near());
                                backList.addAll(liveListBean.getLive_back());
                                displayList.addAll(nearList);
                                if (displayList.size() == 0) {
                                    listView.setAdapter(emptyAdapter);
                                } else {
                                    listView.setAdapter(liveAdapter);
                                }

                                // The tab colours are set again here, so the highlight always
                                // matches tabIndex after a reload, including reloads started by
                                // broadcasts.
                                recentText.setTextColor(Color.parseColor("#0779f7"));
                                recentIndicator.setBackgroundColor(Color.parseColor("#0779f7"));
                                replayText.setTextColor(Color.parseColor("#666666"));
                                replayIndicator.setBackgroundColor(Color.parseColor("#d1d1d1"));
                            }else{
                                //最近是0，回播是1
                                displayList.clear();
                                backList.clear();
                                backList.addAll(liveListBean.getLive_back());

                                displayList.addAll(backList);
                                if (displayList.size() == 0) {
                                    listView.setAdapter(emptyAdapter);
                                } else {
                                    listView.setAdapter(liveAdapter);
                                }

                                recentText.setTextColor(Color.parseColor("#666666"));
                                recentIndicator.setBackgroundColor(Color.parseColor("#d1d1d1"));
                                replayText.setTextColor(Color.parseColor("#0779f7"));
                                replayIndicator.setBackgroundColor(Color.parseColor("#0779f7"));
                            }
                        }else{
                            //数据累加，上拉加载更多
                            if (tabIndex==0){
                                // When appending, only the list for the current tab is read; a
                                // null or empty list shows the no-more-data toast and leaves
                                // displayList as it is.
                                if (liveListBean.getLive_near()==null||liveListBean.getLive_near().size() == 0){
                                    //数据加载完成
                                    toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                }else{
                                    displayList.addAll(liveListBean.getLive_near());
                                    // notifyDataSetChanged is enough here because liveAdapter is
                                    // assumed to be attached already from the earlier refresh.
                                    liveAdapter.notifyDataSetChanged();
                                }
                            }else{
                                if (liveListBean.getLive_back()==null||liveListBean.getLive_back().size()==0){
                                    toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                }else{
                                    displayList.addAll(liveListBean.getLive_back());
                                    liveAdapter.notifyDataSetChanged();
                                }
                            }

                        }
                    } else if(status==-100){
                        //-100,刷新token
                        refreshToken();

                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    }else if(status==-200){
                        //-200,需要重新登录
                        reLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    }else {
                        //其他状态，info中为错误信息
                        if (PrefsUtil.getInt(getActivity(),"languageType",-1) == 1) {
                            toastOnly.toastShowShort(joson.getString("info"));
                        } else if (PrefsUtil.getInt(getActivity(),"languageType",-1) == 2) {
                            try {
                                JChineseConvertor translator = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(translator.s2t(joson.getString("info")));
                            } catch (IOException e2) {
                                e2.printStackTrace();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listView.onRefreshComplete();

                }
            }

        },params);
    }

    /**
     * Draws displayList rows; getItem and getItemId are not used by the click handlers, which read
     * displayList directly by index.
     */
    class LiveListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty displayList both give a count of 0, so getView is never asked for a
            // row.
            if (displayList == null || displayList.size() == 0) {
                return 0;
            }
            return displayList.size();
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
        public View getView(final int position, View view, ViewGroup viewGroup) {

            final ViewHolder viewHolder;
            // Views are recycled through ViewHolder, so every property that varies between rows is
            // set again below on each bind.
            if (view == null) {
                viewHolder = new ViewHolder();
                view=LayoutInflater.from(getActivity()).inflate(R.layout.modle_living,null);
                viewHolder.titleText= (TextView) view.findViewById(R.id.tv_living_title);
                viewHolder.timerText= (TextView) view.findViewById(R.id.tv_living_timer);
                viewHolder.cornerIcon= (ImageView) view.findViewById(R.id.iv_modle_live_lefttop);
                viewHolder.saturdayText= (TextView) view.findViewById(R.id.tv_issaturday);
                viewHolder.speakerText= (TextView) view.findViewById(R.id.tv_speaker);
                viewHolder.statusText= (TextView) view.findViewById(R.id.tv_status);
                viewHolder.itemLayout= (RelativeLayout) view.findViewById(R.id.layout_live);
                viewHolder.backgroundImage= (ImageView) view.findViewById(R.id.iv_live_background);

                view.setTag(viewHolder);
            }else {
                viewHolder= (ViewHolder) view.getTag();
            }
            // Row height keeps a 670:377 ratio of the width left after 40dp of margins. With a
            // 1080px screen and 40dp equal to 120px: 960*377/670 is 540, then 540*10+5 is 5405,
            // and 5405/10 gives 540px again.
            int heights = ((screenWidth-DensityUtil.dip2px(getActivity(),40))*377/670)*10+5;
            int height = heights/10;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            params.rightMargin = DensityUtil.dip2px(getActivity(),20);
            params.leftMargin =DensityUtil.dip2px(getActivity(),20);
            params.topMargin =DensityUtil.dip2px(getActivity(),20);
            params.bottomMargin =DensityUtil.dip2px(getActivity(),20);
            viewHolder.itemLayout.setLayoutParams(params);

            // Both branches set visibility, so a recycled view does not keep the saturday label
            // from another row.
            if (displayList.get(position).getIs_saturday().equals("1")){
                //显示周六谈
                viewHolder.saturdayText.setVisibility(View.VISIBLE);
            }else{
                //不显示
                viewHolder.saturdayText.setVisibility(View.GONE);
            }

            if (displayList.get(position).getExpert().equals("")){
                //不显示
                viewHolder.speakerText.setVisibility(View.GONE);
            }else{
                viewHolder.speakerText.setVisibility(View.VISIBLE);
                viewHolder.speakerText.setText(displayList.get(position).getExpert());
            }
            viewHolder.titleText.setText(displayList.get(position).getName());
            viewHolder.timerText.setText(displayList.get(position).getLive_time());

            // For languageType 2 the title, time and speaker are drawn again through
            // JChineseConvertor.s2t; if that throws IOException, the plain text set above stays.
            if (PrefsUtil.getInt(getActivity(),"languageType",-1) == 2) {
                try {
                    JChineseConvertor translator = JChineseConvertor.getInstance();
                    viewHolder.titleText.setText(translator.s2t(displayList.get(position).getName()));
                    viewHolder.timerText.setText(translator.s2t(displayList.get(position).getLive_time()));
                    if (displayList.get(position).getExpert().equals("")){
                        //不显示
                        viewHolder.speakerText.setVisibility(View.GONE);
                    }else{
                        viewHolder.speakerText.setVisibility(View.VISIBLE);
                        viewHolder.speakerText.setText(translator.s2t(displayList.get(position).getExpert()));
                    }

                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            // The corner radius is 10dp converted to pixels and is applied only to loaded images,
            // not to the placeholder.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(getActivity(),10));
            // An empty image URL skips the image request and shows the placeholder image.
            if (!displayList.get(position).getLive_img().equals("")){
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.banner3s_nopic)
                        .error(R.mipmap.banner3s_nopic);
                RequestOptions o = options.transform(roundedCorners).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getActivity().getApplicationContext()).load(displayList.get(position).getLive_img()).apply(o).into(viewHolder.backgroundImage);
            }else{
                // Clearing cancels any load still pending for this recycled ImageView, so a
                // finished request from an earlier row cannot replace the placeholder.
                Glide.with(getActivity().getApplicationContext()).clear(viewHolder.backgroundImage);
                viewHolder.backgroundImage.setImageResource(R.mipmap.banner3s_nopic);
            }
            // The listener is cleared first because only unsigned booking rows set it again;
            // without this, a recycled view would keep a sign-up handler on a row that has none.
            viewHolder.statusText.setOnClickListener(null);
            viewHolder.statusText.setClickable(false);
            // Status "0" draws the finished badge and the playback label, and uses the _tw badge
            // when languageType is 2.
            if (displayList.get(position).getStatus().equals("0")){//回播
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 55), DensityUtil.dip2px(getActivity(), 23));
                viewHolder.cornerIcon.setLayoutParams(params1);
                viewHolder.cornerIcon.setImageResource(R.mipmap.icon_finish);
                if (PrefsUtil.getInt(getActivity(),"languageType",-1) == 2) {
                    viewHolder.cornerIcon.setImageResource(R.mipmap.icon_finish_tw);
                }
                viewHolder.statusText.setText(getResources().getString(R.string.playback));
                viewHolder.statusText.setBackgroundResource(R.drawable.linear_outline_0779f7);
            }else if (displayList.get(position).getStatus().equals("1")){//预约
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 55), DensityUtil.dip2px(getActivity(), 23));
                viewHolder.cornerIcon.setLayoutParams(params1);
                viewHolder.cornerIcon.setImageResource(R.mipmap.icon_yugao);
                if (PrefsUtil.getInt(getActivity(),"languageType",-1) == 2) {
                    viewHolder.cornerIcon.setImageResource(R.mipmap.icon_yugao_tw);
                }

                if (displayList.get(position).getSign().equals("1")){//已报名
                    viewHolder.statusText.setText(getResources().getString(R.string.already_sign_up));
                    viewHolder.statusText.setBackgroundResource(R.drawable.linear_outline_a3a3a3);
                }else{ //未报名，可报名 0779f7
                    viewHolder.statusText.setText(getResources().getString(R.string.sign_up));
                    viewHolder.statusText.setBackgroundResource(R.drawable.linear_outline_0779f7);
                    viewHolder.statusText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {//预约
                            // Logged in: build LiveDetailInfo from the common email and from this
                            // row, copied into a LiveDetailTheme by writing the row to JSON and
                            // reading it back, so fields with matching JSON names carry over; the
                            // result is passed as the jsonString extra.
                            if (PrefsUtil.getBoolean(getContext(),"isLogin",false)) {

                                Gson gson = new Gson();
                                LiveDetailInfo infos = new LiveDetailInfo();
                                LiveDetailTheme theme = new LiveDetailTheme();
                                infos.setCommon_email(liveListBean.getCommon_email());
                                infos.setTheme(gson.fromJson(gson.toJson(displayList.get(position)), LiveDetailTheme.class));
                                Intent intent = new Intent(getContext(), NewYuyueActivity.class);
                                intent.putExtra("jsonString",gson.toJson(infos));
                                getActivity().startActivity(intent);
                                // Remembered so the "success_yuyue" and "return_app" broadcasts can
                                // mark this row as signed up when the booking screen reports success.
                                selectedItem = displayList.get(position);
                                currentPosition = position;
                            }else {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                // Not logged in: open the login screen with
                                // FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task is
                                // brought forward and the activities above it are closed.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                }
            }else if (displayList.get(position).getStatus().equals("2")){//直播
                // Status "2" draws a wider 60dp live badge and the watch label; it has no
                // language-specific badge.
                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 60), DensityUtil.dip2px(getActivity(), 23));
                viewHolder.cornerIcon.setLayoutParams(params1);
                viewHolder.cornerIcon.setImageResource(R.mipmap.icon_living);
                viewHolder.statusText.setText(getResources().getString(R.string.watch));
                viewHolder.statusText.setBackgroundResource(R.drawable.linear_outline_fc3030);

            }

            return view;
        }
    }

    class ViewHolder {
        private ImageView backgroundImage;
        private ImageView cornerIcon;
        private TextView titleText;
        private TextView timerText;
        private TextView speakerText;
        private TextView statusText;
        private TextView saturdayText;
        private RelativeLayout itemLayout;
    }

    /**
     * Lets the host reset the moment from which the elapsed times in the behavior logs are
     * measured.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * 注册广播
     */
    public void registerBroadcasts() {
        // These five actions match the checks in receiver.onReceive.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        intentFilter.addAction("sigout");
        intentFilter.addAction("close");
        intentFilter.addAction("return_app");
        intentFilter.addAction("success_yuyue");

        // From Android 13 on the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below Android 13 the permission constant from IntentFlag is passed instead, so only
            // senders holding that permission are delivered; the null handler runs onReceive on
            // the main thread.
            getActivity().registerReceiver(receiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver that registerBroadcasts added in onCreateView, before the
        // superclass teardown.
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }
}
