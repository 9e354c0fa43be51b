/*
 * Shows a pull-to-refresh list of recent live sessions and replays, loaded page by page from a
 * remote endpoint and optionally topped by a banner header. getData posts the cached credentials
 * together with an offset/init_time cursor. On success it either replaces the list (pull-down) or
 * appends to it (pull-up), then saves the cursor that the server returns for the next pull-up.
 * ListAdapter builds each row from list_liveDetail, and a nested LiveTeacherAdapter lists that
 * row's experts, collapsed to three cells until expanded. A broadcast receiver, registered in
 * onCreateView and unregistered in onDestroyView, reloads the list or marks changedDetail (the row
 * last opened) as signed up.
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
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.tellavex.electronicworkshop.activity.OpenRemindActivity;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.LiveExpertDetailBean;
import com.tellavex.electronicworkshop.bean.LiveListBean;
import com.tellavex.electronicworkshop.bean.LiveListDetail;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LiveHeadView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LiveRecentFragment extends BaseFragment {
    private View view;
    /**
     * Banner header built from the latest pull-down response; it is removed before each reload so
     * that headers are not stacked.
     */
    private LiveHeadView headView;

    /**
     * The pull-to-refresh wrapper; listView is the ListView inside it, used for adding and
     * removing the header.
     */
    private PullToRefreshListView lv_live_list;
    private ListView listView;

    private ErrShow errShow;

    /**
     * Holds the most recently parsed response, whether from pull-down or pull-up, and ListAdapter
     * reads its banner list when binding the row at position 0.
     */
    private LiveListBean liveListBean;
    private DefaultAdapter defaultAdapter;
    /**
     * Shown when the list has rows; an empty first page swaps in a DefaultAdapter instead.
     */
    private ListAdapter adapter;
    /**
     * Backing rows shared by ListAdapter, LiveTeacherAdapter (through outPosition) and the
     * broadcast receiver.
     */
    private ArrayList<LiveListDetail> list_liveDetail;

    private long begin_time = 0;
    /**
     * Paging cursor copied from each successful response and sent back by the next pull-up;
     * pull-down sends 0 and 0 instead.
     */
    private int page_index = 0;
    private long request_time = 0;
    private int finalposition = 0;

    private RelativeLayout fragment_livelist;
    /**
     * Screen width in pixels, used to size the banner header.
     */
    private int pWidth;

    private ToastOnly toastOnly;

    /**
     * View types for LiveTeacherAdapter: an expert cell or the single "more" cell.
     */
    public static final int Nomal_ITEM=1;
    public static final int TWO_ITEM=2;

    /**
     * Row the user last opened for details, sign-up or watching, set in the click handlers so that
     * a later broadcast can mark that row as signed.
     */
    private LiveListDetail changedDetail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_live_list, container, false);
        // Read once here; the header height in getData is derived from it.
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();

        begin_time = System.currentTimeMillis();
        init();

        // The first load is a pull-down style request, so it clears the list and may add the
        // banner header.
        getData(0, 0, true);

        // Registered here and unregistered in onDestroyView, so each created view has exactly one
        // registration.
        registerBoradcastReceiver();
        return view;
    }

    /*
     * 初始化UI
     * */
    private void init() {
        toastOnly=new ToastOnly(getContext());
        list_liveDetail = new ArrayList<LiveListDetail>();
        fragment_livelist = view.findViewById(R.id.fragment_livelist);
        errShow = view.findViewById(R.id.errshow_live_list);
        lv_live_list = view.findViewById(R.id.lv_live_list);

        // Empty-state adapter showing the "no more data" text.
        defaultAdapter = new DefaultAdapter(getContext(), getContext().getResources().getString(R.string.nomore_data));
        adapter = new ListAdapter();
        lv_live_list.setAdapter(adapter);
        // BOTH enables pull-down (reload) and pull-up (next page); getData narrows this to
        // PULL_FROM_START when the first page is empty.
        lv_live_list.setMode(PullToRefreshBase.Mode.BOTH);

        lv_live_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Offset 0 and time 0 request the first page and make getData replace the list.
                getData(0, 0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Sends the cursor saved from the previous response, so the server continues where
                // the last page ended.
                getData(page_index, request_time, false);
            }
        });

        // Taken after the adapter is set; header views are added to this inner ListView.
        listView = lv_live_list.getRefreshableView();
    }

    /*
    * 请求接口获取数据
    * */
    private void getData(int offset, long init_time, final boolean isDown) {
        // uid and user_token come from local cache and are empty strings when absent.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", "")),
                new OkHttpClientManager.Param("offset", offset + ""),
                new OkHttpClientManager.Param("init_time", init_time + "")
        };
        String extra="client_id=YOUR_CLIENT_ID&access_token="+CacheUtil.getString(getContext(),"access_token","");
        // If the cached CHANGE_BASE_URL flag is set, the cached alternative base URL is used;
        // otherwise the built-in Constants.BASE_URL is used, and the same path and query string
        // are appended in either case.
        String realUrl=CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)?
                CacheUtil.getString(getContext(),IntentFlag.NEW_BASE_URL,"")+ Constants.URL93_LIVE_LIST2+extra:
                Constants.BASE_URL +Constants.URL93_LIVE_LIST2+extra;
        // The callback stops the refresh spinner in both outcomes, so that a pull gesture does not
        // stay stuck on loading.
        OkHttpClientManager.postAsyn(realUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                errShow.setVisibility(View.GONE);
                lv_live_list.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("近期回放"+response);
                // Stopping the spinner comes before the context check, so it runs even when the
                // fragment has been detached.
                lv_live_list.onRefreshComplete();
                // The reply may arrive after the fragment has detached; the code below needs a
                // context for resources and the cache, so it stops here.
                if (getContext() == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        Gson gson = new Gson();
                        // A data field that is empty or an empty JSON array only shows a toast,
                        // and the current list and cursor stay as they were.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                        } else {
                            errShow.setVisibility(View.GONE);
                            liveListBean = gson.fromJson(jsonObject.getString("data"), LiveListBean.class);

                            // Saving the cursor before branching means that both reloads and
                            // appended pages move the next pull-up forward.
                            page_index = liveListBean.getOffset();
                            request_time = liveListBean.getInit_time();
                            if (isDown) {
                                // The old header is removed before the rows are cleared; a new one
                                // is added below only if this response has banners.
                                listView.removeHeaderView(headView);
                                list_liveDetail.clear();
                                list_liveDetail.addAll(liveListBean.getLive_near());

                                // An empty first page shows the "no more data" adapter and
                                // disables pull-up, leaving only pull-down to retry.
                                if (list_liveDetail.size() == 0) {
                                    fragment_livelist.setBackgroundResource(R.color.fffColor);
                                    lv_live_list.setAdapter(new DefaultAdapter(getContext(), getContext().getResources().getString(R.string.nomore_data)));
                                    lv_live_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    fragment_livelist.setBackgroundResource(R.color.backColor);
                                    // The real adapter is put back, because an earlier empty page
                                    // may have replaced it with the DefaultAdapter.
                                    lv_live_list.setAdapter(adapter);
                                    lv_live_list.setMode(PullToRefreshBase.Mode.BOTH);

                                    if (liveListBean.getTop_banner() == null || liveListBean.getTop_banner().size() == 0) {

                                    } else {
                                        headView = new LiveHeadView(getActivity());
                                        // Height is (width minus 80dp) × 80 / 312 in integer math.
                                        // For example, with pWidth 1080 and dip2px returning 240:
                                        // 840×80 = 67200, /312 = 215, ×10+5 = 2155, /10 = 215.
                                        int new_height = ((pWidth - DensityUtil.dip2px(getActivity(), 80)) * 80 / 312 * 10 + 5) / 10;
                                        int new_heightSum = new_height + DensityUtil.dip2px(getActivity(), 80);
                                        // The total height adds the 80dp back: in the example
                                        // above, 215 + 240 = 455 pixels for a 1080-pixel-wide
                                        // header.
                                        AbsListView.LayoutParams params1 = new AbsListView.LayoutParams(pWidth, new_heightSum);
                                        headView.setLayoutParams(params1);
                                        headView.setData(liveListBean, pWidth);
                                        listView.addHeaderView(headView);
                                    }
                                }
                            } else {
                                // On pull-up an empty page only shows a toast, and the rows
                                // already loaded are kept.
                                if (liveListBean.getLive_near() == null || liveListBean.getLive_near().size() == 0) {
                                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                } else {
                                    list_liveDetail.addAll(liveListBean.getLive_near());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if (status == -100) {
                        // Status -100 asks for a new token through getNewToken but does not retry
                        // this request; the user must pull again.
                        errShow.setVisibility(View.GONE);
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        // Status -200 only tells the user to log in again; no navigation happens
                        // here.
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        errShow.setVisibility(View.GONE);

                        // For any other status the error view's retry callback performs a fresh
                        // pull-down load.
                        ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData(0, 0, true);
                            }
                        };

                        errShow.setCallBack(callBack);
                        errShow.setType(1, getContext());
                        // The server's info text is shown raw for languageType 1 and passed
                        // through JChineseConvertor.s2t for languageType 2; any other language
                        // value shows no toast.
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

    /**
     * 注册监听
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // login, sigout and close each reload from the first page, so rows and sign-up flags
            // reflect the current account.
            if (action.equals("login")) {
                getData(0, 0, true);
            }
            if (action.equals("sigout")) {
                getData(0, 0, true);
            }
            if (action.equals("close")) {
                getData(0, 0, true);
            }
            if(action.equals(IntentFlag.YUYUE_SUCCESS)) {
                // indexOf returns -1 when changedDetail is null or not in the current list, and
                // then no row is changed.
                int position = list_liveDetail.indexOf(changedDetail);
                Log.e("position", position + "");
                if (position >= 0) {
                    // Setting sign to "1" makes an upcoming row render as already signed up on the
                    // next bind.
                    list_liveDetail.get(position).setSign("1");
                    adapter.notifyDataSetChanged();
                }

                String img_code = intent.getStringExtra("img_code");
                // The reminder screen opens only when the broadcast's status extra is "1" and it
                // carries a non-empty img_code, which is passed on as "url".
                if(intent.getStringExtra("status").equals("1") && !TextUtils.isEmpty(img_code)) {
                    Intent intent1 = new Intent(getActivity(), OpenRemindActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("url", img_code+"");
                    startActivity(intent1);
                }
            }

            if(action.equals("return_app")) {
                // Only the exact string "true" marks the row.
                String status = intent.getStringExtra("status");
                if(status.equals("true")) {
                    // changedDetail is the row last opened from this list. If it is null or no
                    // longer found, no row is marked.
                    int returnPosition = list_liveDetail.indexOf(changedDetail);
                    if (returnPosition >= 0) {
                        list_liveDetail.get(returnPosition).setSign("1");
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * 动态注册广播监听
     */
    public void registerBoradcastReceiver() {
        // These are the five actions that onReceive handles.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        myIntentFilter.addAction("close");
        myIntentFilter.addAction("return_app");
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);
        // 注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and later the receiver is registered as not exported, so broadcasts
            // from other apps are not delivered.
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 the receiver is protected instead by the app's permission string,
            // so only senders holding that permission reach it.
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView, so the receiver does not outlive the view
        // it updates.
        getContext().unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Caches the row's child views on the inflated view through setTag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        private TextView tv_living_title;
        private TextView tv_living_timer;
        private TextView tv_status;
        private ImageView icon_yugao;
        private ImageView iv_live_saturday;
        private RecyclerView recyclerView;
        private LinearLayout layout_live228;

        private ImageView iv_live_background;

        private TextView tv_live_lefttop;

        private View diver_top15;
        private View diver_top5;
    }

    /**
     * Binds list_liveDetail rows; each row includes a nested expert list and a status-dependent
     * label and button.
     */
    class ListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Both null and empty give zero rows, so getView is never asked for an index out of
            // range.
            if (list_liveDetail == null || list_liveDetail.size() == 0) {
                return 0;
            } else {
                return list_liveDetail.size();
            }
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A null convertView means no recycled row is available: the layout is inflated and
            // its views are looked up once and stored as the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(getContext()).inflate(R.layout.modle_living228, null);
                viewHolder.tv_living_title = (TextView) convertView.findViewById(R.id.tv_living_title);
                viewHolder.tv_living_timer = (TextView) convertView.findViewById(R.id.tv_living_timer);
                viewHolder.icon_yugao = (ImageView) convertView.findViewById(R.id.iv_live_lefttop);
                viewHolder.iv_live_saturday = (ImageView) convertView.findViewById(R.id.iv_live_saturday);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);

                viewHolder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recy_teacher);
                viewHolder.layout_live228 = (LinearLayout) convertView.findViewById(R.id.layout_live228);
                viewHolder.iv_live_background = (ImageView) convertView.findViewById(R.id.iv_live_background);
                viewHolder.tv_live_lefttop = (TextView) convertView.findViewById(R.id.tv_live_lefttop);

                viewHolder.diver_top15=convertView.findViewById(R.id.diver_top15);
                viewHolder.diver_top5=convertView.findViewById(R.id.diver_top5);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //顶部分隔线
            if(position==0){
                // The thin top divider is shown on the first row only when no banner header sits
                // above it.
                if(liveListBean.getTop_banner() == null || liveListBean.getTop_banner().size() == 0){
                    viewHolder.diver_top5.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.diver_top5.setVisibility(View.GONE);
                }
                viewHolder.diver_top15.setVisibility(View.GONE);
            }else{
                viewHolder.diver_top15.setVisibility(View.GONE);
                viewHolder.diver_top5.setVisibility(View.GONE);
            }
            // Whichever branch ran above, diver_top15 ends up hidden.
            viewHolder.diver_top15.setVisibility(View.GONE);

            //周六标识
            if (list_liveDetail.get(position).getIs_saturday().equals("1")){
                // Only the value "1" shows the Saturday badge.
                viewHolder.iv_live_saturday.setVisibility(View.VISIBLE);
            }else {
                viewHolder.iv_live_saturday.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a recycled view acts on its current
            // position.
            viewHolder.layout_live228.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row without a course id (null or "0") opens live details and needs login;
                    // a row with a cid plays the recorded lesson directly.
                    if (list_liveDetail.get(position).getCid() == null || list_liveDetail.get(position).getCid().equals("0")) {
                        if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                            // Stored before navigating, so a later sign-up or return broadcast
                            // marks this row.
                            changedDetail = list_liveDetail.get(position);
                            Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                            intent.putExtra("tid", list_liveDetail.get(position).getTid());
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), LoginNewActivity.class);
                            getContext().startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", list_liveDetail.get(position).getCid());
                        getContext().startActivity(intent);
                    }
                }
            });

                // Title and timer are set in the source text first; languageType 2 then converts
                // both.
                viewHolder.tv_living_title.setText(list_liveDetail.get(position).getName());
                viewHolder.tv_living_timer.setText(getContext().getResources().getString(R.string.living) + getContext().getResources().getString(R.string.screen_time) + ":" + list_liveDetail.get(position).getLive_time());
                // In languageType 2 the timer set on the line above is converted.
                if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        viewHolder.tv_living_title.setText(jChineseConvertor.s2t(list_liveDetail.get(position).getName()));
                        viewHolder.tv_living_timer.setText(jChineseConvertor.s2t(viewHolder.tv_living_timer.getText().toString()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                //直播老师
                LinearLayoutManager linearLayoutManager =  new LinearLayoutManager(getActivity());
                // The expert list gets a fresh vertical layout manager and adapter on every bind,
                // because recycled rows may show a different item.
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                viewHolder.recyclerView.setLayoutManager(linearLayoutManager);

                // A final copy is needed for the anonymous listener to reach the row layout.
                final ViewHolder finalViewHolder = viewHolder;
                // Touches on the expert list are handed to the row layout, so tapping a teacher
                // behaves like tapping the row, and the result of that handling is returned.
                viewHolder.recyclerView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return finalViewHolder.layout_live228.onTouchEvent(event);
                    }
                });

                // position lets the nested adapter read and set that row's expand flag in
                // list_liveDetail.
                LiveTeacherAdapter liveTeacherAdapter = new LiveTeacherAdapter(list_liveDetail.get(position).getExpert_arr(), position);
                viewHolder.recyclerView.setAdapter(liveTeacherAdapter);

                //button和左上角icon根据直播状态变化
                if (list_liveDetail.get(position).getStatus().equals("0")) {
                    // Status "0" (ended) shows the ending label and a playback button with no
                    // click handler; the row click still navigates.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 55), DensityUtil.dip2px(getContext(), 23));
                    viewHolder.icon_yugao.setLayoutParams(params);
                    viewHolder.icon_yugao.setImageResource(R.mipmap.live_lable_ending);
                    viewHolder.tv_live_lefttop.setText(getContext().getResources().getString(R.string.end));

                    viewHolder.tv_status.setText(getContext().getResources().getString(R.string.playback));
                    viewHolder.tv_status.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                    viewHolder.tv_status.setOnClickListener(null);
                } else if (list_liveDetail.get(position).getStatus().equals("1")) {
                    // Status "1" (upcoming) shows the preview label; the button depends on whether
                    // the row is already signed.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 55), DensityUtil.dip2px(getContext(), 23));
                    viewHolder.icon_yugao.setLayoutParams(params);
                    viewHolder.icon_yugao.setImageResource(R.mipmap.live_lable_yugao);
                    viewHolder.tv_live_lefttop.setText(getContext().getResources().getString(R.string.yugao));

                    // Signed rows, including those marked by the receiver, get a grey outline and
                    // no click action.
                    if (list_liveDetail.get(position).getSign().equals("1")) {
                        viewHolder.tv_status.setText(getContext().getResources().getString(R.string.already_sign_up));
                        viewHolder.tv_status.setBackgroundResource(R.drawable.linear_outline_a3a3a3_5);
                        viewHolder.tv_status.setOnClickListener(null);
                    } else {
                        viewHolder.tv_status.setText(getContext().getResources().getString(R.string.sign_up));
                        viewHolder.tv_status.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                        // Sign-up opens the detail screen with gotoYuyue set, or the login screen
                        // when the user is not logged in.
                        viewHolder.tv_status.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                                    changedDetail = list_liveDetail.get(position);
                                    Intent intent = new Intent(getActivity(), NewLiveDetailActivity.class);
                                    intent.putExtra("tid", list_liveDetail.get(position).getTid());
                                    intent.putExtra("gotoYuyue", true);
                                    getActivity().startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getContext(), LoginNewActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    getContext().startActivity(intent);
                                }
                            }
                        });
                    }
                } else if (list_liveDetail.get(position).getStatus().equals("2")) {
                    // Status "2" (live) uses a 60dp-wide label instead of 55dp, and its red watch
                    // button opens live details after a login check.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 60), DensityUtil.dip2px(getContext(), 23));
                    viewHolder.icon_yugao.setLayoutParams(params);
                    viewHolder.icon_yugao.setImageResource(R.mipmap.live_lable_living);
                    viewHolder.tv_live_lefttop.setText(getContext().getResources().getString(R.string.now_living));

                    viewHolder.tv_status.setText(getContext().getResources().getString(R.string.watch));
                    viewHolder.tv_status.setBackgroundResource(R.drawable.linear_outline_fc3030_5);
                    viewHolder.tv_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                                changedDetail = list_liveDetail.get(position);
                                Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                                intent.putExtra("tid", list_liveDetail.get(position).getTid());
                                getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), LoginNewActivity.class);
                                getContext().startActivity(intent);
                            }
                        }
                    });
                }

            return convertView;
        }
    }

    /**
     * Lists one row's experts; when there are more than three and the row is not expanded, it
     * shows two experts and then a "more" cell.
     */
    private class LiveTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private ArrayList<LiveExpertDetailBean> experts = new ArrayList<LiveExpertDetailBean>();
        /**
         * Index into list_liveDetail; the expand state is read from and written to that item, so
         * it survives row recycling and rebinding.
         */
        private int outPosition=0;

        private LiveTeacherAdapter(ArrayList<LiveExpertDetailBean> experts, int outPosition){
            this.experts= experts;
            this.outPosition = outPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than Nomal_ITEM inflates the "more" layout.
            if(viewType==Nomal_ITEM) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_teacher, parent, false);
                LiveTeacherHolder liveTeacherHolder = new LiveTeacherHolder(view);
                return liveTeacherHolder;
            }else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_teacher_more, parent, false);
                LiveTeacherMoreHolder liveTeacherMoreHolder = new LiveTeacherMoreHolder(view);
                return liveTeacherMoreHolder;
            }
        }

        @Override
        public int getItemViewType(int position) {
            // With more than three experts and the row not expanded, index 2 becomes the "more"
            // cell.
            if(experts.size()>3){
                // isShow 99 marks the row as expanded, and then every index is a normal expert
                // cell.
                if(list_liveDetail.get(outPosition).getIsShow()==99){
                    return Nomal_ITEM;
                }
                if(position==2){
                    return TWO_ITEM;
                }else {
                    return Nomal_ITEM;
                }
            }else {
                return Nomal_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Holder type decides the binding: expert cells get an avatar and text, and the "more"
            // cell gets the expand click.
            if(holder instanceof LiveTeacherHolder) {
                LiveTeacherHolder liveTeacherHolder = (LiveTeacherHolder) holder;
                // Glide loads a circle-cropped avatar, with the placeholder shown while loading
                // and on error; an empty URL skips the load.
                if (!TextUtils.isEmpty(experts.get(position).getExpert_img())) {
                    RequestOptions diskCacheStrategy = new RequestOptions()
                            .placeholder(R.mipmap.nopic_teacher)
                            .error(R.mipmap.nopic_teacher)
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(getContext().getApplicationContext())
                            .load(experts.get(position).getExpert_img())
                            .apply(diskCacheStrategy)
                            .into(liveTeacherHolder.iv_live_teacher);
                }
                liveTeacherHolder.tv_live_teacher.setText(experts.get(position).getExpert() + "");
                liveTeacherHolder.tv_live_post.setText(experts.get(position).getPost() + "");
            }else {
                LiveTeacherMoreHolder liveTeacherMoreHolder = (LiveTeacherMoreHolder) holder;
                // Tapping "more" sets the row's flag to 99 and refreshes this adapter, so
                // getItemCount and getItemViewType switch to the full list.
                liveTeacherMoreHolder.layout_zk_more.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        list_liveDetail.get(outPosition).setIsShow(99);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Example: 5 experts collapsed gives 3 items (experts 0 and 1, then "more"); once
            // expanded it gives 5. With 3 or fewer experts the count is the list size.
            if(experts==null||experts.size()==0){
                return 0;
            }else if(experts.size()>3){
                if(list_liveDetail.get(outPosition).getIsShow()==99){
                    return experts.size();
                }else {
                    return 3;
                }
            }else {
                return experts.size();
            }
        }
    }

    /**
     * Holds the avatar, name and post views of one expert cell.
     */
    class LiveTeacherHolder extends RecyclerView.ViewHolder{

        public ImageView iv_live_teacher;
        public TextView tv_live_teacher;
        public TextView tv_live_post;

        public LiveTeacherHolder(View itemView) {
            super(itemView);
            iv_live_teacher=(ImageView) itemView.findViewById(R.id.iv_live_teacher);
            tv_live_teacher=(TextView)itemView.findViewById(R.id.tv_live_teacher);
            tv_live_post=(TextView)itemView.findViewById(R.id.tv_live_post);
        }
    }

    /**
     * Holds the clickable area of the "more" cell.
     */
    class LiveTeacherMoreHolder extends RecyclerView.ViewHolder{

        private RelativeLayout layout_zk_more;
        public LiveTeacherMoreHolder(View itemView) {
            super(itemView);
            layout_zk_more=(RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
        }
    }
}
