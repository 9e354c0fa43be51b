/*
 * Builds the home tab: a pull-to-refresh scroll view whose container layout_in_modle is filled at
 * run time with a banner, a shortcut row and one module view per home entry, plus a bar to resume
 * the last-viewed lesson and a list of today's live sessions. A full load runs getData, which
 * clears the container and bumps loadSeq, then getBanner, whose callback starts getHomeData; a
 * successful home response then runs setBottom and getRedpoint. Pull-up appends pages through
 * getMoreData. The unread flag is shared by getRedpoint, the customer-service popup, the banner
 * and the cached "hasMsg".
 */
package com.tellavex.electronicworkshop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginNewActivity;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.activity.MessageActivity;
import com.tellavex.electronicworkshop.activity.MettingListActivity;
import com.tellavex.electronicworkshop.activity.NewLessonListActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.NewLiveListActivity;
import com.tellavex.electronicworkshop.activity.NewTIListActivity;
import com.tellavex.electronicworkshop.activity.OpenRemindActivity;
import com.tellavex.electronicworkshop.activity.PDFActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.bean.AlltypeInfo;
import com.tellavex.electronicworkshop.bean.HomeTop;
import com.tellavex.electronicworkshop.bean.BannerData;
import com.tellavex.electronicworkshop.bean.HomeBean;
import com.tellavex.electronicworkshop.bean.HomeModleBean;
import com.tellavex.electronicworkshop.bean.HomeMoreDataBean;
import com.tellavex.electronicworkshop.bean.ModleDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.HomeBannerView;
import com.tellavex.electronicworkshop.utils.HomeTopButtonView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ModleImages209View;
import com.tellavex.electronicworkshop.utils.ModleLesson209View;
import com.tellavex.electronicworkshop.utils.ModleOutView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import taobe.tec.jcc.JChineseConvertor;

/**
 * setBurialnew, getNewToken and goToLogin are called unqualified below but not declared in this
 * class, so they come from BaseFragment or its superclasses.
 */
public class HomeModleFragment extends BaseFragment{
    /**
     * Sent as client_id in the query string that each of the four requests appends to its
     * endpoint, next to the access_token read from CacheUtil.
     */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";

    private View view;
    private HomeModleAdapter homeModleAdapter;
    private ListView listView;
    /**
     * Screen width in pixels, read once in onCreateView and handed to the banner, module and
     * lesson views through their setData calls.
     */
    private int pWidth;

    /**
     * Popup labels whose order is what onItemClick and PopAdapter match by position: 0 opens the
     * chat app, 1 the dialer, 2 the message screen with its unread dot, so adding them in another
     * order changes which action each row runs.
     */
    private ArrayList<String> poplist;
    private PopupWindow popupWindow;
    private ListView pop_list;
    private TextView tv_cancle;
    /**
     * Loading and error overlay: getData shows it as type 1, a successful home response hides it
     * one second later through handler, and failed home or more-data requests switch it to type 0
     * with a retry that runs getData.
     */
    private ErrShow errShow;

    private ToastOnly toastOnly;

    private PullToRefreshScrollView scrollView;
    private boolean isfresh = true;

    /**
     * Set by getRedpoint, only while a banner view exists, and cleared when the online-service row
     * opens the message screen; PopAdapter reads it each time it binds the third row.
     */
    private boolean hasNewMsg = false;
    private RelativeLayout fragment_lesson_c0;
    /**
     * Replaced by the all_data list of each successful home response; the posted module builder
     * and HomeModleAdapter both index into it.
     */
    private ArrayList<HomeModleBean> homeLists;
    private BannerData bannerData;
    private LinearLayout layout_in_modle;
    /**
     * Null from getData until setBanner creates it, which keeps the banner to a single view per
     * load; getRedpoint, onResume and the online-service row update its indicator only while it is
     * non-null.
     */
    private HomeBannerView homeBannerView;
    /**
     * Last parsed home response; the posted module builder reads its sign ids and email, and
     * setBottom reads its today_live list.
     */
    private HomeBean homeBean;

    /**
     * Paging cursor for pull-up, sent by getMoreData as next_page and init_time.
     */
    private  int nPage=0;
    private  long nTime=0;
    /**
     * Counts full loads; callbacks from an earlier load are ignored.
     */
    private int loadSeq = 0;
    /**
     * Set in onCreateView and never reset by a reload, so the resume-bar click and the views given
     * this value measure time from view creation.
     */
    private  long begin_time;

    /**
     * Vertical list of today's live sessions, given an adapter by setBottom when the home response
     * has entries.
     */
    RecyclerView recy_bottom;
    MyRecyclerViewAdapter mAdapter;

    /**
     * Bar that resumes the last-viewed lesson; init shows it only when a record exists, and it is
     * hidden by its close icon, its own click, onPause, and setBottom when live sessions exist.
     */
    private RelativeLayout layout_bottom;
    private TextView tv_goon_name;
    private ImageView mainmusic_head;
    private ImageView iv_bottom_close;
    /**
     * Only message 1 is handled: getHomeData sends it with a 1000 ms delay, so the loading overlay
     * stays up one second after a response before it is hidden.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    errShow.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * init must run before getData, because getData uses errShow and layout_in_modle, which init
     * looks up; the receiver is registered last and unregistered in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_home, container, false);
        pWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        begin_time=System.currentTimeMillis();
        init();
        getData();
        registerBoradcastReceiver();
        return view;
    }

    /**
     * Looks up the views, wires pull-to-refresh, fills the popup labels and sets up the resume bar
     * from the last-viewed lesson record.
     */
    private void init() {
        toastOnly = new ToastOnly(getContext());
        homeLists = new ArrayList<>();
        recy_bottom = (RecyclerView) view.findViewById(R.id.recy_bottom);

        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.scrollview_home);
        // BOTH turns on both gestures: pull-down runs a full reload through getData, pull-up
        // appends the next page through getMoreData.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Right after a full load both values are 0, so the first pull-up asks for the
                // first page; later pulls send the cursor the previous page returned.
                getMoreData(nPage,nTime);
            }
        });


        poplist = new ArrayList<>();
        poplist.add(getContext().getResources().getString(R.string.qq_customer));
        poplist.add(getContext().getResources().getString(R.string.phone_customer));
        poplist.add(getContext().getResources().getString(R.string.online_msg));

        iv_bottom_close= (ImageView) view.findViewById(R.id.iv_bottom_close);
        // Closing only hides the bar; the lesson record is left alone, so init shows the bar again
        // the next time the view is created.
        iv_bottom_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_bottom.setVisibility(View.GONE);
            }
        });
        tv_goon_name = (TextView) view.findViewById(R.id.tv_goon_name);
        mainmusic_head = (ImageView) view.findViewById(R.id.mainmusic_head);
        layout_bottom = (RelativeLayout) view.findViewById(R.id.layout_bottom);

        //最近学习记录
        RequestOptions mOptions = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(getContext(),4)))
                .override(300, 300)
                .placeholder(R.mipmap.nopic_lesson)
                .error(R.mipmap.nopic_lesson);
        // Thumbnail comes from the cached "lastTeacher" URL, cropped to 300x300 with 4 dp rounded
        // corners; nopic_lesson is both the placeholder and the error image.
        Glide.with(getContext().getApplicationContext()).load(CacheUtil.getString(getContext(), "lastTeacher", "")).apply(mOptions).into(mainmusic_head);
        // Looks up the last-viewed lesson for the cached uid; a null result hides the bar and
        // leaves it with no click listener.
        final LessonStates lessonStates = DbManager.getInstance(getContext()).selectLastLook(CacheUtil.getString(getContext(), "uid", ""), "");
        if (lessonStates == null) {
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
            tv_goon_name.setText(lessonStates.getTitle());
            // languageType 2 converts the title with JChineseConvertor; if the converter throws
            // IOException the unconverted title set just above stays.
            if (CacheUtil.getInt(getContext(), "languageType", -1) == 2) {
                //将简体转化为繁体
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    tv_goon_name.setText(jChineseConvertor.s2t(lessonStates.getTitle()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // The record is captured as final, so every click opens the lesson that was last
            // viewed when init ran, not any lesson viewed later.
            layout_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    layout_bottom.setVisibility(View.GONE);
                    long now_time = System.currentTimeMillis();
                    long use_time = now_time - begin_time;
                    // use_time is the milliseconds from onCreateView to this click; for example, a
                    // click 4500 ms after creation passes "4500" along with the lesson cid.
                    setBurialnew("16", "1", "3", "" + lessonStates.getCid(), "" + use_time);
                    layout_bottom.setVisibility(View.GONE);
                    // getIsVoice is a boxed value that may be null, so null is tested first; in
                    // every branch is_buy "1" opens PayPlayActivity and anything else opens
                    // HotLessonPlayActivity, and isvoice is "1" only when getIsVoice is true.
                    if (lessonStates.getIsVoice() == null) {
                        if ("1".equals(lessonStates.getIs_buy())) {
                            Intent intent = new Intent(getContext(), PayPlayActivity.class);
                            intent.putExtra("cid", lessonStates.getCid());
                            intent.putExtra("isvoice", "0");
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                            intent.putExtra("cid", lessonStates.getCid());
                            intent.putExtra("isvoice", "0");
                            getContext().startActivity(intent);
                        }
                    } else if (lessonStates.getIsVoice()) {
                        //音频
                        if ("1".equals(lessonStates.getIs_buy() + "")) {
                            Intent intent = new Intent(getContext(), PayPlayActivity.class);
                            intent.putExtra("cid", lessonStates.getCid());
                            intent.putExtra("isvoice", "1");
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                            intent.putExtra("cid", lessonStates.getCid());
                            intent.putExtra("isvoice", "1");
                            getContext().startActivity(intent);
                        }
                    } else {
                        //视频
                        if ("1".equals(lessonStates.getIs_buy() + "")) {
                            Intent intent = new Intent(getContext(), PayPlayActivity.class);
                            intent.putExtra("cid", lessonStates.getCid());
                            intent.putExtra("isvoice", "0");
                            getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                            intent.putExtra("cid", lessonStates.getCid());
                            intent.putExtra("isvoice", "0");
                            getContext().startActivity(intent);
                        }
                    }
                }
            });
        }


        // These three views are what getData, the home callbacks and the popup position depend on.
        layout_in_modle = (LinearLayout) view.findViewById(R.id.layout_in_modle);
        errShow = (ErrShow) view.findViewById(R.id.errshow_home);
        fragment_lesson_c0 = (RelativeLayout) view.findViewById(R.id.fragment_lesson_c0);
    }

    /**
     * Starts a full reload: shows the loading overlay, clears every view a previous load or
     * pull-up added, drops the banner reference so setBanner builds a new one, and resets the
     * paging cursor.
     */
    private void getData() {
        errShow.setVisibility(View.VISIBLE);
        errShow.setType(1, getContext());
        layout_in_modle.removeAllViews();
        homeBannerView = null;
        nPage = 0;
        nTime = 0;
        // Bumping the counter invalidates any banner or home callback still pending. For example,
        // two quick pull-downs give loads 1 and 2; a late banner response from load 1 sees seq 1
        // against loadSeq 2 and is dropped.
        loadSeq++;
        getBanner();
    }

    //获取Banner
    private void getBanner() {

        // The counter is captured when the request starts so its callbacks can tell whether a
        // newer getData has replaced this load.
        final int seq = loadSeq;
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[2];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", ""));

        String url = "client_id=" + CLIENT_ID + "&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String strUrl = "";
        // When CHANGE_BASE_URL is cached as true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL; the other three requests pick their base the same way.
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)) {
             strUrl = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL114_HOME_BANNER + url;
        } else {
             strUrl = Constants.BASE_URL + Constants.URL114_HOME_BANNER + url;
        }
        // POST with uid and user_token as parameters; the callbacks read fragment state, so they
        // check the load counter and getContext before acting.
        OkHttpClientManager.postAsyn(strUrl,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("banner获取失败", e.toString() + "");
                        // A banner network failure still continues to the home data, so the page
                        // can fill without a banner.
                        if (seq == loadSeq && getContext() != null) {
                            getHomeData();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("banner获取成功", response + "");
                        // A response from a load that a newer getData replaced, or one that comes
                        // after the fragment left its activity, is dropped.
                        if (seq != loadSeq || getContext() == null) {
                            return;
                        }
                        // Home data is chained from the banner response before the banner JSON is
                        // parsed. It loads whatever status or JSON error the banner returns, and a
                        // banner network failure (onError) starts it as well.
                        getHomeData();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            // Status 1 parses and shows the banner; -100 asks for a new token and
                            // shows a network-error toast; -200 shows a relogin toast; any other
                            // status shows the server's info text.
                            if (status == 1) {
                                Gson gson = new Gson();
                                bannerData = gson.fromJson(jsonObject.getString("data"), BannerData.class);
                                setBanner();
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                // info is shown as is for languageType 1, converted with
                                // JChineseConvertor for 2, and not shown for any other value,
                                // including the default -1.
                                if (getContext() != null) {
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
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    //设置Banner
    private void setBanner() {
        if (getContext() != null) {
            if (homeBannerView == null) {
                homeBannerView = new HomeBannerView(getContext());
                homeBannerView.setData(bannerData,pWidth,begin_time);
                layout_in_modle.addView(homeBannerView);
            }
        }



    }


    /**
     * Fetches the home modules, captures the load counter like getBanner, and on status 1 builds
     * the shortcut row and module views, sets up the live list and asks for the unread state.
     */
    private void getHomeData() {
        final int seq = loadSeq;
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", ""));
        // version is sent so the server can shape the response for this app build.
        params[2] = new OkHttpClientManager.Param("version", Constants.Version + "");

        String url = "client_id=" + CLIENT_ID + "&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String strUrl = "";
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)) {
             strUrl = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL115_GO_HOME + url;
        } else {
             strUrl = Constants.BASE_URL + Constants.URL115_GO_HOME + url;
        }

        OkHttpClientManager.postAsyn(strUrl,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("c0获取失败", e.toString() + "");
                        // Ends the pull gesture and turns the overlay into an error state whose
                        // retry runs getData, which begins a fresh load with a new counter value.
                        scrollView.onRefreshComplete();

                        if (getContext() != null) {
                            ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                                @Override
                                public void execute() {
                                    getData();
                                }
                            };
                            errShow.setCallBack(errCallBack);
                            errShow.setType(0, getContext());
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou("homemodle获取成功" + response);
                        // A response after the fragment has left its activity is dropped before
                        // any view or cache is touched.
                        if (getContext() == null) {
                            return;
                        }
                        // HOMEMODLE6_CLICK is reset to 0 on each response that reaches this point,
                        // whatever its status.
                        CacheUtil.putInt(getContext(), IntentFlag.HOMEMODLE6_CLICK, 0);
                        scrollView.onRefreshComplete();
                        // Hides the overlay one second later through handler message 1, whatever
                        // the status turns out to be.
                        handler.sendEmptyMessageDelayed(1, 1000);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();
                                homeBean = gson.fromJson(jsonObject.getString("data"), HomeBean.class);
                                // The module list is replaced here, before the views are built in
                                // the posted runnable below.
                                homeLists = homeBean.getAll_data();
                                final ArrayList<HomeTop> homeTops = homeBean.getShort_cut();

                                // Runs later on the UI queue of layout_in_modle, so the counter
                                // and context are checked again inside; a getData that ran in
                                // between makes this builder add nothing.
                                Runnable runnable2 = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (getContext() != null && seq == loadSeq) {
                                            HomeTopButtonView homeTopButtonView = new HomeTopButtonView(getContext());
                                            homeTopButtonView.setData(homeTops);
                                            layout_in_modle.addView(homeTopButtonView);

                                            int i = 0;
                                            while (i < homeLists.size()) {
                                                // isNormal is true only when another entry follows
                                                // with a non-empty title. For titles "A", "", "C":
                                                // entry 0 sees "" and gets false, entry 1 sees "C"
                                                // and gets true, entry 2 has no next entry and gets
                                                // false.
                                                boolean isNormal = i + 1 < homeLists.size() && (!TextUtils.isEmpty(homeLists.get(i + 1).getTitle()));
                                                ModleOutView mview = new ModleOutView(getContext());
                                                mview.setData(homeLists.get(i), pWidth, homeBean.getLive_sign_ids(), homeBean.getCommon_email(),begin_time,isNormal);
                                                layout_in_modle.addView(mview);
                                                i = i + 1;
                                            }
                                        }
                                    }
                                };
                                // Views are added in the order shortcut row, then modules in list
                                // order, after whatever the container already holds.
                                layout_in_modle.post(runnable2);
                                if (getContext() != null) {
                                    // Sends the "mainFirst" action as a broadcast after every
                                    // successful home response.
                                    Intent intent = new Intent("mainFirst");
                                    getContext().sendBroadcast(intent);
                                }
                                // The live list and unread check run only on status 1, so an error
                                // status leaves both as they were.
                                setBottom();
                                getRedpoint();

                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                if (getContext() != null) {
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
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }


    //加载更多接口
    private void getMoreData(final int p,long time ) {
        Log.e("getMoreDataP",""+time);
        Log.e("getMoreDataI",""+p);
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[4];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(getContext(), "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getContext(), "user_token", ""));
        params[2] = new OkHttpClientManager.Param("next_page", p+"");
        params[3] = new OkHttpClientManager.Param("init_time",time + "");

        String url = "client_id=" + CLIENT_ID + "&access_token=" + CacheUtil.getString(getContext(), "access_token", "");
        String strUrl = "";
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)) {
             strUrl = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL162_COURSE_HOME_MORE + url;
        } else {
             strUrl = Constants.BASE_URL + Constants.URL162_COURSE_HOME_MORE + url;
        }

        OkHttpClientManager.postAsyn(strUrl,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("首页加载更多失败", e.toString() + "");
                        // On failure the retry still runs getData, a full reload from the first
                        // page, not a repeat of this page.
                        scrollView.onRefreshComplete();

                        if (getContext() != null) {
                            ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                                @Override
                                public void execute() {
                                    getData();
                                }
                            };
                            errShow.setCallBack(errCallBack);
                            errShow.setType(0, getContext());
                        }

                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou("首页加载更多成功" + response);
                        scrollView.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();
                                final HomeMoreDataBean homeBean = gson.fromJson(jsonObject.getString("data"), HomeMoreDataBean.class);
                                // The next pull-up sends back the page number and init_time from
                                // this response. They start at 0, are reset to 0 by getData, and
                                // otherwise change only here, on status 1.
                                nPage=homeBean.getNext_page();
                                nTime=homeBean.getInit_time();

                                // An empty list still moves the cursor forward but adds no views.
                                if(homeBean.getList().size()!=0){
                                    Runnable runnable2 = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getContext() != null) {
                                                // The extra banner is added only when the page has a
                                                // banner whose img_tw is non-empty; one
                                                // ModleLesson209View follows per list item.
                                                if(homeBean.getBanner()!=null&&!TextUtils.isEmpty(homeBean.getBanner().getImg_tw())){
                                                    ModleImages209View modleImages209View=new ModleImages209View(getContext());
                                                    modleImages209View.setData(homeBean.getBanner(),false,pWidth,begin_time);
                                                    layout_in_modle.addView(modleImages209View);
                                                }
                                                for (int i=0;i<homeBean.getList().size();i++){
                                                    ModleLesson209View modleLesson209View=new ModleLesson209View(getContext());
                                                    modleLesson209View.setData(homeBean.getList().get(i),false,pWidth,begin_time);
                                                    layout_in_modle.addView(modleLesson209View);
                                                }
                                            }
                                        }
                                    };
                                    layout_in_modle.post(runnable2);
                                }
                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                toastOnly.toastShowShort(getContext().getResources().getString(R.string.account_number_err_please_relogin));
                            }else{
                                if (getContext() != null) {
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
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    //获取消息通知，更新客服红点
    private void getRedpoint() {
        // Asks the message list endpoint for its first page (next_page 0, init_time 0) and uses
        // its unread_talk value to set the customer-service indicator.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[5];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(getActivity(), "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(getActivity(), "user_token", ""));
        params[2] = new OkHttpClientManager.Param("next_page", "0");
        params[3] = new OkHttpClientManager.Param("init_time", "0");
        // install_time is the cached "versiontime" string, empty if never cached.
        params[4] = new OkHttpClientManager.Param("install_time", CacheUtil.getString(getActivity(), "versiontime", ""));

        String url = "client_id=" + CLIENT_ID + "&access_token=" + CacheUtil.getString(getActivity(), "access_token", "");
        String strUrl = "";
        if (CacheUtil.getBoolean(getContext(), IntentFlag.CHANGE_BASE_URL,false)) {
             strUrl = CacheUtil.getString(getContext(), IntentFlag.NEW_BASE_URL, "") + Constants.URL60_USER_MESSAGE_LIST + url;
        } else {
             strUrl = Constants.BASE_URL + Constants.URL60_USER_MESSAGE_LIST + url;
        }
        OkHttpClientManager.postAsyn(strUrl,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("通知获取失败", e.toString() + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("通知获取成功", response + "");
                        if (getContext() == null) {
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int status = jsonObject.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();
                                // Data that is empty or "[]" only shows the nomore_data toast and
                                // leaves the indicator unchanged.
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                } else {

                                        JSONObject jsno = new JSONObject(jsonObject.getString("data"));
                                        // The key check searches the whole raw response text; the
                                        // value is then read from the parsed data object.
                                        if (response.contains("unread_talk")) {
                                            if ("0".equals("" + jsno.getString("unread_talk"))) {
                                                // unread_talk "0" clears the indicator; any other
                                                // value sets it. Both cases write hasNewMsg and the
                                                // cached "hasMsg" only while a banner view exists,
                                                // so with no banner this response changes nothing.
                                                if (homeBannerView != null) {
                                                    CacheUtil.putBoolean(getActivity(), "hasMsg", false);
                                                    homeBannerView.changeKefu(false);
                                                    hasNewMsg = false;
                                                }
                                            } else {
                                                if (homeBannerView != null) {
                                                    CacheUtil.putBoolean(getActivity(), "hasMsg", true);
                                                    homeBannerView.changeKefu(true);
                                                    hasNewMsg = true;
                                                }

                                            }
                                        }

                                }


                            } else if (status == -100) {
                                getNewToken();
                                toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            } else if (status == -200) {
                                // Unlike the other requests, -200 here also calls goToLogin before
                                // the toast.
                                goToLogin();
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            } else {
                                if (CacheUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(jsonObject.getString("info"));
                                } else if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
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

    //Home列表适配器
    class HomeModleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Row count follows homeLists, which getHomeData replaces on each successful response.
            return homeLists.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new holder is built on every call and its fields are looked up again on the
            // recycled view; the tag set on a new view is not read back.
            final ViewHolderLv finalViewHolder = new ViewHolderLv();
            if (convertView == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_home_modle, null);
                finalViewHolder.layout_vp= (LinearLayout) view.findViewById(R.id.layout_vp);
                finalViewHolder.layout_hyh=(LinearLayout) view.findViewById(R.id.layout_hyh);
                finalViewHolder.layout_modle = (LinearLayout) view.findViewById(R.id.layout_modle);
                finalViewHolder.view_diver = view.findViewById(R.id.view_diver);
                finalViewHolder.tv_title = (TextView) view.findViewById(R.id.tv_title);
                finalViewHolder.tv_modle_more = (TextView) view.findViewById(R.id.tv_modle_more);
                finalViewHolder.tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);

                convertView = view;
                convertView.setTag(finalViewHolder);
            } else {
                finalViewHolder.layout_vp= (LinearLayout) convertView.findViewById(R.id.layout_vp);
                finalViewHolder.layout_hyh=(LinearLayout) convertView.findViewById(R.id.layout_hyh);
                //获取holder
                finalViewHolder.layout_modle = (LinearLayout) convertView.findViewById(R.id.layout_modle);
                finalViewHolder.view_diver = convertView.findViewById(R.id.view_diver);
                finalViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                finalViewHolder.tv_modle_more = (TextView) convertView.findViewById(R.id.tv_modle_more);
                finalViewHolder.tv_second_title = (TextView) convertView.findViewById(R.id.tv_second_title);

            }

            // cut_type "1" shows layout_hyh, "2" shows layout_vp, and any other value hides both.
            if (homeLists.get(position).getCut_type().equals("1")) {
                finalViewHolder.layout_hyh.setVisibility(View.VISIBLE);
                finalViewHolder.layout_vp.setVisibility(View.GONE);
            }else if(homeLists.get(position).getCut_type().equals("2")){
                finalViewHolder.layout_hyh.setVisibility(View.GONE);
                finalViewHolder.layout_vp.setVisibility(View.VISIBLE);
            }else{
                finalViewHolder.layout_hyh.setVisibility(View.GONE);
                finalViewHolder.layout_vp.setVisibility(View.GONE);
            }



            // The tag marks a layout that has already been filled, so a recycled row keeps its
            // banner views and is not filled again; this relies on layout_modle carrying a
            // non-null tag from item_home_modle.
            if (!finalViewHolder.layout_modle.getTag().equals("modle")) {
                Runnable runnable2 = new Runnable() {
                    @Override
                    public void run() {
                        // Posted so it runs after the row is attached; for parts named "banner" it
                        // adds a ModleImages209View built from that part's record.
                        for (int i = 0; i < homeLists.get(position).getList().size(); i++) {
                            finalViewHolder.layout_modle.removeAllViews();
                            if (homeLists.get(position).getList().get(i).getPart().equals("banner")) {
                                ModleImages209View modleImages209View=new ModleImages209View(getContext());
                                modleImages209View.setData(homeLists.get(position).getList().get(i).getRecord(), position == homeLists.get(position).getList().size() - 1,pWidth,begin_time);
                                finalViewHolder.layout_modle.addView(modleImages209View);
                            }

                        }

                    }
                };
                finalViewHolder.layout_modle.post(runnable2);
                finalViewHolder.layout_modle.setTag("modle");
            }
            finalViewHolder.tv_title.setText(homeLists.get(position).getTitle());
            finalViewHolder.tv_second_title.setText(homeLists.get(position).getNotes());
            finalViewHolder.tv_modle_more.setText(homeLists.get(position).getMore_name());
            //更多事件
            finalViewHolder.tv_modle_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("more_link",""+ homeLists.get(position).getMore_link());
                    Log.e("more_link",""+ homeLists.get(position).getMore_link().equals("course_list_interest"));
                    if (homeLists.get(position).getMore_link().equals("course_list")) {
                        Intent intent = new Intent(getContext(), NewLessonListActivity.class);
                        startActivity(intent);
                    } else if (homeLists.get(position).getMore_link().equals("live_list")) {
                        Intent intent = new Intent(getContext(), NewLiveListActivity.class);
                        getContext().startActivity(intent);
                    } else if (homeLists.get(position).getMore_link().equals("meeting_list")) {
                        Intent intent = new Intent(getContext(), MettingListActivity.class);
                        getContext().startActivity(intent);
                    } else if(homeLists.get(position).getMore_link().equals("course_list_interest")){
                        //兴趣课程列表
                        Intent intent = new Intent(getContext(), NewLessonListActivity.class);
                        intent.putExtra("towhere", "interest");
                        startActivity(intent);
                    }  else if(homeLists.get(position).getMore_link().equals("ti_edu")){
                        Intent intent = new Intent(getContext(), NewTIListActivity.class);
                        getContext().startActivity(intent);
                    }else if(homeLists.get(position).getMore_link().equals("promotion_ambassador")){
                        //推广大使
                        Intent intent = new Intent("changepage");
                        // "promotion_ambassador" opens no activity; it broadcasts "changepage"
                        // with page 3.
                        intent.putExtra("page", 3);
                        getContext().sendBroadcast(intent);
                    } else {
                        String url = homeLists.get(position).getMore_link();
                        String michaelString = "";
                        // The prefix is the text before the first ':'; a link with no ':' does
                        // nothing.
                        if (url.indexOf(":") != -1) {
                            michaelString = url.substring(0, url.indexOf(":"));
                        } else {
                            return;
                        }
                        Pattern patterbanner = Pattern.compile("^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
                        // Prefixes cid, pid, tid, mid and pdf are three letters, so substring(4)
                        // drops "xxx:". For "cid:123-5" the cid extra is "123-5" and islist is
                        // "5"; for "cid:123" islist is "0".
                        if (michaelString.equals("cid")) {
                            String cidjm = homeLists.get(position).getMore_link().substring(4);
                            String jmid = "";
                            if (cidjm.contains("-")) {
                                jmid = cidjm.substring(cidjm.indexOf("-") + 1);
                            } else {
                                jmid = "0";
                            }
                            Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                            intent.putExtra("cid", "" + homeLists.get(position).getMore_link().substring(4));
                            intent.putExtra("islist", jmid);
                            getContext().startActivity(intent);
                        } else if (michaelString.equals("pid")) {
                            // For pid the text after '-' is computed but not sent; only the full
                            // value goes as the cid extra to PayPlayActivity.
                            String pidjm = homeLists.get(position).getMore_link().substring(4);
                            String jmid = "";
                            if (pidjm.contains("-")) {
                                jmid = pidjm.substring(pidjm.indexOf("-") + 1);
                            }
                            Intent intent = new Intent(getContext(), PayPlayActivity.class);
                            intent.putExtra("cid", "" + homeLists.get(position).getMore_link().substring(4));
                            getContext().startActivity(intent);
                        } else if (michaelString.equals("tid")) {
                            // tid links open live detail only when the cached isLogin is true;
                            // otherwise the login screen opens instead.
                            if (CacheUtil.getBoolean(getContext(), "isLogin", false)) {
                                Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                                intent.putExtra("tid", "" + homeLists.get(position).getMore_link().substring(4));
                                getContext().startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), LoginNewActivity.class);
                                getContext().startActivity(intent);
                            }
                        } else if (michaelString.equals("mid")) {
                            Intent intent = new Intent(getContext(), MeetingDetailActivity.class);
                            intent.putExtra("meeting_id", homeLists.get(position).getMore_link().substring(4));
                            startActivity(intent);
                        } else if (patterbanner.matcher(homeLists.get(position).getMore_link()).matches()) {
                            Intent intent = new Intent(getContext(), WebViewADActivity.class);
                            intent.putExtra("url", "" + homeLists.get(position).getMore_link());
                            getContext().startActivity(intent);
                        } else if (michaelString.equals("pdf")) {
                            Intent intent = new Intent(getContext(), PDFActivity.class);
                            intent.putExtra("pdf_url", "" + homeLists.get(position).getMore_link().substring(4));
                            intent.putExtra("pdf_from", "banner");
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getContext(), WebViewADActivity.class);
                            intent.putExtra("url", "" + homeLists.get(position).getMore_link());
                            getContext().startActivity(intent);
                        }
                    }
                }
            });
            return convertView;
        }
    }

    //创建pop弹窗 KEFU
    public void creatPopwindowKefu() {
        int[] location = new int[2];
        // Screen position of the container, used below to place the popup against its bottom edge.
        fragment_lesson_c0.getLocationOnScreen(location);

        View contentView = getLayoutInflater().inflate(R.layout.pop_base, null, false);

        // The height passed here is what popupWindow.getHeight returns when the position is
        // computed.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(getContext(), 201), true);

        PopAdapter adapter = new PopAdapter();
        TextView tv_work_time=(TextView)contentView.findViewById(R.id.tv_work_time);
        tv_work_time.setVisibility(View.VISIBLE);
        TextView tv_select_title=(TextView)contentView.findViewById(R.id.tv_select_title);
        tv_select_title.setVisibility(View.GONE);
        pop_list = (ListView) contentView.findViewById(R.id.list_base);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 starts a VIEW intent on a fixed chat URI only when isQQClientAvailable
                // finds the package; otherwise it shows a toast.
                if (position == 0) {
                    if (isQQClientAvailable(getContext())) {
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=12345678&version=1")));
                    } else {
                        toastOnly.toastShowShort("请安装QQ客户端");
                    }


                } else if (position == 1) {
                    //拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL opens the dialer with KEFU_PHONE filled in; the user still
                    // places the call.
                    Uri data = Uri.parse("tel:" + IntentFlag.KEFU_PHONE);
                    intent.setData(data);
                    startActivity(intent);
                } else if (position == 2) {
                    //在线客服
                    if (CacheUtil.getBoolean(getActivity(), "isLogin", false)) {
                        Intent intent = new Intent(getActivity(), MessageActivity.class);
                        startActivity(intent);
                        // The banner indicator, hasNewMsg and the cached "hasMsg" are cleared
                        // here, so onResume keeps the indicator off.
                        hasNewMsg = false;
                        CacheUtil.putBoolean(getActivity(), "hasMsg", false);
                        if(homeBannerView!=null){
                            homeBannerView.changeKefu(false);
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                        getActivity().startActivity(intent);
                    }

                }
                // Every row closes the popup after its action, which also restores the window
                // alpha through poponDismissListener.
                popupWindow.dismiss();
            }
        });
        pop_list.setAdapter(adapter);

        tv_cancle = (TextView) contentView.findViewById(R.id.pop_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Dims the activity window to half opacity; the dismiss listener set just above sets it
        // back to 1.
        backgroundAlpha(0.5f);
        // y is the container top plus its height minus the popup height, so the popup's bottom
        // meets the container's bottom. Example: top 100, height 1800, popup 603 px (201 dp at
        // density 3) gives y = 1297.
        popupWindow.showAtLocation(fragment_lesson_c0, Gravity.NO_GRAVITY, location[0], location[1] + fragment_lesson_c0.getHeight() - popupWindow.getHeight());

    }

    /**
     * View references for one HomeModleAdapter row.
     */
    class ViewHolderLv {
        TextView tv_title;
        TextView tv_second_title;
        TextView tv_modle_more;

        LinearLayout layout_vp;
        LinearLayout layout_hyh;
        LinearLayout layout_modle;

        View view_diver;
    }

    //判断为QQ客服
    public static boolean isQQClientAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    // 设置屏幕的背景透明度
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * Restores full opacity whenever the popup closes, by a row, the cancel text or an outside
     * touch.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    /**
     * Adapter over poplist that shows the red dot only on the online-service row.
     */
    class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return poplist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder2;
            if (convertView == null) {
                holder2 = new ViewHolder2();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_choselist, null);
                holder2.tvContext = (TextView) convertView.findViewById(R.id.mycontent);
                holder2.redpoint = (TextView) convertView.findViewById(R.id.redpoint);
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            holder2.tvContext.setText(poplist.get(position));
            //在线客服
            if (position == 2) {
                // hasNewMsg is read at bind time, so a popup opened after getRedpoint shows the
                // latest unread state.
                if (hasNewMsg) {
                    holder2.redpoint.setVisibility(View.VISIBLE);
                } else {
                    holder2.redpoint.setVisibility(View.GONE);
                }
            } else {
                holder2.redpoint.setVisibility(View.GONE);
            }

            return convertView;
        }

    }

    class ViewHolder2 {
        TextView tvContext;
        TextView redpoint;
    }

    /**
     * 返回时按缓存的未读状态刷新客服红点
     */
    @Override
    public void onResume() {
        // Reads the cached "hasMsg", which getRedpoint and the online-service row write, so the
        // indicator matches that cache on return; nothing happens before the banner exists.
        super.onResume();
        if(homeBannerView!=null){
            if(CacheUtil.getBoolean(getActivity(), "hasMsg", false)){
                homeBannerView.changeKefu(true);
            }else {
                homeBannerView.changeKefu(false);
            }
        }
    }



    /**
     * Interest refresh, login, sign-out and booking success each run a full reload; "kefu" opens
     * the customer-service popup. The checks are independent ifs, so one action could match more
     * than one branch.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IntentFlag.INTEREST_REFRESH)) {
                //兴趣课程的刷新
                getData();
            }
            if(action.equals("kefu")){
                creatPopwindowKefu();
            }
            // A booking success reloads first, then opens OpenRemindActivity only when the
            // "status" extra is "1" and img_code is non-empty; this branch expects the sender to
            // supply "status".
            if(action.equals(IntentFlag.YUYUE_SUCCESS)){
                getData();
                String openRemindImg =intent.getStringExtra("img_code");
                String status=intent.getStringExtra("status");
                if (status.equals("1")){
                    if(!TextUtils.isEmpty(openRemindImg)){
                        Intent intent2=new Intent(getActivity(), OpenRemindActivity.class);
                        // CLEAR_TOP reuses an OpenRemindActivity already in the task and closes
                        // the activities above it instead of stacking another copy.
                        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent2.putExtra("url",""+openRemindImg);
                        startActivity(intent2);
                    }
                }
            }
            if (action.equals("login")) {
                //login
                getData();
            }
            if (action.equals("sigout")) {
                //signout
                getData();
            }
        }
    };
    //注册广播接收器
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(IntentFlag.INTEREST_REFRESH);
        myIntentFilter.addAction("kefu");
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        // On API 33 and up the receiver is registered as not exported; on older versions the
        // permission argument admits only senders that hold
        // DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onCreateView; without it a recreated
        // view would register a second time while the first registration still holds this
        // fragment.
        getContext().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * 离开时隐藏底部继续学习栏
     */
    @Override
    public void onPause() {
        // Nothing shows the bar again on resume; only init sets it visible, so it returns only
        // when the view is created again.
        super.onPause();
        layout_bottom.setVisibility(View.GONE);
    }


    /**
     * Copies today_live into lists; with entries it hides the resume bar and attaches a fresh
     * adapter with a vertical layout, and with none it leaves recy_bottom as it was.
     */
    private void setBottom() {
        lists = new ArrayList<>();
        lists.addAll(homeBean.getToday_live());
        if (lists.size() != 0) {
            layout_bottom.setVisibility(View.GONE);
            recy_bottom.setVisibility(View.VISIBLE);
            mAdapter = new MyRecyclerViewAdapter();
            final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recy_bottom.setLayoutManager(linearLayoutManager);
            recy_bottom.setAdapter(mAdapter);

        }

    }

    /**
     * Backing list for the live-session adapter; it is replaced by each setBottom call and shrinks
     * when a row's close icon is tapped.
     */
    private ArrayList<ModleDetailBean> lists;

    /**
     * Binds each live session to a row: its image, name and time, a live or not-started state, a
     * close icon that drops the row, and a click that opens the session.
     */
    public class MyRecyclerViewAdapter extends RecyclerView.Adapter<BottomHolder> {

        @Override
        public BottomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_bottom, parent, false);
            BottomHolder holder = new BottomHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(BottomHolder holder, final int position) {
            // Clicking opens live detail with the session tid when the cached isLogin is true, and
            // the login screen otherwise.
            holder.layout_bottom_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CacheUtil.getBoolean(getActivity(), "isLogin", false)) {
                        Intent intent = new Intent(getContext(), NewLiveDetailActivity.class);
                        intent.putExtra("tid", lists.get(position).getRecord().getTid());
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), LoginNewActivity.class);
                        getActivity().startActivity(intent);
                    }

                }
            });

            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dip2px(getActivity(), 4)))
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Image is cached on disk in all forms, with 4 dp rounded corners and nopic_lesson as
            // placeholder and error image.
            Glide.with(getActivity().getApplicationContext()).load( lists.get(position).getRecord().getLive_img()).apply(options).into(holder.mainmusic_head);

            holder.tv_bottom_live_stu.setText(lists.get(position).getRecord().getLive_time());
            holder.tv_goon_name.setText(lists.get(position).getRecord().getName());
            // Status "2" shows the playing icons and the in-progress label; any other status shows
            // the continue text and the not-started label, which replaces the live_time set just
            // above.
            if(lists.get(position).getRecord().getStatus().equals("2")){
                //正在直播
                holder.tv_jixu.setVisibility(View.GONE);
                holder.iv_playing.setVisibility(View.VISIBLE);
                holder.iv_bottom_live.setVisibility(View.VISIBLE);
                holder.tv_bottom_live_stu.setText("直播进行中");
            }else {
                holder.tv_jixu.setVisibility(View.VISIBLE);
                holder.iv_playing.setVisibility(View.GONE);
                holder.iv_bottom_live.setVisibility(View.GONE);
                holder.tv_bottom_live_stu.setText("直播未开始");
            }

            holder.iv_bottom_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position was captured at bind time; notifyDataSetChanged rebinds every
                    // row, so the remaining rows get fresh positions. With three rows, closing row
                    // 0 leaves two rows bound as 0 and 1.
                    lists.remove(position);
                    mAdapter.notifyDataSetChanged();
                }
            });


            // Runs after all texts are set, so for languageType 2 the final label and name are
            // both converted; an IOException leaves them unconverted.
            if (CacheUtil.getInt(getActivity(), "languageType", -1) == 2) {
                //将简体转化为繁体
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    holder.tv_bottom_live_stu.setText(jChineseConvertor.s2t(holder.tv_bottom_live_stu.getText().toString()));
                    holder.tv_goon_name.setText(jChineseConvertor.s2t(holder.tv_goon_name.getText().toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public int getItemCount() {
            // Size of lists, which setBottom fills before this adapter is attached.
            return lists.size();
        }
    }

    /**
     * Looks up each row's views once per created holder, so onBindViewHolder only sets values and
     * listeners.
     */
    public class BottomHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_bottom_live;
        ImageView iv_bottom_live;
        ImageView iv_bottom_close;
        TextView tv_bottom_live_stu;
        TextView tv_jixu;
        ImageView mainmusic_head;
        ImageView iv_playing;

        TextView tv_goon_name;

        public BottomHolder(View v) {
            super(v);
            layout_bottom_live = (LinearLayout) v.findViewById(R.id.layout_bottom_live);
            iv_bottom_live = (ImageView) v.findViewById(R.id.iv_bottom_live);
            iv_bottom_close = (ImageView) v.findViewById(R.id.iv_bottom_close);
            iv_playing = (ImageView) v.findViewById(R.id.iv_playing);
            tv_bottom_live_stu = (TextView) v.findViewById(R.id.tv_bottom_live_stu);
            tv_jixu = (TextView) v.findViewById(R.id.tv_jixu);

            mainmusic_head = (ImageView) v.findViewById(R.id.mainmusic_head);
            tv_goon_name = (TextView) v.findViewById(R.id.tv_goon_name);
        }
    }
}
