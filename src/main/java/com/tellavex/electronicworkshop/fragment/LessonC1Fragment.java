/*
 * Shows a pull-to-refresh list of lessons of data type 1, loaded page by page from the lesson list
 * endpoint with the access token kept in preferences. onCreateView builds the adapter over
 * hotList, asks for the first page and registers a token receiver that onDestroy removes. Each
 * reply goes through parseResponse, which replaces or extends hotList and then calls bindList.
 * bindList keeps the server's next_page and init_time as a cursor, hands the list to the adapter
 * and installs the pull and row-click listeners, so pull up sends that cursor and pull down starts
 * again from page 0.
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
import com.tellavex.electronicworkshop.adapter.EmptyTipAdapter;
import com.tellavex.electronicworkshop.adapter.HotLessonAdapter2;
import com.tellavex.electronicworkshop.activity.HotLessonPlay2Activity;
import com.tellavex.electronicworkshop.activity.LessonPlayActivity;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.tellavex.electronicworkshop.bean.LessonHotData;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonC1Fragment extends BaseFragment {
    private View rootView;
    private ViewPager viewPager;

    //课程列表显示
    private PullToRefreshListView listView;
    //课程Adapter
    private HotLessonAdapter2 adapter;
    //课程列表
    private ArrayList<HotBean> hotList;
    //课程列表默认分页下一次访问起始位置
    private int nextPage = 0;
    //0是首次进入的默认起始
    private long initTime = 0;
    //课程列表请求的数据
    private LessonHotData lessonData;

    //展示消息
    private ToastOnly toaster;

    //屏幕宽度
    private int screenWidth;


    /**
     * Kept in a field so that the same instance registered in registerTokenReceiver can be
     * unregistered in onDestroy; the "actoken" action hands over to refreshToken from
     * BaseFragment.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //令牌更新成功，重新加载
            if (action.equals("newactoken")) {
                refresh();
            }

            if (action.equals("actoken")) {
                refreshToken();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson_c1, container, false);
        //获取屏幕宽度
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        // Runs after screenWidth is read because the adapter is built with that width, and before
        // refresh because the reply callbacks use listView and toaster.
        initViews();

        //初始化数据
        refresh();
        registerTokenReceiver();
        return rootView;
    }

    private void initViews() {
        // hotList starts empty, so the adapter shows no rows until the first reply reaches
        // bindList.
        toaster = new ToastOnly(getActivity());
        hotList = new ArrayList<>();
        adapter = new HotLessonAdapter2(getActivity(), hotList, screenWidth);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_c1);
        //设置为上下都能拉动刷新
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        listView.setAdapter(adapter);
    }

    private void refresh() {
        // Always asks for the first page, so calls from the "newactoken" broadcast reload the
        // list from the start instead of replacing it with a later page.
        loadPage(0, 0, true);
    }

    /**
     * @param nextPage 表示下一页，0表示第一页
     * @param initTime 分页的初始时间
     * @param isRefresh 是否刷新，否则为加载更多
     */
    private void loadPage(int nextPage, long initTime, final boolean isRefresh) {
        //向服务器请求数据
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("data_type", 1 + ""),
                new OkHttpClientManager.Param("next_page", nextPage + ""),
                new OkHttpClientManager.Param("init_time", initTime + ""),
                new OkHttpClientManager.Param("content", ""),
                new OkHttpClientManager.Param("category_id", "")
        };
        //添加用户accesstoken
        String accessToken = "client_id=YOUR_CLIENT_ID&access_token="
                + PrefsUtil.getString(getActivity(), "access_token", "");
        //执行请求
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LESSON_LIST + accessToken,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        String jsonStr = (String) response;
                        parseResponse(jsonStr);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("hot获取失败", e.toString() + "");
                        // Stops the pull animation on failure as well, so the list does not stay
                        // in the refreshing state; the rows already shown are kept.
                        listView.onRefreshComplete();
                    }

                    public void parseResponse(String jsonStr) {
                        Log.e("hot获取成功", jsonStr + "");
                        listView.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr.toString());
                            // Status 1 carries data, -100 triggers a token refresh, -200 sends the
                            // user to log in again, and any other code shows the server's "info"
                            // text. A malformed body or a missing field ends in the catch block,
                            // which prints the stack trace and shows a message.
                            int status = jsonObject.getInt("status");

                            if (status == 1) {
                                Gson gson = new Gson();
                                // The data text must be non-empty and not "[]"; for example,
                                // status 1 with data "[]" skips parsing and only shows the
                                // no-more-data message.
                                if (jsonObject.getString("data") != null
                                        && !jsonObject.getString("data").equals("")
                                        && !jsonObject.getString("data").equals("[]")) {
                                    JSONObject data = new JSONObject(jsonObject.getString("data"));
                                    // The pull indicator is stopped for every response and in
                                    // onError.
                                    listView.onRefreshComplete();

                                    // An empty list array leaves hotList, the cursor and the
                                    // adapter unchanged and only shows a message; a missing list
                                    // key throws and ends in the catch block.
                                    if (data.getJSONArray("list").length() == 0) {

                                        toaster.toastShowShort("暂无更多数据");
                                    } else {
                                        // Gson parses the same data text a second time into
                                        // LessonHotData, which holds the items plus the next_page
                                        // and init_time cursor.
                                        LessonHotData data2 = gson.fromJson(jsonObject.getString
                                                ("data"), LessonHotData.class);
                                        // A refresh makes hotList the list object from this reply
                                        // and drops earlier rows; loading more appends, so two
                                        // pages of 10 give 20 rows. Both paths set lessonData to
                                        // the latest page, which bindList reads for the cursor.
                                        if (isRefresh) {
                                            lessonData = data2;
                                            hotList = lessonData.getList();
                                        } else {
                                            lessonData = data2;
                                            hotList.addAll(lessonData.getList());
                                        }

                                        bindList();
                                    }
                                } else {

                                    toaster.toastShowShort("暂无更多数据");
                                }

                            } else if (status == -100) {
                                //令牌获取失败
                                refreshToken();

                                toaster.toastShowShort("网络不好，请稍后再试");
                            } else if (status == -200) {
                                //账号异常，重新登录
                                reLogin();

                                toaster.toastShowShort("账号异常，请重新登陆");
                            } else {
                                toaster.toastShowShort(jsonObject.getString("info"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            toaster.toastShowShort("网络不好，请稍后再试");
                        }
                    }
                }, params);

    }


    //绑定列表
    private void bindList() {
        // Runs only when the latest page has items. It copies that page's next_page and init_time
        // into the fields that the pull-up listener sends back, so each load-more continues where
        // the last reply ended.
        if (lessonData != null && lessonData.getList() != null && lessonData.getList().size() !=
                0) {
            nextPage = lessonData.getNext_page();
            initTime = lessonData.getInit_time();

            if (hotList.size()==0){
                listView.setAdapter(new EmptyTipAdapter(getActivity(),"暂无更多内容"));
            }
            // setList is needed because after a refresh hotList refers to a new list object that
            // the adapter does not hold yet; notifyDataSetChanged then redraws the rows.
            adapter.setList(hotList);
            adapter.notifyDataSetChanged();

            // Installed here rather than in initViews, so pulls only send requests once a page
            // with items has been bound; each bind replaces the previous listener.
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadPage(0, 0, true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Reads the nextPage and initTime fields at the moment of the pull, so it uses
                    // the cursor of the most recently bound page, and the reply is appended.
                    loadPage(nextPage, initTime, false);

                }
            });

            // A row opens HotLessonPlay2Activity only when is_yxscourse is exactly "1"; null or
            // any other text opens LessonPlayActivity. Both intents carry the lesson's cid and its
            // pending value under "islist".
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //position减1跳过列表头部
                    if(hotList.get(position - 1).
                            getIs_yxscourse()==null){
                        //跳转到课程播放页面
                        Intent intent = new Intent(getActivity(), LessonPlayActivity.class);
                        intent.putExtra("cid", hotList.get(position - 1).getCid());
                        intent.putExtra("islist", hotList.get(position - 1).getPending());
                        getActivity().startActivity(intent);
                    }else if(hotList.get(position - 1).
                            getIs_yxscourse().
                            equals("1")){
                        Intent intent=new Intent(getActivity(),HotLessonPlay2Activity.class);
                        intent.putExtra("cid", hotList.get(position - 1).getCid());
                        intent.putExtra("islist", hotList.get(position - 1).getPending());
                        getActivity().startActivity(intent);
                    }else {
                        Intent intent = new Intent(getActivity(), LessonPlayActivity.class);
                        intent.putExtra("cid", hotList.get(position - 1).getCid());
                        intent.putExtra("islist", hotList.get(position - 1).getPending());
                        getActivity().startActivity(intent);
                    }


                }
            });
        }
    }


    /**
     * 注册access_token广播接收
     */
    public void registerTokenReceiver() {
        //注册令牌广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");
        // From API 33, RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older versions
        // use the overload that takes a broadcast permission, which admits only senders holding
        // that permission, and a null handler, so onReceive runs on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(tokenReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }

    }

    /**
     * Pairs with the registration in onCreateView; unregistering a receiver that was never
     * registered throws, so the two must stay matched.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        getActivity().unregisterReceiver(tokenReceiver);

    }
}
