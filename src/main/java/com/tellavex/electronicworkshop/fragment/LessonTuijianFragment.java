/*
 * Shows a pull-to-refresh list of recommended lessons, fetched page by page from the lesson
 * recommendation endpoint. onCreateView builds the list, requests the first page and registers a
 * token broadcast receiver. Pulling down reloads page 0; pulling up requests the page and init
 * time that the last successful response returned. Each response is sorted by its status: a good
 * page replaces or extends the shared lessons list, and showLessons then stores the paging cursor
 * and wires item clicks to the lesson player. The receiver is unregistered in onDestroy, so
 * registration in onCreateView and removal there must stay paired.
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
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyHintAdapter;
import com.tellavex.electronicworkshop.adapter.LessonAdapter;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.bean.NewTuijianListBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程：推荐
 */
public class LessonTuijianFragment extends BaseFragment{
    private View rootView;
    private ViewPager viewPager;
    private LessonAdapter adapter;
    private PullToRefreshListView listView;
    private NewTuijianListBean listBean;
    private ArrayList<TuijianLessonBean> lessons;
    /**
     * Paging cursor taken from the last non-empty response, with 0 for the first page; it changes
     * only in showLessons.
     */
    private int nextPage=0;
    /**
     * Init time from the server, sent back with next_page on each pull-up; 0 on the first request.
     */
    private long initTime = 0;
    private ToastOnly toast;
    private int screenWidth;
    /**
     * Time the view was created; item clicks report the whole seconds elapsed since then.
     */
    private long startTime;
    private ErrShow errorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_lesson_new,container,false);
        screenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();
        startTime= System.currentTimeMillis();
        // Views must exist before loadFirstPage, because loadLessons touches errorView and its
        // callbacks touch listView and adapter.
        initViews();
        loadFirstPage();
        registerTokenReceiver();
        return rootView;
    }

    private void initViews() {
        toast=new ToastOnly(getActivity());
        lessons=new ArrayList<>();
        errorView = (ErrShow) rootView.findViewById(R.id.errshow);

        // The adapter is given the same lessons list that responses later clear and extend, and
        // setData hands it that list again after each page.
        adapter=new LessonAdapter(getActivity(),lessons,6,startTime);
        listView=(PullToRefreshListView)rootView.findViewById(R.id.listview_c1);
        // BOTH turns on the pull-down (refresh) and pull-up (load more) gestures.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts from page 0 and replaces the existing rows.
                loadLessons(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-up sends the stored cursor; if the last page came back empty, these fields
                // were not advanced, so the same page is requested again.
                loadLessons(nextPage, initTime, false);
            }
        });

    }
    private void loadFirstPage() {
        loadLessons(0,0,true);

    }
    /**
     * The parameters shadow the nextPage and initTime fields, which change only in showLessons
     * after a successful parse; clear picks replace (refresh) or append (load more).
     */
    private void loadLessons(int nextPage, long initTime, final boolean clear) {
        // The error view shows its type-1 state while the request runs; the success, empty-data,
        // network-failure and parse-error paths hide it again.
        errorView.setType(1,getActivity());
        errorView.setVisibility(View.VISIBLE);

        OkHttpClientManager.Param[] params=new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page",nextPage+""),
                new OkHttpClientManager.Param("init_time",initTime+"")
        };
        // The access token from preferences goes in the URL query string, while the paging values
        // go in the POST body.
        String access="client_id=YOUR_CLIENT_ID&access_token="+PrefsUtil.getString(getActivity(),"access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LESSON_TUIJIAN+access, new OkHttpClientManager.ResultCallback() {

            @Override
            public void onResponse(Object response) {
                parseLessons((String) response);

            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("热门课程获取失败",""+e.toString());
                // Stops the pull spinner so the list can be pulled again after a failed request.
                listView.onRefreshComplete();
                errorView.setVisibility(View. GONE);
            }
            public void parseLessons(String json){
                Log.e("热门课程获取成功",""+json);

                // The spinner is stopped before parsing so it ends even when parsing throws.
                listView.onRefreshComplete();
                try {
                    JSONObject obj=new JSONObject(json.toString());
                    // Status 1 is success, -100 triggers a token refresh, -200 a re-login, and any
                    // other value shows the server's info message.
                    int status=obj.getInt("status");
                    if (status==1){
                        Gson gson=new Gson();
                        // An empty string or an empty JSON array in data means there is nothing
                        // more to show; the cursor is left unchanged.
                        if (obj.getString("data") == null|| obj.getString("data").equals("")|| obj.getString("data").equals("[]")) {
                            errorView.setVisibility(View.GONE);
                            toast.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        errorView.setVisibility(View.GONE);
                        JSONObject data=new JSONObject(obj.getString("data"));

                        // The list array is read here only to test for an empty page on load-more.
                        JSONArray jArray = data.getJSONArray("list");

                        // Gson maps the same data object onto the bean that showLessons reads for
                        // the list and the cursor.
                        listBean=gson.fromJson(obj.getString("data"),NewTuijianListBean.class);
                        // On refresh the rows are replaced even when the new list is empty;
                        // showLessons then returns early and keeps the old cursor.
                        if (clear) {
                            lessons.clear();
                            lessons.addAll(listBean.getList());
                            adapter.setData(lessons);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Load-more with zero items only shows a toast and keeps the cursor.
                            if (jArray.length() == 0) {
                                toast.toastShowShort(getResources().getString(R.string.nomore_data));
                                return;
                            }

                            lessons.addAll(listBean.getList());
                        }
                        showLessons();


                    }else if (status==-100){
                        // This request is not resent after the refresh, so the toast asks the user
                        // to try again.
                        refreshAccessToken();
                        toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));

                    }else if (status==-200){
                        reLogin();
                        toast.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));

                    }else {
                        // Unknown status: the error view stays visible, with a retry that reloads
                        // the first page.
                        ErrShow.ErrCallBack mCallback = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                loadLessons(0,0, true);
                            }
                        };
                        errorView.setCallBack(mCallback);
                        errorView.setType(1,getActivity());

                        // languageType 1 shows info as sent, 2 converts it from simplified to
                        // traditional Chinese first, and any other value shows no message.
                        if (PrefsUtil.getInt(getActivity(),"languageType",-1)==1) {
                            toast.toastShowShort(obj.getString("info"));
                        }else if (PrefsUtil.getInt(getActivity(),"languageType",-1)==2){
                            JChineseConvertor translator = null;
                            try {
                                translator = JChineseConvertor.getInstance();
                                toast.toastShowShort(translator.s2t(obj.getString("info")));

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorView.setVisibility(View.GONE);
                    toast.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                }
            }
        },params);
    }

    /**
     * Applies a parsed page by storing the cursor for the next pull-up and refreshing the adapter;
     * it returns without change when the bean or its list is null or empty.
     */
    private void showLessons(){
        if (listBean==null||listBean.getList()==null||listBean.getList().size()==0){
            return;
        }
        if (listBean.getList().size()==0){
            listView.setAdapter(new EmptyHintAdapter(getActivity(),getResources().getString(R.string.nomore_data)) );
        }
        // Example: a response with next_page 2 makes the next pull-up request page 2 with this
        // init_time.
        nextPage = listBean.getNext_page();
        initTime = listBean.getInit_time();

        adapter.setData(lessons);
        adapter.notifyDataSetChanged();
        // Rebound after each successful page; the listener reads the shared lessons list at click
        // time.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long endTime = System.currentTimeMillis();
                // position - 1 skips the header row that the pull-to-refresh list puts before the
                // lessons. Elapsed time is in whole seconds, so 95 000 ms becomes 95.
                sendStatistics("65", "8", "3", lessons.get(position - 1).getCid() + "", (endTime - startTime) / 1000 + "");
                Intent intent = new Intent(getActivity(), HotLessonPlayActivity.class);
                // The player receives the lesson's cid, and its pending value under the key
                // islist.
                intent.putExtra("cid", lessons.get(position - 1).getCid());
                intent.putExtra("islist", lessons.get(position - 1).getPending());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 监听token广播：收到newactoken时重新加载第一页
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // newactoken reloads the first page and actoken asks for a token refresh; any other
            // action does nothing.
            if(action.equals("newactoken")){
                loadFirstPage();
            }

            if(action.equals("actoken")){
                refreshAccessToken();
            }
        }
    };

    /**
     * Runtime receivers on API 33 and later need an explicit export flag, so RECEIVER_NOT_EXPORTED
     * is passed there; older versions limit senders with a permission string instead.
     */
    public void registerTokenReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("newactoken");
        mFilter.addAction("actoken");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(tokenReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(tokenReceiver, mFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView; the activity must still be attached when
        // this runs.
        getActivity().unregisterReceiver(tokenReceiver);
    }
}
