/*
 * Shows a pull-to-refresh list of lessons for the category given in the fragment arguments, loaded
 * page by page through asynchronous POST requests. onCreateView reads the category, builds the
 * list and adapter, asks for the first page and registers a receiver for token broadcasts. Each
 * successful response either replaces the shared lesson list (pull-down) or appends to it
 * (pull-up). setData then stores the next-page cursor that the following pull-up sends back. Other
 * status codes lead to a token refresh, a login redirect or an error view with a retry callback,
 * and tapping a row opens one of two play screens.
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

/**
 * Desc : TI 分类课程列表页面
 */

public class LessonTICategoryFragment extends BaseFragment {

    /**
     * Set from the arguments, or to an empty string when they or the key are missing, and sent
     * with every request.
     */
    private String category_id;

    private ViewPager viewPager;
    private PullToRefreshListView refreshListView;
    private NewLessonAdapter listAdapter;

    /**
     * The same list object is handed to NewLessonAdapter, so getData's clear and addAll calls
     * change what the adapter shows, and the click handler indexes into it.
     */
    private ArrayList<TuijianLessonBean> tuijianLessonBeans;
    private NewTuijianListBean tuijianListBean;

    /**
     * Paging cursor taken from the last non-empty response. A pull-down ignores it and sends 0 and
     * 0, while a pull-up sends these values back.
     */
    private int page_index = 0;
    private long request_time = 0;
    private long begin_time;

    private ErrShow errShow;
    private View view;
    private int pWidth;
    private ToastOnly toastOnly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lesson_new, container, false);
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();

        // The bundle is checked before the key because getArguments() is null when no arguments
        // were set, and a missing key gives null from getString.
        if(getArguments() != null&&getArguments().getString("category_id")!=null){
            category_id = getArguments().getString("category_id");
        }else{
            category_id =  "";
        }

        Log.e("ti_category_id",""+category_id);

        // init must run first, because getData uses errShow, refreshListView and listAdapter,
        // which init creates.
        init();
        initData();
        // Paired with the unregisterReceiver call in onDestroy.
        registerBoradcastReceiver();
        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(getContext());
        tuijianLessonBeans = new ArrayList<>();
        errShow = (ErrShow) view.findViewById(R.id.errshow);
        listAdapter = new NewLessonAdapter(getContext(),tuijianLessonBeans);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.listview_c1);
        // BOTH turns on pull-down and pull-up, which reach the two listener methods below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setAdapter(listAdapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                getData(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                getData(page_index, request_time,false);
            }
        });
    }

    private void initData() {
        getData(0 ,0, true);
    }

    /**
     * next_page 0 with init_time 0 asks for the first page. pull_to_refresh decides whether the
     * result replaces the list or is appended to it.
     */
    private void getData(int next_page , long init_time , boolean pull_to_refresh) {
        // The loading state is shown before every request. It is hidden on a network error and on
        // a success.
        errShow.setType(1, getContext());
        errShow.setVisibility(View.VISIBLE);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page",""+next_page),
                new OkHttpClientManager.Param("init_time",""+init_time),
                new OkHttpClientManager.Param("ti_edu","1"),
                new OkHttpClientManager.Param("category_id",""+category_id),
                new OkHttpClientManager.Param("uid",CacheUtil.getString(getActivity(), "uid","")),
                new OkHttpClientManager.Param("user_token",CacheUtil.getString(getActivity(), "user_token","")),
        };
        // The token header is joined straight onto the URL after the course list path, with no
        // separator added here.
        String header = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(),"access_token","");

        // The base URL comes from the cache when the CHANGE_BASE_URL flag is true, and from
        // Constants.BASE_URL otherwise.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL,"") + Constants.URL97_COURSE_LIST2 + header : Constants.BASE_URL + Constants.URL97_COURSE_LIST2 + header, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("分类课程获取失败", "" + e.toString());
                // Ends the pull animation and hides the loading view, so a network error shows no
                // retry view.
                refreshListView.onRefreshComplete();
                errShow.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(String response) {
                Log.e("分类课程获取成功", "" + response);
                refreshListView.onRefreshComplete();
                // getContext() is null once the fragment is detached. The refresh animation is
                // already stopped above this check.
                if (getContext() == null) return;
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    if (status == 1) {//正确返回
                        Gson gson = new Gson();
                        // An empty or "[]" data value means no more lessons. The list and paging
                        // cursor stay as they are, and setData is not called. A missing key makes
                        // getString throw, which the catch below handles.
                        if(json.getString("data") == null || json.getString("data").equals("")|| json.getString("data").equals("[]")){
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                            errShow.setVisibility(View.GONE);
                            return;
                        }
                        errShow.setVisibility(View.GONE);
                        // The data object is read twice. This line counts the raw list entries,
                        // and Gson turns the same text into beans on the next line.
                        JSONArray jsonArray = new JSONObject(json.getString("data")).getJSONArray("list");
                        tuijianListBean = gson.fromJson(json.getString("data"), NewTuijianListBean.class);
                        // Setting listAdapter again also replaces a DefaultAdapter that setData
                        // may have set after an earlier empty result.
                        if(pull_to_refresh){
                            tuijianLessonBeans.clear();
                            tuijianLessonBeans.addAll(tuijianListBean.getList());
                            refreshListView.setAdapter(listAdapter);
                        }else{
                            // An empty page on pull-up returns before setData, so the cursor stays
                            // the same and the next pull-up asks for the same page.
                            if(jsonArray.length() == 0){
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                return;
                            }
                            tuijianLessonBeans.addAll(tuijianListBean.getList());
                        }
                        setData();
                    } else if (status == -100) {//Token失效，刷新token
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if(status == -200){
                        //意味着账号出现问题，应使其跳转到登陆界面重新登陆
                        goToLogin();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    }else {
                        // Any other status switches the error view, which is still visible, to
                        // type 0, with a retry that reloads the first page.
                        ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData(0,0,true);
                            }
                        };
                        errShow.setCallBack(callBack);
                        errShow.setType(0, getContext());
                        // A languageType of 1 shows the server's info text as it is, and 2
                        // converts it with s2t first. Any other value shows no toast.
                        if (CacheUtil.getInt(getContext(), "languageType", -1) == 1)
                            toastOnly.toastShowShort(json.getString("info"));
                        else if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info").toString()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    private void setData(){
        // An empty result swaps in a DefaultAdapter showing the no-more-data text. The cursor is
        // left unchanged.
        if(tuijianListBean == null|| tuijianListBean.getList() == null|| tuijianListBean.getList().size() == 0){
            refreshListView.setAdapter(new DefaultAdapter(getContext() , getContext().getResources().getString(R.string.nomore_data)));
            return;
        }
        // For example, a response with next_page 2 and init_time T makes the next pull-up send
        // next_page=2 and init_time=T.
        page_index = tuijianListBean.getNext_page();
        request_time = tuijianListBean.getInit_time();
        // The list passed in is the same object the adapter already holds, so this mainly triggers
        // the redraw.
        listAdapter.setList(tuijianLessonBeans);
        listAdapter.notifyDataSetChanged();
        // The click listener is attached only after the first non-empty page and is set again on
        // every later one.
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表头部占一个位置
                if(position-1<0 || position-1>=tuijianLessonBeans.size())
                    return;
                // is_pay is compared as text, so a value of 1 stored as a number or as a string
                // both open PayPlayActivity. Any other value opens HotLessonPlayActivity with the
                // pending flag as "islist".
                if("1".equals(""+tuijianLessonBeans.get(position-1).getIs_pay())){
                    Intent intent = new Intent(getContext(),PayPlayActivity.class);
                    intent.putExtra("cid",tuijianLessonBeans.get(position-1).getCid());
                    getContext().startActivity(intent);
                }else{
                    Intent intent = new Intent(getContext(),HotLessonPlayActivity.class);
                    intent.putExtra("cid", tuijianLessonBeans.get(position - 1).getCid());
                    intent.putExtra("islist", tuijianLessonBeans.get(position - 1).getPending());
                    getContext().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered once in onCreateView and released here in onDestroy rather than
        // onDestroyView.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("newactoken");
        myIntentFilter.addAction("actoken");
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Handles both actions with one receiver. "newactoken" reloads from the first page, and
     * "actoken" asks for a new token.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The two checks are separate ifs, and because the action strings differ, at most one
            // of them matches.
            if (action.equals("newactoken")
                    ) { //刷新Token后
                // initData asks for the first page with pull_to_refresh true, as a pull-down does.
                initData();
            }
            if (action.equals("actoken")) { //获取Token时
                // A token request broadcast only fetches a new token, and the list is not reloaded
                // until "newactoken" arrives.
                getNewToken();
            }
        }
    };
}
