/*
 * Shows the user's collected live sessions in a pull-to-refresh list, loaded page by page from a
 * server, and opens a different screen depending on which row is tapped. onCreateView builds the
 * views through init and then asks for the first page. Pulling down reloads from a zero cursor,
 * and pulling up sends back the request_page and request_time cursor stored from the last
 * response. getData's callback either replaces or appends rows in list_liveDetail, which
 * ListAdapter reads to draw each row. The click handler reads the same list and routes on cid, the
 * payment flag and the login state.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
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
import com.tellavex.electronicworkshop.bean.LiveListBean;
import com.tellavex.electronicworkshop.bean.LiveListDetail;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * 直播收藏
 */
public class LivingCollectFragment extends BaseFragment {
    /**
     * Root of the inflated layout. init looks up its child views here, so this must be assigned
     * before init runs.
     */
    private View view;

    private PullToRefreshListView refreshListView;
    private ListAdapter listAdapter;
    /**
     * Rows backing ListAdapter. A reload clears them and a load-more appends to them, and the
     * click handler indexes into them by tapped position.
     */
    private ArrayList<LiveListDetail> list_liveDetail;
    private LiveListBean liveListBean;
    /**
     * The paging cursor is this value plus request_page. Both start at 0 for the first page and
     * are overwritten only when a non-empty data payload parses into a bean.
     */
    private long request_time=0;
    private int request_page=0;

    private ErrShow errShow;
    private ToastOnly toastOnly;
    /**
     * Set once per view creation. The click handler reports how many milliseconds have passed
     * since then.
     */
    private long begin_time;//记录页面打开时刻


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_lesson_collect, container, false);
        // init assigns errShow, so the two errShow calls below depend on it running first.
        init();
        begin_time = System.currentTimeMillis();
        errShow.setType(1,getContext());
        // The status view of type 1 stays visible while the first page loads. It is hidden only
        // after a response with real data.
        errShow.setVisibility(View.VISIBLE);
        getData(request_page,request_time,true);
        return view;
    }

    private void init() {
        toastOnly = new ToastOnly(getContext());
        errShow = (ErrShow) view.findViewById(R.id.errshow_yuyue);
        list_liveDetail = new ArrayList<>();
        listAdapter = new ListAdapter();

        refreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_collect);
        // BOTH turns on the pull-down and pull-up callbacks below.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reload from the start: a zero page and time, and isReflash true, so the response
                // replaces the current rows.
                getData(0,0,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load more with the stored cursor. isReflash false makes the response append to
                // the current rows.
                getData(request_page,request_time,false);
            }
        });

        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final long end_time = System.currentTimeMillis();//记录点击时刻
                long elapsedMillis = end_time - begin_time;
                // Tapped positions are one higher than list indexes, so position 1 is index 0.
                // With 3 rows, only positions 1 to 3 pass, and 0 or 4 return at once.
                if (position < 1 || position > list_liveDetail.size()) {
                    return;
                }

                // Sends a tracking event with the row's tid and the elapsed milliseconds. The code
                // strings are passed as they stand.
                setBurialnew("147","24","4",list_liveDetail.get(position-1).getTid(),""+elapsedMillis);

                // A cid that is present and not "0" routes to a replay screen, chosen by is_pay.
                // Anything else goes to the live room, which needs the cached isLogin flag and
                // otherwise opens the login screen.
                if (list_liveDetail.get(position - 1).getCid()!=null && !list_liveDetail.get(position - 1).getCid().equals("0")) {
                    //判断是否已经已经付款
                    if ("1".equals(""+list_liveDetail.get(position - 1).getIs_pay())) {
                        //进入付款后回放页
                        Intent intent_pay_play = new Intent(getContext(),PayPlayActivity.class);
                        intent_pay_play.putExtra("cid",list_liveDetail.get(position - 1).getCid());
                        getContext().startActivity(intent_pay_play);
                    }else{
                        //进入付款前回放页
                        Intent intent_hot_play = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent_hot_play.putExtra("cid",list_liveDetail.get(position - 1).getCid());
                        getContext().startActivity(intent_hot_play);
                    }
                } else {
                    //进入直播间页面
                    if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                        Intent intent_live = new Intent(getContext(), NewLiveDetailActivity.class);
                        intent_live.putExtra("tid",list_liveDetail.get(position - 1).getTid());
                        getContext().startActivity(intent_live);
                    }else {
                        Intent intent_live = new Intent(getContext(), LoginNewActivity.class);
                        getContext().startActivity(intent_live);
                    }
                }
            }
        });

        refreshListView.setAdapter(listAdapter);
    }

    private void getData(final int next_Page, final long init_time, final boolean isReflash){
        // The uid and token come from the cache and default to empty strings. The cursor values
        // are sent as text.
        Param param_uid = new Param("uid", CacheUtil.getString(getContext(), "uid", ""));
        Param param_user_token = new Param("user_token", CacheUtil.getString(getContext(), "user_token", ""));
        Param param_pageNo = new Param("next_page", "" + next_Page);
        Param param_init_time = new Param("init_time", "" + init_time);
        Param[] params = new Param[]{param_uid, param_user_token, param_pageNo,param_init_time};
        // A query string carrying the cached access token. It is appended directly after the
        // endpoint path.
        final String client_id = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String urlStr;
        // When the cached CHANGE_BASE_URL flag is set, the cached base URL replaces
        // Constants.BASE_URL.
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)) {

            urlStr = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL99_LIVE_COLLECT_LIST + client_id;
        } else {
            urlStr = Constants.BASE_URL + Constants.URL99_LIVE_COLLECT_LIST + client_id;
        }
        OkHttpClientManager.postAsyn(urlStr, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播收藏失败", "" + e.toString());
                // The spinner is stopped on failure as well, or the list would stay in its
                // refreshing state.
                refreshListView.onRefreshComplete();
                // Switches the status view to type 0 and gives it a retry action that reloads from
                // the first page.
                errShow.setType(0,getContext());
                ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData(0,0,true);
                    }
                };
                errShow.setCallBack(errCallBack);
            }

            @Override
            public void onResponse(String response) {
                Log.e("直播收藏成功", "" + response);
                // The spinner is stopped before the context check, so it ends even if the fragment
                // has been detached.
                refreshListView.onRefreshComplete();
                // The fragment may be detached by the time the response arrives. In that case the
                // Context-based calls below are skipped.
                if (getContext() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Status 1 carries data, -100 triggers a token refresh, -200 sends the user to
                    // login, and any other value shows the server's info text.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // A missing, empty or "[]" data string ends here. The status view stays up
                        // and the cursor is left as it was. A reload also clears the current rows.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            if (isReflash) {
                                list_liveDetail.clear();
                                listAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                        // Hidden only once a non-empty payload is about to be parsed.
                        errShow.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        liveListBean = gson.fromJson(jsonObject.getString("data"),LiveListBean.class);
                        if (liveListBean == null) {
                            return;
                        }
                        // The cursor is saved before the reload/append branch, so the next pull-up
                        // continues after this page in either case.
                        request_page = liveListBean.getNext_page();
                        request_time = liveListBean.getInit_time();
                        if (isReflash) {
                            list_liveDetail.clear();
                            //判断是否有数据
                            if (liveListBean.getList().size() == 0) {
                                // An empty reload swaps in DefaultAdapter with a no-more-data
                                // message. ListAdapter is set back once rows arrive here or
                                // through the append branch below.
                                refreshListView.setAdapter(new DefaultAdapter(getContext(), getContext().getResources().getString(R.string.nomore_data)));
                            } else {
                                list_liveDetail.addAll(liveListBean.getList());
                                refreshListView.setAdapter(listAdapter);
                            }
                        } else {
                            //将新数据加入集合
                            if (list_liveDetail.isEmpty() && liveListBean.getList().size() > 0) {
                                refreshListView.setAdapter(listAdapter);
                            }
                            list_liveDetail.addAll(liveListBean.getList());
                        }
                        //通知Adapter更新
                        listAdapter.notifyDataSetChanged();
                    } else if (status == -100) {
                        // Requests a fresh token and asks the user to try again. The cursor and
                        // rows are not touched.
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // A languageType of 1 shows info as it is. A value of 2 converts it from
                        // simplified to traditional Chinese before showing it.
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
        }, params);
    }



    class ListAdapter extends BaseAdapter {
        /**
         * The count mirrors list_liveDetail, so every change to that list needs
         * notifyDataSetChanged to reach the ListView.
         */
        public int getCount() {
            return list_liveDetail.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View contentView, ViewGroup parent) {
            ViewHolder mHolder;
            // Rows are recycled. A new view is inflated and its children are cached in a
            // ViewHolder kept as the tag, while a reused view gets its holder back from the tag.
            if (contentView == null) {
                mHolder = new ViewHolder();
                contentView = LayoutInflater.from(getActivity()).inflate(R.layout.c0_meeting_layout209, null);
                mHolder.tv_meeting_title = (TextView) contentView.findViewById(R.id.tv_meeting_title);
                mHolder.icon_meeting = (ImageView) contentView.findViewById(R.id.icon_meeting);
                mHolder.iv_meeting = (ImageView) contentView.findViewById(R.id.iv_meeting);
                mHolder.tv_timer = (TextView) contentView.findViewById(R.id.tv_meeting_placetime);
                mHolder.tv_addr = (TextView) contentView.findViewById(R.id.tv_addr);
                mHolder.tv_meeting_status = (TextView) contentView.findViewById(R.id.tv_meeting_status);
                mHolder.tv_live_time = (TextView) contentView.findViewById(R.id.tv_live_time);
                contentView.setTag(mHolder);
            } else {

                mHolder = (ViewHolder) contentView.getTag();
            }
            //加载圆角图片
            if (!list_liveDetail.get(position).getLive_img().equals("")) {
                RoundedCorners roundedCorners= new RoundedCorners(DensityUtil.dip2px(getActivity(),4));
                RequestOptions options= RequestOptions.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_meeting).error(R.mipmap.nopic_meeting).diskCacheStrategy(DiskCacheStrategy.ALL);
                //缓存所有版本的图片
                Glide.with(getActivity().getApplicationContext()).load(list_liveDetail.get(position).getLive_img()).apply(options).into(mHolder.iv_meeting);
            } else {
                // For an empty URL, any earlier request on this recycled ImageView is cancelled
                // first, so a late image from another row cannot replace the placeholder.
                Glide.with(getActivity().getApplicationContext()).clear(mHolder.iv_meeting);
                mHolder.iv_meeting.setImageResource(R.mipmap.nopic_meeting);
            }

            // Status "1" is shown as upcoming, "0" as finished and "2" as live. Each sets both the
            // badge icon and the status text.
            if (list_liveDetail.get(position).getStatus().equals("1")) {
                mHolder.icon_meeting.setImageResource(R.mipmap.live_lable_yugao);
                mHolder.tv_meeting_status.setText(getResources().getString(R.string.sign_up_ing));
            }else if(list_liveDetail.get(position).getStatus().equals("0")){
                mHolder.icon_meeting.setImageResource(R.mipmap.live_lable_ending);
                mHolder.tv_meeting_status.setText(getResources().getString(R.string.already_done));
            }else if(list_liveDetail.get(position).getStatus().equals("2")){
                mHolder.icon_meeting.setImageResource(R.mipmap.live_lable_living);
                mHolder.tv_meeting_status.setText(getResources().getString(R.string.now_living));
            }

            // The row layout's fields are repurposed here: the time view is hidden, and the
            // address view carries the start time.
            mHolder.tv_live_time.setVisibility(View.VISIBLE);
            mHolder.tv_live_time.setText(list_liveDetail.get(position).getExpert());//讲师
            mHolder.tv_timer.setVisibility(View.GONE);
            mHolder.tv_addr.setText("直播时间："+list_liveDetail.get(position).getLive_time());//开始时间

            mHolder.tv_meeting_title.setText(list_liveDetail.get(position).getName());
            return contentView;
        }

    }

    /**
     * Holds the child views found once per inflated row, so getView can skip repeated findViewById
     * calls on recycled rows.
     */
    class ViewHolder {
        private TextView tv_meeting_title;//会议名称
        private TextView tv_timer;//举办时间
        private TextView tv_city;//城市
        private TextView tv_addr;//详细地址
        private ImageView icon_meeting;//预告图标
        private ImageView iv_meeting;//预告图片
        private TextView tv_meeting_status;//会议状态
        private TextView tv_live_time;//讲师
    }
}
