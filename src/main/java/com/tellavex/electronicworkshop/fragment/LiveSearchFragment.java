/*
 * Shows a pull-to-refresh list of live sessions that match a search text, loads it page by page
 * from the server, and sends taps to a live detail, login or replay screen. onCreateView reads the
 * search text from the arguments, builds the views in init, loads the first page with getData(0,
 * 0, true) and registers a receiver that reloads or patches the list on login, logout, search and
 * booking broadcasts. The getData callback stores the server's offset and init_time for the next
 * pull-up, then replaces or extends list_liveDetail, which the row adapter and every per-row
 * teacher adapter read. Each row holds a nested list of experts that shows at most three items,
 * one of them an expand tile, until that row's isShow flag is set to 99. The receiver registered
 * in onCreateView is unregistered in onDestroy.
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
import android.widget.AdapterView;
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
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.LiveExpertDetailBean;
import com.tellavex.electronicworkshop.bean.LiveListBean;
import com.tellavex.electronicworkshop.bean.LiveListDetail;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

public class LiveSearchFragment extends BaseFragment {


    private long begin_time = 0;
    private View view;
    private PullToRefreshListView lv_live_list;
    /**
     * Display width in pixels, taken once in onCreateView.
     */
    private int pWidth;
    /**
     * The last page parsed from a successful response; its offset and init_time become the paging
     * cursors.
     */
    private LiveListBean liveListBean;
    /**
     * Shared backing list for the row adapter and the teacher adapters. Its indexes are the row
     * adapter positions, and they sit one below the clicked list positions.
     */
    private ArrayList<LiveListDetail> list_liveDetail;
    private DefaultAdapter defaultAdapter;
    /**
     * Paging cursors returned by the server. Pull-up sends them back, while pull-down and every
     * reload send 0 and 0.
     */
    private int offset = 0;
    private long init_time = 0;
    private ListAdapter adapter;
    /**
     * Index of the row whose booking button was last tapped while logged in. A "return_app"
     * broadcast marks that row as signed.
     */
    private int finalposition = 0;
    private ToastOnly toastOnly;
    /**
     * The detail of the last live row opened while logged in, set by the row click listener.
     */
    private LiveListDetail changedDetail;
    private ErrShow errShow;
    private RelativeLayout fragment_livelist;
    /**
     * View types used by LiveTeacherAdapter: TWO_ITEM is the expand tile and Nomal_ITEM is an
     * expert.
     */
    public static final int TWO_ITEM = 2;
    public static final int Nomal_ITEM = 1;
    /**
     * Search text sent as the "content" parameter. A "search" broadcast replaces it, and login,
     * sign-out and close broadcasts reset it to empty.
     */
    private String content = "";

    /**
     * Builds the view and starts the first load. init must run before getData, because the async
     * callback uses the list view, adapter and backing list that init creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        begin_time = System.currentTimeMillis();

        view = inflater.inflate(R.layout.fragment_live_list, container, false);
        // With no arguments or no "content" key, the search is sent as an empty string.
        if (getArguments() != null && getArguments().getString("content") != null) {
            content = getArguments().getString("content");
        } else {
            content = "";
        }

         Log.e("live_content",content+"");

        init();
        getData(0, 0, true);
        registerBoradcastReceiver();
        return view;
    }

    /**
     * Binds the views and creates the backing list and row adapter, then sets the list to allow
     * both pull-down and pull-up, with listeners that call getData.
     */
    private void init() {
        toastOnly = new ToastOnly(getContext());
        list_liveDetail = new ArrayList<>();
        fragment_livelist = (RelativeLayout) view.findViewById(R.id.fragment_livelist);
        errShow = (ErrShow) view.findViewById(R.id.errshow_live_list);
        lv_live_list = (PullToRefreshListView) view.findViewById(R.id.lv_live_list);
        defaultAdapter = new DefaultAdapter(getContext(), getContext().getResources().getString(R.string.nomore_data));
        adapter = new ListAdapter();
        lv_live_list.setAdapter(adapter);
        lv_live_list.setMode(PullToRefreshBase.Mode.BOTH);//可以下拉刷行也能上拉加载更多

        /**
         * PullToRefresh刷新监听器
         */
        lv_live_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Pull-down resets both cursors to 0 and passes isDown true, so the callback clears
            // the list before it adds the new page.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //刷新
                getData(0, 0, true);

            }

            // Pull-up passes the stored cursors and isDown false, so the callback appends the
            // page.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //加载更多
                getData(offset, init_time, false);
            }
        });

        lv_live_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicked positions run one ahead of list_liveDetail indexes, so position - 1 is
                // the data index. A click that maps outside the data, such as position 0, is
                // ignored.
                if (position - 1 < 0 || position - 1 >= list_liveDetail.size()) {
                    return;
                }
                // An empty or "0" cid opens the live detail by tid, but only when the cached
                // isLogin flag is true; otherwise the login screen opens. Any other cid opens the
                // replay screen with that cid.
                if (list_liveDetail.get(position - 1).getCid().equals("") || list_liveDetail.get(position - 1).getCid().equals("0")) {
                    if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                        Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                        intent.putExtra("tid", list_liveDetail.get(position - 1).getTid());
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), LoginNewActivity.class);
                        getContext().startActivity(intent);
                    }
                    //直播页面
                } else {
                    //重播页面
                    Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                    intent.putExtra("cid", list_liveDetail.get(position - 1).getCid());
                    getContext().startActivity(intent);
                }

            }
        });

    }

    /**
     * Row adapter over list_liveDetail. Every bind resets the badges, texts, button and listeners,
     * because recycled row views keep the state of their previous row.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            if (list_liveDetail != null && list_liveDetail.size() != 0) {
                return list_liveDetail.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; all code here reads list_liveDetail by position
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;

            // The row layout is inflated only when no recycled view is passed in. The holder
            // stored in the tag saves repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.modle_living228, null);
                holder.tv_living_title = (TextView) convertView.findViewById(R.id.tv_living_title);
                holder.tv_living_timer = (TextView) convertView.findViewById(R.id.tv_living_timer);
                holder.icon_yugao = convertView.findViewById(R.id.iv_live_lefttop);
                holder.iv_live_saturday = (ImageView) convertView.findViewById(R.id.iv_live_saturday);
                holder.tv_status = convertView.findViewById(R.id.tv_status);
                holder.recyclerView = (RecyclerView) convertView.findViewById(R.id.recy_teacher);
                holder.layout_live228 = convertView.findViewById(R.id.layout_live228);
                holder.iv_live_background = convertView.findViewById(R.id.iv_live_background);
                holder.tv_live_lefttop = convertView.findViewById(R.id.tv_live_lefttop);
                holder.diver_top15 = convertView.findViewById(R.id.diver_top15);
                holder.diver_top5 = convertView.findViewById(R.id.diver_top5);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The top-15 divider is hidden on every row.
            holder.diver_top15.setVisibility(View.GONE);

            // is_saturday "1" shows the badge. The else branch is needed so a recycled view does
            // not keep a badge from another row.
            if (list_liveDetail.get(position).getIs_saturday().equals("1")) {
                holder.iv_live_saturday.setVisibility(View.VISIBLE);
            } else {
                holder.iv_live_saturday.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind so it captures this row's position. It routes
            // the same way as the list's item click and also records changedDetail.
            holder.layout_live228.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list_liveDetail.get(position).getCid().equals("") || list_liveDetail.get(position).getCid().equals("0")) {
                        if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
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

            holder.tv_living_title.setText(list_liveDetail.get(position).getName());
            // The timer line is built from the living label, the screen-time label, a colon and
            // the row's live_time.
            holder.tv_living_timer.setText(getContext().getResources().getString(R.string.living) + getContext().getResources().getString(R.string.screen_time) + ":" + list_liveDetail.get(position).getLive_time());

            // languageType 2 shows traditional characters. Both texts set above are overwritten
            // with converted ones. If the converter fails to load, the simplified text stays.
            if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_living_title.setText(jChineseConvertor.s2t(list_liveDetail.get(position).getName()));
                    holder.tv_living_timer.setText(jChineseConvertor.s2t(holder.tv_living_timer.getText().toString()));

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // A new layout manager and teacher adapter are attached on every bind, so the nested
            // list always shows the experts of the current row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            holder.recyclerView.setLayoutManager(layoutManager);
            final ViewHolder finalViewHolder = holder;
            // Touches on the nested expert list go to the row layout and return its result, so a
            // tap on the expert area behaves like a tap on the row.
            holder.recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return finalViewHolder.layout_live228.onTouchEvent(event);
                }
            });
            // The adapter gets the row index so it can read and set that row's isShow flag.
            LiveTeacherAdapter liveTeacherAdapter = new LiveTeacherAdapter(list_liveDetail.get(position).getExpert_arr(), position);
            holder.recyclerView.setAdapter(liveTeacherAdapter);

            // Status "0" (ended) uses a 55 by 23 badge size through DensityUtil.dip2px and shows a
            // playback button with no click handler. The null listener clears one left by a
            // recycled row.
            if (list_liveDetail.get(position).getStatus().equals("0")) { //已结束
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 55), DensityUtil.dip2px(getContext(), 23));
                holder.icon_yugao.setLayoutParams(params);
                holder.icon_yugao.setImageResource(R.mipmap.live_lable_ending);
                holder.tv_live_lefttop.setText(getContext().getResources().getString(R.string.end));
                holder.tv_status.setText(getContext().getResources().getString(R.string.playback));
                holder.tv_status.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                holder.tv_status.setOnClickListener(null);
            } else if (list_liveDetail.get(position).getStatus().equals("1")) { //预告
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 55), DensityUtil.dip2px(getContext(), 23));
                holder.icon_yugao.setLayoutParams(params);
                holder.icon_yugao.setImageResource(R.mipmap.live_lable_yugao);
                holder.tv_live_lefttop.setText(getContext().getResources().getString(R.string.yugao));

                // sign "1" means already booked, so the button shows the signed-up label and does
                // nothing when tapped. Otherwise it becomes a booking button.
                if (list_liveDetail.get(position).getSign().equals("1")) { //已经预约
                    holder.tv_status.setText(getContext().getResources().getString(R.string.already_sign_up));
                    holder.tv_status.setBackgroundResource(R.drawable.linear_outline_a3a3a3_5);
                    holder.tv_status.setOnClickListener(null);
                } else {
                    holder.tv_status.setText(getContext().getResources().getString(R.string.sign_up));
                    holder.tv_status.setBackgroundResource(R.drawable.unliving_yuyue_0087ff);
                    // When logged in, records finalposition and opens the detail with gotoYuyue
                    // set to true. When not logged in, opens the login screen with
                    // FLAG_ACTIVITY_CLEAR_TOP.
                    holder.tv_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                                finalposition = position;
                                Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                                intent.putExtra("tid", list_liveDetail.get(position).getTid());
                                intent.putExtra("gotoYuyue", true);
                                getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), LoginNewActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getContext().startActivity(intent);
                            }
                        }
                    });

                }

            } else if (list_liveDetail.get(position).getStatus().equals("2")) { //正在直播
                // Status "2" (live now) uses a wider 60 by 23 badge and a watch button with no
                // handler. For any other status value, the badge and button stay as the recycled
                // view had them.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getContext(), 60), DensityUtil.dip2px(getContext(), 23));
                holder.icon_yugao.setLayoutParams(params);
                holder.icon_yugao.setImageResource(R.mipmap.live_lable_living);
                holder.tv_live_lefttop.setText(getContext().getResources().getString(R.string.now_living));

                holder.tv_status.setText(getContext().getResources().getString(R.string.watch));
                holder.tv_status.setBackgroundResource(R.drawable.linear_outline_fc3030_5);
                holder.tv_status.setOnClickListener(null);

            }

            return convertView;
        }

        /**
         * Caches the row's child views. Some of them, such as iv_live_background and diver_top5,
         * are looked up but not changed during binding.
         */
        class ViewHolder {
            private TextView tv_living_title, tv_living_timer, tv_status, tv_live_lefttop;
            private ImageView icon_yugao;
            private ImageView iv_live_saturday, iv_live_background;
            private RecyclerView recyclerView;
            private LinearLayout layout_live228;
            private View diver_top15, diver_top5;
        }
    }

    /**
     * Holds the image, name and post views for one expert item.
     */
    class LiveTeacherHolder extends RecyclerView.ViewHolder {

        public ImageView iv_live_teacher;
        public TextView tv_live_teacher, tv_live_post;

        public LiveTeacherHolder(View itemView) {
            super(itemView);
            iv_live_teacher = (ImageView) itemView.findViewById(R.id.iv_live_teacher);
            tv_live_teacher = (TextView) itemView.findViewById(R.id.tv_live_teacher);
            tv_live_post = (TextView) itemView.findViewById(R.id.tv_live_post);
        }

    }

    /**
     * Holds the clickable layout of the expand tile.
     */
    class LiveTeacherMoreHolder extends RecyclerView.ViewHolder {

        private RelativeLayout layout_zk_more;

        public LiveTeacherMoreHolder(View itemView) {
            super(itemView);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
        }

    }

    /**
     * Adapter for the experts of one row, with position outPosition in list_liveDetail. It
     * collapses to three items, the last being an expand tile, when the row has more than three
     * experts and the row is not yet expanded.
     */
    private class LiveTeacherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The row's expert list. It may be null, and getItemCount returns 0 in that case.
         */
        private ArrayList<LiveExpertDetailBean> experts = new ArrayList<>();
        private int outPosition = 0;

        private LiveTeacherAdapter(ArrayList<LiveExpertDetailBean> experts, int position) {
            this.experts = experts;
            this.outPosition = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // Any view type other than Nomal_ITEM inflates the expand tile.
            if (viewType == Nomal_ITEM) {
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_teacher, parent, false);
                return new LiveTeacherHolder(itemView);
            } else {
                itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_teacher_more, parent, false);
                return new LiveTeacherMoreHolder(itemView);
            }

        }


        /**
         * View type 1 is a teacher and type 2 is the "more" tile. While collapsed with more than
         * three experts, position 2 is the tile. Example: 5 experts collapsed give 3 items, two
         * teachers and the tile; expanded, they give 5 teachers. Exactly 3 experts give 3
         * teachers.
         */
        @Override
        public int getItemViewType(int position) {
            if (experts.size() > 3) {
                // The flag is read from list_liveDetail on every call, so an expanded row stays
                // expanded across rebinds until a reload replaces the list.
                if (list_liveDetail.get(outPosition).getIsShow() == 99) {
                    return Nomal_ITEM;
                } else {
                    if (position == 2) {
                        return TWO_ITEM;
                    } else {
                        return Nomal_ITEM;
                    }
                }
            } else {
                return Nomal_ITEM;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The holder class decides the binding: expert holders get data, and the tile holder
            // gets the expand listener.
            if (holder instanceof LiveTeacherHolder) {
                LiveTeacherHolder liveTeacherHolder = (LiveTeacherHolder) holder;
                // An empty image URL skips the load. Otherwise Glide loads the image cropped to a
                // circle, with the same placeholder for loading and for errors, and caches it on
                // disk. The application context keeps the request separate from the fragment
                // lifecycle.
                if (!TextUtils.isEmpty(experts.get(position).getExpert_img())) {
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.nopic_teacher)
                            .error(R.mipmap.nopic_teacher)
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.ALL);
                    Glide.with(getContext().getApplicationContext())
                            .load(experts.get(position).getExpert_img())
                            .apply(options)
                            .into(liveTeacherHolder.iv_live_teacher);
                }
                // Adding "" turns a null expert name or post into the text "null" instead of
                // throwing.
                liveTeacherHolder.tv_live_teacher.setText(experts.get(position).getExpert() + "");
                liveTeacherHolder.tv_live_post.setText(experts.get(position).getPost() + "");

            } else {
                final LiveTeacherMoreHolder moreHolder = (LiveTeacherMoreHolder) holder;
                moreHolder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting isShow to 99 on the row's detail and calling
                        // notifyDataSetChanged makes getItemCount return the full size and
                        // getItemViewType return only experts. For example, 5 experts go from 3
                        // items to 5.
                        list_liveDetail.get(outPosition).setIsShow(99);
                        notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty list gives 0. More than three experts give 3 while collapsed and the
            // full size once expanded. Three or fewer give the exact count.
            if (experts == null || experts.size() == 0) {
                return 0;
            } else {
                if (experts.size() > 3) {
                    if (list_liveDetail.get(outPosition).getIsShow() == 99) {
                        return experts.size();
                    } else {
                        return 3;
                    }
                } else {
                    return experts.size();
                }
            }
        }
    }

    /**
     * 直播搜索列表
     */
    private void getData(final int offsets, final long init_times, final boolean isDown) {

        // uid and user_token come from the cache and default to empty strings. offset and
        // init_time are sent as decimal text.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]
                {
                        new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", "")),
                        new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", "")),
                        new OkHttpClientManager.Param("offset", offsets + ""),
                        new OkHttpClientManager.Param("init_time", init_times + ""),
                        new OkHttpClientManager.Param("content", content + "")
                };
        // The client id and access token go in the URL query string, while the other fields are
        // sent as POST parameters.
        String getParams = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String SERVER_URL;
        // When the CHANGE_BASE_URL flag is cached, the stored NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix.
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL, false)) {
            SERVER_URL = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL93_LIVE_LIST2 + getParams;
        } else {
            SERVER_URL = Constants.BASE_URL + Constants.URL93_LIVE_LIST2 + getParams;
        }
        OkHttpClientManager.postAsyn(SERVER_URL, new OkHttpClientManager.ResultCallback<String>() {
            // On a network failure, the error is logged and the refresh indicator stops. The list
            // and the cursors stay unchanged.
            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播搜索失败", e.toString() + "");
                errShow.setVisibility(View.GONE);
                //停止刷新
                lv_live_list.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                // The refresh indicator is stopped before the detached check, so it stops even if
                // the fragment no longer has a context.
                LogUtils.LogShitou("直播搜索成功" + response);
                //停止刷新
                lv_live_list.onRefreshComplete();
                // A fragment that is no longer attached has no context, so the response is
                // dropped.
                if (getContext() == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Status 1 is success. -100 requests a new token, -200 asks the user to log in
                    // again, and any other value shows the error view with a retry.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        final Gson gson = new Gson();
                        // Empty data, "" or "[]", only shows a no-more-data toast. The list and
                        // the cursors stay unchanged.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                        } else {
                            errShow.setVisibility(View.GONE);
                            liveListBean = gson.fromJson(jsonObject.getString("data"), LiveListBean.class);
                            // The cursors are taken from every non-empty response, for refresh and
                            // for load-more alike.
                            offset = liveListBean.getOffset();
                            init_time = liveListBean.getInit_time();
                            // On refresh, the list becomes live_near followed by live_back. An
                            // empty result swaps in a no-data adapter and allows pull-down only.
                            // Otherwise the row adapter is set again and both directions are
                            // allowed, so no notify call is needed.
                            if (isDown) {
                                list_liveDetail.clear();
                                list_liveDetail.addAll(liveListBean.getLive_near());
                                list_liveDetail.addAll(liveListBean.getLive_back());
                                if (list_liveDetail.size() == 0) {
                                    fragment_livelist.setBackgroundResource(R.color.fffColor);
                                    lv_live_list.setAdapter(new DefaultAdapter(getContext(), getContext().getResources().getString(R.string.nomore_data)));
                                    lv_live_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    fragment_livelist.setBackgroundResource(R.color.backColor);
                                    lv_live_list.setAdapter(adapter);
                                    lv_live_list.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else {
                                // On load-more, the page is appended in the same near-then-back
                                // order and the adapter is notified. A page with both lists empty
                                // shows the no-more-data toast.
                                list_liveDetail.addAll(liveListBean.getLive_near());
                                list_liveDetail.addAll(liveListBean.getLive_back());
                                adapter.notifyDataSetChanged();
                                if (liveListBean.getLive_near().size() == 0 && liveListBean.getLive_back().size() == 0) {
                                    toastOnly.toastShowShort(getContext().getResources().getString(R.string.nomore_data));
                                }
                            }

                        }
                    } else if (status == -100) {
                        errShow.setVisibility(View.GONE);
                        // getNewToken is called and an error toast is shown. The current request
                        // is not sent again.
                        getNewToken();
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        errShow.setVisibility(View.GONE);
                        // The retry callback reloads the first page with empty cursors.
                        ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData(0, 0, true);
                            }
                        };
                        errShow.setCallBack(errCallBack);
                        errShow.setType(1, getContext());
                        // The server's "info" text is shown as is for language type 1 and
                        // converted to traditional characters for type 2. Any other language type
                        // shows no toast.
                        if (CacheUtil.getInt(getContext(), "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only printed. The refresh indicator has already been
                    // stopped above.
                    e.printStackTrace();
                }

            }
        }, params);
    }

    //注册广播接受者
    public void registerBoradcastReceiver() {
        // Listens for session changes, new search text, the return from the booking flow and
        // booking success.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        intentFilter.addAction("sigout");
        intentFilter.addAction("close");
        intentFilter.addAction("search");
        intentFilter.addAction("return_app");
        intentFilter.addAction(IntentFlag.YUYUE_SUCCESS);
        // On Android 13 and later the receiver is registered as not exported. Earlier versions
        // instead require senders to hold the permission named by
        // IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mBroadcastReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    //广播接受者
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Login, sign-out and close each clear the search text and reload the first page.
            if (action.equals("login")) {
                content = "";
                getData(0, 0, true);
            }
            if (action.equals("sigout")) {
                content = "";
                getData(0, 0, true);
            }
            if (action.equals("close")) {
                content = "";
                getData(0, 0, true);
            }
            if (action.equals("search")) {
                // A search broadcast replaces the search text with the "content" extra and reloads
                // from the first page.
                content = intent.getStringExtra("content");
                getData(0, 0, true);
            }
            if (action.equals("return_app")) {
                // When the "status" extra is "true", only the row at finalposition is marked as
                // signed and redrawn, with no network request.
                if (intent.getStringExtra("status").equals("true")) {
                    list_liveDetail.get(finalposition).setSign("1");
                    adapter.notifyDataSetChanged();
                }
            }
            // A booking-success broadcast reloads the first page, so the sign state comes back
            // from the server.
            if (action.equals(IntentFlag.YUYUE_SUCCESS)) {
                getData(0, 0, true);
            }
        }
    };

    /**
     * Adds nothing to the base onPause.
     */
    @Override
    public void onPause() {
        super.onPause();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreateView, so the receiver stops calling getData after
        // the fragment is destroyed.
        getContext().unregisterReceiver(mBroadcastReceiver);

    }
}
