/*
 * Shows one themed column of content, chosen by the "column_id" and "classify_id" extras, as a
 * header plus four switchable lists of videos, courses, live sessions and Q&A entries, each filled
 * page by page from the same list endpoint. getData posts a category id "1" to "4" and the page
 * held in pagelist, then either replaces or appends that category's list and stores the server's
 * next page. The first successful response also fills the header through setData. A single
 * AliPlayer is shared by the video and Q&A lists: clickPosition1 and clickPosition4 record which
 * row owns it, setPlayingBk records that row's views, initSurf moves the player's drawing surface
 * into that row, and timers plus the Handler copy playback position into seek bars and hide
 * controls. onConfigurationChanged moves playback into a full-screen landscape layer and back.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.NewLessonRecyAdapter;
import com.tellavex.electronicworkshop.adapter.NewLiveRecyAdapter;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.bean.LiveListDetail;
import com.tellavex.electronicworkshop.bean.NewThemeAnswerBean;
import com.tellavex.electronicworkshop.bean.NewThemeBean;
import com.tellavex.electronicworkshop.bean.NewThemeInfoBean;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ScalePagerTitleView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseRecyclerAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.BaseVHolder;
import com.tellavex.electronicworkshop.utils.pullrecycle.EmptyAdapter;
import com.tellavex.electronicworkshop.utils.pullrecycle.PullRecyclerView;
import com.tellavex.electronicworkshop.utils.pullrecycle.layoutmanager.XLinearLayoutManager;
import com.squareup.okhttp.Request;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class NewThemeActivity extends BaseActivity {
    private ImageView ivback, iv_theme_top, iv_theme_guanzhu, iv_logo;
    private CircleImageView iv_theme_head;
    private SurfaceView surfaceView;
    private RelativeLayout layout_hor, layout_headcircle, lauout_theme, layout_zk_more;
    private View view_theme_top;
    private FrameLayout surfaceview_hor;
    /**
     * Refreshes the landscape seek bar every 500 ms; a new one replaces the old each time
     * landscape is entered, and onDestroy cancels it.
     */
    private Timer hortimer;
    /**
     * Lists for the video, course, live and Q&A tabs, in that order; getData category ids "1" to
     * "4" map to recy1 to recy4.
     */
    private PullRecyclerView recy1, recy2, recy3, recy4;
    private TextView tv_theme_name, tv_fan_count, tv_logo_name, tv_detail, tv_now_time, tv_all_time;
    /**
     * Holds four plain Fragment instances that only give the ViewPager its page count; the lists
     * the user sees are switched by setting recy1 to recy4 visible or gone.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab labels read by both the pager adapter and the indicator; the live and Q&A labels are
     * removed when their first page comes back empty.
     */
    private ArrayList<String> titles = new ArrayList<>();
    private MagicIndicator theme_indicator;
    private ViewPager theme_viewpager;
    private CommonNavigatorAdapter navigatorAdapter;
    private XLinearLayoutManager manager1, manager2, manager3, manager4;
    private ListVideoAdapter adapter1;
    private NewLessonRecyAdapter adapter2;
    private NewLiveRecyAdapter adapter3;
    private AnswerAdapter adapter4;

    /**
     * Parses the whole "data" object into NewThemeBean, with null strings turned into empty
     * strings by the registered factory; the item arrays inside "list" are parsed separately with
     * fastjson.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
    /**
     * Backing lists for the four tabs; list1 and list4 are also indexed by clickPosition1 and
     * clickPosition4 to find the playing row's URL and title.
     */
    private ArrayList<LessonDetailCatalogBean> list1 = new ArrayList<>();
    private ArrayList<TuijianLessonBean> list2 = new ArrayList<>();
    private ArrayList<LiveListDetail> list3 = new ArrayList<>();
    private ArrayList<NewThemeAnswerBean> list4 = new ArrayList<>();
    /**
     * Holds a single entry so that emptyAdapter draws exactly one "no data" row wherever it is
     * set.
     */
    private ArrayList<String> emptyList = new ArrayList<>();
    /**
     * Screen size in pixels, read once in onCreate; used to size the banner, each video row and
     * the popups.
     */
    private int pWidth = 0;
    private int pHeight = 0;
    /**
     * Replaced by every successful response, so next_page is always read from the latest reply.
     */
    private NewThemeBean newThemeBean;
    /**
     * Set only on the first successful response and then read by setData, toShare and PopMoreInfo.
     */
    private NewThemeInfoBean newThemeInfoBean;
    private ErrShow theme_err;
    /**
     * Both must be non-empty, otherwise onCreate finishes; a column_id of "3" also switches the
     * header to its banner layout.
     */
    private String column_id = "", classify_id = "";
    private ToastOnly toastOnly;
    /**
     * Makes the header fill only once even though four requests answer in any order.
     */
    private boolean firstEntry = true;
    /**
     * Next page to request per tab, indexed by category id minus one; 0 means the first page,
     * which replaces the list instead of appending.
     */
    private ArrayList<Integer> pagelist = new ArrayList<>();
    /**
     * One player instance serves both video lists; its listeners are attached once in initVideo.
     */
    private AliPlayer mAliPlayer = null;
    /**
     * Mirrors the player state reported through OnStateChangedListener; the back button and
     * play/pause toggles decide from it.
     */
    private int mPlayerState = AliPlayer.idle;
    private SurfaceHolder mSurfaceHolder = null;
    /**
     * Previous playing row index, saved each time playback switches to a different row.
     */
    private int oldpotion1 = -1, oldpotion4 = -1;
    /**
     * Row index currently loaded in the player for the video list and the Q&A list, -1 when none;
     * each row click clears the other list's index, so a click leaves only one of them set.
     */
    private int clickPosition1 = -1, clickPosition4 = -1;
    /**
     * Pending auto-hide of the playing row's controls, replaced by each TwoSecondDesc call.
     */
    private Timer twoTimer;
    /**
     * Copies mCurrentPosition into the playing row's seek bar every 500 ms; replaced on each row
     * switch.
     */
    private Timer progressTimer;
    /**
     * Playback position in milliseconds, updated from the player's CurrentPosition info events and
     * read by the timers and time labels.
     */
    private long mCurrentPosition = 0;
    /**
     * True during the 2500 ms window after the first back press while playing; a second press
     * inside it finishes.
     */
    private boolean isCanFinish = false;
    /**
     * Views of the row that last started playing, stored by setPlayingBk; they are reset when
     * another row starts or playback completes, and playing_layout is emptied by initSurf before
     * the surface moves.
     */
    private FrameLayout playing_layout;
    private TextView bk_time;
    private RelativeLayout bk_layout;
    private ImageView bk_play, bk;
    private ProgressBar bk_progress;
    /**
     * Landscape seek bar; its maximum is set from the duration on rendering start and again on
     * entering landscape.
     */
    private SeekBar tv_hor_progress;
    private PopupWindow popupWindow,popupWindow_more;
    private LiveListDetail changedDetail;
    private TextView titlebar_title;
    private ImageView titlebar_iv;
    /**
     * Child view at the top of the list when the visible window last moved; GCView only acts when
     * it is non-null, and both scroll listeners write it.
     */
    private View fistView, lastView;
    /**
     * Visible window of the video list and of the Q&A list as last seen by the scroll listeners;
     * the first-item values start at -1 so the first scroll event with a visible row counts as an
     * upward move.
     */
    private int _lastItemPosition, _firstItemPosition = -1, _firstItemPosition4 = -1, _lastItemPosition4;
    /**
     * Share content built in toShare and read by the platform click handlers in the share popup.
     */
    private UMWeb web;

    /**
     * Shared by all four lists and swapped in whenever a first page comes back empty.
     */
    private EmptyAdapter emptyAdapter;

    /**
     * Reads the extras, sizes, builds the UI and player, then starts one first-page request per
     * tab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_theme);
        // The extras only replace the empty defaults when present and non-empty, so a missing
        // extra fails the check before the requests.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("column_id"))) {
            column_id = getIntent().getStringExtra("column_id");
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("classify_id"))) {
            classify_id = getIntent().getStringExtra("classify_id");
        }
        Log.e("themecolumn_id", "" + column_id);
        toastOnly = new ToastOnly(NewThemeActivity.this);
        // Height and width come from the default display in the current orientation, in pixels.
        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        pHeight = windowManager.getDefaultDisplay().getHeight();
        pWidth = windowManager.getDefaultDisplay().getWidth();
        // A user who is not logged in is sent to the login screen and this activity is finished.
        if (!CacheUtil.getBoolean(NewThemeActivity.this, "isLogin", false)) {
            startActivity(new Intent(NewThemeActivity.this, LoginNewActivity.class));
            finish();
        }
        // Order matters: init creates the player and views that initVideo attaches listeners to,
        // and initViewpager creates vpAdapter before setTab calls notifyDataSetChanged on it.
        init();
        initVideo();
        initViewpager();
        setTab();
        // Issues the four first-page requests, Q&A first and video last; pagelist holds 0 for each
        // at this point, and the replies arrive asynchronously in any order.
        if (!TextUtils.isEmpty(column_id) && !TextUtils.isEmpty(classify_id)) {
            getData("4", pagelist.get(3));
            getData("3", pagelist.get(2));
            getData("2", pagelist.get(1));
            getData("1", pagelist.get(0));
        } else {
            toastOnly.toastShowShort("参数错误");
            finish();
        }
        // Registered last; onDestroy unregisters it.
        registerBoradcastReceiver();
    }

    /**
     * Builds the views, the player and the four lists with their pull-to-refresh and load-more
     * hooks.
     */
    private void init() {
        // Four zeros so that pagelist.get(0) to get(3) are valid before any response.
        pagelist.add(0);
        pagelist.add(0);
        pagelist.add(0);
        pagelist.add(0);
        layout_headcircle = (RelativeLayout) findViewById(R.id.layout_headcircle);
        view_theme_top = findViewById(R.id.view_theme_top);
        titlebar_title = findViewById(R.id.titlebar_title);
        titlebar_iv = findViewById(R.id.titlebar_iv);

        // Created with the application context and released in onDestroy.
        mAliPlayer = AliPlayerFactory.createAliPlayer(this.getApplicationContext());
        // Initial surface; each row bind later replaces this field with a new SurfaceView.
        surfaceView = new SurfaceView(NewThemeActivity.this);
        titlebar_iv.setVisibility(View.VISIBLE);
        titlebar_iv.setImageResource(R.mipmap.icon_theme_share);
        titlebar_iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The title bar image is repurposed as the share button.
        titlebar_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toShare();
            }
        });
        ivback = (ImageView) findViewById(R.id.ivback);
        // While the player is started, the back arrow needs a second press within 2500 ms;
        // otherwise it goes through onBackPressed.
        ivback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlayerState == IPlayer.started) {
                    exitBy2Click();
                } else {
                    onBackPressed();
                }
            }
        });
        theme_err = (ErrShow) findViewById(R.id.theme_err);
        surfaceview_hor = findViewById(R.id.surfaceview_hor);
        layout_hor = (RelativeLayout) findViewById(R.id.layout_hor);
        tv_hor_progress = (SeekBar) layout_hor.findViewById(R.id.tv_huifang_progress);
        iv_theme_top = findViewById(R.id.iv_theme_top);
        iv_theme_head = findViewById(R.id.iv_theme_head);
        iv_logo = findViewById(R.id.iv_logo);
        iv_theme_guanzhu = findViewById(R.id.iv_theme_guanzhu);
        tv_theme_name = findViewById(R.id.tv_theme_name);
        tv_logo_name = findViewById(R.id.tv_logo_name);
        tv_fan_count = findViewById(R.id.tv_fan_count);
        tv_detail = findViewById(R.id.tv_detail);
        lauout_theme = findViewById(R.id.lauout_theme);
        layout_zk_more = (RelativeLayout) findViewById(R.id.layout_zk_more);
        theme_indicator = (MagicIndicator) findViewById(R.id.theme_indicator);
        theme_viewpager = (ViewPager) findViewById(R.id.theme_viewpager);
        recy1 = (PullRecyclerView) findViewById(R.id.recy1);
        recy2 = (PullRecyclerView) findViewById(R.id.recy2);
        recy3 = (PullRecyclerView) findViewById(R.id.recy3);
        recy4 = (PullRecyclerView) findViewById(R.id.recy4);

        // Each list gets its own manager; the Handler uses manager1 and manager4 to find the
        // playing row's view by position.
        manager1 = new XLinearLayoutManager(this);
        manager2 = new XLinearLayoutManager(this);
        manager3 = new XLinearLayoutManager(this);
        manager4 = new XLinearLayoutManager(this);
        manager1.setOrientation(LinearLayoutManager.VERTICAL);
        manager2.setOrientation(LinearLayoutManager.VERTICAL);
        manager3.setOrientation(LinearLayoutManager.VERTICAL);
        manager4.setOrientation(LinearLayoutManager.VERTICAL);
        recy1.setLayoutManager(manager1);
        recy2.setLayoutManager(manager2);
        recy3.setLayoutManager(manager3);
        recy4.setLayoutManager(manager4);
        adapter1 = new ListVideoAdapter(NewThemeActivity.this, R.layout.item_list_video, list1);
        recy1.setAdapter(adapter1);
        recy1.setColorSchemeResources(R.color.mainColor);
        recy1.enableLoadMore(true);
        // Pull-to-refresh resets the stored page to 0 and asks for page 0, which replaces the
        // list; load more passes the stored next page, which appends.
        recy1.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                pagelist.set(0, 0);
                getData("1", 0);
            }

            @Override
            public void onLoadMore() {
                getData("1", pagelist.get(0));
            }
        });
        // Stops playback when the playing row scrolls out of the visible window.
        recy1.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = mLayoutManager.getChildCount();
                // A window change is detected only when the first visible index grows or the last
                // visible index shrinks. Example: with _firstItemPosition at -1, the first event
                // with row 0 on top enters this branch; clickPosition1 is -1, so GCView is called,
                // but fistView is still null and nothing stops.
                if (_firstItemPosition < firstVisibleItem) {
                    //上滑
                    Log.i("aliplayer", "onScrolled: 视频划上去了");
                    _firstItemPosition = firstVisibleItem;
                    _lastItemPosition = lastItemPosition;
                    // Playing row outside the new window, for example clickPosition1 = 2 after the
                    // first visible index becomes 3, triggers the stop.
                    if (clickPosition1 < _firstItemPosition || clickPosition1 > _lastItemPosition) {
                        GCView(fistView);
                    }
                    // Records the current top and bottom children for the next window change.
                    fistView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(visibleItemCount - 1);
                } else if (_lastItemPosition > lastItemPosition) {
                    //下滑
                    Log.i("aliplayer", "onScrolled: 视频划下去了");
                    _firstItemPosition = firstVisibleItem;
                    _lastItemPosition = lastItemPosition;
                    if (clickPosition1 < _firstItemPosition || clickPosition1 > _lastItemPosition) {
                        GCView(fistView);
                    }
                    fistView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(visibleItemCount - 1);
                }
            }

            /**
             * 播放的条目滑出屏幕时停止播放器并刷新该条目
             *
             * @param beginView 第一个显示的view
             */
            public void GCView(View beginView) {
                // Stops the player, rebinds the row that was playing so it shows its idle cover
                // again, and marks the video list as having no playing row.
                if (beginView != null && mAliPlayer != null) {
                    mAliPlayer.stop();
                    adapter1.notifyItemChanged(clickPosition1);
                    clickPosition1 = -1;
                }
            }
        });
        // The course and live lists have no player, so they only get refresh and load-more hooks.
        adapter2 = new NewLessonRecyAdapter(NewThemeActivity.this, R.layout.c0_special_layout209, list2);
        recy2.setAdapter(adapter2);
        recy2.setColorSchemeResources(R.color.mainColor);
        recy2.enableLoadMore(true);
        recy2.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                pagelist.set(1, 0);
                getData("2", 0);
            }

            @Override
            public void onLoadMore() {
                getData("2", pagelist.get(1));
            }
        });
        adapter3 = new NewLiveRecyAdapter(NewThemeActivity.this, R.layout.modle_living228, list3);
        recy3.setAdapter(adapter3);
        recy3.setColorSchemeResources(R.color.mainColor);
        recy3.enableLoadMore(true);
        recy3.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                pagelist.set(2, 0);
                getData("3", 0);
            }

            @Override
            public void onLoadMore() {
                getData("3", pagelist.get(2));
            }
        });
        // The Q&A list reuses the video row layout because its rows also play video through the
        // shared player.
        adapter4 = new AnswerAdapter(NewThemeActivity.this, R.layout.item_list_video, list4);
        recy4.setAdapter(adapter4);
        recy4.setColorSchemeResources(R.color.mainColor);
        recy4.enableLoadMore(true);
        recy4.setOnRecyclerRefreshListener(new PullRecyclerView.OnRecyclerRefreshListener() {
            @Override
            public void onPullRefresh() {
                pagelist.set(3, 0);
                getData("4", 0);
            }

            @Override
            public void onLoadMore() {
                getData("4", pagelist.get(3));
            }
        });
        // Same window tracking as the video list, but against _firstItemPosition4,
        // _lastItemPosition4 and clickPosition4; it shares fistView with the video list's
        // listener.
        recy4.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastItemPosition = mLayoutManager.findLastVisibleItemPosition();
                int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = mLayoutManager.getChildCount();
                if (_firstItemPosition4 < firstVisibleItem) {
                    //上滑
                    Log.i("aliplayer", "onScrolled: 视频划上去了");
                    _firstItemPosition4 = firstVisibleItem;
                    _lastItemPosition4 = lastItemPosition;
                    if (clickPosition4 < _firstItemPosition4 || clickPosition4 > _lastItemPosition4) {
                        GCView(fistView);
                    }
                    fistView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(visibleItemCount - 1);
                } else if (_lastItemPosition4 > lastItemPosition) {
                    //下滑
                    Log.i("aliplayer", "onScrolled: 视频划下去了");
                    _firstItemPosition4 = firstVisibleItem;
                    _lastItemPosition4 = lastItemPosition;
                    if (clickPosition4 < _firstItemPosition4 || clickPosition4 > _lastItemPosition4) {
                        GCView(fistView);
                    }
                    fistView = recyclerView.getChildAt(0);
                    lastView = recyclerView.getChildAt(visibleItemCount - 1);
                }
            }

            /**
             * 播放的条目滑出屏幕时停止播放器并刷新该条目
             *
             * @param beginView 第一个显示的view
             */
            public void GCView(View beginView) {
                // Stops the shared player and rebinds the Q&A row that was playing, then marks the
                // Q&A list as having no playing row.
                if (beginView != null && mAliPlayer != null) {
                    mAliPlayer.stop();
                    adapter4.notifyItemChanged(clickPosition4);
                    clickPosition4 = -1;
                }
            }
        });
        // One placeholder item gives the empty adapter one row to draw.
        emptyList.add("1");
        emptyAdapter = new EmptyAdapter(NewThemeActivity.this, R.layout.layout_nodata, emptyList);

        // The error view starts visible in type 1 and stays until a response hides it.
        theme_err.setType(1, this);
        theme_err.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the four pages and titles and then the indicator; clearing first keeps repeated
     * calls from doubling them.
     */
    private void setTab() {
        fragments.clear();
        titles.clear();
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        fragments.add(new Fragment());
        titles.add("视频");
        titles.add("课程");
        titles.add("直播");
        titles.add("问答");

        // Requires vpAdapter, so initViewpager must run before this.
        vpAdapter.notifyDataSetChanged();
        initView();
    }

    // 添加 Pager指示器
    private void initView() {
        // Builds the tab bar from titles and binds it to the ViewPager.
        CommonNavigator commonNavigator = new CommonNavigator(this);

        // Adjust mode spreads the titles across the bar's width.
        commonNavigator.setAdjustMode(true);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The count follows titles, so removing a title and calling notifyDataSetChanged
                // shrinks the bar.
                return null == titles ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.newfmaintext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(18f);
                // Each title view captures its index at creation, so the text read back on click
                // comes from the current titles list.
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switching the page moves the indicator, but the list the user sees comes
                        // from the visibility changes below.
                        theme_viewpager.setCurrentItem(index);
                        // Matching on the text rather than the index keeps the right list after
                        // the live or Q&A title has been removed and later titles have shifted
                        // left.
                        String s = titles.get(index);
                        if (s.equals("视频")) {
                            // Returning to videos resumes playback when a video row owns the
                            // player and pauses it when a Q&A row owns it.
                            if (clickPosition1 != -1) {
                                mAliPlayer.start();
                            }
                            if (clickPosition4 != -1) {
                                mAliPlayer.pause();
                            }
                            recy1.setVisibility(View.VISIBLE);
                            recy2.setVisibility(View.GONE);
                            recy3.setVisibility(View.GONE);
                            recy4.setVisibility(View.GONE);
                        } else if (s.equals("课程")) {
                            // The course and live tabs have no video, so playback pauses.
                            mAliPlayer.pause();
                            recy1.setVisibility(View.GONE);
                            recy2.setVisibility(View.VISIBLE);
                            recy3.setVisibility(View.GONE);
                            recy4.setVisibility(View.GONE);
                        } else if (s.equals("直播")) {
                            mAliPlayer.pause();
                            recy1.setVisibility(View.GONE);
                            recy2.setVisibility(View.GONE);
                            recy3.setVisibility(View.VISIBLE);
                            recy4.setVisibility(View.GONE);
                        } else if (s.equals("问答")) {
                            // Mirror of the video case: resumes when a Q&A row owns the player,
                            // pauses when a video row does.
                            if (clickPosition4 != -1) {
                                mAliPlayer.start();
                            }
                            if (clickPosition1 != -1) {
                                mAliPlayer.pause();
                            }
                            recy1.setVisibility(View.GONE);
                            recy2.setVisibility(View.GONE);
                            recy3.setVisibility(View.GONE);
                            recy4.setVisibility(View.VISIBLE);
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Underline as wide as the title text, 12 dp offset from the bottom and 5 dp
                // thick.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setYOffset(DensityUtil.dip2px(NewThemeActivity.this, 12f));
                indicator.setLineHeight(DensityUtil.dip2px(NewThemeActivity.this, 5f));
                indicator.setColors(getResources().getColor(R.color.tabColor));
                return indicator;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        theme_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(theme_indicator, theme_viewpager);
    }

    /**
     * Attaches the player listeners once; they act on whatever row views setPlayingBk last stored.
     */
    private void initVideo() {
        // Playback starts as soon as preparation finishes, so the row click handlers only call
        // prepare.
        mAliPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                mAliPlayer.start();
            }
        });
        // On completion the recorded row goes back to its idle look: controls hidden, duration
        // label, play icon and cover shown.
        mAliPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (null != bk_layout) {
                    bk_layout.setVisibility(View.GONE);
                }
                if (null != bk_time) {
                    bk_time.setVisibility(View.VISIBLE);
                }
                if (null != bk_play) {
                    bk_play.setVisibility(View.VISIBLE);
                    bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                    // Clearing both indices makes the next tap on any row load its source again
                    // instead of toggling pause.
                    clickPosition1 = -1;
                    clickPosition4 = -1;
                }
                if (null != bk) {
                    bk.setVisibility(View.VISIBLE);
                }
            }
        });
        // First frame on screen: seek bar limits come from the duration, controls show, the cover
        // hides, and the controls auto-hide after 3000 ms.
        mAliPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                bk_progress.setMax((int) mAliPlayer.getDuration());
                tv_hor_progress.setMax((int) mAliPlayer.getDuration());
                bk_layout.setVisibility(View.VISIBLE);
                bk_time.setVisibility(View.GONE);
                bk.setVisibility(View.GONE);
                TwoSecondDesc();
                // A Q&A row that starts rendering reports the view through AnswerCount; the bounds
                // check guards against list4 having shrunk after a refresh.
                if (clickPosition4 != -1 && clickPosition4 < list4.size()) {
                    AnswerCount(list4.get(clickPosition4).getAnswers_id());
                }
            }
        });
        mAliPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only CurrentPosition events are kept; the value is in milliseconds and feeds the
                // progress timers and time labels.
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    mCurrentPosition = infoBean.getExtraValue();
                }
            }
        });
        mAliPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {
                // Keeps mPlayerState in step with the player for the pause, resume and back logic.
                mPlayerState = i;
            }
        });
    }

    /**
     * Moves the player's output into a new container: the previous container is emptied, the
     * surface is bound to the player once created, and it is added to the given layout.
     */
    private void initSurf(SurfaceView surfaceview, FrameLayout layout) {
        // Emptying the last playing container detaches the old surface, whose surfaceDestroyed
        // then clears the player's display.
        if (null != playing_layout) {
            playing_layout.removeAllViews();
        }
        surfaceview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(final SurfaceHolder surfaceHolder) {
                // Each newly created surface becomes the player's display and keeps the screen on
                // while it lives.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                surfaceHolder.setKeepScreenOn(true);
                if (mAliPlayer != null) {
                    mAliPlayer.setDisplay(surfaceHolder);
                    mAliPlayer.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                mAliPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Once the surface is gone the player is left with no display until the next
                // surface is created.
                mAliPlayer.setDisplay(null);
            }
        });
        // The target is emptied first so that a rebind of the same row never stacks two surfaces.
        layout.removeAllViews();
        layout.addView(surfaceview);
    }

    private VpAdapter vpAdapter;

    /**
     * 初始化viewpager
     */
    private void initViewpager() {
        //设置默认的适配器，封装Fragment的
        vpAdapter = new VpAdapter(getSupportFragmentManager());
        // Pages come from VpAdapter over the fragments and titles lists.
        theme_viewpager.setAdapter(vpAdapter);
        // A limit of 5 is more than the three neighbours of any page, so all four pages stay
        // alive.
        theme_viewpager.setOffscreenPageLimit(5);

        theme_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //当页面被选中时
            @Override
            public void onPageSelected(int i) {
            }

            //页面滑动时的监听
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            //page滑动状态改变方法
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Stores the playing row's views: bk_layout is the bottom control bar, bk_play the play/pause
     * button, bk the cover image, bk_time the duration label, bk_progress the seek bar and
     * playing_layout the surface container.
     */
    private void setPlayingBk(RelativeLayout bk_layout, ImageView bk_play, final ImageView bk, TextView bk_time, ProgressBar bk_progress, FrameLayout playing_layout) {
        this.bk_time = bk_time;
        this.bk = bk;
        this.bk_play = bk_play;
        this.bk_layout = bk_layout;
        this.bk_progress = bk_progress;
        this.playing_layout = playing_layout;
    }

    /**
     * Builds the share content from the latest response and shows the share panel.
     */
    private void toShare() {
        // Sharing always happens in portrait, so landscape playback is turned back first.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Without a share URL the method does nothing.
        if (newThemeBean == null || newThemeBean.getShare_column() == null || TextUtils.isEmpty(newThemeBean.getShare_column().getShare_url())) {
            return;
        }
        String myImg;
        // An empty share image falls back to the column's own image.
        if (TextUtils.isEmpty(newThemeBean.getShare_column().getShare_img())) {
            myImg = newThemeInfoBean.getImage();
        } else {
            myImg = newThemeBean.getShare_column().getShare_img();
        }
        String desc__txt = newThemeInfoBean.getContent();
        UMImage thumb = new UMImage(NewThemeActivity.this, myImg);
        thumb.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
        web = new UMWeb(newThemeBean.getShare_column().getShare_url());
        web.setTitle(newThemeBean.getShare_column().getShare_title());//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(desc__txt);//描述
        int[] location = new int[2];
        RelativeLayout ll_home = (RelativeLayout) findViewById(R.id.activity_new_theme);
        ll_home.getLocationOnScreen(location);
        //获取分享弹窗的布局
        LayoutInflater inflater = getLayoutInflater();
        View popupWindow_view = inflater.inflate(R.layout.pop_lesson_share, null, false);
        // 创建PopupWindow实例，宽度铺满，高度自适应
        popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        TextView tv_pop_title = popupWindow_view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("分享至");
        RelativeLayout layout_wx = popupWindow_view.findViewById(R.id.layout_wx);
        layout_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(NewThemeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
            }
        });
        RelativeLayout layout_circle = popupWindow_view.findViewById(R.id.layout_circle);
        layout_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(NewThemeActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share();
            }
        });
        RelativeLayout layout_qq = popupWindow_view.findViewById(R.id.layout_qq);
        // The QQ, Sina and poster entries are hidden, so only the two WeChat targets are offered.
        layout_qq.setVisibility(View.GONE);
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(NewThemeActivity.this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(umShareListener).share();
            }
        });
        RelativeLayout layout_sina = popupWindow_view.findViewById(R.id.layout_sina);
        layout_sina.setVisibility(View.GONE);
        layout_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                new ShareAction(NewThemeActivity.this).setPlatform(SHARE_MEDIA.SINA).withMedia(web).setCallback(umShareListener).share();
            }
        });
        RelativeLayout layout_haibao = popupWindow_view.findViewById(R.id.layout_haibao);
        layout_haibao.setVisibility(View.GONE);
        TextView tv_cancle = popupWindow_view.findViewById(R.id.tv_share_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //点击外面后允许弹框消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Skips showing the popup while the activity is finishing.
        if (!isFinishing()) {
            // Anchored to the bottom of the root layout; the y offset is 250 dp in pixels minus
            // the screen height.
            popupWindow.showAtLocation(ll_home, Gravity.BOTTOM,
                    location[0], DensityUtil.dip2px(NewThemeActivity.this, 250) - pHeight);
        }
    }

    /**
     * Schedules message 2 on the Handler 3000 ms from now; cancelling the old timer first means
     * only the latest request hides the controls.
     */
    private void TwoSecondDesc() {
        Log.e("iv_control", "22");
        if (twoTimer != null) {
            twoTimer.cancel();
        }
        twoTimer = new Timer();
        twoTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 3000);
    }

    /**
     * Requests one page of one tab: category_id "1" to "4" picks the list, and a nextpage of 0
     * replaces the list while any other value appends.
     */
    private void getData(final String category_id, int nextpage) {
        OkHttpClientManager.Param p1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(NewThemeActivity.this, "uid", ""));
        OkHttpClientManager.Param p2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(NewThemeActivity.this, "user_token", ""));
        OkHttpClientManager.Param p3 = new OkHttpClientManager.Param("category_id", category_id);
        OkHttpClientManager.Param p4 = new OkHttpClientManager.Param("classify_id", classify_id);
        OkHttpClientManager.Param p5 = new OkHttpClientManager.Param("column_id", column_id);
        OkHttpClientManager.Param p6 = new OkHttpClientManager.Param("next_page", nextpage + "");

        // The access token is appended to the query string; the other values go as POST
        // parameters.
        String urlSuffix = "client_id=YOUR_CLIENT_ID";
        urlSuffix = urlSuffix + "&access_token=" + CacheUtil.getString(NewThemeActivity.this, "access_token", "");
        String url;
        // When the stored flag is set, the stored base URL replaces Constants.BASE_URL.
        if (CacheUtil.getBoolean(NewThemeActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(NewThemeActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL195_COLUMN_LISTS + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL195_COLUMN_LISTS + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure hides the error view, shows a toast and finishes the activity.
                Log.e("专题详情失败", e.toString() + "");
                theme_err.setVisibility(View.GONE);
                toastOnly.toastShowShort("数据异常，请稍后再试");
                finish();
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("专题详情" + category_id + response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // A missing, empty or "[]" data field ends handling here, leaving the
                        // lists and spinners as they are.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                        JSONObject listObj = new JSONObject(jsonObject.getString("data"));
                        theme_err.setVisibility(View.GONE);
                        // The whole data object is kept so next_page and info can be read; the
                        // items themselves are read from its "list" array.
                        newThemeBean = gson.fromJson(jsonObject.getString("data"), NewThemeBean.class);
                        // Page 0 comes from onCreate, pull-to-refresh, the error retry or the
                        // live-booking broadcast, and replaces the tab's contents.
                        if (nextpage == 0) {
                            if (category_id.equals("1")) {
                                recy1.stopRefresh();
                                list1.clear();
                                List<LessonDetailCatalogBean> temlist = JSON.parseArray(listObj.getString("list"), LessonDetailCatalogBean.class);
                                // An empty first page swaps in the shared placeholder adapter; a
                                // non-empty one puts the real adapter back, which undoes an
                                // earlier swap.
                                if (temlist.size() == 0) {
                                    recy1.setAdapter(emptyAdapter);
                                } else {
                                    recy1.setAdapter(adapter1);
                                    adapter1.addAll(temlist);
                                }
                                // The server's next_page becomes the page the next load-more asks
                                // for.
                                int nextpage_back = newThemeBean.getNext_page();
                                pagelist.set(0, nextpage_back);
                            } else if (category_id.equals("2")) {
                                recy2.stopRefresh();
                                list2.clear();
                                List<TuijianLessonBean> temlist = JSON.parseArray(listObj.getString("list"), TuijianLessonBean.class);
                                if (temlist.size() == 0) {
                                    recy2.setAdapter(emptyAdapter);
                                } else {
                                    recy2.setAdapter(adapter2);
                                    adapter2.addAll(temlist);
                                }
                                int nextpage_back = newThemeBean.getNext_page();
                                pagelist.set(1, nextpage_back);
                            } else if (category_id.equals("3")) {
                                recy3.stopRefresh();
                                list3.clear();
                                List<LiveListDetail> temlist = JSON.parseArray(listObj.getString("list"), LiveListDetail.class);
                                if (temlist.size() == 0) {
                                    recy3.setAdapter(emptyAdapter);
                                    // An empty live list removes its tab label; remove by value
                                    // does nothing if it was already removed.
                                    titles.remove("直播");
                                    navigatorAdapter.notifyDataSetChanged();
                                } else {
                                    recy3.setAdapter(adapter3);
                                    adapter3.addAll(temlist);
                                }
                                int nextpage_back = newThemeBean.getNext_page();
                                pagelist.set(2, nextpage_back);
                            } else if (category_id.equals("4")) {
                                recy4.stopRefresh();
                                list4.clear();
                                List<NewThemeAnswerBean> temlist = JSON.parseArray(listObj.getString("list"), NewThemeAnswerBean.class);
                                if (temlist.size() == 0) {
                                    recy4.setAdapter(emptyAdapter);
                                    titles.remove("问答");
                                    navigatorAdapter.notifyDataSetChanged();
                                } else {
                                    recy4.setAdapter(adapter4);
                                    adapter4.addAll(temlist);
                                }
                                int nextpage_back = newThemeBean.getNext_page();
                                pagelist.set(3, nextpage_back);
                            }
                        } else {
                            // Any other page appends; an empty page only shows a "no more data"
                            // toast, and the stored page is still updated from the reply.
                            if (category_id.equals("1")) {
                                recy1.stopLoadMore();
                                List<LessonDetailCatalogBean> temlist = JSON.parseArray(listObj.getString("list"), LessonDetailCatalogBean.class);
                                if (temlist.size() == 0) {
                                    toastOnly.toastShowShort("暂无更多数据");
                                } else {
                                    list1.addAll(temlist);
                                    adapter1.notifyDataSetChanged();
                                }
                                int nextpage_back = newThemeBean.getNext_page();
                                pagelist.set(0, nextpage_back);
                            } else if (category_id.equals("2")) {
                                recy2.stopLoadMore();
                                List<TuijianLessonBean> temlist = JSON.parseArray(listObj.getString("list"), TuijianLessonBean.class);
                                if (temlist.size() == 0) {
                                    toastOnly.toastShowShort("暂无更多数据");
                                } else {
                                    adapter2.addAll(temlist);
                                }
                                int nextpage_back = newThemeBean.getNext_page();
                                pagelist.set(1, nextpage_back);
                                Log.e("getData", "2nextpage``" + nextpage_back + "```" + pagelist.get(1));
                            } else if (category_id.equals("3")) {
                                recy3.stopLoadMore();
                                List<LiveListDetail> temlist = JSON.parseArray(listObj.getString("list"), LiveListDetail.class);
                                if (temlist.size() == 0) {
                                    toastOnly.toastShowShort("暂无更多数据");
                                } else {
                                    adapter3.addAll(temlist);
                                }
                                int nextpage_back = newThemeBean.getNext_page();
                                pagelist.set(2, nextpage_back);
                            } else if (category_id.equals("4")) {
                                recy4.stopLoadMore();
                                List<NewThemeAnswerBean> temlist = JSON.parseArray(listObj.getString("list"), NewThemeAnswerBean.class);
                                if (temlist.size() == 0) {
                                    toastOnly.toastShowShort("暂无更多数据");
                                } else {
                                    adapter4.addAll(temlist);
                                }
                                int nextpage_back = newThemeBean.getNext_page();
                                pagelist.set(3, nextpage_back);
                            }
                        }
                        // Only the first successful reply fills the header, whichever category it
                        // belongs to.
                        if (firstEntry) {
                            newThemeInfoBean = newThemeBean.getInfo();
                            setData();
                        }
                        firstEntry = false;
                    } else if (status == -100) {
                        // Status -100 requests a new token, then closes this screen with a network
                        // error toast.
                        getNewToken();
                        theme_err.setVisibility(View.GONE);
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        // Status -200 sends the user to login and closes this screen.
                        goToLogin();
                        finish();
                        theme_err.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        // Any other status keeps the error view with a retry that reloads the
                        // video tab from page 0, and shows the server's message.
                        ErrShow.ErrCallBack errcallBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                getData("1", 0);
                            }
                        };
                        theme_err.setCallBack(errcallBack);
                        theme_err.setType(1, NewThemeActivity.this);
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure stops the spinner of the list that made the request, picked
                    // by category id.
                    PullRecyclerView recy = category_id.equals("1") ? recy1 : category_id.equals("2") ? recy2 : category_id.equals("3") ? recy3 : recy4;
                    if (nextpage == 0) {
                        recy.stopRefresh();
                    } else {
                        recy.stopLoadMore();
                    }
                    // The retry reloads the same category from page 0.
                    theme_err.setCallBack(new ErrShow.ErrCallBack() {
                        @Override
                        public void execute() {
                            getData(category_id, 0);
                        }
                    });
                    theme_err.setType(0, NewThemeActivity.this);
                    toastOnly.toastShowShort("数据异常，请稍后再试");
                }
            }
        }, p1, p2, p3, p4, p5, p6);
    }

    /**
     * Posts an unfollow for the column and, on success, shows the new fan count and switches the
     * button to its follow state.
     */
    private void noguanzhu(String column_id, String classify_id) {
        OkHttpClientManager.Param p1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(NewThemeActivity.this, "uid", ""));
        OkHttpClientManager.Param p2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(NewThemeActivity.this, "user_token", ""));
        OkHttpClientManager.Param p3 = new OkHttpClientManager.Param("column_id", column_id);//专栏ID
        OkHttpClientManager.Param p4 = new OkHttpClientManager.Param("classify_id", classify_id);
        String urlSuffix = "client_id=YOUR_CLIENT_ID";
        urlSuffix = urlSuffix + "&access_token=" + CacheUtil.getString(NewThemeActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(NewThemeActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(NewThemeActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL194_COLUMN_NOT_FANS + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL194_COLUMN_NOT_FANS + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("关注失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("关注成功" + response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                        JSONObject listObj = new JSONObject(jsonObject.getString("data"));
                        // Example: fans_count "12345" is above 10000, so the text becomes 12345 /
                        // 10000 formatted with "#.00", that is "1.23" followed by the
                        // ten-thousands suffix; 9800 prints as is.
                        long fans = Integer.parseInt(listObj.getString("fans_count"));
                        if (fans > 10000) {
                            double fan = fans;
                            DecimalFormat decimalFormat = new DecimalFormat("#.00");
                            tv_fan_count.setText(decimalFormat.format(fan / 10000) + "万粉丝");
                        } else {
                            tv_fan_count.setText(fans + "粉丝");
                        }
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                        // The tag is what the button's click handler reads to choose between
                        // follow and unfollow.
                        iv_theme_guanzhu.setTag("未关注");
                        iv_theme_guanzhu.setImageResource(R.mipmap.iv_guanzhu);
                    } else if (status == -100) {
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, p1, p2, p3, p4);
    }

    /**
     * Posts a follow for the column and, on success, shows the new fan count and switches the
     * button to its unfollow state.
     */
    private void guanzhu(String column_id, String classify_id) {
        OkHttpClientManager.Param p1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(NewThemeActivity.this, "uid", ""));
        OkHttpClientManager.Param p2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(NewThemeActivity.this, "user_token", ""));
        OkHttpClientManager.Param p3 = new OkHttpClientManager.Param("column_id", column_id);//专栏ID
        OkHttpClientManager.Param p4 = new OkHttpClientManager.Param("classify_id", classify_id);
        String urlSuffix = "client_id=YOUR_CLIENT_ID";
        urlSuffix = urlSuffix + "&access_token=" + CacheUtil.getString(NewThemeActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(NewThemeActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(NewThemeActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL193_COLUMN_FANS + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL193_COLUMN_FANS + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("关注失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("关注成功" + response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                        JSONObject listObj = new JSONObject(jsonObject.getString("data"));
                        long fans = Integer.parseInt(listObj.getString("fans_count"));
                        if (fans > 10000) {
                            double fan = fans;
                            DecimalFormat decimalFormat = new DecimalFormat("#.00");
                            tv_fan_count.setText(decimalFormat.format(fan / 10000) + "万粉丝");
                        } else {
                            tv_fan_count.setText(fans + "粉丝");
                        }
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                        // Marks the button as followed so the next click calls noguanzhu.
                        iv_theme_guanzhu.setTag("已关注");
                        iv_theme_guanzhu.setImageResource(R.mipmap.iv_cancle_guanzhu);
                    } else if (status == -100) {
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, p1, p2, p3, p4);
    }

    /**
     * Reports that a Q&A video started rendering; the reply is only logged and nothing on screen
     * changes.
     */
    private void AnswerCount(final String answers_id) {
        OkHttpClientManager.Param p1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(NewThemeActivity.this, "uid", ""));
        OkHttpClientManager.Param p2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(NewThemeActivity.this, "user_token", ""));
        OkHttpClientManager.Param p3 = new OkHttpClientManager.Param("answers_id", answers_id);//问答ID
        String urlSuffix = "client_id=YOUR_CLIENT_ID";
        urlSuffix = urlSuffix + "&access_token=" + CacheUtil.getString(NewThemeActivity.this, "access_token", "");
        String url;
        if (CacheUtil.getBoolean(NewThemeActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(NewThemeActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL198_ANSWER_LOG + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL198_ANSWER_LOG + urlSuffix;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("问答统计失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                Log.e("问答统计成功", "" + response);
            }
        }, p1, p2, p3);
    }

    /**
     * Fills the header from newThemeInfoBean: layout style, images, follow button, name, fan
     * count, linked column and the collapsible description.
     */
    private void setData() {
        // The fan count stays hidden here even though its text is set below.
        tv_fan_count.setVisibility(View.GONE);
        // A column_id of "3" shows the wide banner with a 73 dp head image; any other id shows the
        // circle header with an 86 dp head image.
        if (column_id.equals("3")) {
            layout_headcircle.setVisibility(View.GONE);
            view_theme_top.setVisibility(View.GONE);
            iv_theme_top.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(NewThemeActivity.this, 73), DensityUtil.dip2px(NewThemeActivity.this, 73));
            layoutParams.leftMargin = DensityUtil.dip2px(NewThemeActivity.this, 12);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iv_theme_head.setLayoutParams(layoutParams);
        } else {
            layout_headcircle.setVisibility(View.VISIBLE);
            view_theme_top.setVisibility(View.VISIBLE);
            iv_theme_top.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(NewThemeActivity.this, 86), DensityUtil.dip2px(NewThemeActivity.this, 86));
            layoutParams.leftMargin = DensityUtil.dip2px(NewThemeActivity.this, 12);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            iv_theme_head.setLayoutParams(layoutParams);
        }
        // Banner height keeps a 375 : 107 ratio in integer arithmetic. Example: pWidth 1080 gives
        // 1080 * 107 / 375 = 308, then (3080 + 5) / 10 = 308 pixels.
        int height = (pWidth * 107 / 375 * 10 + 5) / 10;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pWidth, height);
        iv_theme_top.setLayoutParams(layoutParams);
        iv_theme_top.setScaleType(ImageView.ScaleType.FIT_XY);
        // The banner falls back to the default theme image while loading and on error.
        RequestOptions options = new RequestOptions().placeholder(R.mipmap.new_theme_defalt).error(R.mipmap.new_theme_defalt).diskCacheStrategy(DiskCacheStrategy.ALL);
        Glide.with(NewThemeActivity.this.getApplicationContext()).load(newThemeInfoBean.getPc_image()).apply(options).into(iv_theme_top);
        Glide.with(NewThemeActivity.this.getApplicationContext()).load(newThemeInfoBean.getImage()).into(iv_theme_head);
        // An empty is_fans hides the follow button; "0" means not followed and any other value
        // means followed.
        if (TextUtils.isEmpty(newThemeInfoBean.getIs_fans())) {
            iv_theme_guanzhu.setVisibility(View.GONE);
        } else {
            iv_theme_guanzhu.setVisibility(View.VISIBLE);
            if (newThemeInfoBean.getIs_fans().equals("0")) {
                iv_theme_guanzhu.setTag("未关注");
                iv_theme_guanzhu.setImageResource(R.mipmap.iv_guanzhu);
            } else {
                iv_theme_guanzhu.setTag("已关注");
                iv_theme_guanzhu.setImageResource(R.mipmap.iv_cancle_guanzhu);
            }
            iv_theme_guanzhu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without fan_list there are no ids to send, so the click does nothing.
                    if (null != newThemeInfoBean.getFan_list()) {
                        if (iv_theme_guanzhu.getTag().toString().equals("已关注")) {
                            noguanzhu(newThemeInfoBean.getFan_list().getColumn_id(), newThemeInfoBean.getFan_list().getClassify_id());
                        } else {
                            guanzhu(newThemeInfoBean.getFan_list().getColumn_id(), newThemeInfoBean.getFan_list().getClassify_id());
                        }
                    }
                }
            });
        }
        tv_theme_name.setText(newThemeInfoBean.getName());
        titlebar_title.setText(newThemeInfoBean.getName() + "");
        if (newThemeInfoBean.getFans() > 10000) {
            double fans = newThemeInfoBean.getFans();
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            tv_fan_count.setText(decimalFormat.format(fans / 10000) + "万粉丝");
        } else {
            tv_fan_count.setText(newThemeInfoBean.getFans() + "粉丝");
        }
        // The linked column row shows only when the column list has entries, and only its first
        // entry is used.
        if (newThemeInfoBean.getColumn() == null || newThemeInfoBean.getColumn().size() == 0) {
            lauout_theme.setVisibility(View.GONE);
        } else {
            tv_logo_name.setText(newThemeInfoBean.getColumn().get(0).getClassify_name());
            if (!TextUtils.isEmpty(newThemeInfoBean.getColumn().get(0).getClassify_image())) {
                Glide.with(NewThemeActivity.this.getApplicationContext()).load(newThemeInfoBean.getColumn().get(0).getClassify_image()).into(iv_logo);
            }
            lauout_theme.setVisibility(View.VISIBLE);
            lauout_theme.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens another instance of this screen for the linked column and classify
                    // ids.
                    Intent intent = new Intent(NewThemeActivity.this, NewThemeActivity.class);
                    intent.putExtra("column_id", "" + newThemeInfoBean.getColumn().get(0).getColumn());
                    intent.putExtra("classify_id", "" + newThemeInfoBean.getColumn().get(0).getClassify_id());
                    startActivity(intent);
                }
            });
        }
        tv_detail.setText(newThemeInfoBean.getContent());
        // The line count is only known after layout, so it is checked once in a layout listener
        // that removes itself.
        tv_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //只需检查一次，移除监听
                tv_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // More than three lines collapses the text to three and shows the expand row.
                if (tv_detail.getLineCount() > 3) {
                    //设置最大行数,多余的折叠
                    tv_detail.setMaxLines(3);
                    layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    layout_zk_more.setVisibility(View.GONE);
                }
            }
        });
        layout_zk_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopMoreInfo();
            }
        });
    }

    /**
     * Shows the full column description in a bottom popup that covers two thirds of the screen.
     */
    private void PopMoreInfo() {
        int[] location = new int[2];
        RelativeLayout ll_home = (RelativeLayout) findViewById(R.id.activity_new_theme);
        ll_home.getLocationOnScreen(location);
        //获取展开更多弹窗的布局
        LayoutInflater inflater = getLayoutInflater();
        View popupWindow_view = inflater.inflate(R.layout.pop_zkgd, null, false);
        // 创建PopupWindow实例，宽度铺满，高度为屏幕高度的2/3
        popupWindow_more = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.MATCH_PARENT, pHeight * 2 / 3, true);
        // 设置动画效果
        popupWindow_more.setAnimationStyle(R.style.popwin_anim_style);
        TextView tv_detail = popupWindow_view.findViewById(R.id.tv_detail);
        TextView tv_fan_count = popupWindow_view.findViewById(R.id.tv_fan_count);
        TextView tv_theme_name = popupWindow_view.findViewById(R.id.tv_theme_name);
        TextView tv_logo_name = popupWindow_view.findViewById(R.id.tv_logo_name);
        ImageView iv_logo = popupWindow_view.findViewById(R.id.iv_logo);
        ImageView iv_theme_head = popupWindow_view.findViewById(R.id.iv_theme_head);
        if (!TextUtils.isEmpty(newThemeInfoBean.getImage())) {
            Glide.with(NewThemeActivity.this.getApplicationContext()).load("" + newThemeInfoBean.getImage()).into(iv_theme_head);
        }
        tv_theme_name.setText(newThemeInfoBean.getName());
        if (newThemeInfoBean.getFans() > 10000) {
            double fans = newThemeInfoBean.getFans();
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            tv_fan_count.setText(decimalFormat.format(fans / 10000) + "万粉丝");
        } else {
            tv_fan_count.setText(newThemeInfoBean.getFans() + "粉丝");
        }
        // As in the header, the fan count text is set but the view stays hidden.
        tv_fan_count.setVisibility(View.GONE);
        tv_detail.setText(newThemeInfoBean.getContent());
        popupWindow_more.setFocusable(true);
        popupWindow_more.setOutsideTouchable(true);
        popupWindow_more.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1);
            }
        });
        // The window is dimmed to half opacity while the popup is shown.
        setBackgroundAlpha(0.5f);
        popupWindow_more.setBackgroundDrawable(new BitmapDrawable());
        popupWindow_more.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            popupWindow_more.showAtLocation(ll_home, Gravity.BOTTOM,
                    location[0], DensityUtil.dip2px(NewThemeActivity.this, 250) - pHeight);
        }
    }

    /**
     * Sets the opacity of this activity's whole window; 1 is fully opaque.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Serves the placeholder fragments and tab titles to the ViewPager; both lists are read live,
     * so changes show after notifyDataSetChanged.
     */
    class VpAdapter extends FragmentPagerAdapter {
        public VpAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Listens for the live-booking success broadcast; on API 33 and later the receiver is
     * registered as not exported, and before that it is guarded by the app's permission.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    /**
     * Switches playback between the row surface in portrait and the full-screen layer in
     * landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Back to portrait: leave full screen, hide the landscape layer, drop its surface and move
        // playback back into the playing row.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            layout_hor.setVisibility(View.GONE);
            surfaceview_hor.removeAllViews();
            // The row's button shows pause while playing and play otherwise.
            if (bk_play != null) {
                if (mPlayerState == IPlayer.started) {
                    bk_play.setImageResource(R.mipmap.iv_listvideo_pause);
                } else {
                    bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                }
            }
            // The player draws again once the reused surface is created in the row's container.
            if (null != playing_layout) {
                initSurf(surfaceView, playing_layout);
            }
        } else {
            // Landscape: full screen without layout limits, the landscape layer stretched to the
            // window and a fresh surface added to it.
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout_hor.setLayoutParams(layoutParams);
            layout_hor.setVisibility(View.VISIBLE);
            // A local surface for the landscape layer; the surfaceView field keeps pointing at the
            // row surface used when returning to portrait.
            final SurfaceView surfaceView = new SurfaceView(this);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder surfaceHolder) {
                    surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                    surfaceHolder.setKeepScreenOn(true);
                    if (mAliPlayer != null) {
                        mAliPlayer.setDisplay(surfaceHolder);
                        mAliPlayer.redraw();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                    mAliPlayer.redraw();
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                    mAliPlayer.setDisplay(null);
                }
            });
            surfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            final ImageView iv_playback = (ImageView) layout_hor.findViewById(R.id.iv_playback);
            final ImageView iv_hor_con = (ImageView) layout_hor.findViewById(R.id.iv_hor_con);
            TextView tv_hor_title = (TextView) layout_hor.findViewById(R.id.tv_hor_title);
            tv_now_time = (TextView) layout_hor.findViewById(R.id.tv_now_time);
            tv_all_time = (TextView) layout_hor.findViewById(R.id.tv_all_time);
            tv_hor_progress = (SeekBar) layout_hor.findViewById(R.id.tv_huifang_progress);
            // The seek bar range is the duration in milliseconds, matching mCurrentPosition.
            tv_hor_progress.setMax((int) mAliPlayer.getDuration());
            if (mPlayerState == IPlayer.started) {
                iv_hor_con.setImageResource(R.mipmap.iv_listvideo_pause);
            } else {
                iv_hor_con.setImageResource(R.mipmap.iv_listvideo_play);
            }
            // Toggles only between started and paused; in any other player state the tap does
            // nothing.
            iv_hor_con.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPlayerState == IPlayer.started) {
                        mAliPlayer.pause();
                        iv_hor_con.setImageResource(R.mipmap.iv_listvideo_play);
                    } else if (mPlayerState == IPlayer.paused) {
                        mAliPlayer.start();
                        iv_hor_con.setImageResource(R.mipmap.iv_listvideo_pause);
                    }
                }
            });
            surfaceview_hor.removeAllViews();
            surfaceview_hor.addView(surfaceView);
            iv_playback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_hor.setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
            // The title comes from whichever list owns the player; with neither index set, the
            // title is left unchanged.
            if (clickPosition1 == -1 && clickPosition4 != -1) {
                tv_hor_title.setText(list4.get(clickPosition4).getName() + "");
            } else if (clickPosition1 != -1 && clickPosition4 == -1) {
                tv_hor_title.setText(list1.get(clickPosition1).getName() + "");
            }
            // Replaces any earlier timer, then copies the last known position into the seek bar
            // every 500 ms.
            if (hortimer != null) {
                hortimer.cancel();
            }
            hortimer = new Timer();
            hortimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mAliPlayer != null) {
                        tv_hor_progress.setProgress((int) mCurrentPosition);
                    }
                }
            }, 0, 500);
            // The time labels are redrawn whenever the seek bar changes.
            tv_hor_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mAliPlayer != null) {
                        SimpleDateFormat formatter;
                        String currentTime = "00:00:00";// 当前时间
                        // Positions of one hour or more use hours, minutes and seconds in GMT;
                        // shorter ones use minutes and seconds, so 125000 ms shows as "02:05".
                        if (mCurrentPosition >= 60 * 60 * 1000) {
                            formatter = new SimpleDateFormat("hh:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            currentTime = formatter.format(new Date(mCurrentPosition));
                        } else {
                            formatter = new SimpleDateFormat("mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            currentTime = formatter.format(new Date(mCurrentPosition));
                        }
                        String totalTime = "00:00:00";// 总时长
                        if (mAliPlayer.getDuration() >= 60 * 60 * 1000) {
                            formatter = new SimpleDateFormat("hh:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            totalTime = formatter.format(new Date(mAliPlayer.getDuration()));
                        } else {
                            formatter = new SimpleDateFormat("mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            totalTime = formatter.format(new Date(mAliPlayer.getDuration()));
                        }
                        // A zero duration leaves the labels as they were.
                        if (mAliPlayer.getDuration() != 0) {
                            tv_now_time.setText(currentTime + "");
                            tv_all_time.setText(totalTime + "");
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar p1) {
                }

                // Releasing the thumb sends the chosen position to the Handler, which seeks there
                // accurately.
                @Override
                public void onStopTrackingTouch(SeekBar p1) {
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putInt("progress", tv_hor_progress.getProgress());
                    m.setData(b);
                    handler.sendMessage(m);
                }
            });
            // In landscape, each finger lift toggles every control on the layer together;
            // returning true consumes the touch.
            layout_hor.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation) {
                            if (iv_playback.getVisibility() == View.VISIBLE) {
                                iv_playback.setVisibility(View.GONE);
                                iv_hor_con.setVisibility(View.GONE);
                                tv_now_time.setVisibility(View.GONE);
                                tv_all_time.setVisibility(View.GONE);
                                tv_hor_progress.setVisibility(View.GONE);
                                tv_hor_title.setVisibility(View.GONE);
                            } else {
                                iv_playback.setVisibility(View.VISIBLE);
                                iv_hor_con.setVisibility(View.VISIBLE);
                                tv_now_time.setVisibility(View.VISIBLE);
                                tv_all_time.setVisibility(View.VISIBLE);
                                tv_hor_progress.setVisibility(View.VISIBLE);
                                tv_hor_title.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Runs on the main thread: message 2 hides the playing row's controls, and any message
     * carrying "progress" seeks the player.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Rebinds the first video row.
                adapter1.notifyItemChanged(0);
            }
            if (msg.what == 2) {
                // Controls are only auto-hidden in portrait, and only when the row is still on
                // screen and its button is showing.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if(clickPosition1!=-1){
                        View childAt = manager1.findViewByPosition(clickPosition1);
                        if (childAt != null && childAt.findViewById(R.id.iv_control).getVisibility() == View.VISIBLE) {
                            childAt.findViewById(R.id.iv_control).setVisibility(View.GONE);
                            childAt.findViewById(R.id.layout_playing_bottom).setVisibility(View.GONE);
                        }
                    }else if(clickPosition4!=-1){
                        View childAt = manager4.findViewByPosition(clickPosition4);
                        if (childAt != null && childAt.findViewById(R.id.iv_control).getVisibility() == View.VISIBLE) {
                            childAt.findViewById(R.id.iv_control).setVisibility(View.GONE);
                            childAt.findViewById(R.id.layout_playing_bottom).setVisibility(View.GONE);
                        }
                    }
                }
            }
            // Checked apart from what, because the seek bars send messages with the default what
            // of 0 and only the "progress" value.
            if (msg.getData().containsKey("progress") && mAliPlayer != null) {
                int progress = msg.getData().getInt("progress", 0);
                mAliPlayer.seekTo(progress, IPlayer.SeekMode.Accurate);
            }
        }
    };
    /**
     * Reports the share result with a toast; nothing else changes.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("onResult", platform + "分享成功");
            toastOnly.toastShowShort("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toastOnly.toastShowShort(platform + " 分享失败啦");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toastOnly.toastShowShort(platform + " 分享取消了");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };
    /**
     * A successful live booking reloads the live tab from page 0.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(IntentFlag.YUYUE_SUCCESS)) {
                getData("3", 0);
                String img_code = intent.getStringExtra("img_code");
                // A status of "1" with a non-empty img_code also opens the reminder screen with
                // that code as its url.
                if (intent.getStringExtra("status").equals("1") && !TextUtils.isEmpty(img_code)) {
                    Intent remindIntent = new Intent(NewThemeActivity.this, OpenRemindActivity.class);
                    remindIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    remindIntent.putExtra("url", "" + img_code);
                    startActivity(remindIntent);
                }
            }
        }
    };

    /**
     * Binds video rows: each row sizes its player area, shows its cover and title, and hands the
     * shared player to itself on tap.
     */
    public class ListVideoAdapter extends BaseRecyclerAdapter<LessonDetailCatalogBean> {
        public ListVideoAdapter(Context context, int layoutResId, List<LessonDetailCatalogBean> data) {
            super(context, layoutResId, data);
        }

        /**
         * The two-argument convert has no body; rows are bound in the three-argument version.
         */
        @Override
        protected void convert(BaseVHolder holder, LessonDetailCatalogBean item) {

        }

        /**
         * Binding a row resets it to idle, then restores the playing look and surface if this row
         * owns the player.
         */
        @Override
        protected void convert(final BaseVHolder holder, LessonDetailCatalogBean item, final int position) {
            final FrameLayout GLViewContainer = holder.getView(R.id.GLViewContainer);
            final RelativeLayout surfLayout = holder.getView(R.id.layout_surf);
            final RelativeLayout layout_playing_bottom = holder.getView(R.id.layout_playing_bottom);
            final RelativeLayout layout_playing_top = holder.getView(R.id.layout_playing_top);
            final ProgressBar bar_player = holder.getView(R.id.bar_player);
            final SeekBar tv_huifang_progress = holder.getView(R.id.tv_huifang_progress);
            final TextView tv_now_time = holder.getView(R.id.tv_now_time);
            final TextView tv_all_time = holder.getView(R.id.tv_all_time);
            final TextView tv_no_play = holder.getView(R.id.tv_no_play);
            final TextView tv_progress = holder.getView(R.id.tv_progress);
            final TextView tv_hor_title = holder.getView(R.id.tv_hor_title);
            final TextView tv_listvideo_title = holder.getView(R.id.tv_listvideo_title);
            final ImageView iv_player_background = holder.getView(R.id.iv_player_background);
            final ImageView iv_control = holder.getView(R.id.iv_control);
            ImageView iv_hor_change = holder.getView(R.id.iv_hor_change);
            ImageView iv_playback = holder.getView(R.id.iv_playback);
            // Controls start hidden and the play button shown, so recycled views never keep
            // another row's state.
            layout_playing_bottom.setVisibility(View.GONE);
            layout_playing_top.setVisibility(View.GONE);
            iv_control.setVisibility(View.VISIBLE);
            // Player area is the screen width less 24 dp with a 352 : 170 ratio. Example: 1080 px
            // and 3x density give width 1008 and 1008 * 170 / 352 = 486, so (4860 + 5) / 10 = 486
            // px.
            int width = pWidth - DensityUtil.dip2px(NewThemeActivity.this, 24);
            int height = (width * 170 / 352 * 10 + 5) / 10;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pWidth, height);
            RelativeLayout.LayoutParams layoutParams_container = new RelativeLayout.LayoutParams(width, height);
            layoutParams.leftMargin = DensityUtil.dip2px(NewThemeActivity.this, 12);
            layoutParams.rightMargin = DensityUtil.dip2px(NewThemeActivity.this, 12);
            layoutParams_container.addRule(RelativeLayout.CENTER_HORIZONTAL);
            GLViewContainer.setLayoutParams(layoutParams_container);
            surfLayout.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // Every bind creates a new surface and stores it in the shared field; the tap handler
            // and the portrait switch use this field.
            surfaceView = new SurfaceView(NewThemeActivity.this);
            surfaceView.setLayoutParams(params);
            // Same time-label formatting and release-to-seek behaviour as the landscape seek bar.
            tv_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mAliPlayer != null) {
                        SimpleDateFormat formatter;
                        String currentTime = "00:00:00";// 当前时间
                        if (mCurrentPosition >= 60 * 60 * 1000) {
                            formatter = new SimpleDateFormat("hh:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            currentTime = formatter.format(new Date(mCurrentPosition));
                        } else {
                            formatter = new SimpleDateFormat("mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            currentTime = formatter.format(new Date(mCurrentPosition));
                        }
                        String totalTime = "00:00:00";// 总时长
                        if (mAliPlayer.getDuration() >= 60 * 60 * 1000) {
                            formatter = new SimpleDateFormat("hh:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            totalTime = formatter.format(new Date(mAliPlayer.getDuration()));
                        } else {
                            formatter = new SimpleDateFormat("mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            totalTime = formatter.format(new Date(mAliPlayer.getDuration()));
                        }
                        if (mAliPlayer.getDuration() != 0) {
                            tv_now_time.setText(currentTime + "");
                            tv_all_time.setText(totalTime + "");
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar p1) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar p1) {
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putInt("progress", tv_huifang_progress.getProgress());
                    m.setData(b);
                    handler.sendMessage(m);
                }
            });
            // The row that owns the player gets its surface moved back in after each rebind, since
            // the old container may have been recycled.
            if (mAliPlayer == null) {
                iv_player_background.setVisibility(View.VISIBLE);
            } else if (clickPosition1 == position) {
                iv_player_background.setVisibility(View.GONE);
                iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                layout_playing_bottom.setVisibility(View.VISIBLE);
                tv_no_play.setVisibility(View.GONE);
                initSurf(surfaceView, GLViewContainer);
            }
            // The button icon follows the real player state only for the owning row; every other
            // row shows play.
            if (clickPosition1 == position) {
                if (mPlayerState == IPlayer.started) {
                    iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                } else {
                    iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                }
            } else {
                iv_control.setImageResource(R.mipmap.iv_listvideo_play);
            }
            iv_control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a video row takes the player away from the Q&A list.
                    clickPosition4 = -1;
                    // The owning row toggles between started and paused; in any other state, such
                    // as preparing, the tap does nothing.
                    if (clickPosition1 == position) {
                        if (mPlayerState == IPlayer.started) {
                            mAliPlayer.pause();
                            iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                        } else if (mPlayerState == IPlayer.paused) {
                            mAliPlayer.start();
                            iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                        }
                    } else {
                        // Another row: stop the player, reset the previously recorded row's views,
                        // then move the surface here and record this row's views.
                        oldpotion1 = clickPosition1;
                        clickPosition1 = position;
                        mAliPlayer.stop();
                        // bk is non-null only after some row has been recorded, so the first play
                        // skips the reset.
                        if (null != bk) {
                            bk.setVisibility(View.VISIBLE);
                            bk_time.setVisibility(View.VISIBLE);
                            bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                            bk_layout.setVisibility(View.GONE);
                            bk_play.setVisibility(View.VISIBLE);
                        }
                        initSurf(surfaceView, GLViewContainer);
                        setPlayingBk(layout_playing_bottom, iv_control, iv_player_background, tv_no_play, tv_huifang_progress, GLViewContainer);
                        // Each row switch replaces the 500 ms progress timer with one that writes
                        // into this row's seek bar.
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                        Timer timer = new Timer();
                        progressTimer = timer;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (mAliPlayer != null) {
                                    tv_huifang_progress.setProgress((int) mCurrentPosition);
                                }
                            }
                        }, 0, 500);
                        // The video row plays the item's file_url; prepare triggers onPrepared,
                        // which starts playback.
                        String file_url = list1.get(position).getFile_url();
                        UrlSource urlSource = new UrlSource();
                        urlSource.setUri(file_url);
                        mAliPlayer.setDataSource(urlSource);
                        mAliPlayer.prepare();
                        iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                    }
                }
            });
            // The rotate button only requests landscape; the layout switch happens in
            // onConfigurationChanged.
            iv_hor_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // Cover image falls back to the default lesson picture while loading and on error.
            Glide.with(NewThemeActivity.this).load(list1.get(position).getImage()).apply(requestOptions).into(iv_player_background);
            tv_listvideo_title.setText(list1.get(position).getName());
            tv_hor_title.setText(list1.get(position).getName());
            tv_no_play.setText(list1.get(position).getTime_length());
            // In portrait, taps on the owning row toggle its controls; showing them also schedules
            // the 3000 ms auto-hide. Returning true consumes the touch.
            surfLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                            if (clickPosition1 == position) {
                                if (iv_control.getVisibility() == View.VISIBLE) {
                                    layout_playing_bottom.setVisibility(View.GONE);
                                    iv_control.setVisibility(View.GONE);
                                } else {
                                    layout_playing_bottom.setVisibility(View.VISIBLE);
                                    iv_control.setVisibility(View.VISIBLE);
                                    TwoSecondDesc();
                                }
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Binds Q&A rows in the same way as the video rows, using list4, clickPosition4 and each
     * item's url.
     */
    public class AnswerAdapter extends BaseRecyclerAdapter<NewThemeAnswerBean> {
        public AnswerAdapter(Context context, int layoutResId, List<NewThemeAnswerBean> data) {
            super(context, layoutResId, data);
        }

        /**
         * The two-argument convert has no body; rows are bound in the three-argument version.
         */
        @Override
        protected void convert(BaseVHolder holder, NewThemeAnswerBean item) {

        }

        @Override
        protected void convert(final BaseVHolder holder, NewThemeAnswerBean item, final int position) {
            final FrameLayout GLViewContainer = holder.getView(R.id.GLViewContainer);
            final RelativeLayout surfLayout = holder.getView(R.id.layout_surf);
            final RelativeLayout layout_playing_bottom = holder.getView(R.id.layout_playing_bottom);
            final RelativeLayout layout_playing_top = holder.getView(R.id.layout_playing_top);
            final ProgressBar bar_player = holder.getView(R.id.bar_player);
            final SeekBar tv_huifang_progress = holder.getView(R.id.tv_huifang_progress);
            final TextView tv_now_time = holder.getView(R.id.tv_now_time);
            final TextView tv_all_time = holder.getView(R.id.tv_all_time);
            final TextView tv_no_play = holder.getView(R.id.tv_no_play);
            final TextView tv_progress = holder.getView(R.id.tv_progress);
            final TextView tv_hor_title = holder.getView(R.id.tv_hor_title);
            final TextView tv_listvideo_title = holder.getView(R.id.tv_listvideo_title);
            final ImageView iv_player_background = holder.getView(R.id.iv_player_background);
            final ImageView iv_control = holder.getView(R.id.iv_control);
            ImageView iv_hor_change = holder.getView(R.id.iv_hor_change);
            ImageView iv_playback = holder.getView(R.id.iv_playback);
            // Unlike the video adapter, the play button's visibility is not reset here.
            layout_playing_bottom.setVisibility(View.GONE);
            layout_playing_top.setVisibility(View.GONE);
            // Same 352 : 170 sizing as the video rows.
            int width = pWidth - DensityUtil.dip2px(NewThemeActivity.this, 24);
            int height = (width * 170 / 352 * 10 + 5) / 10;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pWidth, height);
            RelativeLayout.LayoutParams layoutParams_container = new RelativeLayout.LayoutParams(width, height);
            layoutParams.leftMargin = DensityUtil.dip2px(NewThemeActivity.this, 12);
            layoutParams.rightMargin = DensityUtil.dip2px(NewThemeActivity.this, 12);
            layoutParams_container.addRule(RelativeLayout.CENTER_HORIZONTAL);
            GLViewContainer.setLayoutParams(layoutParams_container);
            surfLayout.setLayoutParams(layoutParams);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
            // Every bind stores a new surface in the shared field, as the video adapter does.
            surfaceView = new SurfaceView(NewThemeActivity.this);
            surfaceView.setLayoutParams(params);
            // Same time-label formatting and release-to-seek behaviour as the video rows.
            tv_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mAliPlayer != null) {
                        SimpleDateFormat formatter;
                        String currentTime = "00:00:00";// 当前时间
                        if (mCurrentPosition >= 60 * 60 * 1000) {
                            formatter = new SimpleDateFormat("hh:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            currentTime = formatter.format(new Date(mCurrentPosition));
                        } else {
                            formatter = new SimpleDateFormat("mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            currentTime = formatter.format(new Date(mCurrentPosition));
                        }
                        String totalTime = "00:00:00";// 总时长
                        if (mAliPlayer.getDuration() >= 60 * 60 * 1000) {
                            formatter = new SimpleDateFormat("hh:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            totalTime = formatter.format(new Date(mAliPlayer.getDuration()));
                        } else {
                            formatter = new SimpleDateFormat("mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            totalTime = formatter.format(new Date(mAliPlayer.getDuration()));
                        }
                        if (mAliPlayer.getDuration() != 0) {
                            tv_now_time.setText(currentTime + "");
                            tv_all_time.setText(totalTime + "");
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar p1) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar p1) {
                    Message m = new Message();
                    Bundle b = new Bundle();
                    b.putInt("progress", tv_huifang_progress.getProgress());
                    m.setData(b);
                    handler.sendMessage(m);
                }
            });
            // The owning Q&A row gets the playing look and its surface back after a rebind.
            if (mAliPlayer == null) {
                iv_player_background.setVisibility(View.VISIBLE);
            } else if (clickPosition4 == position) {
                iv_player_background.setVisibility(View.GONE);
                iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                layout_playing_bottom.setVisibility(View.VISIBLE);
                tv_no_play.setVisibility(View.GONE);
                initSurf(surfaceView, GLViewContainer);
            }
            if (clickPosition4 == position) {
                if (mPlayerState == IPlayer.started) {
                    iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                } else {
                    iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                }
            } else {
                iv_control.setImageResource(R.mipmap.iv_listvideo_play);
            }
            iv_control.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a Q&A row takes the player away from the video list.
                    clickPosition1 = -1;
                    if (clickPosition4 == position) {
                        if (mPlayerState == IPlayer.started) {
                            mAliPlayer.pause();
                            iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                        } else if (mPlayerState == IPlayer.paused) {
                            mAliPlayer.start();
                            iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                        }
                    } else {
                        // Another row: stop, reset the previously recorded row, move the surface
                        // here, record this row and restart the 500 ms progress timer.
                        oldpotion4 = clickPosition4;
                        clickPosition4 = position;
                        mAliPlayer.stop();
                        if (null != bk) {
                            bk.setVisibility(View.VISIBLE);
                            bk_time.setVisibility(View.VISIBLE);
                            bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                            bk_layout.setVisibility(View.GONE);
                            bk_play.setVisibility(View.VISIBLE);
                        }
                        initSurf(surfaceView, GLViewContainer);
                        setPlayingBk(layout_playing_bottom, iv_control, iv_player_background, tv_no_play, tv_huifang_progress, GLViewContainer);
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                        Timer timer = new Timer();
                        progressTimer = timer;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                if (mAliPlayer != null) {
                                    tv_huifang_progress.setProgress((int) mCurrentPosition);
                                }
                            }
                        }, 0, 500);
                        // The Q&A row plays the item's url; prepare leads to onPrepared, which
                        // starts playback.
                        String file_url = list4.get(position).getUrl();
                        UrlSource urlSource = new UrlSource();
                        urlSource.setUri(file_url);
                        mAliPlayer.setDataSource(urlSource);
                        mAliPlayer.prepare();
                        iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                    }
                }
            });
            iv_hor_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            });
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.mipmap.nopic_lesson)
                    .error(R.mipmap.nopic_lesson)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(NewThemeActivity.this).load(list4.get(position).getImage()).apply(requestOptions).into(iv_player_background);
            tv_listvideo_title.setText(list4.get(position).getName());
            tv_hor_title.setText(list4.get(position).getName());
            tv_no_play.setText(list4.get(position).getTime_length());
            // In portrait, taps on the owning Q&A row toggle its controls and schedule the
            // auto-hide when they appear.
            surfLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (Configuration.ORIENTATION_PORTRAIT == getResources().getConfiguration().orientation) {
                            if (clickPosition4 == position) {
                                if (iv_control.getVisibility() == View.VISIBLE) {
                                    layout_playing_bottom.setVisibility(View.GONE);
                                    iv_control.setVisibility(View.GONE);
                                } else {
                                    layout_playing_bottom.setVisibility(View.VISIBLE);
                                    iv_control.setVisibility(View.VISIBLE);
                                    TwoSecondDesc();
                                }
                            }
                        }
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Unregisters the receiver, cancels the three timers and releases the player before the base
     * teardown.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadcastReceiver);
        if (twoTimer != null) {
            twoTimer.cancel();
        }
        if (hortimer != null) {
            hortimer.cancel();
        }
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mAliPlayer != null) {
            mAliPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * The first call arms a 2500 ms window and shows a hint; a second call inside that window
     * finishes the activity.
     */
    private void exitBy2Click() {
        if (!isCanFinish) {
            isCanFinish = true;
            toastOnly.toastShowShort(getResources().getString(R.string.pass_again_to_exitplay));
            // The timer thread only clears the flag, which ends the window.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isCanFinish = false;
                }
            }, 2500);
        } else {
            finish();
        }
    }

    /**
     * While playing, back needs a double press; otherwise, or with no player, the default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {
        if (mAliPlayer == null) {
            super.onBackPressed();
        } else if (mPlayerState == IPlayer.started) {
            exitBy2Click();
        } else {
            super.onBackPressed();
        }
    }
}
