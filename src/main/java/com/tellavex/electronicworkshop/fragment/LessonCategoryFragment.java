/*
 * Shows a paged, pull-to-refresh list of lessons for one category and optional search text, both
 * read from the fragment arguments. onCreateView wires the list and adapter, loads the first page
 * and registers a broadcast receiver, which onDestroy unregisters. getData posts the query with a
 * cursor pair (page_index, request_time), and a successful reply either replaces or extends the
 * shared tuijianLessonBeans list. setData then saves the reply's cursor for the next pull-up and
 * sets the tap handler, which opens a paid or a free player screen. Other server status codes
 * instead trigger a token request, the login screen or an error view with retry.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.adapter.NewLessonAdapter;
import com.tellavex.electronicworkshop.bean.NewTuijianListBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LessonCategoryFragment extends BaseFragment {
    private View view;
    private int pWidth;
    private PullToRefreshListView refreshListView;
    private ViewPager viewPager;
    private ToastOnly toastOnly;
    private long begin_time;


    private NewLessonAdapter listAdapter;
    /**
     * The one list object handed to NewLessonAdapter in init. getData clears or extends it in
     * place and the click listener indexes into it, so it is not reassigned after init.
     */
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    /**
     * The last parsed reply; setData reads its lesson list and its cursor from here.
     */
    private NewTuijianListBean tuijianListBean;

    /**
     * Cursor for the next pull-up. Both values start at 0, meaning the first page, and only
     * setData overwrites them, and only when a reply carries at least one lesson. An empty reply
     * leaves them as they were, so the next pull-up asks for the same page again.
     */
    private int page_index=0;
    private long request_time=0;

    /**
     * Both values are sent with every request. A missing argument becomes an empty string, and
     * each "search" broadcast replaces content.
     */
    private String category_id;
    private String content;

    private ErrShow errShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_lesson_new,container,false);
        pWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
        begin_time=System.currentTimeMillis();

        // A missing Bundle and a missing key both leave the value empty rather than null. For
        // example, arguments holding only category_id give content "".
        if (getArguments() != null){
            if (getArguments().getString("category_id")!=null){
                category_id = getArguments().getString("category_id" );
            }else {
                category_id = "";
            }
        } else {
            category_id = "";
        }
        if (getArguments() != null){
            if (getArguments().getString("content")!=null){
                content = getArguments().getString("content" );
            }else {
                content = "";
            }
        } else {
            content = "";
        }

        // init must run before initData, because getData uses errShow and refreshListView, and the
        // reply writes into the list the adapter was built on.
        init();//初始化
        initData();
        registerBoradcastReceiver();
        return view;
    }


    /**
     * 初始化
     */
    private void init() {
        toastOnly=new ToastOnly(getContext());

        tuijianLessonBeans=new ArrayList<TuijianLessonBean>();

        errShow = (ErrShow)view.findViewById(R.id.errshow);

        //课程适配器与listview绑定
        listAdapter=new NewLessonAdapter(getContext(),tuijianLessonBeans);
        refreshListView=(PullToRefreshListView)view.findViewById(R.id.listview_c1);
        // Mode BOTH enables pull-down, which reloads page 0 with a zero time, and pull-up, which
        // asks for the next page from the saved cursor. Both paths go through getData.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setAdapter(listAdapter);
        refreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getData(page_index,request_time,false);
            }
        });
    }

    private  void initData(){
        // Always the first page, so a later call from the "newactoken" broadcast reloads the list
        // from the start, as a pull-down does.
        getData(0,0,true);
    }

    /**
     * With isDown true the returned page replaces the list; with false it is appended. The loading
     * view stays up until a result or a network error hides it, or another status turns it into
     * the error view.
     */
    private void getData(int next_page,long init_time,final  boolean isDown){
        errShow.setType(1,getContext());
        errShow.setVisibility(View.VISIBLE);
        OkHttpClientManager.Param[] params=new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page",next_page+""),
                new OkHttpClientManager.Param("init_time",init_time+""),
                new OkHttpClientManager.Param("category_id",category_id+""),
                new OkHttpClientManager.Param("content",content+""),
                new OkHttpClientManager.Param("uid",CacheUtil.getString(getActivity(),"uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(getActivity(),"user_token","")),
        };

        // Only the client id and the access token go in the query string. The paging and user
        // fields travel as the POST params above.
        String ps="client_id=YOUR_CLIENT_ID&access_token="+ CacheUtil.getString(getContext(),"access_token","");
        // The base is the cached NEW_BASE_URL when the CHANGE_BASE_URL flag is set, and
        // Constants.BASE_URL otherwise. The endpoint path and the query string are appended
        // directly, giving base + URL97_COURSE_LIST2 + "client_id=…&access_token=…".
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false) ?CacheUtil.getString(getContext(),IntentFlag.NEW_BASE_URL,"")+ Constants.URL97_COURSE_LIST2+ps:Constants.BASE_URL+Constants.URL97_COURSE_LIST2+ps,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("分类课程获取失败",e.toString()+"");
                        // A network failure only stops the pull indicator and hides the loading
                        // view. The list keeps its current rows and the cursor is untouched.
                        refreshListView.onRefreshComplete();
                        errShow.setVisibility(View.GONE);
                    }
                    @Override
                    public void onResponse(String response) {
                        Log.e("分类课程获取成功",response+"");
                        // This stops the pull indicator first, so it also stops when the fragment
                        // has lost its context and the next line returns.
                        refreshListView.onRefreshComplete();
                        if (getContext() == null) return;
                        try {
                            JSONObject jsonObject=new JSONObject(response.toString());
                            // A reply without a status field throws JSONException. The catch at
                            // the end only prints it, so none of the branches below runs.
                            int status=jsonObject.getInt("status");
                            if(status==1) {
                                Gson gson=new Gson();
                                // An empty data set arrives as "[]". Returning here hides the
                                // loading view and leaves the cursor unchanged.
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    if (isAdded()) {
                                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                    }
                                    errShow.setVisibility(View.GONE);
                                    return;
                                }
                                errShow.setVisibility(View.GONE);
                                // data is parsed twice. The JSONObject copy only supplies the
                                // length of list for the pull-up check, and Gson builds the bean
                                // whose list is actually shown.
                                JSONObject data = new JSONObject(jsonObject.getString("data"));
                                JSONArray list = data.getJSONArray("list");
                                tuijianListBean=gson.fromJson(jsonObject.getString("data"),NewTuijianListBean.class);
                                // A pull-down clears and refills the list, then sets listAdapter
                                // again. Without that, a DefaultAdapter that setData installed
                                // after an earlier empty result would stay in place.
                                if (isDown){
                                    tuijianLessonBeans.clear();
                                    tuijianLessonBeans.addAll(tuijianListBean.getList());
                                    refreshListView.setAdapter(listAdapter);
                                }else {
                                    // An empty page on pull-up returns before setData, so the rows
                                    // already shown stay and the cursor is kept.
                                    if (list.length() == 0) {
                                        if (isAdded()) {
                                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                        }
                                        return;
                                    }
                                    tuijianLessonBeans.addAll(tuijianListBean.getList());
                                }


                                setData();
                            }else if (status==-100){
                                // Status -100 asks the base class for a new token and shows a
                                // try-again message; this method schedules no retry of its own.
                                getNewToken();
                                if (isAdded()) {
                                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                                }
                            }else if(status==-200){
                                // Status -200 sends the user to the login flow with an account
                                // error message.
                                goToLogin();
                                if (isAdded()) {
                                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                                }
                            }else {
                                // Any other status keeps the view visible and switches it to the
                                // error type, whose retry callback reloads from page 0. The
                                // server's info text is shown as is for languageType 1 and passed
                                // through the convertor's s2t for 2. It is not shown for any other
                                // value.
                                ErrShow.ErrCallBack callBack=new ErrShow.ErrCallBack() {
                                    @Override
                                    public void execute() {
                                        getData(0,0,true);
                                    }
                                };
                                errShow.setCallBack(callBack);
                                errShow.setType(0,getContext());
                                if(CacheUtil.getInt(getContext(),"languageType",-1)==1){
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                }else if(CacheUtil.getInt(getContext(),"languageType",-1)==2){
                                    try {
                                        JChineseConvertor jChineseConvertor=JChineseConvertor.getInstance();
                                        toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                },params);
    }

    /**
     * This runs only after a parse with status 1. It stores the next cursor and attaches the
     * click listener, which each later load replaces.
     */
    private void setData(){
        // With isDown true, an empty list reaches here after the rows were cleared. The list is
        // then swapped for a DefaultAdapter showing the no-more-data text, and the cursor is not
        // updated.
        if (null==tuijianListBean||tuijianListBean.getList()==null||tuijianListBean.getList().size()==0){
            if (isAdded()) {
                refreshListView.setAdapter(new DefaultAdapter(getContext(),getResources().getString(R.string.nomore_data)));
            }
            return;
        }
        page_index = tuijianListBean.getNext_page();
        request_time = tuijianListBean.getInit_time();
        // The adapter is handed the shared list again, and notifyDataSetChanged redraws it with
        // the rows just added or replaced.
        listAdapter.setList(tuijianLessonBeans);
        listAdapter.notifyDataSetChanged();

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions run one ahead of list indices: position p opens
                // tuijianLessonBeans.get(p - 1), and position 0 or anything past size is ignored.
                // For example, with 3 lessons only positions 1 to 3 open a screen.
                if(position-1>=0 && position-1<tuijianLessonBeans.size()){
                    // Appending "" turns the is_pay value into text, so only a value that prints
                    // as 1 opens PayPlayActivity and any other value opens HotLessonPlayActivity.
                    // Both screens receive the lesson's cid, and its pending value as "islist".
                    if ("1".equals(tuijianLessonBeans.get(position-1).getIs_pay()+"")){
                        Intent i = new Intent(getContext(), PayPlayActivity.class);
                        i.putExtra("cid",tuijianLessonBeans.get(position-1).getCid());
                        i.putExtra("islist",tuijianLessonBeans.get(position-1).getPending());
                        getContext().startActivity(i);
                    }else {
                        Intent i = new Intent(getContext(), HotLessonPlayActivity.class);
                        i.putExtra("cid",tuijianLessonBeans.get(position-1).getCid());
                        i.putExtra("islist",tuijianLessonBeans.get(position-1).getPending());
                        getContext().startActivity(i);
                    }

                }
            }
        });
    }


    public void registerBoradcastReceiver() {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("newactoken");
        intentFilter.addAction("actoken");
        intentFilter.addAction("search");
        // Android 13 and later take the not-exported flag directly. Earlier versions instead
        // accept broadcasts only from senders holding DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION,
        // and the null handler means onReceive runs on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver,intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mBroadcastReceiver,intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }

    }

    private BroadcastReceiver mBroadcastReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action= intent.getAction();
            // The three actions are checked separately, but an intent carries one action.
            // "newactoken" reloads page 0 and "actoken" requests a new token. "search" stores the
            // intent's content, so the reload of page 0 and every later pull-up use the new text.
            if(action.equals("newactoken")){
                initData();
            }
            if(action.equals("actoken")){
                getNewToken();
            }
            if (action.equals("search")){
                content = intent.getStringExtra("content");
                getData(0,0,true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreateView, so broadcasts stop reaching this
        // fragment's list once it is destroyed.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }
}
