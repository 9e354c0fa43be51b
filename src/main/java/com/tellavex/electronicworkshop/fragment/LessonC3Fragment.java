/*
 * Shows a pull-to-refresh grid of lessons fetched page by page from the lesson-list endpoint with
 * data_type 3. onCreateView wires the views, requests the first page and registers a broadcast
 * receiver on the host activity; onDetach removes that receiver. A pull from the top reloads page
 * 0 and replaces the list. A pull from the end sends the stored nextPage and initTime and appends
 * the results. Every non-empty response goes through refreshList, which copies the server's paging
 * cursors into those two fields and rebinds the grid, so each load-more continues from where the
 * last response ended.
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.HotLessonAdapter;
import com.tellavex.electronicworkshop.activity.LessonListActivity;
import com.tellavex.electronicworkshop.activity.LessonPlayActivity;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.tellavex.electronicworkshop.bean.LessonHotData;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.FaxianTextView;
import com.tellavex.electronicworkshop.utils.LessonC3View;
import com.tellavex.electronicworkshop.utils.MyGridView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LessonC3Fragment extends BaseFragment {

    private View rootView;
    private FaxianTextView latestText,allWatchingText;
    private MyGridView gridView;
    private ListView listView;
    /**
     * Paging cursor sent as next_page and init_time. Both start at 0 and change only in
     * refreshList, from the values in the last non-empty response.
     */
    private int nextPage=0;
    private long initTime=0;
    private PullToRefreshScrollView scrollView;//下拉更新
    /**
     * Rows shown by hotAdapter and read by the grid's item click. A refresh replaces this
     * reference and a load-more appends to it, so the adapter only sees a replaced list after
     * refreshList hands it over with setData.
     */
    private ArrayList<HotBean> hotList;
    private LessonHotAdapter gridAdapter;
    private HotLessonAdapter hotAdapter;
    /**
     * Last parsed page; refreshList reads its list, next_page and init_time.
     */
    private LessonHotData lessonData;
    private ToastOnly toast;
    /**
     * Width in pixels, shared by HotLessonAdapter and the image sizing in LessonHotAdapter.
     */
    private int screenWidth;
    private LessonC3View lessonView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lesson_c3, container, false);
        screenWidth=getActivity().getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
        initViews();
        // initViews must run first, because the request callback uses scrollView, toast and
        // hotAdapter.
        loadLessons(nextPage,initTime,true);//获取数据
        registerReceiver3();//注册广播接收器
        return rootView;
    }

    private void initViews(){
        toast=new ToastOnly(getActivity());
        hotList=new ArrayList<HotBean>();
        gridAdapter = new LessonHotAdapter();
        scrollView=(PullToRefreshScrollView) rootView.findViewById(R.id.scrollview_c3);
        scrollView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ScrollView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                // The listener fires on every pull state change; only REFRESHING starts a request,
                // so a pull released before that state loads nothing.
                if(state!=PullToRefreshBase.State.REFRESHING){
                    return;
                }
                // The mode is compared by its enum name. A pull from the top reloads page 0 with
                // time 0 and replaces the list; any other direction asks for the next page and
                // appends.
                if(direction.toString().equals("PULL_FROM_START")){
                    loadLessons(0,0,true);
                }else {
                    loadLessons(nextPage,initTime,false);
                }

            }
        });
        lessonView=(LessonC3View) rootView.findViewById(R.id.c3view);
        latestText=(FaxianTextView) lessonView.findViewById(R.id.faxiantext1);
        latestText.setTextView("最新课程");
        latestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), LessonListActivity.class);
                // The datatype value and the heading travel to LessonListActivity; the other
                // header passes 7 instead of 4.
                intent.putExtra("datatype",4);
                intent.putExtra("name","最新课程");
                getActivity().startActivity(intent);
            }
        });

        allWatchingText=(FaxianTextView) lessonView.findViewById(R.id.faxiantext2);
        allWatchingText.setTextView("大家都在看");
        allWatchingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), LessonListActivity.class);
                intent.putExtra("datatype",7);
                intent.putExtra("name","大家都在看");
                getActivity().startActivity(intent);
            }
        });

        // Despite the id, this is the MyGridView that hotAdapter fills.
        gridView=(MyGridView) rootView.findViewById(R.id.listview_c3);
        hotAdapter=new HotLessonAdapter(getActivity(), hotList, screenWidth);
        gridView.setAdapter(hotAdapter);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView.getRefreshableView().smoothScrollTo(0,20);
    }

    /**
     * page and time become the next_page and init_time form values. pulltoDown true replaces
     * hotList with the parsed page, false appends to it. The first load is (0, 0, true).
     */
    private void loadLessons(final int page,final long time, final boolean pulltoDown){
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("data_type", "3") ,
                new OkHttpClientManager.Param("next_page",page+""),
                new OkHttpClientManager.Param("init_time",time+""),
                new OkHttpClientManager.Param("content", ""),
                new OkHttpClientManager.Param("category_id","")
        };

        // The access token comes from preferences with an empty default and is appended to the URL
        // query, not to the params.
        String userParams="client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token","");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LESSON_LIST + userParams, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("faxian获取失败","" + e.toString());
                // The pull indicator is stopped on failure too, so the view never stays stuck in
                // the refreshing state.
                scrollView.onRefreshComplete();

            }

            @Override
            public void onResponse(Object response) {
                Log.e("faxian获取成功", "" + response);
                // The indicator stops before parsing, so it is released even when the JSON
                // handling below fails.
                scrollView.onRefreshComplete();
                handleResponse((String) response);

            }

            public void handleResponse(String response) {
                try {
                    JSONObject jO = new JSONObject(response.toString());
                    // 1 is success. -100 triggers a token refresh and a retry hint, and -200 sends
                    // the user to login. Any other status shows the server's info text.
                    int status = jO.getInt("status");
                    if(status == 1) {
                        Gson gson = new Gson();
                        // data must be present, non-empty and not an empty array before it is
                        // parsed as an object with a list.
                        if (jO.getString("data")!=null&&!jO.getString("data").equals("")&&!jO.getString("data").equals("[]")){
                            JSONObject jSO = new JSONObject(jO.getString("data"));
                            // An empty page only shows a toast; hotList and the cursors stay as
                            // they were.
                            if (jSO.getJSONArray("list").length() == 0) {
                                toast.toastShowShort("暂无更多数据");

                            } else {
                                // The same data string is parsed a second time, now with Gson into
                                // the typed page.
                                LessonHotData datas = gson.fromJson(jO.getString("data"), LessonHotData.class);//解析课程
                                if (pulltoDown) {
                                    lessonData = datas;
                                    // A refresh swaps in the new page's list object instead of
                                    // copying into the old one.
                                    hotList=lessonData.getList();
                                } else {//上拉加载
                                    lessonData = datas;
                                    hotList.addAll(lessonData.getList());
                                }
                                refreshList();
                            }

                        } else {
                            toast.toastShowShort("暂无更多数据");
                        }
                    } else if(status == -100){
                        refreshToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if(status == -200){
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else{
                        toast.toastShowShort(jO.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, params);
    }

    /**
     * Acts only when the last parsed page has items. Example: a response with next_page 2 and
     * init_time T makes the next pull from the end send next_page=2 and init_time=T.
     */
    private void refreshList() {
        if(lessonData!=null&&lessonData.getList()!=null&&lessonData.getList().size()!=0){
            nextPage=lessonData.getNext_page();
            initTime=lessonData.getInit_time();
            hotAdapter.setData(hotList);
            hotAdapter.notifyDataSetChanged();
            // The listener is set again on each refresh. It reads hotList at click time, so it
            // follows the current list after a replacement or append.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), LessonPlayActivity.class);
                    // The lesson's cid and its pending value (as islist) go to the player screen.
                    intent.putExtra("cid", hotList.get(position).getCid());//课程id
                    intent.putExtra("islist", hotList.get(position).getPending());
                    getActivity().startActivity(intent);
                }
            });
        }
    }



    /**
     * Row adapter using the view-holder pattern. getCount is null-safe, while getItem and
     * getItemId return fixed placeholders.
     */
    class LessonHotAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return hotList==null?0:hotList.size();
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
            LessonHotHolder holder;
            // The first inflation caches the child views in the row's tag, and recycled rows reuse
            // them.
            if (convertView == null) {
                holder=new LessonHotHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_lessonmain, null);
                holder.titleText=(TextView) convertView.findViewById(R.id.tv_list_title);
                holder.contentText=(TextView) convertView.findViewById(R.id.tv_list_content);
                holder.countText=(TextView) convertView.findViewById(R.id.tv_list_count);
                holder.lessonImage=(ImageView)convertView.findViewById(R.id.iv_lesson_main);
                holder.categoryIcon=(ImageView)convertView.findViewById(R.id.iv_category);
                convertView.setTag(holder);
            } else{
                holder = (LessonHotHolder) convertView.getTag();
            }
            if(hotList.size()==0){
                holder.titleText.setText("无数据");
            }
            holder.titleText.setText(hotList.get(position).getName());
            // An empty category name hides the icon but keeps its space (INVISIBLE, not GONE).
            if (hotList.get(position).getCategory_name().equals("")){
                holder.categoryIcon.setVisibility(View.INVISIBLE);
            }else {
                holder.categoryIcon.setVisibility(View.VISIBLE);
                holder.contentText.setText(hotList.get(position).getCategory_name());
            }

            hotList.get(position).getImg();
            // The image spans the screen width minus 30dp, at a 36:17 width-to-height ratio in
            // integer math. Example: w=1050 gives 17850/36 = 495, and (4950+5)/10 stays 495.
            int w=screenWidth-DensityUtil.dip2px(getActivity(), 30.0f);
            int h=w*17/36;//宽高比
            h=(h*10+5)/10;
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(w, h);//px
            // setMargins takes pixels, so these margins are 30px and not density-scaled.
            params.setMargins(30,0,30,0);
            holder.lessonImage.setLayoutParams(params);
            holder.lessonImage.setScaleType(ImageView.ScaleType.FIT_XY);

            return convertView;
        }
    }
    class LessonHotHolder {
        TextView titleText;
        TextView contentText;
        TextView countText;
        ImageView lessonImage;
        ImageView categoryIcon;
    }


    /**
     * Both token actions share one receiver. From API 33 it is registered with
     * RECEIVER_NOT_EXPORTED. Below that, the IntentFlag permission string limits which senders can
     * deliver, and a null scheduler runs onReceive on the main thread.
     */
    public  void registerReceiver3() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("newactoken");
        intentFilter.addAction("actoken");
        // Registered on the host activity, so it has to be unregistered on that same activity,
        // which onDetach() does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(actokenReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(actokenReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * newactoken reloads the first page and replaces the list; actoken only refreshes the token.
     * The two checks are independent.
     */
    private BroadcastReceiver actokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("newactoken")) {
                loadLessons(0,0,true);
            }
            if(action.equals("actoken")){
                refreshToken();
            }

        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(actokenReceiver);

    }


}
