/*
 * Builds a scrolling home screen of lessons, banners, live sessions, meetings and specials, and
 * sends the user to other activities when they tap an item. onCreateView wires the views and then
 * calls refresh, which sends two asynchronous POST requests. Their JSON replies are parsed with
 * Gson into c0respon (banner) and data (everything else), and the show methods then rebuild each
 * section from those fields. Pull-to-refresh and the error view's retry both run refresh again, so
 * every show method first clears the views and lists it filled on the previous pass. A
 * "bottomGone" receiver is registered in onCreateView and unregistered in onDestroyView, and most
 * click handlers report the milliseconds elapsed since startTime.
 */
package com.tellavex.electronicworkshop.fragment;

import android.Manifest;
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
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.ContinueLesson;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.HotLessonPlayActivity;
import com.tellavex.electronicworkshop.activity.LoginActivity;
import com.tellavex.electronicworkshop.activity.MeetingDetailActivity;
import com.tellavex.electronicworkshop.activity.MettingListActivity;
import com.tellavex.electronicworkshop.activity.NagtiveLiveActivity;
import com.tellavex.electronicworkshop.activity.NewLiveDetailActivity;
import com.tellavex.electronicworkshop.activity.NewSearchActivity;
import com.tellavex.electronicworkshop.activity.PDFActivity;
import com.tellavex.electronicworkshop.activity.SaturdayActivity;
import com.tellavex.electronicworkshop.activity.SpecialLessonActivity;
import com.tellavex.electronicworkshop.activity.TILessonActivity;
import com.tellavex.electronicworkshop.activity.WebViewADActivity;
import com.tellavex.electronicworkshop.db.DownloadDao;
import com.tellavex.electronicworkshop.bean.BannerData;
import com.tellavex.electronicworkshop.bean.C0NewSpecial;
import com.tellavex.electronicworkshop.bean.LessonC0NewBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.GifView;
import com.tellavex.electronicworkshop.utils.HomeSaturdayRecentView;
import com.tellavex.electronicworkshop.utils.HomeSaturdayReplayView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.RecentLessonView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.TwoC0LearningView;
import com.tellavex.electronicworkshop.utils.TwoC0MeetingView;
import com.tellavex.electronicworkshop.utils.TwoC0SpecialView;
import com.tellavex.electronicworkshop.utils.TwoC0liveView;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parsed server data in fields shared by the network callbacks, the show methods and the
 * click listeners, so a listener reads whatever data held at click time, not when it was attached.
 */
public class LessonC0Fragment extends BaseFragment {
    private View view;
    /**
     * Pages of the banner pager, in server order; BannerPagerAdapter reads this list directly, so
     * it must be refilled before the adapter is notified.
     */
    private ArrayList<ImageView> bannerViews;
    private ViewPager livePager;
    /**
     * Parsed home payload; it is null until the first successful home response, and every show
     * method reads it.
     */
    private LessonC0NewBean data;
    private PullToRefreshScrollView myscrollview;
    private RelativeLayout fragment_lesson_c0;
    private ErrShow errshow_c0;
    /**
     * Containers that the show methods empty and refill on each refresh; the meetings, specials
     * and learning sections add their child views through post().
     */
    private LinearLayout layout_livevp_point, layout_recent_lesson, layout_meetingnews, layout_allmeetings,
            layout_jpkc, layout_bothlook;
    private TextView tv_saturday_lable, tv_saturday_lookall, tv_moremeeting, tv_morelive, tv_showall, tv_lable_live,
            tv_saturday_update, tv_goon_name, tv_djdzx_fu;
    private View view_recent_lesson;
    private ImageView iv_home_saturday, iv_bottom_close, iv_hyh, iv_tipx, iv_shareout;
    private RelativeLayout layout_lessonc0_viewpager, layout_morelive, layout_homesearch,
            layout_bottom, showall_jpkc, layout_kefu, layout_hyh;
    /**
     * Reset in onCreateView and onResume; clicks send now minus this value as a string, so
     * durations are measured from the last resume.
     */
    private long startTime;
    /**
     * Screen width in pixels; every image height below is scaled from it, so the banner and promo
     * images keep their aspect ratio across devices.
     */
    private int screenWidth;
    private LinearLayout c0_viewpager_point;
    private BannerPagerAdapter bannerAdapter;
    /**
     * One TwoC0liveView per page of the live pager, each holding two live entries;
     * LivePagerAdapter reads this list directly.
     */
    private ArrayList<TwoC0liveView> liveViewPager;
    private LivePagerAdapter livePagerAdapter;
    private ViewFlipper viewFlipper;
    private PopupWindow popupWindow;
    private TextView pop_cancle;
    private ListView listPopView;
    /**
     * Labels for the two rows of the customer-service popup; ChoiceAdapter shows them in this
     * order, and the popup's click handler acts on positions 0 and 1.
     */
    private ArrayList<String> cheselists;
    /**
     * specialrespon keeps the full special list; pagespecialrespon is a queue that showSpecai
     * consumes from its head and tops up with another full copy when it runs short.
     */
    private ArrayList<C0NewSpecial> specialrespon, pagespecialrespon;
    private HomeSaturdayRecentView home_saturday_recent;
    private HomeSaturdayReplayView home_saturday_replay;
    private ViewPager c0_viewpager;
    /**
     * Parsed banner payload; it is null until the first banner response with status 1.
     */
    private BannerData c0respon;
    private ToastOnly toastOnly;
    /**
     * Time of the last banner tap that was acted on; every banner page shares it, so any two taps
     * less than 1000 ms apart count as one.
     */
    private long currentTimeMillisRecent = 0;
    /**
     * Created lazily by the first banner render or page change, then reused so
     * removeCallbacksAndMessages can cancel any pending auto-scroll.
     */
    private AutoScrollHandler autoScrollHandler;
    /**
     * Receives message 3 from the refresh button's Timer thread; because this Handler uses the
     * looper of the thread that built the fragment, showSpecai(1) runs there instead of on the
     * Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 3) {
                showSpecai(1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because initView looks up every child through it.
        view = inflater.inflate(R.layout.fragment_lesson_c0, container, false);
        // Read before initView, because initView sizes the promo images from this width.
        screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        startTime = System.currentTimeMillis();
        initView();
        // Data loading starts here, so the first request is already under way before the receiver
        // is registered.
        refresh();
        // Paired with the unregisterReceiver call in onDestroyView; each view creation registers
        // once and each view destruction unregisters once.
        registerBottomReceiver();
        return view;
    }

    private void initView() {
        // Creates the lists and finds the views, then attaches the click listeners that never
        // depend on server data. Listeners for server content are attached later by the show
        // methods.
        toastOnly = new ToastOnly(getContext());
        specialrespon = new ArrayList<>();
        pagespecialrespon = new ArrayList<>();
        bannerViews = new ArrayList<>();
        liveViewPager = new ArrayList<>();
        cheselists = new ArrayList<>();
        // The order here sets popup row positions: index 0 is the chat row, index 1 the phone row.
        cheselists.add(getActivity().getResources().getString(R.string.qq_customer));
        cheselists.add(getActivity().getResources().getString(R.string.phone_customer));
        tv_goon_name = (TextView) view.findViewById(R.id.tv_goon_name);
        errshow_c0 = (ErrShow) view.findViewById(R.id.errshow_c0);
        view_recent_lesson = view.findViewById(R.id.view_recent_lesson);
        layout_recent_lesson = (LinearLayout) view.findViewById(R.id.layout_recent_lesson);
        viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
        fragment_lesson_c0 = (RelativeLayout) view.findViewById(R.id.fragment_lesson_c0);
        myscrollview = (PullToRefreshScrollView) view.findViewById(R.id.myscrollview);
        // Only pull-down is enabled, so the pull-up callback below is never triggered.
        myscrollview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        myscrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }
        });
        layout_homesearch = (RelativeLayout) view.findViewById(R.id.layout_homesearch);
        layout_homesearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long end = System.currentTimeMillis();
                // The fifth argument is the elapsed milliseconds since startTime, turned into a
                // string by concatenation with "".
                recordClickWithExtra("3", "1", "", "", end - startTime + "", "");
                Intent intent = new Intent(getActivity(), NewSearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
        layout_bottom = (RelativeLayout) view.findViewById(R.id.layout_bottom);
        // Looks up the lesson to continue for the stored uid; if none is found the bottom bar
        // stays hidden for the life of this view.
        final ContinueLesson ce = DownloadDao.getInstance(getActivity())
                .queryContinueLesson(PrefsUtil.getString(getActivity(), "uid", ""), "");
        if (ce == null) {
            layout_bottom.setVisibility(View.GONE);
        } else {
            layout_bottom.setVisibility(View.VISIBLE);
            tv_goon_name.setText(ce.getName());
            // The bar hides itself before it launches the player. The isvoice extra is "1" only
            // when getIsVoice() is Boolean.TRUE; both null and false send "0".
            layout_bottom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    layout_bottom.setVisibility(View.GONE);
                    long end = System.currentTimeMillis();
                    recordClick("16", "1", "3", ce.getCid() + "", end - startTime + "");
                    layout_bottom.setVisibility(View.GONE);
                    if (ce.getIsVoice() == null) {
                        Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", ce.getCid());
                        intent.putExtra("isvoice", "0");
                        getContext().startActivity(intent);
                    } else if (ce.getIsVoice()) {
                        Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", ce.getCid());
                        intent.putExtra("isvoice", "1");
                        getContext().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), HotLessonPlayActivity.class);
                        intent.putExtra("cid", ce.getCid());
                        intent.putExtra("isvoice", "0");
                        getContext().startActivity(intent);
                    }
                }
            });
        }
        // The Saturday views are only found here; showSaturday fills them once the home data
        // arrives.
        tv_saturday_update = (TextView) view.findViewById(R.id.tv_saturday_update);
        tv_saturday_lable = (TextView) view.findViewById(R.id.tv_saturday_lable);
        tv_saturday_lookall = (TextView) view.findViewById(R.id.tv_saturday_lookall);
        iv_home_saturday = (ImageView) view.findViewById(R.id.iv_home_saturday);
        layout_kefu = (RelativeLayout) view.findViewById(R.id.layout_kefu);
        layout_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showkefuPop();
            }
        });
        home_saturday_recent = (HomeSaturdayRecentView) view.findViewById(R.id.home_saturday_recent);
        home_saturday_replay = (HomeSaturdayReplayView) view.findViewById(R.id.home_saturday_replay);
        iv_bottom_close = (ImageView) view.findViewById(R.id.iv_bottom_close);
        iv_bottom_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_bottom.setVisibility(View.GONE);
            }
        });
        layout_allmeetings = (LinearLayout) view.findViewById(R.id.layout_allmeetings);
        tv_moremeeting = (TextView) view.findViewById(R.id.tv_moremeeting);
        layout_meetingnews = (LinearLayout) view.findViewById(R.id.layout_meetingnews);
        showall_jpkc = (RelativeLayout) view.findViewById(R.id.showall_jpkc);
        tv_showall = (TextView) view.findViewById(R.id.tv_showall);
        layout_jpkc = (LinearLayout) view.findViewById(R.id.layout_jpkc);
        iv_hyh = (ImageView) view.findViewById(R.id.iv_hyh);
        layout_hyh = (RelativeLayout) view.findViewById(R.id.layout_hyh);
        // Refresh button for the specials section: it spins the icon and, 1000 ms later, shows the
        // next page of specials.
        layout_hyh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turns 180 degrees about the icon's centre over 1000 ms; repeat count 1 plays it
                // twice, and fillAfter keeps the final angle afterwards.
                RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(1000);
                animation.setRepeatCount(1);
                animation.setFillAfter(true);
                iv_hyh.startAnimation(animation);
                // A one-shot Timer: its task sends message 3 and then cancels the timer, so the
                // thread ends after a single run.
                final Timer timer = new Timer();
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(3);
                        timer.cancel();
                    }
                };
                timer.schedule(timerTask, 1000);
            }
        });
        iv_tipx = (ImageView) view.findViewById(R.id.iv_tipx);
        tv_djdzx_fu = (TextView) view.findViewById(R.id.tv_djdzx_fu);
        // Height is the content width times 26/67 in integer arithmetic. Example: width 1080 px,
        // and 40 dp coming to 120 px, gives 960*26/67 = 372, then (3720+5)/10 = 372.
        int tipimageheight = ((screenWidth - DensityUtil.dip2px(getContext(), 40)) * 26 / 67 * 10 + 5) / 10;
        LinearLayout.LayoutParams tiparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                tipimageheight);
        tiparam.topMargin = DensityUtil.dip2px(getContext(), 25);
        tiparam.bottomMargin = DensityUtil.dip2px(getContext(), 40);
        iv_tipx.setLayoutParams(tiparam);
        iv_tipx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long end = System.currentTimeMillis();
                recordClickWithExtra("12", "1", "", "", end - startTime + "", "");
                Intent intent1 = new Intent(getActivity(), TILessonActivity.class);
                getActivity().startActivity(intent1);
            }
        });
        layout_bothlook = (LinearLayout) view.findViewById(R.id.layout_bothlook);
        iv_shareout = (ImageView) view.findViewById(R.id.iv_shareout);
        iv_tipx = (ImageView) view.findViewById(R.id.iv_tipx);
        // Same scaling as the tip image with the ratio 18/67: for a content width of 960 px,
        // 960*18/67 = 257 and (2570+5)/10 = 257.
        int imageheight = ((screenWidth - DensityUtil.dip2px(getContext(), 40)) * 18 / 67 * 10 + 5) / 10;
        LinearLayout.LayoutParams shareparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                imageheight);
        shareparam.topMargin = DensityUtil.dip2px(getContext(), 30);
        shareparam.bottomMargin = DensityUtil.dip2px(getContext(), 40);
        iv_shareout.setLayoutParams(shareparam);
        iv_shareout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long end = System.currentTimeMillis();
                recordClick("15", "1", "", "", end - startTime + "");
                // Sends a "changepage" broadcast with page 3 and does not start an activity;
                // whatever receives that action does the switching.
                Intent intent = new Intent("changepage");
                intent.putExtra("page", 3);
                getActivity().sendBroadcast(intent);
            }
        });
        tv_morelive = (TextView) view.findViewById(R.id.tv_morelive);
        layout_morelive = (RelativeLayout) view.findViewById(R.id.layout_morelive);
        layout_lessonc0_viewpager = (RelativeLayout) view.findViewById(R.id.layout_lessonc0_viewpager);
        c0_viewpager_point = (LinearLayout) view.findViewById(R.id.c0_viewpager_point);
        layout_livevp_point = (LinearLayout) view.findViewById(R.id.layout_livevp_point);
        livePager = (ViewPager) view.findViewById(R.id.vp_lives);
        c0_viewpager = (ViewPager) view.findViewById(R.id.c0_viewpager);
        // Each page change, whether by swipe or by auto-scroll, re-arms the 3500 ms auto-scroll
        // timer, and that is what keeps the banner cycling.
        c0_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (autoScrollHandler == null) {
                    autoScrollHandler = new AutoScrollHandler();
                }
                // Removing pending callbacks first ensures only one AutoScrollTask is waiting at a
                // time, so a manual swipe restarts the countdown and does not add a second one.
                autoScrollHandler.removeCallbacksAndMessages(null);
                autoScrollHandler.postDelayed(new AutoScrollTask(), 3500);
                // 滑动时改变点的透明度
                for (int i = 0; i < c0respon.getList().size(); i++) {
                    // The selected dot is drawn fully opaque and the others at 0.7; the loop runs
                    // over the banner list size and expects one dot per banner.
                    if (i == position) {
                        c0_viewpager_point.getChildAt(i).setAlpha(1.0f);
                    } else {
                        c0_viewpager_point.getChildAt(i).setAlpha(0.7f);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Adapters are attached while their lists are still empty; later refreshes fill the lists
        // and call notifyDataSetChanged.
        livePagerAdapter = new LivePagerAdapter();
        livePager.setAdapter(livePagerAdapter);
        bannerAdapter = new BannerPagerAdapter();
        c0_viewpager.setAdapter(bannerAdapter);
    }

    /**
     * Puts the error view into type 1 and then starts both requests, whose callbacks arrive
     * independently and in either order. Only the home callbacks hide this view again.
     */
    private void refresh() {
        errshow_c0.setVisibility(View.VISIBLE);
        errshow_c0.setType(1, getActivity());
        loadBanner();
        loadHome();
    }

    private void loadBanner() {
        // The banner request carries a single pair of empty strings as its form body; its
        // credentials travel in the query string.
        OkHttpClientManager.Param params[] = {new OkHttpClientManager.Param("", "")};
        // The access token stored in preferences is appended to the query; when none is stored, an
        // empty token is sent.
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.GETBASEURL + ApiUrls.GETSHUFFLINGIMG + url,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleBannerResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("banner获取失败", e.toString() + "");
                    }

                    public void handleBannerResponse(String response) {
                        Log.e("banner获取成功", response + "");
                        try {
                            // Parses the raw reply. A malformed body or a missing "status" or
                            // "data" key ends in the JSONException catch, and the banner is left
                            // as it was.
                            JSONObject obj = new JSONObject(response.toString());
                            int status = obj.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();
                                // Only the "data" object is passed to Gson, and it replaces
                                // c0respon completely before showBanner reads it.
                                c0respon = gson.fromJson(obj.getString("data"), BannerData.class);
                                showBanner();
                            } else {
                                // -100 triggers a token refresh and asks the user to retry. -200
                                // asks for a new login. Other statuses show the server's info
                                // text: as sent for languageType 1, passed through JChineseConvertor for
                                // type 2, and not at all for other types.
                                if (status == -100) {
                                    refreshToken();
                                    toastOnly.toastShowShort(getResources().getString(R.string
                                            .network_err_please_try_again));
                                } else if (status == -200) {
                                    toastOnly.toastShowShort(getResources().getString(R.string
                                            .account_number_err_please_relogin));
                                } else {
                                    // With a languageType of neither 1 nor 2, or with the
                                    // preference missing (-1), nothing is shown for these other
                                    // statuses.
                                    if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                        toastOnly.toastShowShort(obj.getString("info"));
                                    } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                        try {
                                            taobe.tec.jcc.JChineseConvertor translator = taobe.tec.jcc.JChineseConvertor.getInstance();
                                            String word = translator.s2t(obj.getString("info"));
                                            toastOnly.toastShowShort(word);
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

    /**
     * Rebuilds the banner from c0respon. It returns without touching the current banner when there
     * is no data or the list is empty, so a blank reply keeps the previous pages.
     */
    private void showBanner() {
        if (c0respon == null) {
            return;
        }
        if (c0respon.getList() == null || c0respon.getList().size() == 0) {
            return;
        }
        // Clearing the dots and pages, then notifying, makes the pager drop its old pages
        // (getItemPosition returns POSITION_NONE) before new ones are built.
        c0_viewpager_point.removeAllViews();
        bannerViews.clear();
        bannerAdapter.notifyDataSetChanged();
        int imageheight = 0;
        // The first banner's size string "W*H" sets the aspect ratio of all pages. Example:
        // "750*422" on a 1080 px screen gives 1080*422/750 = 607. A size with no "*" falls back to
        // 211/375, which also gives 607.
        if (c0respon.getList().get(0).getSize().indexOf("*") != -1) {
            int max = c0respon.getList().get(0).getSize().indexOf("*");
            // 应设置c0viewpager的大小
            int width = Integer.parseInt(c0respon.getList().get(0).getSize().substring(0,
                    max));
            int height = Integer.parseInt(c0respon.getList().get(0).getSize().substring(max
                    + 1));
            imageheight = (screenWidth * height / width * 10 + 5) / 10;
        } else {
            imageheight = (screenWidth * 211 / 375 * 10 + 5) / 10;
        }
        // Starts the auto-scroll countdown even before any page exists; the post below fills
        // bannerViews before the 3500 ms delay is normally over.
        if (autoScrollHandler == null) {
            autoScrollHandler = new AutoScrollHandler();
        }
        autoScrollHandler.removeCallbacksAndMessages(null);
        autoScrollHandler.postDelayed(new AutoScrollTask(), 3500);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(screenWidth,
                imageheight);
        LinearLayout.LayoutParams linearLayoutparam = new LinearLayout.LayoutParams(screenWidth,
                imageheight);
        // The pager and its parent RelativeLayout get the same computed size, so the whole banner
        // block takes the image's height.
        c0_viewpager.setLayoutParams(param);
        layout_lessonc0_viewpager.setLayoutParams(linearLayoutparam);
        // Copied to a final local so the posted Runnable and the GifView constructor can read it.
        final int finalImageheight = imageheight;
        // The pages and dots are built in a later message-queue pass, after the new layout params
        // have been applied.
        c0_viewpager.post(new Runnable() {
            public void run() {
                for (int i = 0; i < c0respon.getList().size(); i++) {
                    TextView point = new TextView(getActivity());
                    LinearLayout.LayoutParams pointparam = new LinearLayout.LayoutParams(DensityUtil
                            .dip2px(getActivity(), 8), DensityUtil.dip2px(getActivity(), 8));
                    pointparam.setMargins(DensityUtil.dip2px(getActivity(), 3), DensityUtil.dip2px(getActivity(), 3),
                            DensityUtil.dip2px(getActivity(), 3), DensityUtil.dip2px(getActivity(), 3));
                    point.setLayoutParams(pointparam);
                    point.setBackgroundResource(R.drawable.point_fff);
                    if (i == 0) {
                        point.setAlpha(1.0f);
                    } else {
                        point.setAlpha(0.7f);
                    }
                    // Dots are added only when there are two or more banners; with a single banner
                    // the dot row is hidden and left empty.
                    if (c0respon.getList().size() > 1) {
                        c0_viewpager_point.setVisibility(View.VISIBLE);
                        c0_viewpager_point.addView(point);
                    } else {
                        c0_viewpager_point.setVisibility(View.GONE);
                    }
                    ImageView imageView;
                    // Any image URL containing ".gif" gets a GifView sized to the banner;
                    // everything else is a plain ImageView stretched with FIT_XY.
                    if (c0respon.getList().get(i).getImg().contains(".gif")) {
                        imageView = new GifView(getActivity(), screenWidth, finalImageheight, c0respon
                                .getList().get(i).getImg());
                    } else {
                        imageView = new ImageView(getActivity());
                        imageView.setLayoutParams(linearLayoutparam);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // The language preference chooses the image field: img for type 1 and
                        // img_tw for type 2. An empty URL, or any other type, leaves the ImageView
                        // blank.
                        if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                            if (!c0respon.getList().get(i).getImg().equals("")) {
                                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                        .placeholder(R.mipmap.banner3s_nopic)
                                        .error(R.mipmap.banner3s_nopic)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
                                com.bumptech.glide.Glide.with(getActivity()
                                        .getApplicationContext())

                                        .load(c0respon
                                                .getList().get(i).getImg())
                                        .apply(options)
                                        .into(imageView);
                            }
                        } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                            if (!c0respon.getList().get(i).getImg_tw().equals("")) {
                                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                                        .placeholder(R.mipmap.banner3s_nopic)
                                        .error(R.mipmap.banner3s_nopic)
                                        .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);

                                com.bumptech.glide.Glide.with(getActivity()
                                        .getApplicationContext())
                                        .load(c0respon
                                                .getList().get(i).getImg_tw())
                                        .apply(options)
                                        .into(imageView);
                            }
                        }
                    }
                    // Copies the index so the click listener can look up its own banner entry in
                    // c0respon at click time.
                    final int finalI = i;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long end = System.currentTimeMillis();
                            // The click is recorded before the debounce check, so a tap rejected
                            // by the debounce is still recorded.
                            recordClickWithExtra("4", "1", "1", c0respon
                                    .getList().get(finalI).getBid() + "", end - startTime + "", "");
                            Calendar calendar = Calendar.getInstance();
                            long currentTimeMillis = calendar.getTimeInMillis();
                            // Debounce: the action goes ahead only when more than 1000 ms have
                            // passed since the last accepted tap on any banner page.
                            if (currentTimeMillis - currentTimeMillisRecent > 1000) {
                                currentTimeMillisRecent = currentTimeMillis;
                            } else {
                                return;
                            }
                            // The first three characters of the URL pick the target: "cid", "tid",
                            // "mid", "pdf", an http(s) address, or anything else. A URL shorter
                            // than three characters is taken whole.
                            String res = c0respon
                                    .getList().get(finalI).getUrl();
                            if (res.length() >= 3) {
                                res = res.substring(0, 3);
                            }
                            // Matches a whole http or https URL whose host is made of letters,
                            // digits, '-' or '~' pieces, ending in such characters or '/'. It is
                            // checked against the full URL, not the three-character prefix.
                            String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
                            Pattern p = Pattern.compile(regex);
                            // substring(4) skips the prefix and the one character after it.
                            // Example: "cid:123-1" gives judgeurl "123-1"; the cid extra is all of
                            // "123-1" and islist is "1". Without a dash, islist is "0".
                            if (res.equals("cid")) {
                                // 判断是否是系列课的课
                                String judgeurl = c0respon.getList()
                                        .get(finalI).getUrl().substring(4);
                                if (judgeurl.contains("-")) {
                                    int dashIndex = judgeurl.indexOf("-");
                                    String islist = judgeurl.substring(dashIndex + 1);
                                    Intent lessonIntent = new Intent(getActivity(),
                                            HotLessonPlayActivity.class);
                                    lessonIntent.putExtra("cid", c0respon
                                            .getList().get(finalI).getUrl().substring(4));
                                    lessonIntent.putExtra("islist", islist);
                                    getActivity().startActivity(lessonIntent);
                                } else {
                                    Intent lessonIntent = new Intent(getActivity(),
                                            HotLessonPlayActivity.class);
                                    lessonIntent.putExtra("cid", c0respon
                                            .getList().get(finalI).getUrl().substring(4));
                                    lessonIntent.putExtra("islist", "0");
                                    getActivity().startActivity(lessonIntent);
                                }
                            } else if (res.equals("tid")) {
                                // go_saturday equal to "1" opens the Saturday list whatever the id
                                // is; otherwise the live detail needs a logged-in user, and guests
                                // are sent to login.
                                if (c0respon.getList()
                                        .get(finalI).getGo_saturday().equals("1")) {
                                    Intent intent = new Intent(getActivity(),
                                            SaturdayActivity.class);
                                    getActivity().startActivity(intent);
                                } else {
                                    if (PrefsUtil.getBoolean(getActivity(), "isLogin",
                                            false)) {
                                        // 进入详情
                                        Intent intent = new Intent(getActivity(),
                                                NewLiveDetailActivity.class);
                                        intent.putExtra("tid", c0respon
                                                .getList().get(finalI).getUrl().substring(4));
                                        getActivity().startActivity(intent);
                                    } else {
                                        // 进入登录页面
                                        Intent intent = new Intent(getActivity(),
                                                LoginActivity.class);
                                        getActivity().startActivity(intent);
                                    }
                                }

                            } else if (res.equals("mid")) {
                                Intent intent = new Intent(getActivity(),
                                        MeetingDetailActivity.class);
                                intent.putExtra("meeting_id", c0respon
                                        .getList().get(finalI).getUrl().substring(4));
                                // This branch and the pdf branch call the fragment's own
                                // startActivity, while the others go through getActivity().
                                startActivity(intent);
                            } else if (p.matcher(c0respon
                                    .getList().get(finalI).getUrl())
                                    .matches()) {
                                // Order matters: the "pdf" check comes after the http pattern, and
                                // anything that matches no branch is still opened in the web view
                                // with its full URL.
                                Intent intent = new Intent(getActivity(),
                                        WebViewADActivity.class);
                                intent.putExtra("url", c0respon
                                        .getList().get(finalI).getUrl() + "");
                                getActivity().startActivity(intent);
                            } else if (res.equals("pdf")) {
                                Intent intent = new Intent(getActivity(), PDFActivity.class);
                                intent.putExtra("pdf_url", c0respon
                                        .getList().get(finalI).getUrl().substring(4) + "");
                                intent.putExtra("pdf_from", "banner");
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(),
                                        WebViewADActivity.class);
                                intent.putExtra("url", c0respon
                                        .getList().get(finalI).getUrl() + "");
                                getActivity().startActivity(intent);
                            }
                        }
                    });
                    // Pages are added in list order, and the adapter is told only once, after the
                    // last one, so the pager sees the complete set together.
                    bannerViews.add(imageView);
                    if (i == c0respon.getList().size() - 1) {
                        bannerAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * Requests the home payload with uid and user_token as form fields and the access token in the
     * query; showHome does the rendering.
     */
    private void loadHome() {
        OkHttpClientManager.Param params[] = {
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(getActivity(), "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(getActivity(), "user_token", ""))};
        String url1 = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(getActivity(), "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.GETBASEURL + ApiUrls.C0NEW + url1,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleHomeResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("c0获取失败", e.toString() + "");
                        // Ends the pull-to-refresh spinner on failure too, so the user can pull
                        // again.
                        myscrollview.onRefreshComplete();
                        // Puts the error view into type 0 with a callback that runs refresh, which
                        // sends both requests again.
                        ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                refresh();
                            }
                        };
                        errshow_c0.setCallBack(errCallBack);
                        errshow_c0.setType(0, getContext());
                    }

                    public void handleHomeResponse(String response) {
                        Log.e("c0获取成功", response + "");
                        LogUtils.LogShitou("c0获取成功" + response + "");
                        // Runs for every reply, success or not: the spinner stops and the error
                        // view is hidden even if the status later turns out to be an error.
                        myscrollview.onRefreshComplete();
                        errshow_c0.setVisibility(View.GONE);
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            int status = obj.getInt("status");
                            if (status == 1) {
                                Gson gson = new Gson();
                                // Replaces data as a whole; the listeners attached earlier read
                                // the new object when they are next clicked.
                                data = gson.fromJson(obj.getString("data"), LessonC0NewBean.class);
                                showHome();
                                // The "mainFirst" broadcast goes out only after a successful
                                // render.
                                Intent intent1 = new Intent("mainFirst");
                                getActivity().sendBroadcast(intent1);
                            } else {
                                if (status == -100) {
                                    refreshToken();
                                    toastOnly.toastShowShort(getResources().getString(R.string
                                            .network_err_please_try_again));
                                } else if (status == -200) {
                                    toastOnly.toastShowShort(getResources().getString(R.string
                                            .account_number_err_please_relogin));
                                } else {
                                    if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 1) {
                                        toastOnly.toastShowShort(obj.getString("info"));
                                    } else if (PrefsUtil.getInt(getActivity(), "languageType", -1) == 2) {
                                        try {
                                            taobe.tec.jcc.JChineseConvertor translator = taobe.tec.jcc.JChineseConvertor.getInstance();
                                            String word = translator.s2t(obj.getString("info"));
                                            toastOnly.toastShowShort(word);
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

    /**
     * Copies the special list into both the full list and the paging queue, loads the two promo
     * images, and then renders each section in turn. Every section reads from data.
     */
    private void showHome() {
        specialrespon.clear();
        pagespecialrespon.clear();
        specialrespon.addAll(data.getSpecial());
        pagespecialrespon.addAll(data.getSpecial());
        if (data == null) {
            return;
        }
        // Each promo image loads only when its URL is non-empty; otherwise the view keeps whatever
        // it showed before.
        if (!data.getPromotion_ambassador_img().equals("")) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.c0_tuiguang_nopic)
                    .error(R.mipmap.c0_tuiguang_nopic)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            com.bumptech.glide.Glide.with(getActivity().getApplicationContext())
                    .load(data.getPromotion_ambassador_img())
                    .apply(options)
                    .into(iv_shareout);
        }
        if (!data.getTi_edu_img().equals("")) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.mipmap.c0_ti_nopic)
                    .error(R.mipmap.c0_ti_nopic)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            com.bumptech.glide.Glide.with(getActivity().getApplicationContext())
                    .load(data.getTi_edu_img())
                    .apply(options)
                    .into(iv_tipx);
        }
        // Each of these methods reads its own part of data; showSpecai(0) starts the specials from
        // a cleared container.
        showSaturday();
        showLives();
        showMeetings();
        showRecentLesson();
        showSpecai(0);
        showLearning();

        // A "resume" broadcast is sent once the whole home screen has been rebuilt.
        Intent intent = new Intent("resume");
        getActivity().sendBroadcast(intent);
    }

    /**
     * A null long-image URL skips the whole Saturday section, including its titles and entries; an
     * empty URL only skips loading the image.
     */
    private void showSaturday() {
        if (data.getSaturday_long_img() == null) {
            return;
        }
        // The image is 40 dp narrower than the screen with an 80:335 ratio: a width of 960 px
        // gives 960*80/335 = 229 rows.
        int width = screenWidth - DensityUtil.dip2px(getContext(), 40);
        int height = (width * 80 / 335 * 10 + 5) / 10;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        iv_home_saturday.setLayoutParams(params);
        if (!data.getSaturday_long_img().equals("")) {
            com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions().placeholder(R.mipmap.saturday_long_nopic)
                    .error(R.mipmap.saturday_long_nopic)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            com.bumptech.glide.Glide.with(getActivity().getApplicationContext())
                    .load(data.getSaturday_long_img())
                    .apply(options)
                    .into(iv_home_saturday);
        }
        iv_home_saturday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        SaturdayActivity.class);
                getActivity().startActivity(intent);
            }
        });
        tv_saturday_update.setText(data.getSaturday_title());
        tv_saturday_lable.setText(data.getMore_saturday_label());
        tv_saturday_lookall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        SaturdayActivity.class);
                getActivity().startActivity(intent);
            }
        });
        // The live entry is shown only when it has a tid, and opening its detail needs a logged-in
        // user, just as in the banner "tid" branch.
        if (data.getSaturday_live().getTid() != null) {
            home_saturday_recent.setVisibility(View.VISIBLE);
            home_saturday_recent.setData(data.getSaturday_live());
            home_saturday_recent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (PrefsUtil.getBoolean(getActivity(), "isLogin", false)) {
                        // 进入详情
                        Intent intent = new Intent(getActivity(),
                                NewLiveDetailActivity.class);
                        intent.putExtra("tid", data.getSaturday_live()
                                .getTid());
                        getActivity().startActivity(intent);
                    } else {
                        // 进入登录页面
                        Intent intent = new Intent(getActivity(),
                                LoginActivity.class);
                        getActivity().startActivity(intent);
                    }
                }
            });
        } else {
            home_saturday_recent.setVisibility(View.GONE);
        }
        // The replay entry is shown only when it has a cid, and it opens the player without
        // checking login.
        if (data.getSaturday_course().getCid() != null) {
            home_saturday_replay.setVisibility(View.VISIBLE);
            home_saturday_replay.setData(data.getSaturday_course());
            home_saturday_replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(),
                            HotLessonPlayActivity.class);
                    intent.putExtra("cid", data.getSaturday_course().getCid());
                    getActivity().startActivity(intent);
                }
            });
        } else {
            home_saturday_replay.setVisibility(View.GONE);
        }

    }

    /**
     * Hides both the section and its separator when there are no recent courses, and returns
     * before the flipper is touched.
     */
    private void showRecentLesson() {
        if (data.getFresh_course() == null || data.getFresh_course().size() == 0) {
            layout_recent_lesson.setVisibility(View.GONE);
            view_recent_lesson.setVisibility(View.GONE);
            return;
        }
        // The flipper is emptied at once, but the new views are added in a posted Runnable.
        viewFlipper.removeAllViews();
        layout_recent_lesson.setVisibility(View.VISIBLE);
        view_recent_lesson.setVisibility(View.VISIBLE);
        viewFlipper.post(new Runnable() {
            public void run() {
                for (int i = 0; i < data.getFresh_course().size(); i++) {
                    RecentLessonView recentLessonView = new RecentLessonView(getActivity());
                    recentLessonView.setData(data.getFresh_course()
                            .get(i));
                    // Held in a local so that each listener opens its own course.
                    String recentcid = data.getFresh_course().get(i).getCid();
                    recentLessonView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intentlesson = new Intent(getActivity(),
                                    HotLessonPlayActivity.class);
                            intentlesson.putExtra("cid", recentcid);
                            getActivity().startActivity(intentlesson);
                        }
                    });
                    viewFlipper.addView(recentLessonView);
                }
            }
        });
    }

    /**
     * type 0 clears the section and fills it with the first page; type 1, used by the refresh
     * button, swaps the shown items one by one for the next ones in the queue.
     */
    private void showSpecai(int type) {
        if (type != 1)
            layout_jpkc.removeAllViews();
        showall_jpkc
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        long end = System.currentTimeMillis();
                        recordClick("11", "1", "", "", end - startTime + "");
                        Intent intent = new Intent(getActivity(), SpecialLessonActivity.class);
                        startActivity(intent);
                    }
                });
        // The "show all" listener and label are set again on every call; this does no harm, since
        // each call replaces the previous listener.
        tv_showall.setText(data.getMore_special_label());
        int number = 3;
        // Page size comes from special_each_page when it is present and non-empty, and 3
        // otherwise; a non-numeric value throws NumberFormatException from parseInt.
        if (data.getSpecial_each_page() != null && (!data.getSpecial_each_page().equals(""))) {
            number = Integer.parseInt(data.getSpecial_each_page());
        }

        // When the whole list fits on one page, all of it is shown and the refresh button is
        // hidden.
        if (specialrespon.size() <= number) {
            number = specialrespon.size();
            layout_hyh.setVisibility(View.GONE);
        } else {
            layout_hyh.setVisibility(View.VISIBLE);
            // The queue is topped up with a full copy whenever fewer than a page remain. Example:
            // 7 specials at 3 per page show 0-2 and 3-5, leaving 1 queued; the next page then
            // shows 6, 0, 1.
            if (pagespecialrespon.size() < number) {
                pagespecialrespon.addAll(specialrespon);
            }
        }
        int finalNumber = number;
        layout_jpkc.post(new Runnable() {
            public void run() {
                for (int i = 0; i < finalNumber; i++) {
                    // Always reads the head of the queue; the head is removed at the end of each
                    // pass, so the next pass gets the next special.
                    final String cid = pagespecialrespon.get(0).getCid();
                    final String special_id = pagespecialrespon.get(0).getSpecial_id();
                    TwoC0SpecialView item = new TwoC0SpecialView(getActivity());
                    item.setData(pagespecialrespon.get(0), startTime);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long end = System.currentTimeMillis();
                            recordClickWithExtra("9", "1", "7", special_id + "", end - startTime + "", "");
                            Intent intent = new Intent(getActivity(),
                                    HotLessonPlayActivity.class);
                            intent.putExtra("cid", cid + "");
                            intent.putExtra("islist", "0");
                            getActivity().startActivity(intent);
                        }
                    });
                    // Removing index 0 and appending at the end keeps the number of children equal
                    // to the page size, with the oldest item leaving first.
                    if (type == 1) {
                        layout_jpkc.removeViewAt(0);
                    }
                    layout_jpkc.addView(item);
                    pagespecialrespon.remove(0);
                }
                // The error view is hidden only after the specials are on screen.
                errshow_c0.setVisibility(View.GONE);
            }
        });
    }

    private void showLearning() {
        layout_bothlook.removeAllViews();
        tv_djdzx_fu.setText(data.getMore_learning_label());
        // The count comes from learning_each_page and indexes getLearning() directly, so the list
        // is expected to hold at least that many entries.
        int number = Integer.parseInt(data.getLearning_each_page() + "");
        layout_bothlook.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < number; i++) {
                    TwoC0LearningView item = new TwoC0LearningView(getActivity());
                    item.setData(data.getLearning().get(i), startTime);
                    final String cid = data.getLearning().get(i).getCid();
                    final String video_id = data.getLearning().get(i).getVideo_id();
                    item.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            long end = System.currentTimeMillis();
                            recordClick("13", "1", "3", cid + "", end - startTime + "");
                            Intent intent = new Intent(getActivity(),
                                    HotLessonPlayActivity.class);
                            intent.putExtra("cid", cid);
                            intent.putExtra("vid", video_id);
                            getActivity().startActivity(intent);
                        }
                    });
                    // Each item's click opens the player with the item's own cid and video id.
                    layout_bothlook.addView(item);
                }
            }
        });
    }

    /**
     * The "all meetings" listener handles the location permission before it opens the meeting
     * list, and any exception thrown in the handler is caught and ignored.
     */
    private void showMeetings() {
        layout_allmeetings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ArrayList list = new ArrayList();
                    List<String> pL = MPermission
                            .findDeniedPermissions(getActivity(),
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION);
                    // When location is denied and the "per" preference is "denied", the list opens
                    // without asking again and without recording the click; otherwise the
                    // permission is requested with code 7.
                    if (pL.size() > 0) {
                        if (PrefsUtil.getString(getActivity(), "per", "").equals("denied")) {
                            long end = System.currentTimeMillis();
                            Intent intent = new Intent(getActivity(), MettingListActivity.class);
                            getActivity().startActivity(intent);
                        } else {
                            MPermission.requestPermisstion(getActivity(), new String[]{
                                            Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION},
                                    7);
                        }
                    } else {
                        long end = System.currentTimeMillis();
                        recordClickWithExtra("8", "1", "", "", end - startTime + "", "");
                        Intent intent = new Intent(getActivity(), MettingListActivity.class);
                        getActivity().startActivity(intent);
                    }
                } catch (Exception e) {
                }
            }
        });
        tv_moremeeting.setText(data.getMore_meeting_label());
        layout_meetingnews.removeAllViews();
        // The meeting count is parsed from meeting_each_page and used to index getMeeting(), the
        // same way as in the learning section.
        int number = Integer.parseInt(data.getMeeting_each_page() + "");
        layout_meetingnews.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < number; i++) {
                    TwoC0MeetingView item = new TwoC0MeetingView(getActivity());
                    item.setData(data.getMeeting().get(i));
                    final String meeting_id = data.getMeeting().get(i).getMeeting_id();
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            long end = System.currentTimeMillis();
                            recordClick("7", "1", "4", meeting_id + "", end - startTime + "");
                            Intent intent = new Intent(getActivity(),
                                    MeetingDetailActivity.class);
                            intent.putExtra("meeting_id", meeting_id + "");
                            getActivity().startActivity(intent);
                        }
                    });
                    layout_meetingnews.addView(item);
                }
            }
        });
    }

    /**
     * Builds one pager page for each pair of live entries, with one gray dot per page, and adds a
     * listener that updates the dots.
     */
    private void showLives() {
        if (!data.getLive().isEmpty()) {
            Log.e("setC0live", data.getLive().get(0).getStatus() + "");
        }
        liveViewPager.clear();
        layout_livevp_point.removeAllViews();
        tv_morelive.setText(data.getMore_live_label());
        layout_morelive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long end = System.currentTimeMillis();
                recordClickWithExtra("6", "1", "", "", end - startTime + "", "");
                Intent intent = new Intent(getActivity(), NagtiveLiveActivity.class);
                startActivity(intent);
            }
        });

        // Integer division by two drops an odd last entry: 5 lives make 2 pages, holding entries
        // 0-1 and 2-3.
        int number = data.getLive().size() / 2;
        for (int i = 0; i < number; i++) {
            TextView point = new TextView(getContext());
            LinearLayout.LayoutParams linearparam = new LinearLayout.LayoutParams(DensityUtil
                    .dip2px(getContext(), 8), DensityUtil.dip2px(getActivity(), 8));
            linearparam.setMargins(DensityUtil.dip2px(getActivity(), 3),
                    DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(getActivity(), 3),
                    DensityUtil.dip2px(getContext(), 3));
            point.setLayoutParams(linearparam);
            point.setBackgroundResource(R.drawable.point_gray);
            // At first the page-0 dot is fully opaque and the others are at 0.2; after any page
            // change the unselected dots use 0.7.
            if (i != 0) {
                point.setAlpha(0.2f);
            }
            layout_livevp_point.addView(point);
            // A null second entry ends the build at once, leaving the dot for that page already
            // added.
            if (data.getLive().get(
                    2 * i + 1) == null) {
                return;
            }
            TwoC0liveView live = new TwoC0liveView(getActivity());
            live.setData1(data.getLive().get(
                    2 * i), startTime);
            live.setData2(data.getLive().get(
                    2 * i + 1), startTime);
            liveViewPager.add(live);
            // The adapter is notified only after the last page is added, and the pager then
            // returns to the first page.
            if (i == number - 1) {
                livePagerAdapter.notifyDataSetChanged();
                livePager.setCurrentItem(0);
            }
        }
        // showLives adds another listener on every call; each one sets the dot alphas from
        // data.getLive() at the time of the page change.
        livePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < data.getLive()
                        .size() / 2; i++) {
                    if (i == position) {
                        layout_livevp_point.getChildAt(i).setAlpha(1.0f);
                    } else {
                        layout_livevp_point.getChildAt(i).setAlpha(0.7f);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Pages come straight from liveViewPager; POSITION_NONE makes the pager rebuild every page on
     * notifyDataSetChanged, so a refresh shows the new views.
     */
    class LivePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return liveViewPager.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view is returned as the key object, which is why isViewFromObject compares
            // by identity.
            container.addView(liveViewPager.get(position));
            return liveViewPager.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's own view: showLives may have refilled the list with new views.
            container.removeView((View) object);
        }

        /**
         * Reports every page as changed, so pages from an older list are never kept.
         */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Works like LivePagerAdapter but reads bannerViews; POSITION_NONE lets showBanner swap in a
     * new set of pages.
     */
    class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            container.addView(bannerViews.get(position));
            return bannerViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting the clock here means durations reported after a return cover only the time
        // since this resume.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The continue bar is hidden whenever the fragment pauses and stays hidden until the view
        // is created again.
        layout_bottom.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping pending auto-scroll callbacks and messages stops setCurrentItem from running on
        // a pager whose view has been destroyed.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
        // Matches the registration made in onCreateView.
        getActivity().unregisterReceiver(bottomGoneReceiver);
    }

    /**
     * Each message moves the banner one page forward; wrapping to page 0 happens without
     * animation, and the pager's page-change listener then schedules the next step.
     */
    class AutoScrollHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int position = c0_viewpager.getCurrentItem();
            // Wraps around. Example: 4 banners on page 3 gives (3+1)%4 = 0, which jumps back to
            // the first page.
            int nextPosition = (position + 1) % bannerViews.size();
            if (nextPosition == 0) {
                c0_viewpager.setCurrentItem(nextPosition, false);// false: 不显示跳转过程的动画
            } else {
                c0_viewpager.setCurrentItem(nextPosition);// 显示跳转过程的动画
            }
        }
    }

    /**
     * Runs after the 3500 ms delay and sends an empty message to autoScrollHandler, so the page
     * change happens in that handler's handleMessage.
     */
    class AutoScrollTask implements Runnable {
        @Override
        public void run() {
            autoScrollHandler.obtainMessage().sendToTarget();
        }
    }

    /**
     * Adapter for the two-row popup list; getItem returns null because the click handler acts on
     * the position only.
     */
    class ChoiceAdapter extends BaseAdapter {

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public int getCount() {
            return cheselists.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // Standard view-holder reuse: the row layout is inflated only when no recycled row is
            // supplied.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.item_choselist, null);
                holder.mycontent = (TextView) convertView
                        .findViewById(R.id.mycontent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mycontent.setText(cheselists.get(position));
            return convertView;
        }
    }

    class ViewHolder {
        TextView mycontent;
    }

    /**
     * On API 33 and later the receiver is registered as not exported; on older versions a
     * permission from IntentFlag guards it instead.
     */
    public void registerBottomReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bottomGone");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(bottomGoneReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(bottomGoneReceiver, intentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Hides the continue-lesson bar when a "bottomGone" broadcast arrives.
     */
    private BroadcastReceiver bottomGoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("bottomGone")) {
                layout_bottom.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Scans every installed package for one fixed package name and returns true on the first
     * match; a null package list counts as not installed.
     */
    public static boolean hasQqInstalled(Context cx) {
        PackageManager pm = cx.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Opens the customer-service popup at the bottom edge of the fragment root, dims the window
     * while it is open, and restores the brightness through PopupDismissListener.
     */
    public void showkefuPop() {
        // 一个自定义的布局，作为显示的内容
        View parent = fragment_lesson_c0;
        int[] location = new int[2];
        // The root's screen position anchors the popup: y = top + root height - popup height.
        // Example: top 0, height 1800, popup 513 px gives 1287.
        parent.getLocationOnScreen(location);
        View contentView = getLayoutInflater().inflate(
                R.layout.pop_base, null, false);
        // The popup height is fixed at 171 dp, so the showAtLocation offset can be computed before
        // the popup is shown.
        int height = DensityUtil.dip2px(getActivity(), 171);
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                height, true);
        ChoiceAdapter adapter = new ChoiceAdapter();
        TextView tv_select_title = (TextView) contentView.findViewById(R.id.tv_select_title);
        tv_select_title.setVisibility(View.GONE);
        listPopView = (ListView) contentView.findViewById(R
                .id.list_base);
        listPopView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Row 0 opens a fixed chat URI only when the package checked by hasQqInstalled is
                // present, and shows a toast otherwise; row 1 opens the dialer with a fixed number
                // without placing the call.
                if (i == 0) {
                    if (hasQqInstalled(getActivity())) {
                        startActivity(new Intent("android.intent.action.VIEW",
                                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000000&version=1")));
                    } else {
                        toastOnly.toastShowShort("请安装QQ客户端");
                    }
                } else if (i == 1) {
                    Intent intentPhone = new Intent(Intent.ACTION_DIAL);
                    intentPhone.setData(Uri.parse("tel:400-000-0000"));
                    startActivity(intentPhone);
                }
                // The popup is dismissed after either row, which also restores the window alpha.
                popupWindow.dismiss();
            }
        });
        listPopView.setAdapter(adapter);
        pop_cancle = (TextView) contentView.findViewById(R.id.pop_cancle);
        pop_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 设置好参数之后再show
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // Setting a background drawable is what makes outside touches and the back key dismiss the
        // popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupDismissListener());
        // Dims the activity window to half opacity; PopupDismissListener sets it back to 1 when
        // the popup closes.
        setWindowAlpha(0.5f);
        // Shown with NO_GRAVITY, so the x and y values are absolute screen coordinates taken from
        // the root's location.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY,
                location[0], location[1] + parent.getHeight() - popupWindow.getHeight());
    }

    /***
     * 设置添加屏幕的背景透明度
     */
    public void setWindowAlpha(float alpha) {
        // Changes the alpha of the whole activity window, so everything behind the popup fades,
        // not just this fragment.
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        params.alpha = alpha;
        getActivity().getWindow().setAttributes(params);
    }

    /**
     * Brings the window back to full opacity on every dismissal, whether from a row tap, cancel,
     * or a touch outside.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }

    }

}
