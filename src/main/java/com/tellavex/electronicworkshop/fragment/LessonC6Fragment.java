/*
 * Shows a paged list of hot lessons in a pull-to-refresh list. loadHotLessons posts the next_page
 * and init_time cursors with the stored access token; a first-page load replaces hotBeans, while a
 * pull-up load appends to it. bindList then stores the returned cursors for the next pull-up,
 * hands hotBeans to the adapter, and attaches the refresh and item-click listeners. Item clicks
 * open one of three activities depending on the lesson's special_id and is_yxscourse. The error
 * view serves as the loading and retry indicator, and a token broadcast receiver reloads the first
 * page when a new token arrives.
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
import com.tellavex.electronicworkshop.activity.LessonDetailActivity;
import com.tellavex.electronicworkshop.activity.LessonPlayActivity;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.tellavex.electronicworkshop.bean.LessonHotData;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LessonC6Fragment extends BaseFragment {
    private View rootView;
    private PullToRefreshListView listView;
    private HotLessonAdapter2 hotAdapter;
    private LessonHotData hotData;
    private ToastOnly toast;
    private ErrShow errShow;
    /**
     * This is the list the adapter shows; each load either replaces it or appends to it.
     */
    private ArrayList<HotBean> hotBeans;
    private ViewPager viewPager;
    /**
     * nextPage and initTime are the paging cursors returned by the server. Values of 0 and 0
     * request the first page, and bindList overwrites them after every page that contains lessons.
     */
    private int nextPage = 0;
    private long initTime = 0;
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson_c1, container, false);
        // Screen width in pixels, passed on to HotLessonAdapter2.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        initViews();
        loadData();
        registerTokenReceiver();
        return rootView;
    }
    private void initViews() {
        toast = new ToastOnly(getActivity());
        hotBeans = new ArrayList<>();
        errShow = (ErrShow) rootView.findViewById(R.id.errshow);
        hotAdapter = new HotLessonAdapter2(getActivity(), hotBeans, screenWidth);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.listview_c1);
        // BOTH enables pull-down and pull-up, but the refresh listener is only attached in
        // bindList, after a page with lessons has arrived.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(hotAdapter);
    }

    private void loadData() {
        // Starts from the field cursors, which are both 0 on first creation, and replaces the
        // list.
        loadHotLessons(nextPage, initTime, true);
    }

    /**
     * next_page and init_time go in the request body. inited chooses between replacing hotBeans
     * (true) and appending to it (false).
     */
    private void loadHotLessons(int next_page, final long init_time, final boolean inited) {
        // The error view shows the loading state while the request runs. A failure or an
        // unknown status turns it into the retry state; the other statuses hide it.
        errShow.setType(1, getActivity());
        errShow.setVisibility(View.VISIBLE);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page", "" + next_page),
                new OkHttpClientManager.Param("init_time", "" + init_time)
        };
        // The token is read from preferences, is an empty string when none is stored, and is
        // appended to the URL.
        String parameter = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.HOT_LESSON + parameter,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onResponse(Object o) {
                        String response = (String) o;
                        parseResponse(response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("热门课程获取失败", "" + e.toString());
                        // A failed request stops the refresh animation and switches the error view
                        // to its retry state. Retry then loads the first page again from zero
                        // cursors.
                        listView.onRefreshComplete();
                        errShow.setType(0, getActivity());
                        errShow.setVisibility(View.VISIBLE);
                        errShow.setCallBack(new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                loadHotLessons(0, 0, true);
                            }
                        });
                    }

                    public void parseResponse(String response) {
                        Log.e("热门课程获取成功", "" + response);
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            int status = object.getInt("status");
                            // The refresh animation is stopped before the status is checked, so
                            // every status ends it.
                            listView.onRefreshComplete();
                            if (status == 1) {
                                Gson gson = new Gson();
                                // A missing, empty or "[]" data string is treated as having no
                                // more content.
                                if (object.getString("data") != null && !object.getString("data").equals("") && !object.getString("data").equals("[]")) {
                                    errShow.setVisibility(View.GONE);
                                    JSONObject obj = new JSONObject(object.getString("data"));
                                    listView.onRefreshComplete();
                                    // The raw list array is read only to check its length; Gson
                                    // parses the same data into LessonHotData for the beans and
                                    // cursors.
                                    JSONArray list = obj.getJSONArray("list");
                                    LessonHotData data = gson.fromJson(object.getString("data"), LessonHotData.class);
                                    // A first-page load points hotBeans at the new page's list,
                                    // and bindList passes that list to the adapter through
                                    // setData.
                                    if (inited) {
                                        hotData = data;
                                        hotBeans = hotData.getList();
                                    } else {
                                        // An empty appended page returns before bindList, so
                                        // nextPage and initTime keep their values and the next
                                        // pull-up asks for the same page again.
                                        if (list.length() == 0) {
                                            toast.toastShowShort("暂无更多数据");
                                            return;
                                        }
                                        hotData = data;
                                        hotBeans.addAll(hotData.getList());
                                    }
                                    bindList();
                                } else {
                                    errShow.setVisibility(View.GONE);
                                    toast.toastShowShort("暂无更多数据");
                                }
                            } else if (status == -100) {
                                // Status -100 asks for a new token; tokenReceiver reloads the
                                // first page when the "newactoken" broadcast arrives.
                                errShow.setVisibility(View.GONE);
                                requestAccessToken();
                                toast.toastShowShort("网络不好，请稍后再试");
                            } else if (status == -200) {
                                errShow.setVisibility(View.GONE);
                                reLogin();
                                toast.toastShowShort("账号异常，请重新登陆");
                            } else {
                                // Any other status leaves the error view visible in its retry
                                // state, with retry loading the first page, and shows the server's
                                // info text.
                                ErrShow.ErrCallBack errback = new ErrShow.ErrCallBack() {
                                    @Override
                                    public void execute() {
                                        loadHotLessons(0, 0, true);
                                    }
                                };
                                errShow.setCallBack(errback);
                                errShow.setType(0, getActivity());
                                toast.toastShowShort(object.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    private void bindList() {
        // Runs only when the latest page held lessons, so an empty page never moves the cursors or
        // resets the listeners.
        if (hotData != null && hotData.getList() != null && hotData.getList().size() != 0) {
            if (hotBeans.size() == 0) {
                listView.setAdapter(new EmptyTipAdapter(getActivity(), "暂无更多内容"));
            }
            // These cursors feed the next pull-up, while pull-down ignores them and restarts at 0,
            // 0.
            nextPage = hotData.getNext_page();
            initTime = hotData.getInit_time();
            hotAdapter.setData(hotBeans);
            hotAdapter.notifyDataSetChanged();
            // Pull-down reloads the first page and replaces the list; pull-up sends the stored
            // cursors and appends the result.
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadHotLessons(0, 0, true);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    loadHotLessons(nextPage, initTime, false);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions run one ahead of hotBeans indexes, so position 1 maps to
                    // hotBeans[0]. A special_id of "0" leads to a player activity opened by cid;
                    // any other value opens LessonDetailActivity with that special_id.
                    if (hotBeans.get(position - 1).getSpecial_id().equals("0")) {
                        // A missing is_yxscourse, or any value other than "1", picks
                        // LessonPlayActivity; "1" picks HotLessonPlay2Activity. Each player gets
                        // the cid, plus the lesson's pending value under "islist".
                        if (hotBeans.get(position - 1).getIs_yxscourse() == null) {
                            Intent intent = new Intent(getActivity(), LessonPlayActivity.class);
                            intent.putExtra("cid", hotBeans.get(position - 1).getCid());
                            intent.putExtra("islist", hotBeans.get(position - 1).getPending());
                            getActivity().startActivity(intent);
                        } else if (hotBeans.get(position - 1).getIs_yxscourse().equals("1")) {
                            Intent intent = new Intent(getActivity(), HotLessonPlay2Activity.class);
                            intent.putExtra("cid", hotBeans.get(position - 1).getCid());
                            intent.putExtra("islist", hotBeans.get(position - 1).getPending());
                            getActivity().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getActivity(), LessonPlayActivity.class);
                            intent.putExtra("cid", hotBeans.get(position - 1).getCid());
                            intent.putExtra("islist", hotBeans.get(position - 1).getPending());
                            getActivity().startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LessonDetailActivity.class);
                        intent.putExtra("special_id", hotBeans.get(position - 1).getSpecial_id());
                        getActivity().startActivity(intent);
                    }
                }
            });
        }

    }

    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new token reloads the first page with zero cursors and replaces the list.
            if (action.equals("newactoken")) {
                loadHotLessons(0, 0, true);
            }
            // "actoken" only requests a token. The list reloads later only if a "newactoken"
            // broadcast follows.
            if (action.equals("actoken")) {
                requestAccessToken();
            }
        }
    };

    public void registerTokenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");
        // API 33 and later require an export flag, and RECEIVER_NOT_EXPORTED limits the receiver
        // to this app's broadcasts. Older versions require senders to hold IntentFlag's
        // permission, and the null handler runs onReceive on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(tokenReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(tokenReceiver, filter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView, so token broadcasts stop reloading the list
        // once the fragment leaves its activity.
        getActivity().unregisterReceiver(tokenReceiver);
    }
}
