/*
 * Shows a paged, pull-to-refresh list of meetings open for sign-up, fetched by an asynchronous
 * POST. onCreateView inflates the layout, wires the list and its listeners in init, then requests
 * the first page with page 0 and time 0. Each successful response carries next_page and init_time.
 * These are stored in request_page and request_time and sent back on the next pull-up, so pages
 * chain from one response to the next. A pull-down ignores the stored pair and replaces the list,
 * and tapping a row calls setBurialnew and opens the detail screen for that meeting_id.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.MeetingBaomDetailActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.MettingBean;
import com.tellavex.electronicworkshop.bean.MettingDetailBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class MeetingBaomFragment extends BaseFragment{
    private View view;
    private PullToRefreshListView refreshListView;
    private ArrayList<MettingDetailBean> list_meeting;
    private ListAdapter listAdapter;
    private ErrShow errShow;
    private  ToastOnly  toastOnly;
    private ImageView iv_back;//左上角的返回箭头
    private TextView tv_title;//标题
    /**
     * Set in onCreateView and subtracted at item click, so the click reports whole seconds since
     * the view was created.
     */
    private long begin_time;//页面创建的时间
    /**
     * This and request_page start at 0 for the first page. They are overwritten from every
     * successful response and put back to 0 when a pull-down returns an empty list.
     */
    private long request_time = 0;//下一页请求要用到的时间戳
    private int request_page = 0;//页数
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_meetingbaom,container,false);
        init();//初始化控件
        begin_time = System.currentTimeMillis();
        // The ErrShow view is shown in type 1 while the first request runs. onError switches it to
        // type 0 with a retry callback, and a non-empty successful response hides it.
        errShow.setType(1,getContext());
        errShow.setVisibility(View.VISIBLE);
        // The fields still hold their initial 0 and 0 here, so this is the same first-page request
        // a pull-down makes.
        getData(request_page,request_time,true);
        return view;
    }
    /**
     * 初始化控件
     */
    private void init() {
        toastOnly = new ToastOnly(getContext());
        // 控件找id
        errShow = (ErrShow) view.findViewById(R.id.errshow_yuyue);
        list_meeting = new ArrayList<>();
        listAdapter = new ListAdapter();
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_yuyue);
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 可下拉可上拉
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Literal zeros are passed instead of the fields, so the stored paging pair is
                // only replaced once this response arrives.
                getData(0,0,true);// 下拉刷新，请求第一页
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the pair saved from the last successful response; isDown false makes
                // onResponse append instead of replace.
                getData(request_page,request_time,false);// 上拉加载，请求下一页
            }
        });
        // listView中的条目被点击了
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表带有下拉头部，所以位置要减一
                if (position - 1 < 0 || position - 1 >= list_meeting.size()) {
                    return;
                }
                long end_time = System.currentTimeMillis();
                // The elapsed time is integer division of milliseconds, so 7500 ms is reported as
                // "7".
                setBurialnew("153","25","2",list_meeting.get(position-1).getMeeting_id(),(end_time - begin_time)/1000 + "");
                Intent intent = new Intent(getContext(), MeetingBaomDetailActivity.class);
                intent.putExtra("meeting_id",list_meeting.get(position-1).getMeeting_id());
                startActivity(intent);
            }
        });
        refreshListView.setAdapter(listAdapter);
    }

    /**
     * page and time become the next_page and init_time form fields, and uid and user_token come
     * from the cache with an empty default. isDown decides whether a successful list replaces
     * list_meeting or is appended to it.
     */
    private void getData(final int page, long time, final boolean isDown){
        // 参数准备
        OkHttpClientManager.Param uid = new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(),"uid",""));
        OkHttpClientManager.Param user_token = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(),"user_token",""));
        OkHttpClientManager.Param next_page = new OkHttpClientManager.Param("next_page",page + "");
        OkHttpClientManager.Param init_time = new OkHttpClientManager.Param("init_time",time + "");
        String s = "client_id=CLIENT_ID_PLACEHOLDER&access_token=" + CacheUtil.getString(getContext(),"access_token","");
        // When CHANGE_BASE_URL is cached as true, the cached NEW_BASE_URL takes the place of
        // Constants.BASE_URL. In both cases the query string s is appended right after the
        // endpoint path with no separator added here.
        String url =  CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false)?CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "")+
                Constants.URL66_MEETING_SIGN_LIST+s:Constants.BASE_URL+Constants.URL66_MEETING_SIGN_LIST+s;
        // 异步POST请求
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            // 会议报名获取失败或网络异常回调
            @Override
            public void onError(Request request, Exception e) {
                Log.e("会议报名获取失败",""+e.toString());
                // The refresh indicator is stopped first so the pull header does not keep
                // spinning. The retry callback then repeats a first-page pull-down request.
                refreshListView.onRefreshComplete();//完成刷新
                // 重新加载数据按钮监听
                ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {// 重新尝试请求获取数据
                        getData(0,0,true);
                    }
                };
                errShow.setType(0,getContext());
                errShow.setCallBack(errCallBack);
            }
            @Override
            public void onResponse(String response) {
                Log.e("会议报名获取成功",""+ response);
                refreshListView.onRefreshComplete();//完成刷新
                // The callback can arrive after the fragment has lost its context. In that case
                // the refresh is still ended, but nothing else runs, because the later resource
                // lookups and toasts need the context.
                if (getContext() == null) {
                    return;
                }
                //解析数据
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if(status == 1){//说明请求成功了
                        Gson gson = new Gson();
                        if(jsonObject.getString("data") == null){
                            return;
                        }
                        // An empty string or an empty JSON array means there is no page. Returning
                        // here leaves the ErrShow view, the list and the paging pair unchanged.
                        if(jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")){//说明当前是一个空页面
                            return;
                        }
                        errShow.setVisibility(View.GONE);
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        JSONArray array = object.getJSONArray("list");
                        // On pull-down, an empty list resets the paging pair to 0 and swaps in a
                        // DefaultAdapter showing the no-more-data text. On pull-up only a toast is
                        // shown and parsing continues, so nothing is appended but the paging pair
                        // is still taken from this response.
                        if(array.length() == 0){//说明没有更多了
                            if (isDown) {//说明是下拉状态
                                //请求完毕但是没有请求到数据,显示默认页面，显示暂无数据
                                list_meeting.clear();
                                request_page = 0;
                                request_time = 0;
                                refreshListView.setAdapter(new DefaultAdapter(getContext(),getContext().getResources().getString(R.string.nomore_data)));
                                return;
                            } else {//说明是上拉加载
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                            }
                        }
                        // The same data string is parsed a second time, now with Gson into
                        // MettingBean, after the JSONObject pass above has checked its list array.
                        MettingBean meetingBean1 = gson.fromJson(jsonObject.getString("data"),MettingBean.class);
                        if(meetingBean1 == null){
                            return;
                        }
                        if(isDown){//说明是刷新的，那么首先把现有的数据清空，添加拿到的新数据
                            list_meeting.clear();
                            if(meetingBean1.getList().size() == 0){
                                //从新创建适配器，显示默认页面，显示暂无数据
                                refreshListView.setAdapter(new DefaultAdapter(getContext(),getContext().getResources().getString(R.string.nomore_data)));
                            }else {
                                // The adapter reads the list_meeting field on every call, so
                                // swapping the reference is enough once the list adapter is
                                // attached again. Later pull-ups append to this list.
                                list_meeting = meetingBean1.getList();
                                refreshListView.setAdapter(listAdapter);
                                listAdapter.notifyDataSetChanged();
                            }
                        }else {
                            // A pull-down that ended with the placeholder leaves listAdapter
                            // detached. It is attached again before the first append so the new
                            // rows become visible.
                            if (list_meeting.isEmpty()) {
                                refreshListView.setAdapter(listAdapter);
                            }
                            list_meeting.addAll(meetingBean1.getList());
                            listAdapter.notifyDataSetChanged();
                        }
                        // For example, a response with next_page 2 and init_time 12345 makes the
                        // next pull-up send next_page=2 and init_time=12345.
                        request_page = meetingBean1.getNext_page();//把获取的下一次请求的页数赋值给我的页数
                        request_time = meetingBean1.getInit_time();//把获取的下一次请求的时间赋值给我的时间戳
                    }else if(status == -100){//说明AccessToken过期
                        //下次重新请求AccessToken
                        getNewToken();
                        // The toast only asks the user to retry. getNewToken runs before it, so
                        // the next request can use the renewed token.
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    }else if(status == -200){//账号异常，需要重新登录
                        goToLogin();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    }else {
                        // The server's info text is shown unchanged for language type 1 and
                        // converted with s2t for type 2. Any other value, including the -1
                        // default, shows no message.
                        if(CacheUtil.getInt(getContext(),"languageType",-1) == 1){
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        }else if(CacheUtil.getInt(getContext(),"languageType",-1) == 2){
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed or missing field ends parsing here. The refresh has already been
                    // completed, and the list keeps its previous contents.
                    e.printStackTrace();
                }
            }
        },uid,user_token,next_page,init_time);//最后一个参数为传入的请求参数
    }
    /**
     * listView的adapter，会议报名列表
     */
    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return list_meeting.size();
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
            ViewHolder viewHolder;
            View view;
            // Recycled rows carry their ViewHolder in the view tag, so findViewById runs only when
            // a new row is inflated.
            if(convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.item_historylist, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);// 会议主题
                viewHolder.tv_time_and_count = (TextView) view.findViewById(R.id.tv_time_and_count);
                view.setTag(viewHolder);
            }else {
                view = convertView;
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_title.setText(list_meeting.get(position).getTitle());
            // The subtitle joins meeting time and region with a middle dot, for example
            // "10:00·Region".
            viewHolder.tv_time_and_count.setText(list_meeting.get(position).getMeeting_time()+"·"+list_meeting.get(position).getRegion());
            // The plain text is set first. For language type 2 both fields are overwritten with
            // the s2t conversion, and if the converter throws IOException the plain text stays.
            if(CacheUtil.getInt(getContext(),"languageType",-1) == 2){
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    viewHolder.tv_title.setText(jChineseConvertor.s2t(list_meeting.get(position).getTitle()));
                    viewHolder.tv_time_and_count.setText(jChineseConvertor.s2t(list_meeting.get(position).getMeeting_time()+"·"+list_meeting.get(position).getRegion()));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return view;
        }

    }
    /**
     * Holds the two TextViews of one row so getView can refill a recycled row without looking them
     * up again.
     */
    class ViewHolder{
        private TextView tv_title;//会议主题
        private TextView tv_time_and_count;//会议时间和地区
    }
}
