/*
 * Shows the user's collected lessons in a pull-to-refresh list, loaded page by page with uid,
 * user_token and a next_page/init_time cursor. The loading state is shown once in onCreateView,
 * and the first request uses a zero cursor. Each successful response stores the new cursor and
 * then either replaces the rows (first load or pull-down) or appends to them (pull-up). Tapping a
 * row opens one of two player activities depending on is_yxscourse. Statuses -100 and -200 hand
 * off to refreshAccessToken and reLogin.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.EmptyTipAdapter;
import com.tellavex.electronicworkshop.activity.HotLessonPlay2Activity;
import com.tellavex.electronicworkshop.activity.LessonPlayActivity;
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

/**
 * 课程收藏
 */
public class LessonCollectFragment extends BaseFragment {
    private ToastOnly toast;
    private PullToRefreshListView listView;
    /**
     * The same list instance backs the adapter for the fragment's life; it is cleared and refilled
     * rather than replaced.
     */
    private List<CollectListBean> items;
    private CollectAdapter adapter;
    private View rootView;
    /**
     * Paging cursor; both values start at 0 for the first request and are overwritten by each
     * parsed response.
     */
    private long initTime = 0;
    private int nextPage = 0;
    private CollectBean collectBean;
    private ErrShow errShow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson_collect, container, false);
        initViews();

        // The loading state is set only here, not on each request, so later pulls show only the
        // list's own refresh indicator.
        errShow.setType(1,getActivity());
        errShow.setVisibility(View.VISIBLE);

        loadCollectList(nextPage, initTime, true);
        return rootView;
    }

    private void initViews() {
        toast = new ToastOnly(getActivity());
        errShow = (ErrShow)rootView.findViewById(R.id.errshow_yuyue);
        items = new ArrayList<CollectListBean>();
        adapter = new CollectAdapter();
        listView = (PullToRefreshListView) rootView.findViewById(R.id.lv_collect);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The listeners are attached before any data arrives, so pull gestures work even if the
        // first request fails.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCollectList(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCollectList(nextPage, initTime, false);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position-1 skips the list's header row. A null or non-"1" is_yxscourse opens
                // LessonPlayActivity, and "1" opens HotLessonPlay2Activity; both get cid and
                // pending (as "islist").
                if(items.get(position-1).getIs_yxscourse() == null) {
                    Intent intent = new Intent(getActivity(), LessonPlayActivity.class);
                    intent.putExtra("cid",items.get(position-1).getCid());
                    intent.putExtra("islist",items.get(position-1).getPending());
                    startActivity(intent);
                }else {
                    if (items.get(position-1).getIs_yxscourse().equals("1")) {
                        Intent intent = new Intent(getActivity(), HotLessonPlay2Activity.class);
                        intent.putExtra("cid", items.get(position-1).getCid());
                        intent.putExtra("islist", items.get(position-1).getPending());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LessonPlayActivity.class);
                        intent.putExtra("cid", items.get(position-1).getCid());
                        intent.putExtra("islist", items.get(position-1).getPending());
                        startActivity(intent);
                    }
                }

            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * The parameters shadow the cursor fields, which is why the response writes them through
     * LessonCollectFragment.this.
     */
    private void loadCollectList(int nextPage, long initTime, final boolean isFirstLoad) {

        // uid and user_token are read from preferences on each call and are empty strings when
        // nothing is stored.
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("uid", PrefsUtil.getString(getActivity(), "uid", ""));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getActivity(), "user_token", ""));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("next_page", nextPage + "");
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("init_time", initTime + "");

        String access_token = PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.COLLECT_LIST +
                "client_id=YOUR_CLIENT_ID&access_token=" + access_token, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("课程收藏获取失败", "" + e.toString());
                listView.onRefreshComplete();
                // Switches to the retry state, where a tap reloads from the first page.
                errShow.setType(0,getActivity());


                ErrShow.ErrCallBack requestNotice = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        loadCollectList(0,0,true);
                    }
                };
                errShow.setCallBack(requestNotice);
            }

            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                Log.e("课程收藏获取", "" + result);
                // Hiding the status view and ending the pull before parsing means every status
                // branch leaves it hidden; only the JSON failure path shows it again.
                errShow.setVisibility(View.GONE);
                listView.onRefreshComplete();
                try {
                    JSONObject response_json = new JSONObject(result.toString());
                    int isSuccess = response_json.getInt("status");
                    if(isSuccess == 1) {
                        // Empty data returns with the rows and the cursor untouched.
                        if(response_json.getString("data") == null || response_json.getString("data").equals("") || response_json.getString("data").equals("[]")) {
                            return;
                        } else {
                            Gson gson = new Gson();
                            collectBean = gson.fromJson(response_json.getString("data"), CollectBean.class);
                            if (collectBean != null) {
                                listView.onRefreshComplete();
                                // The cursor is stored even when the returned list is empty.
                                LessonCollectFragment.this.nextPage = collectBean.getNext_page();
                                LessonCollectFragment.this.initTime = collectBean.getInit_time();
                                if (isFirstLoad) {
                                    items.clear();
                                    // The rows were already cleared, so an empty first page leaves
                                    // nothing behind the tip adapter.
                                    if (collectBean.getList().size() == 0) {
                                        listView.setAdapter(new EmptyTipAdapter(getActivity(), "暂无数据"));
                                    } else {
                                        items.addAll(collectBean.getList());
                                        listView.setAdapter(adapter);
                                    }
                                } else {
                                    // If an empty-tip adapter was showing and this page has rows,
                                    // the real adapter is set back before the rows are appended.
                                    if (items.isEmpty() && collectBean.getList().size() > 0) {
                                        listView.setAdapter(adapter);
                                    }
                                    items.addAll(collectBean.getList());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }else if(isSuccess == -100){
                        refreshAccessToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    }else if(isSuccess ==  -200){
                        reLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    }else {
                        toast.toastShowShort(response_json.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON shows the retry state, which reloads from the first page.
                    errShow.setType(0,getActivity());
                    errShow.setVisibility(View.VISIBLE);
                    errShow.setCallBack(new ErrShow.ErrCallBack() {
                        @Override
                        public void execute() {
                            loadCollectList(0,0,true);
                        }
                    });
                }
            }
        },param1,param2,param3,param4);
    }

    // ----------------Adapter的内部类--------------------
    class CollectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem returns null and getItemId returns 0; getView reads rows straight from items
            // by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CollectViewHolder collectViewHolder;
            if (convertView == null) {
                collectViewHolder = new CollectViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_historylist, null);
                collectViewHolder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                collectViewHolder.timeText = (TextView) convertView.findViewById(R.id.tv_time_and_count);
                convertView.setTag(collectViewHolder);
            }else {
                collectViewHolder = (CollectViewHolder) convertView.getTag();
            }
            collectViewHolder.titleText.setText(items.get(position).getName());
            // The second text view shows "讲师:" followed by the speaker name.
            collectViewHolder.timeText.setText("讲师:" + items.get(position).getSpeaker());
            return convertView;
        }
    }

    class CollectViewHolder {
        private TextView titleText;
        private TextView timeText;
    }
}
