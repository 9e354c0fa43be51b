/*
 * Holds the state of a lesson playback screen: two AliPlayer instances, each with its own state
 * and position counters, a shared UrlSource, many layout and control widgets, timers, popup
 * windows, list data and a nested pager adapter. MyAdapter serves pages from the fragments list
 * and labels them from the titles list by the same index. Both lists must therefore be filled in
 * matching order and size before the ViewPager asks for pages.
 */
package com.tellavex.electronicworkshop.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.adapter.NewLessonInfoAdapter;
import com.tellavex.electronicworkshop.adapter.NewLessonListAdapter;
import com.tellavex.electronicworkshop.bean.LessonAskBean;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.bean.LessonPingLunDetailBean;
import com.tellavex.electronicworkshop.bean.RePlayZLBean;
import com.tellavex.electronicworkshop.listener.BrowseRegistryListener;
import com.tellavex.electronicworkshop.listener.Control.ClingPlayControl;
import com.tellavex.electronicworkshop.listener.DevicesAdapter;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.NewLessonTeacherView;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.PlayTvTopView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.umeng.socialize.media.UMWeb;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Implementing View.OnClickListener together with the SwipeToLoadLayout OnRefreshListener and
 * OnLoadMoreListener lets this one activity instance handle taps, pull-to-refresh and load-more.
 */
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener,  OnRefreshListener, OnLoadMoreListener {

    /**
     * Action codes are public static constants, so other classes can use the same numbers without
     * holding an instance of the activity.
     */
    public static final int PLAY_ACTION = 0x0000a1;
    public static final int PAUSE_ACTION = 0x0000a2;
    public static final int STOP_ACTION = 0x0000a3;
    public static final int TRANSITIONING_ACTION = 0x0000a4;
    public static final int GET_POSITION_INFO_ACTION = 0x0000a5;
    public static final int ERROR_ACTION = 0x0000a5;


    //控制连播放器----
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * A second player kept apart from mAliyunVodPlayer, with its own askPlayerState and
     * askCurrentPosition. Its playback can be tracked without overwriting the main player's state
     * and position. Both players start as null, so each must be created before use.
     */
    private AliPlayer askPlayer = null;

    /**
     * Created once together with the activity rather than for each play, so every later use of
     * this field refers to the same source object.
     */
    private UrlSource urlSource = new UrlSource();
    /**
     * Both players start at state 0 and position 0L. Until something updates these fields, any
     * code that reads them sees a fresh, unstarted player.
     */
    private int mPlayerState = 0;
    private int askPlayerState = 0;
    private long mCurrentPosition = 0L;
    private long askCurrentPosition = 0L;
    private int definition = 0;
    // Gson that turns null strings into empty ones
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();

    private FrameLayout playing_layout;

    private FrameLayout GLViewContainer;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;

    private RelativeLayout layout_voice_light;
    private int voiceProgress = 0;
    private RelativeLayout layout_banner;
    private LinearLayout layout_learning;
    private RelativeLayout layout_zk_more;
    private ImageView iv_play_next;
    private TextView tv_progress;
    private LinearLayout layout_downloading;
    private TextView tv_lesson_title;
    private TextView tv_teacher_name;
    private TextView tv_teacher_lessons;
    private MagicIndicator lesson_magic_indicator;
    private ViewPager mViewPager;
    private MyAdapter mAdapter;
    private ArrayList<String> titles;

    private TextView iv_animation_voice;
    private RelativeLayout layout_animation_voice;

    private boolean tvplaying = false;
    private boolean isSeekBarChanging = false;
    private boolean isCanFinish = false;
    private boolean isVoice = false;
    private boolean isVoicePlaying = false;
    private SwipeToLoadLayout layout_swipe;
    private NestedScrollView sc_lesson_main;
    /**
     * These strings start empty rather than null, so calls such as equals or length on them cannot
     * throw a NullPointerException before they are assigned.
     */
    private String msURI = "";
    private String uuid = "";
    private String jsonString = "";
    /**
     * Held as the string "0" rather than as a boolean or int, so any check on it has to compare
     * strings.
     */
    private String islist = "0";
    private TextView tv_wifi_name;

    private ImageView iv_download_glide;

    private ImageView bk;
    private ImageView bk_play;
    private TextView bk_time;
    private TextView bk_voice;
    private ProgressBar bk_progress;

    private RelativeLayout bk_layout;
    private TextView tv_ppt_mode;
    private ImageView iv_ppt_tips;

    private ImageView iv_hor_change;

    private TextView none_wifi;
    private LinearLayout layout_new;
    private Bundle bundle_per;
    private List<String> list_per;

    private String videoId = "";
    private String network = "";
    private String mts_id = "";
    /**
     * Unlike the neighbouring string fields, this one has no initializer and is null until
     * assigned.
     */
    private String stoken;
    private TextView tv_searching_device;
    private LinearLayout layout_share;
    private TextView tv_gx_count;

    /**
     * Stays null until a wake lock is assigned, so any code that releases it has to check for null
     * first.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private boolean isDestroy = false;
    //变声需求
    private boolean voiceStop = false;
    private boolean isStopPlayer = false;
    private boolean isPausePlayer = false;
    private boolean isPausedByUser = false;//暂停是否为用户操作
    private boolean isLockd = false;
    private boolean needStop = true;//是否需要回复暂停 是否为用户操作需要 flase
    private boolean isfresh = true;
    private ToastOnly toastOnly;

    private RelativeLayout rltop;
    private RelativeLayout layout_play_top;

    private RelativeLayout layout_huifang;
    private ImageView iv_ask_hor_con;
    private ImageView iv_nowifi_playback;
    private ImageView iv_ask_playback;
    private ImageView iv_playback;


    private RelativeLayout layout_hor;
    private LinearLayout layout_ask_control;
    private RelativeLayout layout_ask_playing_top;
    private RelativeLayout layout_ask_playing_bottom;
    private TextView tv_ask_now_time;
    private TextView tv_ask_all_time;
    private SeekBar tv_ask_huifang_progress;
    private ImageView iv_video_prtsc;
    private ImageView iv_video_lock;
    private int pWidth;
    private View layout_play_activity;
    private FrameLayout surfaceview_ask_hor;
    private SurfaceView surfaceView_ask;
    private ImageView iv_live_background;
    private ImageView iv_player_background;
    private ImageView iv_banner_close;
    private ImageView iv_banner;
    private ImageView iv_totv;
    private RelativeLayout layout_surf;
    private TextView tv_huifang_time;
    private SeekBar tv_huifang_progress;

    private boolean isScrollBottom = false;
    private ArrayList<RePlayZLBean> rePlayZLBeans;

    /**
     * None of the four Timer fields has an initializer, so each is null until a timer is created
     * and assigned to it.
     */
    private Timer timer;
    private Timer hortimer;
    private ImageView iv_huifang_status;
    private boolean isCurrentRunningForeground = true;
    //新加控件
    private NewLessonInfoAdapter newInfoAdapter;
    private RecyclerView recy_info;
    private TextView tv_ppt_page;
    private LinearLayoutManager layoutManager2;
    private TextView tv_down_num;
    private ArrayList<String> pdf_times;

    private TextView tv_ask_hor_title;
    private RecyclerView recy_ask;
    private ListView listView;
    private ArrayList<String> percents;

    private RecyclerView recy_list;
    private ArrayList<LessonDetailCatalogBean>  list_course;
    private NewLessonListAdapter newListAdapter;
    //添加更多选集数据  初始化popupwindow页面
    private LinearLayout layout_pop_pdf;
    private RelativeLayout layout_lesson_collection;
    private TextView tv_collection_name;
    private TextView tv_right;
    private TextView tv_lesson_top_title;
    private ImageView iv_Collection;
    private ImageView iv_Share;

    private RelativeLayout layout_love;

    private TextView tv_replay;
    private TextView tv_voice_and_light;
    private ImageView iv_voice_and_light;
    private TextView tv_lesson_bright;
    private ImageView iv_voice;
    private ImageView iv_toast;
    private TextView tv_toVideo;
    private TextView agreePlay;
    private ImageView titlebar_iv;
    private TextView titlebar_title;
    private ImageView ivback;
    private Button layout_progress;
    private Timer twoTimer;
    private Timer bottomTimer;

    private PopupWindow popupWindow;
    //pdf选择弹窗
    private ListView pop_list;
    private PopDownloadAdapter popDownloadAdapter;
    private ArrayList<Integer> definitions;
    private TextView tv_definition;

    private boolean needSeek = true;

    private ErrShow errShow;
//添加课表中的子fragment
        private ArrayList<Fragment> fragments;
        private ViewPager viewpager_pdf;
        private PdfAdapter pdfAdapter;

    private RelativeLayout onlineType;
    private long begin_time;

    private 	PopupWindow popupWindow_pdf;

    private PopupWindow popupWindow2;

    private AnimationDrawable animationDrawable;

        private ArrayList<LessonAskBean> list_asks;
        private NewLessonAskAdapter newAskAdapter;

    private TextView tv_hor_mulu;

        private LinearLayout layout_pdf;

    private TextView tv_speed;
    private ArrayList<Float> playSpeedList;

        private ArrayList<LessonPingLunDetailBean> pinglun_list;

        private LessonDetailBean lessonDetailBean;

        private ArrayList<NewLessonTeacherView> list_teachers;

        private DevicesAdapter mDevicesAdapter;



        private BrowseRegistryListener mBrowseRegistryListener ;

    private AnimationDrawable animation;

    private ProgressBar bar_player;
    private PlayTvTopView playTvTopView;
    /**
     * Created eagerly with the activity, so this field is never null, unlike most other fields
     * here.
     */
    private ClingPlayControl mClingPlayControl = new ClingPlayControl();
    /**
     * A WeakReference does not keep its referent alive, so a holder of it cannot stop the activity
     * from being garbage collected. After collection, get() returns null.
     */
    private WeakReference<HotLessonPlayActivity> weakReference;
    private UMWeb web;

    private int height_viewpager = 0;
    private int changeTime = 0;
    private int lookTime = 0;

    private float lastX;
    private float lastY;
    private float voice1;
    private float voice2;
    private float x1;
    private float x2;
    private float y1;
    private float y2;
    /**
     * 课表fragment适配器
     */
    class MyAdapter extends FragmentPagerAdapter {

        /**
         * The FragmentManager is passed to FragmentPagerAdapter, which uses it to attach the page
         * fragments and keep track of them.
         */
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }
    
        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment is already stored for that
            // position, so each list entry is normally used once and then reused. A position
            // outside 0 to size-1 throws an IndexOutOfBoundsException.
            return fragments.get(position);

        }
    
        @Override
        public int getCount() {
            // The page count comes from fragments alone. An empty list gives a pager with no
            // pages, and a null list throws a NullPointerException.
            return fragments.size();
        }
    
        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are looked up by page position, so titles needs at least as many entries as
            // fragments. For example, with three fragments and two titles, asking for the label of
            // position 2 throws an IndexOutOfBoundsException.
            return titles.get(position);
        }
    
    }

}
