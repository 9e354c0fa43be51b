/*
 * Shows a paged, pull-to-refresh list of live and recorded lessons, with a filter panel for lesson
 * type and month. getData posts the user's cached credentials, a paging cursor and the current
 * filters to the live-list endpoint. A first-page response replaces the rows and the optional
 * banner header, and a later page is appended. The cursor fields page_index and request_time come
 * from each successful response and go back out on the next pull-up. Broadcasts reload the list,
 * mark a row as signed up or toggle the filter panel, whose grids edit where_type and where_time
 * until the done button reloads with them.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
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
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.LiveExpertDetailBean;
import com.tellavex.electronicworkshop.bean.LiveListBean;
import com.tellavex.electronicworkshop.bean.LiveListDetail;
import com.tellavex.electronicworkshop.bean.LiveType;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LiveHeadView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ScreenView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LivePlayBackFragment extends BaseFragment{
    private View view;
    private PullToRefreshListView lv_live_list;
    private ListView listView;
    private DefaultAdapter defaultAdapter;
    private long begin_time = 0;//网络请求的开始时间
    /**
     * Server-returned offset for the next page. It starts at 0 and is overwritten by each
     * successful non-empty response, so a pull-up continues from where the last response ended.
     */
    private int page_index = 0;
    /**
     * Server-returned init_time that pairs with page_index and is sent back unchanged on pull-up.
     * Pull-down sends 0 for both values instead of reading these fields.
     */
    private long request_time = 0;
    private int finalposition = 0;
    /**
     * Whether the filter panel is open; flipped by each "creatPop" broadcast and cleared when the
     * done button closes the panel.
     */
    private boolean isShow = false;
    private ErrShow errShow;
    private LiveHeadView headView;
    /**
     * View types for the teacher RecyclerView: a normal teacher row, and the single "more" row
     * shown while a long list is collapsed.
     */
    public static final int Nomal_ITEM=1;
    public static final int TWO_ITEM=2;
    private boolean normaladapter =true;
    /**
     * Lesson-row adapter, swapped out for defaultAdapter when a first-page load returns no rows
     * and swapped back on the next non-empty one.
     */
    private ListAdapter adapter;

    /**
     * Rows read by ListAdapter. A first-page load clears and refills this same instance, and a
     * pull-up appends to it, so the adapter never needs a new list.
     */
    private ArrayList<LiveListDetail> list_liveDetail;
    /**
     * Row whose sign-up button was last tapped while logged in. The return_app broadcast finds it
     * with indexOf to mark it signed up.
     */
    private LiveListDetail changedDetail;
    /**
     * Last parsed response. ListAdapter reads its top_banner to decide the first row's divider, so
     * it must be set before any row is drawn.
     */
    private LiveListBean liveListBean;
    /**
     * Display width in pixels, used to size the banner header.
     */
    private int pWidth;
    private ToastOnly toastOnly;
    private RelativeLayout fragment_livelist;
    private ScreenView screenView;
    /**
     * Time grid labels, kept at two entries by setScreen and every edit: index 0 is the "all"
     * label, and index 1 is either the pick-a-time label or the chosen yyyy-MM month.
     */
    private ArrayList<String> gridtimelist;
    private GridAdapter timeAdapter;

    /**
     * Class grid labels: index 0 is "all", and each index n from 1 up holds the name of liveTypes
     * entry n-1.
     */
    private ArrayList<String> classlist;

    /**
     * Label highlighted in the time grid, matched by text equality in GridAdapter.
     */
    private String finalTime = "";
    /**
     * Label highlighted in the class grid, matched by text equality in ClassGridAdapter.
     */
    private String finalclass  = "";
    /**
     * Type list from the last first-page response. Its ids become where_type when a class cell is
     * tapped.
     */
    private ArrayList<LiveType> liveTypes;
    private ClassGridAdapter classAdapter;
    private PopupWindow popupWindow;

    /**
     * Filter values sent with every request, where an empty string means no filter. They change
     * only through the panel, so the list reflects them only after the next getData.
     */
    private String where_type ="";
    private String where_time ="";


    /**
     * Inflates the layout, measures the screen width for the banner, wires the views in init,
     * starts the first-page request and registers the broadcast receiver. init has to run before
     * getData because the response callback touches the views and lists it creates.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_list, container,false);
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();
        init();
        getData(page_index,request_time, true);
        registerBoradcastReceiver();
        return view;
    }
    /**
     * Sets both filter labels to the "all" string so that cell is highlighted when the panel first
     * opens, then creates the backing lists, finds the views and attaches the lesson adapter.
     * Pull-down reloads from offset 0, and pull-up asks for the next page with the cursor kept
     * from the previous response.
     */
    private void init() {
        finalTime = getContext().getResources().getString(R.string.all);
        finalclass = getContext().getResources().getString(R.string.all);
        toastOnly = new ToastOnly(getContext());
        list_liveDetail = new ArrayList<>();
        gridtimelist = new ArrayList<>();
        classlist = new ArrayList<>();
        liveTypes = new ArrayList<>();
        fragment_livelist = (RelativeLayout) view.findViewById(R.id.fragment_livelist);
        errShow = (ErrShow) view.findViewById(R.id.errshow_live_list);
        lv_live_list = (PullToRefreshListView) view.findViewById(R.id.lv_live_list);
        screenView = (ScreenView) view.findViewById(R.id.screen_view);
        // Shown instead of the lesson adapter when a first-page load returns no rows.
        defaultAdapter = new DefaultAdapter(getContext(),getResources().getString(R.string.nomore_data));
        adapter = new ListAdapter();
        lv_live_list.setAdapter(adapter);
        listView = lv_live_list.getRefreshableView();
        lv_live_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing 0, 0 and true restarts paging and makes the response replace the rows
                // rather than append to them.
                getData(0,0,true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passing false makes the response append to the current rows.
                getData(page_index,request_time,false);
            }
        });


    }

    /**
     * Posts the request asynchronously. isFinished picks how the callback handles rows: replace
     * for a first page, append for a next page. index and requesttime go out as offset and
     * init_time, and both filter fields are sent as they stand at call time.
     */
    private void getData(int index,long requesttime,final boolean isFinished) {
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(),"uid","")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(),"user_token","")),
                new OkHttpClientManager.Param("offset",""+index),
                new OkHttpClientManager.Param("init_time",""+requesttime),
                new OkHttpClientManager.Param("where_type",""+where_type),
                new OkHttpClientManager.Param("where_time",""+where_time),
        };
        // Query string appended to the endpoint, carrying the cached access token; an absent token
        // gives an empty value.
        String footss = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String urls = "";
        // When the cached override flag is set, the cached base URL replaces the built-in one;
        // either way the same list path is appended.
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false)){
            urls = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "")+Constants.URL93_LIVE_LIST2;
        }else{
            urls = Constants.BASE_URL+Constants.URL93_LIVE_LIST2;
        }
        OkHttpClientManager.postAsyn(urls + footss, new OkHttpClientManager.ResultCallback<String>(){

            @Override
            public void onError(Request request, Exception e) {
                // A network failure only ends the refresh animation; rows, cursor and filters stay
                // as they were.
                Log.e("我的学习获取失败",""+e.toString());
                errShow.setVisibility(View.GONE);
                lv_live_list.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("playback"+response);
                // Ending the refresh before the context check stops the spinner even when the
                // fragment is detached and the rest of the handling is skipped.
                lv_live_list.onRefreshComplete();
                if (getContext() == null){
                    return;
                }
                try {
                    // A malformed body or a missing field throws JSONException, which is caught
                    // and printed, leaving the list untouched.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 is success. -100 asks for a new token, -200 only shows a relogin
                    // message, and any other value sets up the error view with a retry.
                    if (status == 1) {
                        //成功
                        Gson gson = new Gson();
                        // Data that is an empty string or an empty JSON array only shows a toast.
                        // Rows, cursor and adapter stay unchanged, even on a first-page reload.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")){

                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                        }else {
                            errShow.setVisibility(View.GONE);
                            liveListBean = gson.fromJson(jsonObject.getString("data"), LiveListBean.class); //解析
                            // The cursor is saved before replacing or appending, so the next
                            // pull-up continues from this response's position.
                            page_index = liveListBean.getOffset();
                            request_time = liveListBean.getInit_time();
                            if (isFinished==true) {
                                // The old banner header is removed before a reload, so headers do
                                // not pile up when a new one is added below.
                                listView.removeHeaderView(headView);


                                list_liveDetail.clear();
                                liveTypes.clear();

                                // The server's live_back list fills the rows, and type_list feeds
                                // the class filter grid.
                                list_liveDetail.addAll(liveListBean.getLive_back());
                                liveTypes.addAll(liveListBean.getType_list());


                                // With no rows, the placeholder adapter is shown and pull-up is
                                // turned off, since there is nothing to page through.
                                if (list_liveDetail.size() == 0) {
                                    fragment_livelist.setBackgroundResource(R.color.fffColor);
                                    lv_live_list.setAdapter(defaultAdapter);
                                    lv_live_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {

                                    // Reattaching the lesson adapter undoes an earlier swap to the
                                    // placeholder, and BOTH turns pull-up paging back on.
                                    lv_live_list.setAdapter(adapter);
                                    fragment_livelist.setBackgroundResource(R.color.backColor);
                                    lv_live_list.setMode(PullToRefreshBase.Mode.BOTH);
                                    // A banner header is added only when the response carries at
                                    // least one banner entry.
                                    if (liveListBean.getTop_banner()==null || liveListBean.getTop_banner().size()==0){
                                    }else{
                                        // If the fragment has lost its activity, the method
                                        // returns here: the rows are already set, but no header is
                                        // added.
                                        if (getActivity()==null){
                                            return;
                                        }
                                        // A new header view is built for each reload and filled
                                        // from the whole response and the screen width.
                                        headView = new LiveHeadView(getActivity());
                                        // The banner height scales the width left after an 80dp
                                        // margin by 80/312, then adds the 80dp back. Example, with
                                        // pWidth 1080 and dip2px of 80 giving 240:
                                        // (1080-240)*80/312 = 215 in integer math, (215*10+5)/10 =
                                        // 215, and 215+240 = 455 px.
                                        int headheight = ((pWidth - DensityUtil.dip2px(getActivity(),80)) * 80/312);
                                        headheight = (headheight*10+5)/10+ DensityUtil.dip2px(getActivity(),80);

                                        AbsListView.LayoutParams headParams = new AbsListView.LayoutParams(pWidth,headheight);
                                        headView.setLayoutParams(headParams);
                                        headView.setData(liveListBean,pWidth);
                                        listView.addHeaderView(headView);
                                    }
                                }

                            } else {
                                // Append path: the same adapter is notified, and the header and
                                // pull mode stay as the first page set them.
                                list_liveDetail.addAll(liveListBean.getLive_back());
                                adapter.notifyDataSetChanged();
                            }

                        }
                    } else if (status == -100) {
                        //token过期，刷新token
                        errShow.setVisibility(View.GONE);
                        // Token refresh is handed to getNewToken; the list is not reloaded here.
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        //token过期，重新登录
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        errShow.setVisibility(View.GONE);
                        // The retry callback reloads from the first page with the current filters.
                        ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack(){
                            @Override
                            public void execute() {
                                getData(0,0,true);
                            }
                        };
                        errShow.setCallBack(callBack);
                        errShow.setType(1,getContext());

                        // The server's info text is shown as is for language type 1 and converted
                        // with s2t for type 2. No toast appears for any other value.
                        if (CacheUtil.getInt(getContext(), "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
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
                }

            }

        },param);





    }


    /**
     * Listens for five in-app actions. From API 33 the receiver is registered as not exported. On
     * older versions it is guarded by the app's permission string instead, so only senders holding
     * that permission reach it. It must be paired with the unregister in onDestroy.
     */
    public void registerBoradcastReceiver(){
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        myIntentFilter.addAction("close");
        myIntentFilter.addAction("return_app");
        myIntentFilter.addAction("creatPop");
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // getContext is null once the fragment is detached, and then unregistering is skipped.
        if (getContext() != null) {
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
    }


    /**
     * Handles each broadcast on the main thread. login, sigout and close all reload the first
     * page, return_app with status "true" marks the pending sign-up row, and creatPop toggles the
     * filter panel. The checks are separate ifs, but an action string can match only one of them.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("login")){
                //如果登录，一定刷新列表
                getData(0,0,true);
            }
            if(action.equals("sigout")){
                //如果退出登录，一定刷新列表
                getData(0,0,true);
            }
            if(action.equals("close")){
                getData(0,0,true);
            }
            if (action.equals("return_app")){

                // The status extra must be present, and only the exact string "true" marks the
                // row.
                if (intent.getStringExtra("status").equals("true")){
                    // Marks the row last opened for sign-up (changedDetail) as signed up, which
                    // turns its button into the already-signed state. If it is null or no longer
                    // listed, no row is marked.
                    int returnPosition = list_liveDetail.indexOf(changedDetail);
                    if (returnPosition >= 0) {
                        list_liveDetail.get(returnPosition).setSign("1");
                        adapter.notifyDataSetChanged();
                    }
                }

            }
            // Opening rebuilds the panel through setScreen. Closing only hides it, so panel edits
            // stay in the filter fields without being applied.
            if (action.equals("creatPop")){
                if (isShow){
                    isShow = false;
                    screenView.setVisibility(View.GONE);
                }else{
                    isShow = true;

                    screenView.setVisibility(View.VISIBLE);

                    setScreen();



                }

            }

        }
    };

    /**
     * Rebuilds both filter grids from the current filters and type list each time the panel opens,
     * and wires the reset and done buttons. Grid taps only change the labels and the where_
     * fields; nothing is fetched until done is pressed.
     */
    private void setScreen() {
        TextView tv_reset = (TextView)screenView.findViewById(R.id.tv_reset);
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Reset puts both labels back to "all", clears both filter values and restores the
                // pick-a-time label in the time grid's second cell. The list is not reloaded until
                // done.
                finalTime = getContext().getResources().getString(R.string.all);
                finalclass = getContext().getResources().getString(R.string.all);
                // Removing index 1 and then appending keeps the time list at two entries, with the
                // label back at index 1.
                gridtimelist.remove(1);
                gridtimelist.add(getResources().getString(R.string.select_time));
                where_type="";
                where_time="";
                classAdapter.notifyDataSetChanged();
                timeAdapter.notifyDataSetChanged();
            }
        });

        TextView tv_determine = (TextView)screenView.findViewById(R.id.tv_done);
        tv_determine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Done reloads the first page with the current where_type and where_time and
                // closes the panel. Clearing isShow makes the next creatPop open it again.
                getData(0,0,true);
                isShow = false;
                screenView.setVisibility(View.GONE);
            }
        });

        GridView gridView_time = (GridView)screenView.findViewById(R.id.gridview_time);
        GridView gridView_class = (GridView)screenView.findViewById(R.id.gridview_class);
        gridtimelist.clear();
        classlist.clear();
        gridtimelist.add(getContext().getResources().getString(R.string.all));
        // An empty where_time puts the literal pick-a-time text in the second cell. Otherwise the
        // cell shows the chosen month, so it stays highlighted.
        if (where_time.equals("")){
            gridtimelist.add("选择时间");
        }else{
            gridtimelist.add(where_time);
        }
        classlist.add(getContext().getResources().getString(R.string.all));

        // Class cells follow liveTypes order after the leading "all" cell, so cell i maps to
        // liveTypes entry i-1.
        for (int i = 0;i<liveTypes.size();i++){
            classlist.add(liveTypes.get(i).getName());
        }

        timeAdapter = new GridAdapter(getContext());
        gridView_time.setAdapter(timeAdapter);
        gridView_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Cell 0 clears the month filter and restores the second cell's label. Cell 1
                // highlights itself and opens the month picker, whose result replaces the cell
                // text.
                if (i==0){
                    finalTime = gridtimelist.get(i);
                    gridtimelist.remove(1);
                    gridtimelist.add(getContext().getResources().getString(R.string.select_time));
                    where_time = "";
                }else{
                    finalTime = gridtimelist.get(1);
                    selectDate();
                }
                timeAdapter.notifyDataSetChanged();

            }
        });
        classAdapter = new ClassGridAdapter(getContext());
        gridView_class.setAdapter(classAdapter);
        gridView_class.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Example: with two entries in liveTypes, tapping cell 2 highlights the second
                // type's name and sets where_type to that type's id, while cell 0 clears the type
                // filter.
                finalclass = classlist.get(i);
                if (i==0){
                    where_type = "";

                }else{
                    where_type = liveTypes.get(i-1).getId();
                }
                classAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds one lesson row per entry in list_liveDetail. Views are recycled, so each visibility,
     * text and listener set for one case is also set in the other cases.
     */
    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            if (list_liveDetail==null || list_liveDetail.size()==0){
                return 0;
            }else{
                return list_liveDetail.size();
            }
        }

        /**
         * getItem and getItemId are not used for lookup; rows are read by position straight from
         * list_liveDetail.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new row inflates the layout and caches its subviews in a ViewHolder tag; a
            // recycled row reuses that holder.
            if (view==null){
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.modle_living228, null);
                viewHolder.layout_live228 = (LinearLayout)view.findViewById(R.id.layout_live228);
                viewHolder.tv_living_title = (TextView)view.findViewById(R.id.tv_living_title);
                viewHolder.tv_living_timer = (TextView)view.findViewById(R.id.tv_living_timer);
                viewHolder.icon_yugao = (ImageView) view.findViewById(R.id.iv_live_lefttop);
                viewHolder.iv_live_saturday = (ImageView) view.findViewById(R.id.iv_live_saturday);
                viewHolder.tv_status = (TextView)view.findViewById(R.id.tv_status);
                viewHolder.recyclerView = (RecyclerView)view.findViewById(R.id.recy_teacher);
                viewHolder.diver_top5 = view.findViewById(R.id.diver_top5);
                viewHolder.iv_live_background = (ImageView) view.findViewById(R.id.iv_live_background);
                viewHolder.tv_live_lefttop = (TextView)view.findViewById(R.id.tv_live_lefttop);
                view.setTag(viewHolder);

            }else{
                viewHolder = (ViewHolder) view.getTag();
            }

            // The top divider shows only on the first row, and only when no banner header sits
            // above it.
            if (i == 0){
                if (liveListBean.getTop_banner() == null || liveListBean.getTop_banner().size() == 0){

                    viewHolder.diver_top5.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.diver_top5.setVisibility(View.GONE);
                }


            }else{
                viewHolder.diver_top5.setVisibility(View.GONE);
            }

            // Any is_saturday value other than "1" hides the badge.
            if (list_liveDetail.get(i).getIs_saturday().equals("1")){
                //周末押题
                viewHolder.iv_live_saturday.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_live_saturday.setVisibility(View.GONE);
            }


            final ViewHolder finalViewHolder = viewHolder;
            // Row tap: a null or "0" cid opens the live-detail screen by tid, or the login screen
            // when not logged in. Any other cid opens the paid player when is_pay is 1 and the
            // free playback player otherwise. is_pay is turned into text before comparing, so it
            // matches whether it is stored as a number or a string.
            viewHolder.layout_live228.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (list_liveDetail.get(i).getCid()==null || list_liveDetail.get(i).getCid().equals("0")){
                        if (!CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                            //没登录
                            Intent intent = new Intent(getContext(), LoginNewActivity.class);
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                            intent.putExtra("tid", list_liveDetail.get(i).getTid());
                            getContext().startActivity(intent);
                        }
                    }else{
                        if ("1".equals("" + list_liveDetail.get(i).getIs_pay())) {
                            //收费课程
                            Intent intent = new Intent(getContext(), PayPlayActivity.class);
                            intent.putExtra("cid", list_liveDetail.get(i).getCid());
                            getContext().startActivity(intent);
                        } else {
                            //免费回放课程

                            Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                            intent.putExtra("cid", list_liveDetail.get(i).getCid());
                            getContext().startActivity(intent);
                        }

                    }

                }
            });
            viewHolder.tv_living_title.setText(list_liveDetail.get(i).getName());


            // The time line joins two resource strings, a colon and the live time. For language
            // type 2, the title and this line are then converted with s2t.
            viewHolder.tv_living_timer.setText(getResources().getString(R.string.living)+getResources().getString(R.string.screen_time)+":"+list_liveDetail.get(i).getLive_time());
            if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                try {


                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    //简转繁

                    viewHolder.tv_living_title.setText(jChineseConvertor.s2t(list_liveDetail.get(i).getName()));
                    viewHolder.tv_living_timer.setText(jChineseConvertor.s2t(viewHolder.tv_living_timer.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            // Each bind gives the nested list a new vertical layout manager and a new
            // LiveTeacherAdapter for this row's experts.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            //线性布局，设置垂直
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            viewHolder.recyclerView.setLayoutManager(layoutManager);//设置布局样式


            // Touches on the teacher list go to the row layout's onTouchEvent, so tapping the
            // teachers acts like tapping the row. Its return value decides whether the touch is
            // consumed.
            viewHolder.recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return finalViewHolder.layout_live228.onTouchEvent(motionEvent);
                }
            });
            viewHolder.recyclerView.setAdapter(new LiveTeacherAdapter(list_liveDetail.get(i).getExpert_arr(),i));

            // Status "0" shows the ended label with a playback button that has no click action.
            // "1" shows the upcoming label with a sign-up button, and "2" shows the live label
            // with a watch button.
            if (list_liveDetail.get(i).getStatus().equals("0")){

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(),55),DensityUtil.dip2px(getContext(),23));
                viewHolder.icon_yugao.setLayoutParams(params);
                viewHolder.icon_yugao.setImageResource(R.mipmap.live_lable_ending);
                viewHolder.tv_live_lefttop.setText(getResources().getString(R.string.end));

                viewHolder.tv_status.setText(getContext().getResources().getString(R.string.playback));
                viewHolder.tv_status.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                // The listener is cleared because a recycled view may still carry another row's
                // sign-up listener.
                viewHolder.tv_status.setOnClickListener(null);


            }else if (list_liveDetail.get(i).getStatus().equals("1")){
                //未开始
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(),55),DensityUtil.dip2px(getContext(),23));
                viewHolder.icon_yugao.setLayoutParams(params);
                viewHolder.icon_yugao.setImageResource(R.mipmap.live_lable_yugao);
                viewHolder.tv_live_lefttop.setText(getResources().getString(R.string.yugao));
                // A row already signed up gets the outlined button with no click action.
                if (list_liveDetail.get(i).getSign().equals("1")){
                    viewHolder.tv_status.setText(getContext().getResources().getString(R.string.already_sign_up));
                    viewHolder.tv_status.setBackgroundResource(R.drawable.linear_outline_a3a3a3_5);
                    viewHolder.tv_status.setOnClickListener(null);
                }else{
                    viewHolder.tv_status.setText(getContext().getResources().getString(R.string.sign_up));
                    viewHolder.tv_status.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                    viewHolder.tv_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            // When logged in, the row is stored in changedDetail before the detail
                            // screen opens with gotoYuyue set, so a later return_app broadcast can
                            // mark it signed up.
                            if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                                //登录
                                changedDetail = list_liveDetail.get(i);


                                Intent intent = new Intent(getActivity(), NewLiveDetailActivity.class);
                                intent.putExtra("tid", list_liveDetail.get(i).getTid());
                                intent.putExtra("gotoYuyue",true);
                                getActivity().startActivity(intent);
                            } else {
                                //没登录
                                Intent intent = new Intent(getContext(), LoginNewActivity.class);
                                // FLAG_ACTIVITY_CLEAR_TOP brings an existing login screen to the
                                // top instead of stacking another.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getContext().startActivity(intent);
                            }

                        }
                    });


                }
            }else if (list_liveDetail.get(i).getStatus().equals("2")){
                //直播中
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(),60),DensityUtil.dip2px(getContext(),23));
                viewHolder.icon_yugao.setLayoutParams(params);
                viewHolder.icon_yugao.setImageResource(R.mipmap.live_lable_living);
                viewHolder.tv_live_lefttop.setText(getResources().getString(R.string.now_living));

                viewHolder.tv_status.setText(getContext().getResources().getString(R.string.watch));
                viewHolder.tv_status.setBackgroundResource(R.drawable.linear_outline_fc3030_5);
                viewHolder.tv_status.setOnClickListener(null);

            }


            return view;
        }
    }

    /**
     * Subviews of one lesson row, found once when the row is inflated.
     */
    class ViewHolder{
        private LinearLayout layout_live228;
        private TextView tv_living_title;
        private TextView tv_living_timer;
        private ImageView icon_yugao;
        private TextView tv_status;
        private RecyclerView recyclerView;

        private TextView tv_live_lefttop;
        private View diver_top5;
        private ImageView iv_live_saturday;
        private ImageView iv_live_background;

    }

    /**
     * Lists one lesson row's experts. The expanded flag (isShow 99) lives on that row's
     * LiveListDetail, not in the adapter, so expansion survives the adapter being recreated on
     * every bind until the rows are replaced.
     */
    private class LiveTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ArrayList<LiveExpertDetailBean> experts = new ArrayList<>();
        /**
         * Index of the owning row in list_liveDetail, used to read and set its expanded flag.
         */
        private int outPosition = 0;

        private LiveTeacherAdapter(ArrayList<LiveExpertDetailBean> experts,int i) {
            this.experts = experts;
            this.outPosition = i;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType==Nomal_ITEM){
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_teacher, parent, false);
                return new LiveTeacherHolder(view);
            }else if(viewType==TWO_ITEM){
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_teacher_more, parent, false);
                return new LiveTeacherMoreHolder(view);
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // With more than three experts, an item not expanded (isShow != 99) turns position 2
            // into the "more" row.
            if (experts.size()>3){
                if (list_liveDetail.get(outPosition).getIsShow()==99){
                    return Nomal_ITEM;
                }else if(position==2){
                    return TWO_ITEM;
                }
            }
            return Nomal_ITEM;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            // Teacher rows load an avatar only when a URL is present: circle-cropped, with the
            // default teacher image as placeholder and on error. Loading through the application
            // context ties the request to the application rather than to the activity.
            if (viewHolder instanceof LiveTeacherHolder){
                final LiveTeacherHolder holder = (LiveTeacherHolder)viewHolder;
                if (!TextUtils.isEmpty(experts.get(i).getExpert_img())) {
                    RequestOptions options = null;
                    options = new RequestOptions()
                            .placeholder(R.mipmap.nopic_teacher).error(R.mipmap.nopic_teacher)
                            .circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(getContext().getApplicationContext()).load(experts.get(i).getExpert_img()).apply(options).into(holder.iv_live_teacher);

                }
                holder.tv_live_teacher.setText(""+experts.get(i).getExpert());
                holder.tv_live_post.setText(""+experts.get(i).getPost());
            }else{
                // The "more" row expands its lesson row. Setting isShow to 99 makes getItemCount
                // return every expert and getItemViewType return only normal rows.
                final LiveTeacherMoreHolder holder = (LiveTeacherMoreHolder)viewHolder;
                holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        list_liveDetail.get(outPosition).setIsShow(99);
                        notifyDataSetChanged();

                    }
                });
            }

        }

        /**
         * Example: five experts, collapsed, give a count of 3, with positions 0 and 1 as teachers
         * and position 2 as the more row; after expanding the count is 5. Three or fewer experts
         * are shown in full, and a null or empty list gives 0.
         */
        @Override
        public int getItemCount() {
            if ((experts==null) || (experts.size()==0)){
                return 0;
            }else{
                if (experts.size()>3){
                    if (list_liveDetail.get(outPosition).getIsShow()==99){
                        return experts.size();
                    }else{
                        return 3;
                    }

                }else{
                    return experts.size();
                }


            }

        }

    }

    /**
     * Holds the avatar, name and post views of one teacher row.
     */
    class LiveTeacherHolder extends RecyclerView.ViewHolder {
        public ImageView iv_live_teacher;
        public TextView tv_live_teacher;
        public TextView tv_live_post;
        public LiveTeacherHolder(View itemView) {
            super(itemView);
            iv_live_teacher = (ImageView)itemView.findViewById(R.id.iv_live_teacher);
            tv_live_teacher = (TextView)itemView.findViewById(R.id.tv_live_teacher);
            tv_live_post = (TextView)itemView.findViewById(R.id.tv_live_post);
        }
    }

    /**
     * Holds the tappable area of the more row.
     */
    class LiveTeacherMoreHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout_zk_more;

        public LiveTeacherMoreHolder(View itemView) {
            super(itemView);
            layout_zk_more = (RelativeLayout)itemView.findViewById(R.id.layout_zk_more);
        }
    }

    /**
     * Puts the window back to full opacity when the popup closes.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {

            backgroundAlpha(1f);
        }
    }

    /**
     * Sets the activity window's alpha, where 1 is opaque. It reads getActivity, so the fragment
     * must be attached.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }
    /**
     * Shows the time filter cells straight from gridtimelist, so callers must call
     * notifyDataSetChanged after changing that list or finalTime. A cell is highlighted when its
     * text equals finalTime.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;

        public GridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return gridtimelist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item, parent, false);
                holder = new ViewHolder();
                holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_item.setText(gridtimelist.get(position));
            if (gridtimelist.get(position).equals(finalTime)){
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_selected_outline));
            }else{
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_unselected_outline));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_item;
        }
    }
    /**
     * Opens a year-and-month dialog picker preset to now, with a range from a fixed start date to
     * the current moment; tapping outside does not cancel it. On confirm, the month formatted as
     * yyyy-MM becomes both the highlighted label and where_time.
     */
    private void selectDate() {

        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        startDate.set(2015, 3, 19);
        Calendar endDate = Calendar.getInstance();

        TimePickerView pvTime = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Log.e("onTimeSelect",""+date);
                String time="";
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                time = format.format(date);
                // Inserting at 1 and then removing index 2 replaces the second cell while keeping
                // the list at two entries.
                gridtimelist.add(1,time);
                gridtimelist.remove(2);
                finalTime = time;
                where_time = time;
                timeAdapter.notifyDataSetChanged();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年和月
                .setCancelText(getContext().getResources().getString(R.string.cancle))//取消按钮文字
                .setSubmitText(getContext().getResources().getString(R.string.confirm))//确认按钮文字



                .setContentTextSize(18)
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .setSubmitColor(getResources().getColor(R.color.mainColor))
                .setCancelColor(getResources().getColor(R.color.mainColor))
                .setBgColor(getResources().getColor(R.color.fffColor))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年","月","","","","")
                .isCenterLabel(false)
                .isDialog(true)

                .build();
        pvTime.show();

    }

    /**
     * Shows the class filter cells from classlist and highlights the one whose text equals
     * finalclass. Two types with the same name would both be highlighted.
     */
    public class ClassGridAdapter extends BaseAdapter {
        private Context mContext;

        public ClassGridAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return classlist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_grid_item, parent, false);
                holder = new ViewHolder();
                holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item_grid);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_item.setText(classlist.get(position));
            if (classlist.get(position).equals(finalclass)){
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_selected_outline));
            }else{
                holder.tv_item.setBackground(getResources().getDrawable(R.drawable.grid_unselected_outline));
            }
            return convertView;
        }

        class ViewHolder {
            TextView tv_item;

        }
    }

}
