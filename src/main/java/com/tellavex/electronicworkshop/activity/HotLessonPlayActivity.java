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
import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.source.VidMps;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.squareup.okhttp.Request;
import com.tellavex.electronicworkshop.BroadInfo;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.LessonDownload;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.OSUtils;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ShareInfo;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.adapter.ImagePPTAdapter;
import com.tellavex.electronicworkshop.adapter.ImageViewAdapter;
import com.tellavex.electronicworkshop.bean.BannerData;
import com.tellavex.electronicworkshop.bean.DownloadInfoBean;
import com.tellavex.electronicworkshop.bean.LessonAnswerBean;
import com.tellavex.electronicworkshop.bean.LessonCollectionList;
import com.tellavex.electronicworkshop.bean.TuijianLessonBean;
import com.tellavex.electronicworkshop.bean.VidPdfInfo;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.listener.CUtils;
import com.tellavex.electronicworkshop.listener.ClingDevice;
import com.tellavex.electronicworkshop.listener.ClingDeviceList;
import com.tellavex.electronicworkshop.listener.ClingManager;
import com.tellavex.electronicworkshop.listener.ClingUpnpService;
import com.tellavex.electronicworkshop.listener.DeviceListChangedListener;
import com.tellavex.electronicworkshop.listener.DeviceManager;
import com.tellavex.electronicworkshop.listener.IDevice;
import com.tellavex.electronicworkshop.listener.IResponse;
import com.tellavex.electronicworkshop.listener.callback.ControlCallback;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.AesUtil;
import com.tellavex.electronicworkshop.utils.CostomViewPager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.ScalePagerTitleView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import de.hdodenhof.circleimageview.CircleImageView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.regex.Pattern;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import org.json.JSONException;
import org.json.JSONObject;
import taobe.tec.jcc.JChineseConvertor;

/**
 * Implementing View.OnClickListener together with the SwipeToLoadLayout OnRefreshListener and
 * OnLoadMoreListener lets this one activity instance handle taps, pull-to-refresh and load-more.
 *
 * Handles its own clicks and the pull-to-refresh and load-more events of a swipe layout; all
 * playback state is held in fields that the handler, the timer task and the callbacks share.
 *
 * Lesson playback screen: view setup and the seek, volume and light gestures on the player.
 *
 * Acts as click, pull-to-refresh and load-more listener. Its fields hold the playback choice made
 * by preparePlay, so later calls see the chapter and URL chosen last.
 *
 * Player activity that also listens for clicks, pull-to-refresh and load-more; the popups below
 * reuse one popupWindow and shared layout fields.
 *
 * Implements View.OnClickListener so that one onClick can serve every clickable view on the
 * screen, and also takes the refresh and load-more callbacks of the swipe layout.
 *
 * 热门课程播放
 *
 * 讲座播放页
 *
 * 描述:课程的播放页面
 *
 * 热门课程播放界面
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
    private int mPlayerState = IPlayer.idle;
    private int askPlayerState = IPlayer.idle;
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
     * Built on the thread that creates the activity, so work posted from the timer thread or from
     * player callbacks runs here on that thread, where views can be touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A "seekfinish" message moves askPlayer to the bundle's "progress" value, defaulting
            // to 0, with accurate seeking.
            if (msg.getData() != null&&askPlayer!=null) {
                String type = msg.getData().getString("type");
                if (!TextUtils.isEmpty(type)) {
                    if(type.equals("seekfinish")) {
                        int pro = msg.getData().getInt("progress", 0);
                        askPlayer.seekTo(pro, IPlayer.SeekMode.Accurate);
                    }
                }
            }
            // Message 1 restarts the main player; a nonzero seekToProgress picks readyPlay(false),
            // otherwise readyPlay(true).
            if (msg.what == 1) {
                mAliyunVodPlayer.stop();
                if(mAliyunVodPlayer!=null) {
                    if(seekToProgress!=0){
                        readyPlay(false);
                    }else {
                        readyPlay(true);
                    }
                }
            }

            // Message 2000 hides the control button and bottom bar of the list row at
            // clickPosition1, but only while playback has not started; -1 means no row is
            // selected.
            if(msg.what==2000&&clickPosition1!=-1){
                // 隐藏正在播放条目的控制按钮
                if (layoutManager2!=null){
                    View mView = layoutManager2.findViewByPosition(clickPosition1);
                    if(mView!=null&&mView.findViewById(R.id.re_iv_control)!=null&&mView.findViewById(R.id.re_iv_control).getVisibility()== View.VISIBLE){
                        if(mPlayerState!=IPlayer.started) {
                            mView.findViewById(R.id.re_iv_control).setVisibility(View.GONE);
                            mView.findViewById(R.id.re_layout_playing_bottom).setVisibility(View.GONE);
                        }
                    }
                }
            }
            if (msg.what == 2) {
                iv_toast.setVisibility(View.GONE);
            }
            // The bottom pop-up is only built while isDestroy is false, so a delayed message 3 has
            // no effect after teardown.
            if(msg.what==3&&!isDestroy){
               creatBottomPop();
            }
            // Each message 4 is one timer tick counted during playback; lookForPoint runs on every
            // 600th tick, so on ticks 600, 1200 and so on.
            if(msg.what==4){
              lookTime++;
              if(lookTime%600==0){
                  lookForPoint();
              }
            }
            // Message 15 pauses the main player and starts the top-view timer; when changeTime is
            // 0 the bar is first reset to 0 against the video's duration.
            if(msg.what==15){
                if(changeTime==0) {
                    playTvTopView.setBarProgress(0, (int) mAliyunVodPlayer.getDuration());
                }
                playTvTopView.startTimer();
                mAliyunVodPlayer.pause();
                tvplaying=true;
            }
            // Message 88 hides the video lock icon.
            if(msg.what==88){
                iv_video_lock.setVisibility(View.GONE);
            }
            // Message 98 refreshes the download list and recounts the current user's unfinished
            // downloads.
            if(msg.what==98){
                if(popDownloadAdapter!=null){
                    popDownloadAdapter.notifyDataSetChanged();
                }
                List childLessons = DbManager.getInstance(HotLessonPlayActivity.this).selectDownloadNoCom(CacheUtil.getString(HotLessonPlayActivity.this,"uid",""));
                if(tv_down_num!=null){
                    // The badge shows counts up to 9, so 7 shows "7" while 12 shows "...".
                    if(childLessons.size()<10){
                        tv_down_num.setText(childLessons.size()+"");
                    }else {
                        tv_down_num.setText("...");
                    }
                }
            }
            // Message 99 applies the seek bar position: in voice mode it sends a "seekto" intent
            // to the music service and marks voice as playing; otherwise it seeks the video player
            // directly.
            if(msg.what==99){
              if(isVoice){
                  layout_animation_voice.setVisibility(View.VISIBLE);
                  Intent intent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                  intent.putExtra("type", "seekto");
                  intent.putExtra("seekto", tv_huifang_progress.getProgress());
                  intent.putExtra("seek","1");
                  HotLessonPlayActivity.this.startService(intent);
                  isVoicePlaying=true;
              }else {
                  mAliyunVodPlayer.seekTo(tv_huifang_progress.getProgress(), IPlayer.SeekMode.Accurate);
              }
            }
            // getData() on an Android Message creates an empty bundle when none is set, so this
            // block runs for every message; without a "percent" key, percent is 0 and the first
            // band applies.
            if (msg.getData() != null) {
                if (!isVoice) {
                    int percent = msg.getData().getInt("percent", 0);
                    if(!isSeekBarChanging) {
                        // The PPT page follows playback only while the user is not dragging the
                        // seek bar.
                        setPPTpage();
                    }

                    // Percent bands map to state codes: under 30 gives "1", 30 to 89 gives "2", 90
                    // and up gives "3". Each code is stored and reported once, guarded by
                    // Node1time, Node2time and Node3time.
                    if (percent < 30) {
                        if(lessonDetailBean==null)return;
                        if (lessonDetailBean.getCatalog() != null&&mAliyunVodPlayer!=null) {
                            // The size check against isSelect keeps catalog lookups in range; the
                            // stored row holds position, lesson ids, URLs, voice flag and name for
                            // the selected entry.
                            if (!Node1time&&lessonDetailBean.getCatalog().size() > isSelect) {
                                DbManager.getInstance(HotLessonPlayActivity.this).insertLessonStates(mCurrentPosition+"", uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "1", isSelect + "", System.currentTimeMillis() + "", mCid, lessonDetailBean.getCatalog().get(isSelect).getFile_url(), lessonDetailBean.getCatalog().get(isSelect).getAudio_url(), isVoice,lessonDetailBean.getCatalog().get(isSelect).getName(),"0");
                                updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "1");
                                Node1time = true;
                            }
                            // State "4" is sent once, after position passes 40000 in any band;
                            // Node4time stops it from being sent again.
                            if(mAliyunVodPlayer!=null&&mCurrentPosition>40000) {
                                if (!Node4time&&lessonDetailBean.getCatalog().size() > isSelect) {
                                    updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "4");
                                    Node4time = true;
                                }
                            }
                        }
                    } else if (percent >= 30 && percent < 90) {
                        if(lessonDetailBean==null)return;
                        if (lessonDetailBean.getCatalog() != null&&mAliyunVodPlayer!=null&&lessonDetailBean.getCatalog().size() > isSelect) {
                            if (!Node2time) {
                                DbManager.getInstance(HotLessonPlayActivity.this).insertLessonStates(mCurrentPosition+"", uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "2", isSelect + "",  System.currentTimeMillis() + "", mCid, lessonDetailBean.getCatalog().get(isSelect).getFile_url(), lessonDetailBean.getCatalog().get(isSelect).getAudio_url(), isVoice,lessonDetailBean.getCatalog().get(isSelect).getName(),"0");
                                updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "2");
                                Node2time = true;
                            }
                            if(mAliyunVodPlayer!=null&&mCurrentPosition>40000) {
                                if (!Node4time) {
                                    updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "4");
                                    Node4time = true;
                                }
                            }

                        }
                    } else if (percent >= 90) {
                        if(lessonDetailBean==null)return;
                        if (lessonDetailBean.getCatalog() != null&&mAliyunVodPlayer!=null) {
                            if (lessonDetailBean.getCatalog().size() > isSelect&&!Node3time) {
                                DbManager.getInstance(HotLessonPlayActivity.this).insertLessonStates(mCurrentPosition+"", uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "3", isSelect + "",  System.currentTimeMillis() + "", mCid, lessonDetailBean.getCatalog().get(isSelect).getFile_url(), lessonDetailBean.getCatalog().get(isSelect).getAudio_url(), isVoice,lessonDetailBean.getCatalog().get(isSelect).getName(),"0");
                                updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "3");
                                Node3time = true;
                            }
                            if(mAliyunVodPlayer!=null&&mCurrentPosition>40000) {
                                if (!Node4time&&lessonDetailBean.getCatalog().size() > isSelect) {
                                    updateStatesService(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "4");
                                    Node4time = true;
                                }
                            }
                        }
                    }
                    // Statistics milestones are separate from the state codes: percent 1 to 24
                    // sends "1", 25 to 49 sends "25", 50 to 74 sends "50", 75 to 99 sends "75".
                    // Percent 0 sends nothing, and 100 matches no band.
                    if(lessonDetailBean!=null&&lessonDetailBean.getCatalog()!=null&&lessonDetailBean.getCatalog().size() > isSelect){
                        if (percent >= 1&&percent < 25) {
                            if (!Node1) {
                                Node1 = true;
                                videoStatis(uuid,lessonDetailBean.getCatalog().get(isSelect).getVid(),"1",System.currentTimeMillis());
                            }
                        }else if (percent >= 25&&percent < 50) {
                            if (!Node25) {
                                Node25 = true;
                                videoStatis(uuid,lessonDetailBean.getCatalog().get(isSelect).getVid(),"25",System.currentTimeMillis());
                            }
                        }else if (percent >= 50&&percent < 75) {
                            if (!Node50) {
                                Node50 = true;
                                videoStatis(uuid,lessonDetailBean.getCatalog().get(isSelect).getVid(),"50",System.currentTimeMillis());
                            }
                        }else if (percent >= 75&&percent < 100) {
                            if (!Node75) {
                                Node75 = true;
                                videoStatis(uuid,lessonDetailBean.getCatalog().get(isSelect).getVid(),"75",System.currentTimeMillis());
                            }
                        }
                    }
                } else {
                    // In voice mode only the flags are set; nothing is written to the database and
                    // no service call is made here.
                    if(lessonDetailBean!=null) {
                        int percent = msg.getData().getInt("percent", 0);
                        if (percent < 30) {
                            if(lessonDetailBean.getCatalog() != null){
                                if(!Node1time){
                                    Node1time=true;
                                }
                            }
                        } else if (percent >= 30 && percent < 90) {
                            if(lessonDetailBean.getCatalog() != null){
                                if(!Node2time){
                                    Node2time=true;
                                }
                            }

                        }else if (percent >= 90) {
                            if(lessonDetailBean.getCatalog() != null){
                                if(!Node3time){
                                    Node3time=true;
                                }
                            }
                        }
                    }
                }
            }
        }

    };

    private int pauseTime=0;
    private int upcount=0;
    private String mCid="";
    private String oldvid="";
    private String oldnode="";
    /**
     * Both hold "0" or "1"-style string flags rather than booleans.
     */
    private String isGoOn="0";
    private String voice="0";
    private String playUrl="";
    private int playposition=0;
    private int isSelect=0;
    private int pdfSelect=0;
    private long start_time=0;
    private int ld_now=-1;
    /**
     * When nonzero, message 1 prepares with readyPlay(false) instead of readyPlay(true).
     */
    private int seekToProgress=0;
    //节点
    private boolean Node1time=false;
    private boolean Node2time=false;
    private boolean Node3time=false;
    private boolean Node4time=false;
    private boolean Node0=false;
    private boolean Node1=false;
    private boolean Node25=false;
    private boolean Node50=false;
    private boolean Node75=false;
    private boolean Node100=false;
    private long beginTime=0;
    private long updataTime=0;
    private boolean isSending=false;
    private int pHeight=0;
    private boolean tvplay=false;
    private int page_index=0;
    private long request_time=0;
    private String ppt_type="0";
    /**
     * Posts the page-seek runnable; kept apart from the main handler so that work can be scheduled
     * or removed on its own.
     */
    private Handler pdf_hander = new Handler();
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Appending three zeros turns a page time such as "12" into 12000, which is passed to
            // seekTo as the target position. A non-numeric entry would make parseInt throw.
            int time = Integer.parseInt(pdf_times.get(viewpager_pdf.getCurrentItem()) + "000");
            mAliyunVodPlayer.seekTo(time, IPlayer.SeekMode.Accurate);
        }
    };
    private int oldpotion1=-1;
    private int clickPosition1=-1;
    /**
     * Flags shared by the playback code; clickPosition1 is read by message 2000 and oldpotion1
     * uses -1 for no earlier row.
     */
    private boolean mainPlayerToHor=false;
    private boolean player1Loadfinish=true;
    private boolean player2Loadfinish=true;


    /**
     * Posts message 4 only while the player state is started, so paused or stopped time never adds
     * to lookTime.
     */
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if(mPlayerState==IPlayer.started){
                handler.sendEmptyMessage(4);
            }
        }
    };



    private SurfaceHolder.Callback mSurfaceHolderCB= new SurfaceHolder.Callback() {
        public void surfaceCreated(SurfaceHolder holder) {
            // Keeps the screen on while the surface exists.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            holder.setKeepScreenOn(true);
            Log.d("aliplay", "AlivcPlayer onSurfaceCreated.");
            // 设置显示
            if (mAliyunVodPlayer != null) {
                // 设置显示
                mAliyunVodPlayer.setDisplay(holder);
                // 刷新当前
                mAliyunVodPlayer.redraw();
            }else{
                startToPlay();
            }
        }

        // Redraws so the frame matches the new surface size.
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.redraw();
            }
        }

        // Detaching the display stops the player from drawing to a surface that no longer exists;
        // the player itself keeps its state.
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setDisplay(null);
            }
        }
    };



    /**
     * Reports the outcome of a social share; points are only awarded in onResult.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("onResult", platform + "分享成功");
            toastOnly.toastShowShort("分享成功");
            shareForPoint();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The platform name is put into the failure toast; the throwable's message is only
            // logged.
            toastOnly.toastShowShort(platform + " 分享失败啦");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toastOnly.toastShowShort(platform + " 分享取消了");
        }

        // No action is needed when a share starts.
        @Override
        public void onStart(SHARE_MEDIA arg0) {

        }

    };

    /**
     * Dispatches every subscribed broadcast by its action string; a return inside any branch ends
     * the whole call, so later branches are not checked.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Catalog item chosen elsewhere; the target index arrives in the "playPosition" extra.
            if (action.equals("playPosition")) {
                if (lessonDetailBean.getCatalog().size()<=isSelect){
                    return;
                }
                // Refuses to switch while either player is still loading, so a second load never
                // starts on top of one in progress.
                if (player1Loadfinish==false||player2Loadfinish==false){
                    toastOnly.toastShowShort("其他视频加载中，请稍后再试");
                    return;
                }
                // Pauses the second player and puts its overlay back to the idle state, with the
                // play icon and duration showing and the loading layout hidden.
                if (askPlayer!=null) {
                    askPlayer.pause();
                    if (bk!=null){
                        bk.setVisibility(View.VISIBLE);
                        bk_time.setVisibility(View.VISIBLE);
                        bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                        bk_layout.setVisibility(View.GONE);
                        bk_play.setVisibility(View.VISIBLE);
                    }
                    if (bk_voice!=null){
                        // Stops the voice animation and rewinds it to frame 0, so it shows its
                        // first frame rather than wherever it stopped.
                        AnimationDrawable drawable = (AnimationDrawable) bk_voice.getBackground();
                        drawable.stop();
                        drawable.selectDrawable(0);
                    }
                }
                // Leaves PPT mode: hides the PDF pager and page counter and restores the "PPT模式"
                // label.
                viewpager_pdf.setVisibility(View.GONE);
                tv_ppt_page.setVisibility(View.GONE);
                tv_ppt_mode.setText("PPT模式");
                iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                if (tvplaying){
                    int voicePosition = intent.getIntExtra("playPosition",0);
                    // Re-casts only when the URL for the current item differs from the one already
                    // on the TV.
                    if (!playUrl.equals(setRealUrl())){
                        if (lessonDetailBean.getCatalog().size()<=voicePosition) {
                            isSelect = 0;
                        }
                        // Items with is_mts equal to "1" are refused for casting with a toast, and
                        // the cast state is left untouched.
                        if (lessonDetailBean.getCatalog().get(isSelect).getIs_mts().equals("1")){
                            toastOnly.toastShowShort("该视频不支持投屏");
                        } else {
                            playUrl = setRealUrl();
                            // Puts the cast control in state 3, the same value the stopped
                            // broadcast sets, and stops the top view's timer before loading the
                            // new item.
                            mClingPlayControl.setCurrentState(3);
                            playTvTopView.stopTimer();
                            changeTime = 0;
                            int change_time = 0;
                            // Converts time_length to ms by the number of colon-separated parts,
                            // for example "1:02:03" gives (3600+120+3)*1000 = 3723000 and "05:30"
                            // gives 330000; any other part count leaves 0.
                            String[] split = lessonDetailBean.getCatalog().get(isSelect).getTime_length()
                                    .split(":");
                            if (split.length==3){
                                change_time = (Integer.parseInt(split[0])*60*60+Integer.parseInt(split[1])*60+
                                        Integer.parseInt(split[2]))*1000;
                            } else if (split.length==2){
                                change_time = (Integer.parseInt(split[0])*60+Integer.parseInt(split[1]))*1000;
                            } else if (split.length==1){
                                change_time = (Integer.parseInt(split[0]))*1000;
                            }
                            changeTime = change_time;
                            // Resets the cast progress bar to 0 with the new length as its maximum
                            // before tv_play() sends the item.
                            playTvTopView.setBarProgress(0,change_time);
                            tv_play();
                        }
                    }
                } else {
                    // Local path: playback only proceeds when the cached "go_on" flag is "yes" or
                    // getNetworkType returns 1; otherwise the onlineType layout is shown instead.
                    resetNodetimes();
                    tv_replay.setVisibility(View.GONE);
                    if (CacheUtil.getString(HotLessonPlayActivity.this,
                            "go_on", "").equals("yes")
                            || OkHttpManager.getNetworkType(HotLessonPlayActivity.this) == 1) {
                        if (mAliyunVodPlayer!=null){

                            // Watched percentage of the outgoing item, e.g. position 45000 of
                            // duration 180000 gives 25; a zero duration yields 0 rather than a
                            // division error.
                            int percent = mAliyunVodPlayer.getDuration() != 0 ?
                                    (int) mCurrentPosition * 100 / (int) mAliyunVodPlayer.getDuration() : 0;
                            // Raises the stored percentage only when the new one is larger; a
                            // non-numeric stored entry throws and is ignored, leaving the list
                            // unchanged.
                            try {
                                if (percents.size()>isSelect&&percent > Integer.parseInt(percents.get
                                        (isSelect)) && percents.size()>isSelect){
                                    percents.set(isSelect,percent+"");
                                }
                            } catch (Exception e){

                            }
                            tv_progress.setVisibility(View.GONE);
                            int voicePosition = intent.getIntExtra("playPosition",0);
                            // Must run before isSelect is overwritten, because it records the
                            // percentage against the vid of the item being left.
                            setPercent(lessonDetailBean.
                                    getCatalog().get(isSelect).getVid() , percent+"");
                            isSelect = voicePosition;
                            newListAdapter.notifyDataSetChanged();
                            // An out-of-range target resets isSelect to 0 without starting
                            // anything; only the title below is updated.
                            if (lessonDetailBean.getCatalog().size()<=voicePosition) {
                                isSelect = 0;
                            } else {
                                // Reports how long was spent since begin_time, against the vid of
                                // the newly selected item.
                                long period = System.currentTimeMillis() - begin_time;
                                setBurialnew("75", "9","5", lessonDetailBean.
                                        getCatalog().get(isSelect).getVid()+"", period+"");
                                // Saved progress for this user and vid; null means the item starts
                                // from 0, otherwise it resumes from states.getProgress().
                                LessonStates states = DbManager.getInstance(HotLessonPlayActivity.this).
                                        selectLessonStates(
                                        uuid, lessonDetailBean.getCatalog().get(isSelect).getVid());
                                if (states==null){
                                    if (isVoice){
                                        animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                                        animationDrawable.stop();
                                        // Stops the music service first, so the old track ends
                                        // before the new play request is sent.
                                        Intent playIntent = new Intent(HotLessonPlayActivity.this , PlayingMusicServices.class);
                                        playIntent.putExtra("type", "stop");
                                        startService(playIntent);
                                        isVoicePlaying = false;
                                        // A null or empty audio_url has nothing to play, so only
                                        // the no-voice toast is shown.
                                        if (lessonDetailBean.getCatalog().get(isSelect)
                                                .getAudio_url() == null || lessonDetailBean.getCatalog().
                                                get(isSelect).getAudio_url().equals("")) {
                                            toastOnly.toastShowShort(getResources().getString(R.string.no_voice));
                                        } else {
                                            Intent voiceIntent = new Intent(HotLessonPlayActivity.this,
                                                    PlayingMusicServices.class);
                                            // The service receives the whole lesson JSON plus the
                                            // index, so it can find the track itself.
                                            voiceIntent.putExtra("jsonString",""+jsonString);
                                            voiceIntent.putExtra("voicePosition",isSelect);
                                            voiceIntent.putExtra("type", "play");
                                            voiceIntent.putExtra("cid",""+mCid);
                                            voiceIntent.putExtra("progress",0);
                                            startService(voiceIntent);
                                            isVoicePlaying = true;
                                        }
                                    } else {
                                        // Reads the pending flag at voicePosition, which equals
                                        // isSelect here because the out-of-range case was handled
                                        // above.
                                        if (lessonDetailBean.getCatalog().get
                                                (voicePosition).getPending().equals("1")) {
                                            msURI = "";
                                        } else {
                                            msURI = setRealUrl();
                                        }
                                        seekToProgress = 0;
                                        bar_player.setVisibility(View.VISIBLE);
                                        layout_progress.setVisibility(View.VISIBLE);
                                        // Handler message 1 starts local video using msURI and
                                        // seekToProgress, so both must be set before it is sent.
                                        handler.sendEmptyMessage(1);
                                    }
                                } else {
                                    if (isVoice){
                                        animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                                        animationDrawable.start();
                                        Intent playIntent = new Intent(HotLessonPlayActivity.this , PlayingMusicServices.class);
                                        playIntent.putExtra("type", "stop");
                                        startService(playIntent);
                                        if (lessonDetailBean.getCatalog().get(isSelect)
                                                .getAudio_url() == null || lessonDetailBean.getCatalog().
                                                get(isSelect).getAudio_url().equals("")) {
                                            toastOnly.toastShowShort(getResources().getString(R.string.no_voice));
                                        } else {
                                            Intent voiceIntent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                                            voiceIntent.putExtra("jsonString",""+jsonString);
                                            voiceIntent.putExtra("voicePosition",isSelect);
                                            voiceIntent.putExtra("type", "play");
                                            voiceIntent.putExtra("cid",""+mCid);
                                            // Resumes audio from the stored progress, which must
                                            // parse as an int.
                                            voiceIntent.putExtra("progress",Integer.parseInt(states.getProgress()));
                                            startService(voiceIntent);
                                            isVoicePlaying = true;
                                        }
                                    } else {
                                        // Resumes video from the stored progress through the same
                                        // handler path as a fresh start.
                                        msURI = setRealUrl();
                                        seekToProgress = Integer.parseInt(states.getProgress());
                                        bar_player.setVisibility(View.VISIBLE);
                                        layout_progress.setVisibility(View.VISIBLE);
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            }
                        }
                    } else {
                        onlineType.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for both the cast and local paths, so the title follows whatever isSelect
                // ended up as, including the fallback to 0.
                tv_lesson_top_title.setText(lessonDetailBean.getCatalog().get(isSelect).getName
                        ());
            }
            // Progress report from the music service: "progress" and "all" are in ms and drive the
            // seek bar and time label.
            if (action.equals("com.ele.playingMusic.service")) {
                voiceProgress = intent.getIntExtra("progress", 0);
                Log.e("musicstart", "voiceProgress" + voiceProgress);
                tv_huifang_progress.setProgress(voiceProgress);
                tv_huifang_progress.setMax(intent.getIntExtra("all", 0));
                int percent = intent.getIntExtra("percent",0);
                // Forwards the service's percentage to the handler inside a Message bundle under
                // the key "percent".
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("percent" , percent);
                message.setData(bundle);
                handler.sendMessage(message);
                String allTime;
                // Durations of one hour (3600000 ms) or more use an hour pattern; GMT+0 makes the
                // ms value format as a duration, e.g. 4000000 gives 01:06:40.
                if (intent.getIntExtra("all", 0) >= 60 * 60 * 1000) {
                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    allTime = formatter.format(new Date(intent.getIntExtra("all", 0)));
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    allTime = formatter.format(new Date(intent.getIntExtra("all", 0)));
                }
                String nowProgress;
                if (voiceProgress >= 60 * 60 * 1000) {
                    SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    nowProgress = formatter.format(new Date(voiceProgress));
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    nowProgress = formatter.format(new Date(voiceProgress));
                }
                // A zero total means no length is known yet, so the time label is left as it was.
                if (intent.getIntExtra("all", 0)!=0){
                    tv_huifang_time.setText(nowProgress+"/"+allTime);
                }
            }
            // Screen-off pauses only the video player; in voice mode the audio service keeps
            // playing.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (!isVoice) {
                    mAliyunVodPlayer.pause();
                }
            }
            if (action.equals(IntentFlag.PLAY_PAUSE)) {
                if (!isVoice) {
                    mAliyunVodPlayer.pause();
                }
            }
            // Refreshes the download popup and shows how many of this uid's downloads are
            // unfinished, with "..." for 10 or more.
            if (action.equals("downloadcomplete")) {
                if (popDownloadAdapter!=null){
                    popDownloadAdapter.notifyDataSetChanged();
                }

                List downloads =
                        DbManager.getInstance(HotLessonPlayActivity.this).selectDownloadNoCom
                                (CacheUtil.getString(HotLessonPlayActivity.this,"uid",""));
                if (tv_down_num!=null){
                    if (downloads.size()<10){
                        tv_down_num.setText(""+downloads.size());
                    } else {
                        tv_down_num.setText("...");
                    }
                }
            }
            // System download finished: rebuilds the PDF popup if it is open, then calls ziliaoJf
            // with the id of the downloads entry at pdfSelect.
            if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
                if (layout_pop_pdf.getVisibility()==View.VISIBLE)
                creatPdfwindow();
                if (lessonDetailBean==null||lessonDetailBean.getDownloads()==null){
                    return;
                }
                if (lessonDetailBean.getDownloads().size()>pdfSelect){
                    // A local uuid shadows the field; it stays "" when the entry's id is empty.
                    String uuid = "";
                    if (!TextUtils.isEmpty(lessonDetailBean.getDownloads
                            ().get(pdfSelect).getId())){
                        uuid = lessonDetailBean.getDownloads
                                ().get(pdfSelect).getId();
                    }
                    ziliaoJf(uuid);
                }
            }
            // Handler message 98 handles a deleted download.
            if (action.equals("downloadDelete")) {
                handler.sendEmptyMessage(98);
            }
            // Audio playback has started: when it resumed from a positive offset, iv_toast is
            // shown and message 2 is sent to the handler 2500 ms later from the Timer thread.
            if (action.equals("voiceBegin")){

                if (intent.getIntExtra("seekToProgress", 0) > 0) {
                    iv_toast.setVisibility(View.VISIBLE);
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(2);
                        }
                    },2500);
                }
                animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                animationDrawable.start();
            }
            if (action.equals("spause")) {
                long period = System.currentTimeMillis() - begin_time;
            }
            // After a login elsewhere, the lesson data is fetched again with the "login" tag.
            if (action.equals("login")) {
                getData("login");
            }
            // Connectivity changed: restarts playback through preparePlay() only on a switch to
            // WIFI from a different recorded type.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (NetWorkUtil.getNetWorkType(HotLessonPlayActivity.this).equals("WIFI")) {
                    if (!network.equals("WIFI")) {
                        if (mPlayerState==IPlayer.started){
                            return;
                        }
                        islist = "0";
                        iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                        tv_progress.setVisibility(View.GONE);
                        onlineType.setVisibility(View.GONE);
                        preparePlay();
                    }
                }
            }
            action.equals("sigout");

            // Another screen is opening paid playback, so this activity closes itself.
            if (action.equals(BroadInfo.PAYPLAY_OPEN)){
                finish();
            }
            if (action.equals("pic_toplay")) {
                needStop = false;
            }
            // Opens a downloaded PDF by name; the file must lie under download/pdf and exist, or
            // nothing happens.
            if (action.equals("toOpen")) {
                String name = intent.getStringExtra("name");
                String url = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + name + ".pdf";
                File file = new File(url);
                if (isInsidePdfFolder(file) && file.exists()) {
                    Intent pdfIntent = new Intent(HotLessonPlayActivity.this, PDFActivity.class);
                    pdfIntent.putExtra("filePath", "" + url);
                    pdfIntent.putExtra("filename", "" + name);
                    startActivity(pdfIntent);
                }
            }
            // Download request: not logged in sends the user to login; only requests with type
            // "cid" are handled.
            if (action.equals("toDownload")) {
                if (CacheUtil.getBoolean(HotLessonPlayActivity.this , "isLogin" , false) == false) {
                    goToLogin();
                    return;
                }
                String url = intent.getStringExtra("url");
                String name = intent.getStringExtra("name");
                String from = intent.getStringExtra("type");
                if (from == null) {
                    from = "";
                }
                if (from.equals("cid")) {
                    // The target path is built from the name and checked before any record is
                    // written, so a name that resolves outside download/pdf writes nothing.
                    String localurl = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + name + ".pdf";
                    if (!isInsidePdfFolder(new File(localurl))) {
                        return;
                    }

                    ZiLiaoDownload download = new ZiLiaoDownload();
                    download.setUid(CacheUtil.getString(HotLessonPlayActivity.this,"uid",""));
                    download.setTitle(name);
                    download.setTime("" + System.currentTimeMillis());

                    download.setLocalurl(localurl);
                    download.setInfo("类型：PDF");
                    download.setFrom(from);
                    download.setIdfrom(mCid);
                    download.setDownloadurl(url);
                    download.setIs_buy("0");
                    // Stores the download record for this uid, with mCid as its source id and
                    // is_buy "0", before uploadNewApk is called with the url and name.
                    DbManager.getInstance(HotLessonPlayActivity.this).insertZiliaoDownload(download);
                    uploadNewApk(HotLessonPlayActivity.this, url, name);
                }

            }
            // Media notification controls; these are chained with else-if, so only one of them
            // runs per broadcast.
            if (action.equals("noti_play")) {
                if (isVoice) {
                    layout_animation_voice.setVisibility(View.VISIBLE);
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                    Intent playIntent = new Intent(HotLessonPlayActivity.this , PlayingMusicServices.class);
                    // In voice mode, notification play asks the service to seek to 0 and marks the
                    // audio as playing.
                    playIntent.putExtra("type", "seekto");
                    playIntent.putExtra("seekto", 0);
                    startService(playIntent);
                    isVoicePlaying = true;
                    animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                    animationDrawable.start();
                } else {
                    if (mAliyunVodPlayer!=null){
                        iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                        mAliyunVodPlayer.start();
                    }
                    animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                    animationDrawable.start();
                }
            } else if (action.equals("noti_pause")) {
                if (isVoice) {
                    layout_animation_voice.setVisibility(View.VISIBLE);
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                    isVoicePlaying = false;
                    animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                    animationDrawable.stop();
                } else {
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                    mAliyunVodPlayer.pause();
                    animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                    animationDrawable.stop();
                }
            } else if (action.equals("noti_close")) {
                if (isVoice) {
                    voiceStop = true;
                    layout_animation_voice.setVisibility(View.VISIBLE);
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                    isVoicePlaying = false;
                    animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                    animationDrawable.stop();
                }
            } else if (action.equals("noti_prv")) {
                animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                animationDrawable.stop();
                if (isSelect - 1 >= 0) {
                    isSelect = isSelect - 1;
                } else {
                    toastOnly.toastShowShort(getResources().getString(R.string.have_no_shang_lesson));
                }
            } else if (action.equals("noti_next")) {
                animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                animationDrawable.stop();
                if (isSelect + 1 < lessonDetailBean.getCatalog().size()) {
                    isSelect = isSelect + 1;
                } else {
                    toastOnly.toastShowShort(getResources().getString(R.string.have_no_next_lesson));
                }
            }
            //投屏相关
            if (action.equals("com.tellavex.electronicworkshop.action.playing")) {
                // Cast renderer states: playing sets 1, paused sets 2 and stopped sets 3, and the
                // transitioning action changes nothing.
                mClingPlayControl.setCurrentState(1);
            }
            else if (action.equals("com.tellavex.electronicworkshop.action.paused_playback")) {
                mClingPlayControl.setCurrentState(2);
            }
            else if (action.equals("com.tellavex.electronicworkshop.action.stopped")) {
                mClingPlayControl.setCurrentState(3);
            }
            else if (action.equals("com.tellavex.electronicworkshop.action.transitioning")) {
            }
            else if (action.equals("device_pause")) {
                // Pause, play and seek requests from the cast controls are passed straight to the
                // matching tv_* methods.
                tv_pause();
            } else if (action.equals("device_play")) {
                tv_play();
            } else if (action.equals("device_seek")) {
                int progress = intent.getIntExtra("progress", 0);
                tv_seek(progress);
            } else if (action.equals("change_device")) {
                // Opens the device picker again so the cast can move to another TV.
                creatPopToTv();
            } else if (action.equals("quit_tp")) {
                // Leaving the cast keeps its last position as seekToProgress, so readyPlay(true)
                // continues locally from where the TV was.
                int progress = intent.getIntExtra("progress", 0);
                seekToProgress = progress;
                tv_stop();
                // Stops the cast timer and clears changeTime and tvplaying before local playback
                // resumes, so later lesson switches take the local path.
                playTvTopView.stopTimer();
                changeTime = 0;
                tvplaying = false;
                playTvTopView.setVisibility(View.GONE);
                Log.e("action_playstop",""+seekToProgress);
                readyPlay(true);
            } else if (action.equals("tvback")) {
                onBackPressed();
            }
        }
    };



    /**
     * 绑定服务
     */
    private ServiceConnection mUpnpServiceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.e("DLNASearch", "mUpnpServiceConnection onServiceConnected");
            // The cast assumes the bound service returns ClingUpnpService's LocalBinder.
            ClingUpnpService.LocalBinder binder = (ClingUpnpService.LocalBinder) service;
            ClingUpnpService upnpService = binder.getService();

            ClingManager clingManager = ClingManager.getInstance();
            clingManager.setUpnpService(upnpService);
            clingManager.setDeviceManager(new DeviceManager());

            // Clearing remote and local devices before adding the listener means the search starts
            // from an empty registry, not one holding devices from an earlier session.
            clingManager.getRegistry().removeAllRemoteDevices();
            clingManager.getRegistry().removeAllLocalDevices();
            //注册监听器
            clingManager.getRegistry().addListener(mBrowseRegistryListener);

            //开始扫描dlna设备
            clingManager.searchDevices();
        }

        public void onServiceDisconnected(ComponentName className) {
            Log.e("DLNASearchD", "mUpnpServiceConnection onServiceDisconnected");
            // On disconnect the singleton's service is cleared, but its device manager and
            // registry listener are left as they are.
            ClingManager.getInstance().setUpnpService(null);
        }
    };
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

    /*
     * Drives one lesson's playback screen, switching between catalog items as local video, audio
     * through PlayingMusicServices, or a cast to a TV through ClingPlayControl. Nearly all
     * cross-component events arrive as broadcasts, and the receiver turns each action string into
     * field updates, view changes, service intents or handler messages. The fields isSelect, isVoice
     * and tvplaying choose which path a lesson switch takes. Saved per-lesson progress is read from
     * DbManager, so a lesson can resume where it stopped. Local PDF files are only opened or recorded
     * when their path resolves under the download/pdf folder.
     */

    /**
     * True only when the file's canonical path lies under the download/pdf folder. Canonical paths
     * resolve ".." and symbolic links, so a name like "../x" gives download/x.pdf, which does not
     * match.
     */
    private boolean isInsidePdfFolder(File file) {
        File base = new File(Environment.getExternalStorageDirectory().getPath() + "/download/pdf");
        try {
            // The trailing separator stops a sibling folder such as "pdfX" from passing the prefix
            // check.
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder.
            return false;
        }
    }

    /*
     * Plays a lesson video in a full-screen activity and surrounds the player with a floating ad
     * banner and a DLNA device search. onCreate reads the screen size, starts two timers and styles
     * the status bar, then calls myBegin. myBegin loads the lesson data, fetches the ad if the cached
     * preference allows it, binds the UPnP service and registers receivers. The timers run on
     * background threads, so they only post messages to handler. The service connection hands the
     * bound Cling service to the ClingManager singleton and starts a device scan.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_lessonplay);
        acquireWakeLock();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        pHeight = wm.getDefaultDisplay().getHeight();
        pWidth = wm.getDefaultDisplay().getWidth();

        toastOnly = new ToastOnly(this);

        network = NetWorkUtil.getNetWorkType(this);


        // One-shot delay of 300000 ms, which is five minutes. Message 3 is posted only if the app
        // is in the foreground at that moment, and the task is never rescheduled.
        bottomTimer = new Timer();
        bottomTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isRunningForeground()) {
                    handler.sendEmptyMessage(3);
                }
            }
        }, 300000);

        // The true argument makes the timer a daemon thread, so it does not keep the process alive
        // on its own.
        timer = new Timer(true);


        // The first run is after 1000 ms, and then it repeats every 1000 ms.
        timer.schedule(timerTask, 1000, 1000);

        StatusBarUtils.setRootViewFitsSystemWindows(this, true);
        //设置状态栏为黑色
        StatusBarUtils.setStatusBarColor(this, Color.BLACK);

        // Runs after the timers and status bar are set up.
        myBegin();
    }

    private void myBegin() {
        start_time = System.currentTimeMillis();
        init();
        // PLAY_PAUSE is broadcast before the lesson data is requested.
        sendBroadcast(new Intent(IntentFlag.PLAY_PAUSE));
        getData("init");


        // The isShowAd preference defaults to true, so an unset preference still fetches the ad.
        if (CacheUtil.getBoolean(HotLessonPlayActivity.this, "isShowAd", true)) {
            getAds();

        }

        // Binding is asynchronous, and the device search starts later in
        // mUpnpServiceConnection.onServiceConnected.
        bindServices();

        registerBoradcastReceiver();
    }

    /**
     * 加载悬浮广告
     */
    private void getAds() {
        // app_id is empty when no share info is stored.
        ShareInfo shareInfo = DbManager.getInstance(HotLessonPlayActivity.this).selectShareInfo();

        String app_id = "";
        if (shareInfo != null) {
            app_id = shareInfo.getAppID();
        } else {
            app_id = "";
        }

        Log.e("banner成功", "" + app_id);

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("app_id", app_id),
        };
        // The query carries a client id and the cached access token, which is empty if absent. The
        // base is the cached NEW_BASE_URL when CHANGE_BASE_URL is true, otherwise
        // Constants.BASE_URL.
        String otherstr = Constants.URL113_SUSPEND_BANNER + "client_id=YOUR_CLIENT_ID" + "&access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ?
                CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + otherstr :
                Constants.BASE_URL + otherstr;
        // onError does nothing, so a failed request simply leaves the banner hidden.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e("banner成功", "" + response);

                try {
                    JSONObject resultObject = new JSONObject(response.toString());

                    // Only status 1 is handled. getString throws JSONException if a key is
                    // missing, and that exception is caught below.
                    if (resultObject.getInt("status") == 1) {
                        if (resultObject.getString("data") == null || resultObject.getString("data").equals("") || resultObject.getString("data").equals("[]")) {
                            return;
                        }

                        // Only the first entry of the parsed list is ever shown or used for
                        // clicks.
                        final BannerData bannerData = gson.fromJson(resultObject.getString("data"), BannerData.class);

                        if (bannerData != null && bannerData.getList() != null && bannerData.getList().size() != 0) {
                            layout_banner.setVisibility(View.VISIBLE);

                            // languageType 1 loads getImg and 2 loads getImg_tw. Any other value,
                            // including the default -1, leaves the layout visible with no image
                            // loaded, and an empty image string also skips loading.
                            if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                if (!(bannerData.getList().get(0).getImg().equals(""))) {
                                    Glide.with(getApplicationContext())
                                            .load(bannerData.getList().get(0).getImg())
                                            .into(iv_banner);
                                }
                            } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                if (!(bannerData.getList().get(0).getImg_tw().equals(""))) {
                                    Glide.with(getApplicationContext())
                                            .load(bannerData.getList().get(0).getImg_tw())
                                            .into(iv_banner);
                                }
                            }


                            // The listener captures bannerData, so a click always acts on the
                            // first entry from this response.
                            iv_banner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    long click_time = System.currentTimeMillis();
                                    long time = click_time - begin_time;
                                    // The elapsed time is the click time minus begin_time. For
                                    // example, begin_time 1000 and a click at 6000 send "5000",
                                    // along with the entry's bid and fixed codes.
                                    setBurialnew("168", "9", "1", "" + bannerData.getList().get(0).getBid(), "" + time);

                                    String url = bannerData.getList().get(0).getUrl();

                                    // A URL without a colon is ignored. Otherwise type is the text
                                    // before the first colon, so "mid:42" gives type "mid", and
                                    // substring(4) gives "42".
                                    if (url.indexOf(":") == -1) {
                                        return;
                                    }

                                    String type = url.substring(0, url.indexOf(":"));
                                /*
                                * URL格式验证
                                * */
                                    String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$";
                                    Pattern patt = Pattern.compile(regex);

                                    // A cid link stops the current video, finishes this activity
                                    // and relaunches it with the new cid, using CLEAR_TOP.
                                    if (type.equals("cid")) {

                                        String cid = url.substring(4);
                                        if (cid.contains("-")) {
                                            String tid = cid.substring(cid.indexOf("-") + 1);
                                        }


                                        tv_stop();
                                        finish();

                                        Intent intent = new Intent(getApplicationContext(), HotLessonPlayActivity.class);
                                        intent.putExtra("cid", "" + url.substring(4));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else if (type.equals("tid")) {

                                        // tid links require the cached login flag, and a user who
                                        // is not logged in is sent to the login screen instead.
                                        if (CacheUtil.getBoolean(HotLessonPlayActivity.this, "isLogin", false)) {
                                            Intent intent = new Intent(HotLessonPlayActivity.this, NewLiveDetailActivity.class);
                                            intent.putExtra("tid", "" + url.substring(4));
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(HotLessonPlayActivity.this, LoginNewActivity.class);
                                            startActivity(intent);
                                        }

                                    } else if (type.equals("mid")) {
                                        Intent intent = new Intent(HotLessonPlayActivity.this, MeetingDetailActivity.class);
                                        intent.putExtra("meeting_id", url.substring(4));
                                        startActivity(intent);
                                    } else if (!type.equals("pdf") && patt.matcher(url.substring(4)).matches()) {
                                        Intent intent = new Intent(HotLessonPlayActivity.this, WebViewADActivity.class);
                                        intent.putExtra("url", "" + url);
                                        startActivity(intent);
                                    } else if (type.equals("pdf")) {
                                        // The remainder after the prefix becomes the file path,
                                        // and the file name is sent empty.
                                        Intent intent = new Intent(HotLessonPlayActivity.this, PDFActivity.class);
                                        intent.putExtra("filePath", "" + url.substring(4));
                                        intent.putExtra("filename", "");
                                        startActivity(intent);
                                    } else if (type.equals("pid")) {
                                        // pid opens this activity with the value as its cid, but
                                        // unlike cid it neither stops playback nor finishes the
                                        // current instance.
                                        Intent intent = new Intent(getApplicationContext(), HotLessonPlayActivity.class);
                                        intent.putExtra("cid", "" + url.substring(4));
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(HotLessonPlayActivity.this, WebViewADActivity.class);
                                        intent.putExtra("url", "" + url);
                                        startActivity(intent);
                                    }


                                }
                            });

                        }


                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the banner keeps whatever state it
                    // had.
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /*
     * Builds the lesson player screen. It reads the launch extras, picks video or audio mode, binds
     * the views and sizes the player area from the screen width. It then attaches the touch, seek-bar
     * and device-discovery listeners, and finally sets up the pager and starts playback. The touch
     * listener and seek bar share the fields mCurrentPosition, pWidth, isLockd and isVoice with the
     * rest of the activity. They pass some work on to a handler as messages 88 and 99. init must run
     * after pWidth holds the screen width, and it calls initViewpager and startToPlay only once every
     * list and view they may touch exists.
     */

    /**
     * Reads the intent, binds views and listeners, and sizes the player. The order matters: the
     * launch flags must be known before the audio/video branch, and the lists and views must exist
     * before initViewpager and startToPlay run at the end.
     */
    private void init() {
        errShow = findViewById(R.id.errshow);
        mCid = getIntent().getStringExtra("cid");
        isGoOn = getIntent().getStringExtra("goon");
        if (isGoOn == null) {
            isGoOn = "0";
        }
        islist = getIntent().getStringExtra("islist");
        videoId = getIntent().getStringExtra("vid");
        // With no "vid" extra, the id falls back to the last-watched record stored for this user
        // and course id. If the database returns nothing, videoId stays "".
        if (videoId == null) {
            videoId = "";
            LessonStates vo = DbManager.getInstance(this).selectLastLook(CacheUtil.getString(this, "uid", ""), mCid + "");
            if (vo != null) {
                videoId = vo.getVid();
            }
        }
        voice = getIntent().getStringExtra("isvoice");
        if (voice == null) {
            voice = "0";
        }
        bundle_per = new Bundle();
        layout_animation_voice = findViewById(R.id.layout_animation_voice);


        // Audio mode is used only for "isvoice"="1" together with "goon"="0". Every other
        // combination hides the audio animation and sends a "stop" command to
        // PlayingMusicServices, so background audio does not keep playing under a video.
        if (voice.equals("1")) {
            if (isGoOn.equals("0")) {
                isVoice = true;
            } else {
                isVoice = false;
                layout_animation_voice.setVisibility(View.GONE);
                Intent mIntent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                mIntent.putExtra("type", "stop");
                startService(mIntent);
                isVoicePlaying = false;
            }

        } else {
            layout_animation_voice.setVisibility(View.GONE);
            Intent mIntent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
            mIntent.putExtra("type", "stop");
            startService(mIntent);
            isVoicePlaying = false;
        }


        if (CacheUtil.getBoolean(this, "isLogin", false)) {
            uuid = CacheUtil.getString(this, "uid", "");
        }
        iv_video_prtsc = findViewById(R.id.iv_video_prtsc);
        iv_video_prtsc.setOnClickListener(this);
        tv_lesson_top_title = findViewById(R.id.tv_lesson_top_title);
        iv_play_next = findViewById(R.id.iv_play_next);
        iv_play_next.setOnClickListener(this);
        tv_hor_mulu = findViewById(R.id.tv_hor_mulu);
        tv_hor_mulu.setOnClickListener(this);
        layout_lesson_collection = findViewById(R.id.layout_lesson_collection);
        layout_lesson_collection.setOnClickListener(this);
        tv_replay = findViewById(R.id.tv_replay);
        tv_replay.setOnClickListener(this);
        tv_definition = findViewById(R.id.tv_definition);
        tv_definition.setOnClickListener(this);

        iv_ppt_tips = findViewById(R.id.iv_ppt_tips);
        iv_ppt_tips.setOnClickListener(this);
        tv_ppt_page = findViewById(R.id.tv_ppt_page);
        tv_ppt_mode = findViewById(R.id.tv_ppt_mode);
        tv_ppt_mode.setOnClickListener(this);
        iv_download_glide = findViewById(R.id.iv_download_glide);
        iv_download_glide.setOnClickListener(this);
        // languageType 1 and 2 pick the two image variants; any other value, including the -1
        // default, keeps the image from the layout.
        if (CacheUtil.getInt(this, "languageType", -1) == 1) {
            iv_download_glide.setImageResource(R.mipmap.iv_download_glide);
        } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            iv_download_glide.setImageResource(R.mipmap.iv_download_glide_tw);
        }
        tv_teacher_name = findViewById(R.id.tv_teacher_name);
        tv_teacher_lessons = findViewById(R.id.tv_teacher_lessons);

        playTvTopView = findViewById(R.id.playTvTopView);
        recy_list = findViewById(R.id.recy_list);
        recy_info = findViewById(R.id.recy_info);
        recy_ask = findViewById(R.id.recy_ask);
        // Each list gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView; the overrides always allow vertical scrolling.
        recy_list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        layoutManager2 = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);

        recy_info.setLayoutManager(manager);
        recy_ask.setLayoutManager(layoutManager2);

        list_teachers = new ArrayList<>();
        list_asks = new ArrayList<>();
        list_course = new ArrayList<>();
        pinglun_list = new ArrayList<>();

        tv_lesson_title = findViewById(R.id.tv_lesson_title);
        layout_voice_light = findViewById(R.id.layout_voice_light);
        iv_voice_and_light = findViewById(R.id.iv_voice_and_light);
        tv_voice_and_light = findViewById(R.id.tv_voice_and_light);

        layout_banner = findViewById(R.id.layout_banner);
        iv_banner = findViewById(R.id.iv_banner);
        iv_banner_close = findViewById(R.id.iv_banner_close);
        // Closing the banner hides it and stores "isShowAd" as false, so the choice persists in
        // the cache beyond this screen.
        iv_banner_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_banner.setVisibility(View.GONE);
                CacheUtil.putBoolean(HotLessonPlayActivity.this, "isShowAd", false);
            }
        });

        layout_new = findViewById(R.id.layout_new);
        layout_play_activity = findViewById(R.id.layout_play_activity);
        iv_toast = findViewById(R.id.iv_toast);
        bar_player = findViewById(R.id.bar_player);
        layout_progress = findViewById(R.id.layout_progress);
        iv_animation_voice = findViewById(R.id.iv_animation_voice);
        iv_nowifi_playback = findViewById(R.id.iv_nowifi_playback);
        iv_nowifi_playback.setOnClickListener(this);
        tv_toVideo = findViewById(R.id.tv_toVideo);
        tv_toVideo.setOnClickListener(this);
        tv_lesson_bright = findViewById(R.id.tv_lesson_bright);

        layout_zk_more = findViewById(R.id.layout_zk_more);
        layout_zk_more.setOnClickListener(this);
        layout_pdf = findViewById(R.id.layout_pdf);
        layout_pdf.setOnClickListener(this);
        layout_pop_pdf = findViewById(R.id.layout_pop_pdf);
        layout_learning = findViewById(R.id.layout_learning);
        layout_learning.setOnClickListener(this);
        layout_downloading = findViewById(R.id.layout_downloading);
        layout_downloading.setOnClickListener(this);
        layout_share = findViewById(R.id.layout_share);
        layout_share.setOnClickListener(this);
        GLViewContainer = findViewById(R.id.GLViewContainer);
        onlineType = findViewById(R.id.onlineType);
        agreePlay = findViewById(R.id.agreePlay);
        agreePlay.setOnClickListener(this);
        lesson_magic_indicator = findViewById(R.id.lesson_magic_indicator);
        iv_totv = findViewById(R.id.iv_totv);
        iv_totv.setOnClickListener(this);
        // The cast-to-TV button is hidden on Flyme systems and shown everywhere else.
        if (OSUtils.isFlyme()) {
            iv_totv.setVisibility(View.GONE);
        }
        tv_speed = findViewById(R.id.tv_speed);
        tv_speed.setOnClickListener(this);
        // A stored speed of 0 means none has been saved yet, so 1.0 is written and shown. The
        // values 1, 1.25 and 1.5 map to their labels; any other value leaves the label from the
        // layout unchanged.
        if (CacheUtil.getFloat(HotLessonPlayActivity.this, "play_speed", 0f) == 0) {
            CacheUtil.putFloat(HotLessonPlayActivity.this, "play_speed", 1f);
            tv_speed.setText("1.0x");
        } else if (CacheUtil.getFloat(HotLessonPlayActivity.this, "play_speed", 0f) == 1) {
            tv_speed.setText("1.0x");

        } else if (CacheUtil.getFloat(HotLessonPlayActivity.this, "play_speed", 0f) == 1.25f) {
            tv_speed.setText("1.25x");
        } else if (CacheUtil.getFloat(HotLessonPlayActivity.this, "play_speed", 0f) == 1.5f) {
            tv_speed.setText("1.5x");
        }

        iv_video_lock = findViewById(R.id.iv_video_lock);
        iv_video_lock.setOnClickListener(this);
        layout_surf = findViewById(R.id.layout_surf);
        // Gesture handler for the player area. Horizontal drags preview and then perform a seek,
        // vertical drags step brightness or volume, and a short tap toggles the control overlays.
        // It returns true for every event, so the view receives the whole gesture from DOWN to UP.
        layout_surf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The locked check comes first, so while locked no later branch in this listener
                // runs.
                if (isLockd) {
                    iv_video_lock.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(88, 5000);
                    return true;
                }
                if (isVoice) {
                    return true;
                }
                // The down point becomes the reference for every MOVE and UP test, and both step
                // anchors restart there.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                    voice1 = event.getY();
                    voice2 = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // A horizontal move of more than 50 px takes priority over vertical handling
                    // and only updates the preview text at 30 px per second. For example, dragging
                    // 200 px right shows ">> 6 秒", since 200/30 truncates to 6.
                    if (event.getX() - x1 > 50) {//右滑快进
                        int seconds = (int) ((event.getX() - x1) / 30);
                        tv_progress.setText(">>  " + seconds + " 秒");
                        tv_progress.setVisibility(View.VISIBLE);
                    } else if (x1 - event.getX() > 50) {//左滑后退
                        int seconds = (int) ((x1 - event.getX()) / 30);
                        tv_progress.setText("<<  " + seconds + " 秒");
                        tv_progress.setVisibility(View.VISIBLE);
                    } else if (event.getY() - y1 < 0) { //亮度/音量增大
                        // Left half: brightness. ChangeScreenLight receives the total distance
                        // from the down point and a direction string, while the volume path
                        // receives only the direction.
                        if (x1 < pWidth / 2 && voice2 - event.getY() > 50) {
                            voice2 = event.getY();
                            layout_voice_light.setVisibility(View.VISIBLE);
                            iv_voice_and_light.setImageResource(R.mipmap.playing_light);
                            ChangeScreenLight((y1 - event.getY()), "++");
                        }
                        if (x1 > pWidth / 2 && voice1 - event.getY() > 50) {
                            voice1 = event.getY();
                            layout_voice_light.setVisibility(View.VISIBLE);
                            iv_voice_and_light.setImageResource(R.mipmap.playing_voice);
                            ChangeScreenVoice("++");

                        }

                    } else if (event.getY() - y1 > 0) {//亮度/音量减小
                        // Mirrors the upward case: each 50 px further down from the anchor fires
                        // one decrease step, then moves the anchor.
                        if (x1 < pWidth / 2 && event.getY() - voice2 > 50) {
                            voice2 = event.getY();
                            layout_voice_light.setVisibility(View.VISIBLE);
                            iv_voice_and_light.setImageResource(R.mipmap.playing_light);
                            ChangeScreenLight((event.getY() - y1), "--");
                        }

                        if (x1 > pWidth / 2 && event.getY() - voice1 > 50) {
                            voice1 = event.getY();
                            layout_voice_light.setVisibility(View.VISIBLE);
                            iv_voice_and_light.setImageResource(R.mipmap.playing_voice);
                            ChangeScreenVoice("--");
                        }
                    }
                }
                // Release hides both previews and decides between seek and tap from the horizontal
                // distance alone; a vertical drag with under 50 px of sideways travel counts as a
                // tap.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tv_progress.setVisibility(View.GONE);
                    layout_voice_light.setVisibility(View.GONE);
                    x2 = event.getX();
                    y2 = event.getY();
                    // The offset uses the same 30 px per second rule, converted to milliseconds.
                    // For example, a 200 px left drag gives (int)(200/30)*1000 = 6000, so playback
                    // seeks to mCurrentPosition − 6000 ms.
                    if (x1 - x2 > 50) {//左滑后退
                        int offset = (int) ((x1 - x2) / 30) * 1000;
                        if (isVoice) {
                            Intent mIntent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                            mIntent.putExtra("type", "seekto");
                            mIntent.putExtra("seekto", 0 - offset);
                            startService(mIntent);
                            isVoicePlaying = false;
                        } else {
                            // The video seek runs only when a player exists and reports a nonzero
                            // duration, so swipes before the media is loaded do nothing.
                            if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0) {
                                mAliyunVodPlayer.seekTo((int) mCurrentPosition - offset, IPlayer.SeekMode.Accurate);
                            }
                        }
                    } else if (x2 - x1 > 50) {//右滑快进
                        int offset = (int) ((x2 - x1) / 30) * 1000;
                        if (isVoice) {
                            Intent mIntent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                            mIntent.putExtra("type", "seekto");
                            mIntent.putExtra("seekto", offset);
                            startService(mIntent);
                            isVoicePlaying = true;
                        } else {
                            if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0) {
                                mAliyunVodPlayer.seekTo((int) mCurrentPosition + offset, IPlayer.SeekMode.Accurate);
                            }
                        }
                    } else {
                        // For a tap, the visibility of layout_huifang decides the toggle: if it is
                        // visible all control overlays are hidden, otherwise they are shown. In
                        // portrait, the lock icon is always hidden.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                            if (layout_huifang.getVisibility() == View.VISIBLE) {
                                layout_huifang.setVisibility(View.GONE);
                                iv_playback.setVisibility(View.GONE);
                                rltop.setVisibility(View.GONE);
                                layout_play_top.setVisibility(View.GONE);
                                iv_toast.setVisibility(View.GONE);

                            } else {

                                layout_huifang.setVisibility(View.VISIBLE);
                                iv_playback.setVisibility(View.VISIBLE);
                                rltop.setVisibility(View.VISIBLE);
                                layout_play_top.setVisibility(View.VISIBLE);
                            }

                            iv_video_lock.setVisibility(View.GONE);

                        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (isLockd) {
                                iv_video_lock.setVisibility(View.VISIBLE);
                            } else {
                                if (layout_huifang.getVisibility() == View.VISIBLE) {
                                    layout_huifang.setVisibility(View.GONE);
                                    iv_video_lock.setVisibility(View.GONE);
                                    iv_playback.setVisibility(View.GONE);
                                    rltop.setVisibility(View.GONE);
                                    layout_play_top.setVisibility(View.GONE);
                                    tv_lesson_top_title.setVisibility(View.GONE);
                                    iv_video_prtsc.setVisibility(View.GONE);

                                } else {

                                    layout_huifang.setVisibility(View.VISIBLE);
                                    iv_video_lock.setVisibility(View.VISIBLE);
                                    iv_playback.setVisibility(View.VISIBLE);
                                    rltop.setVisibility(View.VISIBLE);
                                    layout_play_top.setVisibility(View.VISIBLE);
                                    iv_video_lock.setImageResource(R.mipmap.hor_unlock);
                                    tv_lesson_top_title.setVisibility(View.VISIBLE);
                                    iv_video_prtsc.setVisibility(View.VISIBLE);

                                }
                            }
                        }
                    }
                }

                return true;
            }

        });
        // These views are looked up after the touch listener is registered. This is fine because
        // the listener reads them only when touch events arrive, which is after init has finished.
        layout_play_top = findViewById(R.id.layout_play_top);
        rltop = findViewById(R.id.rltop);

        tv_progress = findViewById(R.id.tv_progress);
        layout_huifang = findViewById(R.id.layout_huifang);
        iv_hor_change = findViewById(R.id.iv_hor_change);
        iv_hor_change.setOnClickListener(this);
        iv_huifang_status = findViewById(R.id.iv_huifang_status);
        iv_huifang_status.setOnClickListener(this);
        tv_huifang_time = findViewById(R.id.tv_huifang_time);
        tv_huifang_progress = findViewById(R.id.tv_huifang_progress);
        tv_huifang_progress.setOnClickListener(this);
        // Updates the "current/total" label while the bar moves, in video mode only, and builds
        // the label from mCurrentPosition and the player's duration rather than from the progress
        // argument.
        tv_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                if (!isVoice) {
                    if (mAliyunVodPlayer == null) {
                        return;
                    }
                    String cTime, dTime;
                    // Positions of one hour (3,600,000 ms) or more use an hours field with the
                    // formatter set to GMT; shorter ones use minutes and seconds. For example,
                    // 125000 ms formats as "02:05".
                    if (mCurrentPosition >= 60 * 60 * 1000) {
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        cTime = formatter.format(new Date(mCurrentPosition));
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        cTime = formatter.format(new Date(mCurrentPosition));
                    }

                    if (mAliyunVodPlayer.getDuration() >= 60 * 60 * 1000) {
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        dTime = formatter.format(new Date(mAliyunVodPlayer.getDuration()));
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        dTime = formatter.format(new Date(mAliyunVodPlayer.getDuration()));
                    }


                    // The label stays unchanged while the duration is 0, so no "/00:00" text
                    // appears before the media is loaded.
                    if (mAliyunVodPlayer.getDuration() != 0) {
                        tv_huifang_time.setText(cTime + "/" + dTime);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, ppt_type becomes "2", the loading indicators appear, and message 99
                // is sent to the handler at once to carry out the rest of the seek.
                ppt_type = "2";
                bar_player.setVisibility(View.VISIBLE);
                layout_progress.setVisibility(View.VISIBLE);

                handler.sendEmptyMessage(99);

            }
        });

        iv_live_background = findViewById(R.id.iv_live_background);
        iv_player_background = findViewById(R.id.iv_player_background);
        if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            iv_player_background.setImageResource(R.mipmap.player_background_tw);
        }
        iv_playback = findViewById(R.id.iv_playback);
        iv_Share = findViewById(R.id.iv_lesson_share);
        iv_voice = findViewById(R.id.iv_voice);

        iv_Collection = findViewById(R.id.iv_Collection);

        iv_playback.setOnClickListener(this);


        iv_Share.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_Collection.setOnClickListener(this);

        mViewPager =  findViewById(R.id.main_viewpager);
        viewpager_pdf =  findViewById(R.id.viewpager_pdf);
        // 16:9-like player height (210/375 of the screen width)
        int videoHeight = (pWidth * 210 / 375 * 10 + 5) / 10;


        // One RelativeLayout.LayoutParams instance is shared by all the player-sized views, so
        // they all get the same size. Its height comes from the integer expression just above; for
        // example, pWidth 1080 gives 1080*210/375 = 604 (truncated), then (6040+5)/10 = 604.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pWidth, videoHeight);
        layout_animation_voice.setLayoutParams(params);

        GLViewContainer.setLayoutParams(params);
        layout_surf.setLayoutParams(params);

        viewpager_pdf.setLayoutParams(params);
        iv_player_background.setLayoutParams(params);
        iv_live_background.setLayoutParams(params);

        iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);
        iv_player_background.setScaleType(ImageView.ScaleType.FIT_XY);


        // The video surface needs FrameLayout params of the same size because its parent,
        // GLViewContainer, is a FrameLayout.
        mSurfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
                pWidth, videoHeight);
        mSurfaceView.setLayoutParams(params3);
        onlineType.setLayoutParams(params);
        // Clearing the container first leaves exactly one SurfaceView in it, even if init runs
        // again.
        GLViewContainer.removeAllViews();
        GLViewContainer.addView(mSurfaceView);
        // The surface is put in front of the window and marked as a media overlay, so video frames
        // are drawn above the layout views that share this area.
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.setZOrderMediaOverlay(true);
        mSurfaceHolder = mSurfaceView.getHolder();
        // mSurfaceHolderCB is notified as the surface is created, changed and destroyed, which
        // ties the surface's lifetime to these callbacks.
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
        rePlayZLBeans = new ArrayList<>();
        fragments = new ArrayList<Fragment>();

        titles = new ArrayList<String>();
        pdf_times = new ArrayList<>();
        percents = new ArrayList<>();

        // DLNA device discovery: the registry listener reports devices that appear or disappear,
        // and the adapter keeps the list of devices that can be chosen.
        mDevicesAdapter = new DevicesAdapter(HotLessonPlayActivity.this);

        mBrowseRegistryListener = new BrowseRegistryListener();
        mBrowseRegistryListener.setOnDeviceListChangedListener(new DeviceListChangedListener() {
            @Override
            public void onDeviceAdded(final IDevice device) {
                Log.e("dlna", device + "");
                // Discovery callbacks are handed to the UI thread before the adapter is changed,
                // because views may only be touched there; each device is cast to ClingDevice
                // before it is added or removed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HotLessonPlayActivity.this.mDevicesAdapter.add((ClingDevice) device);

                    }
                });

            }

            @Override
            public void onDeviceRemoved(final IDevice device) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        HotLessonPlayActivity.this.mDevicesAdapter.remove((ClingDevice) device);


                    }
                });


            }
        });
        tv_collection_name = findViewById(R.id.tv_collection_name);
        tv_gx_count = findViewById(R.id.tv_gx_count);
        // This must come last: the pager and playback rely on the fragment, title and time lists
        // and on the views created above.
        initViewpager();
        startToPlay();
    }

    /*
     * Shows a course's play screen: it posts for the course detail, parses the JSON reply with Gson,
     * and builds tab pages from the result. A successful reply runs setTab, then setData, an optional
     * play popup, and the three RecyclerView fillers, in that order. setTab rebuilds the shared
     * fragments and titles lists, which both MyAdapter and the navigator adapter read by index. A
     * Timer thread reads mPlayerState, mCurrentPosition and isSeekBarChanging every half second and
     * posts a percentage Message to handler.
     */
    /**
     * Sizes the video surface to the screen width pWidth less 51dp, with a 322:180 aspect ratio in
     * integer maths; for example a width of 966px gives 966*180/322 = 540, then (5400+5)/10 =
     * 540px high.
     */
    private void init241() {
        int swidth = pWidth - DensityUtil.dip2px(this, 51);
        int height = ((((swidth * 180 / 322) * 10) + 5) / 10);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(swidth, height);
        // The new SurfaceView only gets its layout params here; this method does not add it to any
        // parent.
        surfaceView_ask = new SurfaceView(this);
        surfaceView_ask.setLayoutParams(lp);

        // The landscape controls are looked up inside layout_hor rather than on the whole window,
        // so they must be children of that layout.
        layout_hor = (RelativeLayout) findViewById(R.id.layout_hor);
        surfaceview_ask_hor = (FrameLayout) layout_hor.findViewById(R.id.surfaceview_ask_hor);
        tv_ask_huifang_progress = (SeekBar) layout_hor.findViewById(R.id.tv_ask_huifang_progress);
        iv_ask_playback = (ImageView) layout_hor.findViewById(R.id.iv_ask_playback);
        iv_ask_hor_con = (ImageView) layout_hor.findViewById(R.id.iv_ask_hor_con);
        tv_ask_hor_title = (TextView) layout_hor.findViewById(R.id.tv_ask_hor_title);
        tv_ask_now_time = (TextView) layout_hor.findViewById(R.id.tv_ask_now_time);
        tv_ask_all_time = (TextView) layout_hor.findViewById(R.id.tv_ask_all_time);
    }

    /**
     * Rebuilds the tab strip from the current titles list; setTab calls it after every refresh so
     * the strip's count matches the pager.
     */
    private void initView() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles evenly across the strip's width instead of letting it
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null titles list yields an empty strip rather than a crash.
                return titles == null ? 0 : titles.size();
            }
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.newfmaintext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Besides changing page, a title click also swaps which of the three
                        // RecyclerViews is shown: 0 shows recy_info, 1 recy_list, 2 recy_ask; any
                        // higher index only changes the page.
                        mViewPager.setCurrentItem(index);
                        switch (index) {
                            case 0:
                                recy_ask.setVisibility(View.GONE);
                                recy_list.setVisibility(View.GONE);
                                recy_info.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                recy_list.setVisibility(View.VISIBLE);
                                recy_info.setVisibility(View.GONE);
                                recy_ask.setVisibility(View.GONE);
                                break;
                            case 2:
                                recy_list.setVisibility(View.GONE);
                                recy_info.setVisibility(View.GONE);
                                recy_ask.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Draws a line as wide as the title text, 5dp thick and raised 12dp from the
                // bottom edge.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setYOffset(DensityUtil.dip2px(HotLessonPlayActivity.this, 12));
                indicator.setLineHeight(DensityUtil.dip2px(HotLessonPlayActivity.this, 5));
                indicator.setColors(getResources().getColor(R.color.tabColor));
                return indicator;
            }
        });
        lesson_magic_indicator.setNavigator(commonNavigator);
        // Binding keeps the strip's selection in step with swipes on the pager, in both
        // directions.
        ViewPagerHelper.bind(lesson_magic_indicator, mViewPager);
    }

    private void initViewpager() {
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // A limit of 5 is above the three-page maximum, so every tab's fragment stays alive while
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int pos, float posOffset, int posOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * Starts a Timer that fires at once and then every 500ms on a background thread; it does
     * nothing while the player is null or a seek bar is being dragged.
     */
    private void toPlay() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!isSeekBarChanging && mAliyunVodPlayer != null) {
                    if (mPlayerState == IPlayer.started) {
                        tv_huifang_progress.setProgress((int) mCurrentPosition);
                        //获取当前的播放位置，更新进度条。
                        long duration = mAliyunVodPlayer.getDuration();
                        // Skips the message while the position or duration is still zero; this
                        // avoids dividing by zero before the duration is known.
                        if (mCurrentPosition == 0 || duration == 0) {
                        } else {
                            // Multiplies before dividing, in long, so short positions don't
                            // truncate to 0; for example position 30000 and duration 120000 give
                            // 100*30000/120000 = 25.
                            int progress = (int) (100 * mCurrentPosition / duration);
                            int percent = (int) ((float) progress);
                            // The percentage goes to handler inside a Bundle under "percent", so
                            // the receiving side must read that key.
                            Message message = new Message();
                            Bundle data = new Bundle();
                            data.putInt("percent", percent);
                            message.setData(data);
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }, 0, 500);
    }
    /**
     * Loads the course detail; from is only logged. If TV playback is active it first stops it,
     * hides and stops playTvTopView, resets changeTime and calls startToPlay, then shows errShow
     * (type 1) until the reply arrives.
     */
    private void getData(String from) {
        if (tvplaying) {
            tv_stop();
            tvplaying = false;
            playTvTopView.setVisibility(View.GONE);
            playTvTopView.stopTimer();
            changeTime = 0;
            startToPlay();
        }
        Log.e("课程详情getData",""+from);
        errShow.setType(1, HotLessonPlayActivity.this);
        errShow.setVisibility(View.VISIBLE);

        // app_version is sent with its dots removed, so a stored "2.4.1" goes out as "241".
        OkHttpClientManager.Param[] param = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("cid", mCid),
                new OkHttpClientManager.Param("app_version", CacheUtil.getString(this, "versionid", "").replace(".", ""))
        };
        // client_id and access_token are added as a query string straight after the path constant,
        // while the other fields travel as POST params.
        String params = "client_id=" + "YOUR_CLIENT_ID" + "&" + "access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");
        // The CHANGE_BASE_URL flag selects the stored NEW_BASE_URL over Constants.BASE_URL; the
        // path and query are the same either way.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) == false ?
                Constants.BASE_URL + Constants.URL36_COURSE_DETAILS + params :
                CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL36_COURSE_DETAILS + params, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("课程详情失败",""+e.toString());
                errShow.setVisibility(View.GONE);
                toastOnly.toastShowShort("数据异常，请稍后再试");
                // Any network failure closes the screen after the toast; there is no retry from
                // here.
                finish();
            }
            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("课程详情" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // The status code picks the branch: 1 shows the course, -100 refreshes the
                    // token and closes, -200 sends the user to login and closes, and any other
                    // code closes after showing the server's info text.
                    switch (object.getInt("status")) {
                        case 1:
                            // An empty data value ("" or "[]") returns before errShow is hidden,
                            // so the indicator stays on screen.
                            if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                                return;
                            }
                            lessonDetailBean = gson.fromJson(object.getString("data"), LessonDetailBean.class);
                            errShow.setVisibility(View.GONE);
                            // setTab runs before setData so the fragments and titles are rebuilt
                            // from the newly parsed bean first.
                            setTab();
                            setData();
                            // The popup needs a non-empty catalog whose first entry has a
                            // non-empty pdf_img list with a non-null sec, and the "v213play" flag,
                            // which defaults to true; getCatalog() itself is assumed non-null.
                            if(lessonDetailBean.getCatalog().size()!=0
                                    &&lessonDetailBean.getCatalog().get(0).getPdf_img()!=null
                                    &&lessonDetailBean.getCatalog().get(0).getPdf_img().size()!=0
                                    &&lessonDetailBean.getCatalog().get(0).getPdf_img().get(0).getSec()!=null
                                    &&CacheUtil.getBoolean(HotLessonPlayActivity.this, "v213play", true)){
                                creatPopPlay();
                            }
                            setRecyInfoData();
                            setRecyData();
                            setRecyAskData();
                            break;
                        case -100:
                            getNewToken();
                            errShow.setVisibility(View.GONE);
                            finish();
                            toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                            break;
                        case -200:

                            goToLogin();
                            finish();
                            errShow.setVisibility(View.GONE);
                            // An empty stored uid means the user never logged in, so the toast
                            // asks for an account; otherwise it says the login has lapsed.
                            if (CacheUtil.getString(HotLessonPlayActivity.this, "uid", "").equals("")) {
                                toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                            } else {
                                toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                            }
                            break;
                        default:
                            // The retry callback calls getData("err") again, but this branch also
                            // calls finish() below.
                            ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                                @Override
                                public void execute() {
                                    getData("err");
                                }
                            };
                            errShow.setCallBack(callBack);
                            errShow.setType(1, HotLessonPlayActivity.this);
                            // languageType 1 shows info unchanged, 2 converts it from simplified
                            // to traditional Chinese first, and any other value shows no toast.
                            if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                toastOnly.toastShowShort(object.getString("info"));
                            } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                try {
                                    JChineseConvertor jChineseConvertor = null;
                                    jChineseConvertor = JChineseConvertor.getInstance();
                                    toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));// 简 -> 繁
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            finish();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param);
    }

    /**
     * Rebuilds the tabs from lessonDetailBean: intro and catalog always, plus a Q&A tab, with a
     * call to initVideo, only when answer_question is non-empty.
     */
    private void setTab() {
        // Both lists are cleared together, and every later add pairs a fragment with a title, so
        // indices stay aligned for MyAdapter.
        fragments.clear();

        titles.clear();
        // Re-serialises the parsed bean so its JSON can go into the "theme" bundle entry along
        // with the cid.
        jsonString = gson.toJson(lessonDetailBean);
        Fragment intro = new Fragment();
        Fragment catalog = new Fragment();
        Bundle bundle = new Bundle();
        bundle.putString("theme", jsonString);
        bundle.putString("cid", mCid);
        fragments.add(intro);
        fragments.add(catalog);
        titles.add("介绍");
        titles.add(getResources().getString(R.string.catalog));
        if (lessonDetailBean.getAnswer_question() != null && lessonDetailBean.getAnswer_question().size() != 0) {
            Fragment ask = new Fragment();
            fragments.add(ask);
            titles.add("答疑");
            initVideo();
        }
        // The adapter is notified before initView rebuilds the navigator, so the pager and the tab
        // strip both see the new count.
        mAdapter.notifyDataSetChanged();
        initView();
    }

    /*
     * Builds a lesson playback page: setData fills the header, speaker line, collect icon and PPT
     * pager from lessonDetailBean, then calls preparePlay. setPercent separately posts a viewing
     * percentage and handles the server status. The catalog entry at isSelect decides the title and
     * PPT pages. pdf_times holds each page's second and sizes the page label. ppt_type,
     * isSeekBarChanging and pdf_hander tie paging by the user to the player by cancelling or reposting
     * runnable.
     */
    //设置播放百分比
    private void setPercent(String vid, String percent) {
        // uid and user_token come from the cache and default to "" when absent.
        OkHttpClientManager.Param[] params2 = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("vid", vid),
                new OkHttpClientManager.Param("percent", percent)
        };
        String url_par = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = null;
        // When the cached CHANGE_BASE_URL flag is true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL; the access token always goes in the query string.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL188_CONTENT_PERCENT + url_par;
        } else {
            url = Constants.BASE_URL + Constants.URL188_CONTENT_PERCENT + url_par;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed upload is only logged and never sent again.
                Log.e("百分比上传失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("百分比上传成功", "" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");

                    // 1 means success, -100 asks for a new token, -200 sends the user to login,
                    // and any other status shows the server's info text.
                    if (status == 1) {

                        if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("") && !jsonObject.getString("data").equals("[]")) {

                        }
                    } else if (status == -100) {
                        // The percentage is not resent after the token request; the user is only
                        // told to try again.
                        getNewToken();
                        errShow.setVisibility(View.GONE);
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        errShow.setVisibility(View.GONE);
                        // An empty cached uid means no account is signed in, so a sign-in prompt
                        // is shown instead of a relogin prompt.
                        if (CacheUtil.getString(HotLessonPlayActivity.this, "uid", "").equals("")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                        } else {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params2);
    }

    //设置页面数据
    private void setData() {
        // With no bean, no catalog entries or no course, setData returns early and leaves the page
        // unfilled.
        if (lessonDetailBean == null) {
            return;
        }
        if (lessonDetailBean.getCatalog() == null || lessonDetailBean.getCatalog().size() == 0) {
            return;
        }

        if (islist == null) {
            islist = "";
        }
        if (lessonDetailBean.getCourse() == null) {
            return;
        }
        // Records the lesson in history before any view is filled; a null name or content count is
        // stored as "".
        DbManager.getInstance(HotLessonPlayActivity.this).insertLessonHis(lessonDetailBean.getCourse().getName() != null ? lessonDetailBean.getCourse().getName() : "", lessonDetailBean.getCourse().getContent_num() != null ? lessonDetailBean.getCourse().getContent_num() : "", CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""), mCid, lessonDetailBean.getCourse().getPending(), lessonDetailBean.getCourse().getIs_coursetable(), "0");

        pdfAdapter = new PdfAdapter();

        // An empty bright text hides both the text and its expand button.
        if (TextUtils.isEmpty(lessonDetailBean.getCourse().getBright())) {
            tv_lesson_bright.setVisibility(View.GONE);
            layout_zk_more.setVisibility(View.GONE);
        } else {
            //简介
            tv_lesson_bright.setVisibility(View.VISIBLE);
            tv_lesson_bright.setText(lessonDetailBean.getCourse().getBright());

            // More than three lines are clamped to three and the expand button is shown.
            if (tv_lesson_bright.getLineCount() > 3) {
                tv_lesson_bright.setMaxLines(3);
                layout_zk_more.setVisibility(View.VISIBLE);
            }

        }

        // Only the first speaker is shown, as name, a space, then post.
        if (lessonDetailBean.getSpeaker() == null || lessonDetailBean.getSpeaker().size() == 0) {
            tv_teacher_name.setVisibility(View.GONE);
        } else {
            tv_teacher_name.setVisibility(View.VISIBLE);
            tv_teacher_name.setText(lessonDetailBean.getSpeaker().get(0).getName() + " " + lessonDetailBean.getSpeaker().get(0).getPost());
        }

        tv_lesson_title.setText(lessonDetailBean.getCourse().getName());
        // Shown as total_time, " / ", total_content, for example "30 / 5".
        tv_teacher_lessons.setText(lessonDetailBean.getCourse().getTotal_time() + " / " + lessonDetailBean.getCourse().getTotal_content());


        // For languageType 2 the title and counts are rewritten through s2t; if the convertor
        // throws IOException, the texts already set stay.
        if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_lesson_title.setText(jChineseConvertor.s2t(lessonDetailBean.getCourse().getName()));
                tv_teacher_lessons.setText(jChineseConvertor.s2t(lessonDetailBean.getCourse().getTotal_time() + " / " + lessonDetailBean.getCourse().getTotal_content()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        if (lessonDetailBean.getCourse().getCollect().equals("1")) {
            //已收藏
            iv_Collection.setImageResource(R.mipmap.lesson_collected);
        } else {
            iv_Collection.setImageResource(R.mipmap.lesson_nocollect);
        }


        // Called before the catalog title and PPT pages are set.
        preparePlay();

        tv_lesson_top_title.setText((lessonDetailBean.getCatalog().get(isSelect)).getName());

        // The PPT pager is built only when the selected entry has page images; otherwise the PPT
        // mode button is hidden.
        if (lessonDetailBean.getCatalog().get(isSelect).getPdf_img() != null && lessonDetailBean.getCatalog().get(isSelect).getPdf_img().size() != 0) {
            // Cleared so pages from an earlier selection do not stay in the list.
            pdf_times.clear();
            tv_ppt_mode.setVisibility(View.VISIBLE);
            ArrayList<String> pdf_urls = new ArrayList<>();
            // Both lists are filled in one loop, so index i links page image i to second i.
            for (int i = 0; i < lessonDetailBean.getCatalog().get(isSelect).getPdf_img().size(); i++) {
                pdf_urls.add(lessonDetailBean.getCatalog().get(isSelect).getPdf_img().get(i).getPage());
                pdf_times.add(lessonDetailBean.getCatalog().get(isSelect).getPdf_img().get(i).getSec());
            }

            ImagePPTAdapter imagePPTAdapter = new ImagePPTAdapter(HotLessonPlayActivity.this, pdf_urls, true, pWidth);
            viewpager_pdf.setAdapter(imagePPTAdapter);
            viewpager_pdf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Page index 0 of 12 pages shows "1/12".
                    tv_ppt_page.setText((position + 1) + "/" + pdf_times.size());

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                    // While dragging, pending runnable posts are removed so
                    // queued player-driven work does not run while the user pages by hand.
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        ppt_type = "1";
                        isSeekBarChanging = true;
                        pdf_hander.removeCallbacks(runnable);

                    }
                    // While settling, after a user drag and with a player
                    // present, runnable is reposted after 1000 ms and the progress views are
                    // shown.
                    if (state == ViewPager.SCROLL_STATE_SETTLING) {

                        if (ppt_type.equals("1") && mAliyunVodPlayer != null) {
                            pdf_hander.removeCallbacks(runnable);
                            pdf_hander.postDelayed(runnable, 1000);
                            bar_player.setVisibility(View.VISIBLE);
                            layout_progress.setVisibility(View.VISIBLE);

                        }
                        // Reset to "3" so a later settle that was not started by a drag does not
                        // reschedule.
                        ppt_type = "3";
                    }
                }
            });

        } else {
            tv_ppt_mode.setVisibility(View.GONE);
        }



        // With no collection the method stops here, after the PPT setup is done.
        if (lessonDetailBean.getCollection() == null) {
            return;
        }

        // The collection row is shown only when the name is not empty; otherwise its visibility is
        // left unchanged.
        if (!TextUtils.isEmpty(lessonDetailBean.getCollection().getName())) {
            layout_lesson_collection.setVisibility(View.VISIBLE);
            tv_collection_name.setText(lessonDetailBean.getCollection().getName());
            // A renew value of "12" shows as "·12".
            tv_gx_count.setText("·" + lessonDetailBean.getCollection().getRenew());
        }
    }

    /*
     * Builds the lesson screen's course-material panel and a first-visit overlay. creatPdfwindow reads
     * the download entry at index pdfSelect of lessonDetailBean and wires several parts: a vertical
     * list, an image pager with left/right arrows and a page counter, a copy-link button, and a
     * download button. What the download button does depends on whether the PDF already exists on
     * external storage and on the entry's type. Each accepted click logs the time elapsed since
     * begin_time, rechecks storage permissions, and then either sends an open or download broadcast,
     * opens an online viewer, or requests permissions with request code 3. creatPopPlay shows a
     * full-screen overlay placed at layout_play_activity's screen position. Both methods expect
     * lessonDetailBean, pdfAdapter, toastOnly, pWidth and layout_play_activity to be set beforehand.
     */


    /**
     * Fills the material panel for the selected entry; img_num must be a numeric string, because
     * it is parsed for the arrow limit and the page list.
     */
    public void creatPdfwindow() {
        RecyclerView recy_pdf;
        TextView tv_pdf_page, tv_pdf_download;
        RelativeLayout layout_pdf_copy, layout_pdf_download;
        ViewPager vp_pdf;
        ImageView iv_vp_left, iv_vp_right;

        recy_pdf = (RecyclerView) findViewById(R.id.recy_pdf);
        tv_pdf_page = (TextView) findViewById(R.id.tv_pdf_page);
        tv_pdf_download = (TextView) findViewById(R.id.tv_pdf_download);
        layout_pdf_copy = (RelativeLayout) findViewById(R.id.layout_pdf_copy);
        layout_pdf_download = (RelativeLayout) findViewById(R.id.layout_pdf_download);
        vp_pdf = (ViewPager) findViewById(R.id.vp_pdf);
        iv_vp_left = (ImageView) findViewById(R.id.iv_vp_left);
        iv_vp_right = (ImageView) findViewById(R.id.iv_vp_right);

        // Collapsing only hides the panel, so its views and listeners stay in place.
        findViewById(R.id.tv_shouqi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_pop_pdf.setVisibility(View.GONE);
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_pdf.setLayoutManager(manager);
        recy_pdf.setAdapter(pdfAdapter);
        // The adapter is attached before the refresh so the list draws with its current data.
        pdfAdapter.notifyDataSetChanged();

        iv_vp_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = vp_pdf.getCurrentItem();
                if (currentItem > 0) {
                    vp_pdf.setCurrentItem(currentItem - 1);
                }
            }
        });

        iv_vp_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = vp_pdf.getCurrentItem();
                // Moves forward only while another page exists; for img_num "5" the last index is
                // 4, so the arrow stops once the current item reaches 4.
                if (Integer.parseInt(lessonDetailBean.getDownloads().get(pdfSelect).getImg_num()) - 1 > currentItem) {
                    vp_pdf.setCurrentItem(currentItem + 1);
                }
            }
        });

        String size = "";
        if (!TextUtils.isEmpty(lessonDetailBean.getDownloads().get(pdfSelect).getFile_size())) {
            layout_pdf_download.setVisibility(View.VISIBLE);
            // file_size is treated as bytes and divided by 1024 twice; "3145728" gives "3.00M",
            // and because of the "#.00" pattern 524288 gives ".50M" with no leading zero.
            DecimalFormat df = new DecimalFormat("#.00");
            size = df.format(Double.parseDouble(lessonDetailBean.getDownloads().get(pdfSelect).getFile_size()) / 1024 / 1024) + "M";
            tv_pdf_download.setText("缓存" + size);
        } else {
            layout_pdf_download.setVisibility(View.INVISIBLE);
        }

        // The counter is hidden when there are no page images; otherwise it starts at the pager's
        // current item, counted from 1.
        if (TextUtils.isEmpty(lessonDetailBean.getDownloads().get(pdfSelect).getImg_num()) || lessonDetailBean.getDownloads().get(pdfSelect).getImg_num().equals("0")) {
            tv_pdf_page.setVisibility(View.GONE);
        } else {
            tv_pdf_page.setVisibility(View.VISIBLE);
            tv_pdf_page.setText((vp_pdf.getCurrentItem() + 1) + "/" + lessonDetailBean.getDownloads().get(pdfSelect).getImg_num() + "页");
        }

		// Local copy path built from the entry name; whether this file exists decides which click
		// behaviour the download button gets.
		String filePath = Environment.getExternalStorageDirectory().getPath()
                + "/download/pdf/" + lessonDetailBean.getDownloads().get(pdfSelect).getName() + ".pdf";

		File f = new File(filePath);

		list_per = new ArrayList<>();
		list_per = MPermission
				.findDeniedPermissions(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE,
						Manifest.permission.READ_EXTERNAL_STORAGE);

		// Already downloaded: the button shows the "look" label, and a click asks any receiver of
		// "toOpen" to open the file by name.
		if (f.exists()) {
			tv_pdf_download.setText(getResources().getString(R.string.look));
			layout_pdf_download.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//行为统计
					long end_time=System.currentTimeMillis();
					// Milliseconds since begin_time, reported together with the event.
					long pause_time=end_time-begin_time;
					setBurialnew("79","9","9",mCid+"",pause_time+"");
					list_per = MPermission
							.findDeniedPermissions(
									HotLessonPlayActivity.this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE);
					// Permissions are checked again at click time because the user may have
					// granted or revoked them after the panel was built.
					if (list_per.size() == 0) {
						Intent intent = new Intent("toOpen");
						intent.putExtra("name", lessonDetailBean.getDownloads().get(pdfSelect).getName() + "");
						sendBroadcast(intent);
					} else {
						MPermission.requestPermisstion(
								HotLessonPlayActivity.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
					}
				}
			});
		} else {
			// size stays empty when file_size was empty, so the label is then just the download
			// text.
			tv_pdf_download.setText(getResources().getString(R.string.download) + size);
			// types is appended to "" before the comparison, so a null type turns into "null" and
			// takes the else branch.
			if(("1").equals(lessonDetailBean.getDownloads().get(pdfSelect).getTypes()+"")){
				layout_pdf_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// After the first accepted click the label is changed to the downloading
						// text, so further clicks return here without logging or re-sending.
						if(getResources().getString(R.string.noe_downloading).equals(tv_pdf_download.getText() + "")){
							return;
						}
						//行为统计
						long end_time=System.currentTimeMillis();
						long pause_time=end_time-begin_time;
						setBurialnew("78","9","9",mCid+"",pause_time+"");
						list_per = MPermission
								.findDeniedPermissions(
										HotLessonPlayActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE);
						if (list_per.size() == 0) {
							tv_pdf_download.setText(getResources().getString(R.string.noe_downloading));
							//在线查看
							Intent intent=new Intent(HotLessonPlayActivity.this, TICheckWebviewActivity.class);
							intent.putExtra("type","cid");
							intent.putExtra("path",lessonDetailBean.getDownloads().get(pdfSelect).getUrl() + "");
							intent.putExtra("name",lessonDetailBean.getDownloads().get(pdfSelect).getName() + "");
							startActivity(intent);
						} else {
							MPermission.requestPermisstion(
									HotLessonPlayActivity.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
											Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
						}
					}
				});

			}else{
				layout_pdf_download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(getResources().getString(R.string.noe_downloading).equals(tv_pdf_download.getText() + "")){
							return;
						}

						//行为统计
						long end_time=System.currentTimeMillis();
						long pause_time=end_time-begin_time;
						setBurialnew("78","9","9",mCid+"",pause_time+"");
						list_per = MPermission
								.findDeniedPermissions(
										HotLessonPlayActivity.this,
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_EXTERNAL_STORAGE);
						if (list_per.size() == 0) {
							tv_pdf_download.setText(getResources().getString(R.string.noe_downloading));
							//下载
							Intent intent_download = new Intent("toDownload");
							intent_download.putExtra("type", "cid");
							intent_download.putExtra("url", lessonDetailBean.getDownloads().get(pdfSelect).getUrl() + "");
							intent_download.putExtra("name", lessonDetailBean.getDownloads().get(pdfSelect).getName() + "");
							sendBroadcast(intent_download);

							// countZiliao runs only on this download path, and only after the
							// broadcast has been sent.
							countZiliao(lessonDetailBean.getDownloads().get(pdfSelect).getStatis());
						} else {
							MPermission.requestPermisstion(
									HotLessonPlayActivity.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
											Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
						}
					}
				});

			}
		}

        layout_pdf_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the entry's URL as plain text so the user can download the file in a
                // browser.
                ClipData clip = ClipData.newPlainText("downloadLink", lessonDetailBean.getDownloads().get(pdfSelect).getUrl() + "");
                clipboard.setPrimaryClip(clip);
                toastOnly.toastShowShort("已复制链接,在浏览器中打开下载");
            }
        });

		final ArrayList<String> listPdf = new ArrayList<>();
		// Page image URLs follow prefix/i.type for i from 1 to num; for prefix "p", num 3 and type
		// "jpg" they are p/1.jpg, p/2.jpg and p/3.jpg. A num of 0 leaves the list empty.
		int num = Integer.parseInt(lessonDetailBean.getDownloads().get(pdfSelect).getImg_num());
		for (int i = 1; i <= num; i++) {
			listPdf.add(lessonDetailBean.getDownloads().get(pdfSelect).getImg_prefix() + "/" + i + "." + lessonDetailBean.getDownloads().get(pdfSelect).getImg_type());
		}
        vp_pdf.setAdapter(new ImageViewAdapter(this, listPdf, true, pWidth - DensityUtil.dip2px(this, 24)));

        vp_pdf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes and arrow taps, counting from 1 (position
                // 0 shows "1/…").
                tv_pdf_page.setText((position+1) + "/" + lessonDetailBean.getDownloads().get(pdfSelect).getImg_num());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
	}


    /**
     * Shows a full-screen overlay at the play layout's screen position; tapping its image
     * dismisses it and stores false under "v213play".
     */
    public void creatPopPlay() {
		View parent = layout_play_activity;
		int viewLoction[] = new int[2];
		// Screen coordinates of the anchor; they are used below as the popup's offset.
		parent.getLocationOnScreen(viewLoction);
		View p = getLayoutInflater().inflate(R.layout.pop_first,
				null, false);
		final PopupWindow popupWindow1 = new PopupWindow(p,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		ImageView iv_first=(ImageView) p.findViewById(R.id.iv_first);

        // languageType 1 or 2 swaps the overlay image; any other value, including the missing
        // default of -1, keeps the layout's own image.
        if(CacheUtil.getInt(this,"languageType",-1)==1){
            iv_first.setImageResource(R.mipmap.icon_ppt_mode_j);
        }else if(CacheUtil.getInt(this,"languageType",-1)==2){
            iv_first.setImageResource(R.mipmap.icon_ppt_mode_f);
        }
		iv_first.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow1.dismiss();
				CacheUtil.putBoolean(HotLessonPlayActivity.this, "v213play", false);
			}
		});
		TextView tv_skip=(TextView) p.findViewById(R.id.tv_skip);
		tv_skip.setVisibility(View.GONE);
		// Focus is turned off after the constructor set it to true, so key events keep going to
		// the activity.
		popupWindow1.setFocusable(false);
		popupWindow1.setOutsideTouchable(false);
		// A non-null background lets the popup window handle touches around its content.
		popupWindow1.setBackgroundDrawable(new BitmapDrawable());
		popupWindow1.setOnDismissListener(new poponDismissListener());
		// Skips showing when the activity is finishing, because a popup attached to a closing
		// window can throw a bad token error.
		if(!isFinishing()){
			// NO_GRAVITY with the anchor's screen coordinates puts the popup's top-left corner at
			// the anchor's top-left corner.
			popupWindow1.showAtLocation(parent, Gravity.NO_GRAVITY, viewLoction[0],viewLoction[1]);
		}

    }

    /*
     * Decides how a lesson starts playing and keeps the screen on while it does. preparePlay takes one
     * of three paths. A live lesson only shows a cover image. Audio mode restarts PlayingMusicServices
     * at a chapter and progress read from DbManager. Video mode picks a chapter, sets msURI through
     * setRealUrl and hands off to readyPlay. The fields isSelect, msURI, seekToProgress, isSending and
     * Node0 are shared state that preparePlay writes and readyPlay reads. The wake-lock helpers must
     * be called in pairs, acquire before release.
     */


    /**
     * Runs the branch chosen by islist, videoId, isVoice and isGoOn. Each branch settles isSelect
     * before building msURI or sending a service intent.
     */
    private void preparePlay() {

        // Live lesson: no player or service call happens here, only the background image and the
        // hidden voice button.
        if (islist.equals("1")) {
            iv_live_background.setVisibility(View.VISIBLE);
            // An empty image URL skips the Glide load, leaving the view as it was.
            if (!lessonDetailBean.getCourse().getImg_new().equals("")) {
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.nopic_living)//占位符
                        .error(R.mipmap.nopic_living)//错误，图片加载不上会显示这个
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Uses the application context, so the image request follows the application
                // lifecycle rather than this activity's.
                Glide.with(getApplicationContext()).load(lessonDetailBean.getCourse().getImg_new()).apply(options).into(iv_live_background);
            }
            iv_voice.setVisibility(View.GONE);
        } else {

            // No specific video was requested, so the last-watched record for the whole course
            // (mCid) decides the chapter.
            if (videoId.equals("")) {
                if (isVoice) {

                    // Shows the audio animation area before deciding whether to restart playback.
                    layout_animation_voice.setVisibility(View.VISIBLE);
                    if (isGoOn.equals("0")) {

                        //数据库中看是否存在
                        LessonStates lessonStates = DbManager.getInstance(this).selectLastLook(CacheUtil.getString(this, "uid", ""), "" + mCid);
                        // Stays 0 when there is no saved record, so the service starts the chapter
                        // from the beginning.
                        int progress = 0;
                        if (lessonStates != null) {
                            if (lessonStates.getProgress() != null && !lessonStates.getProgress().equals("")) {
                                // The position is read only when a progress string exists; a
                                // record with empty progress falls back to chapter 0.
                                isSelect = Integer.parseInt(lessonStates.getPosition());
                                if (isSelect >= lessonDetailBean.getCatalog().size()) {
                                    isSelect = 0;
                                }
                            } else {
                                isSelect = 0;
                            }
                            progress = Integer.parseInt(lessonStates.getProgress());
                        }


                        iv_voice.setVisibility(View.GONE);
                        // Sends "stop" first so the service drops its current track before the
                        // "play" intent below.
                        Intent stopIntent = new Intent(this, PlayingMusicServices.class);
                        stopIntent.putExtra("type", "stop");
                        startService(stopIntent);
                        isVoicePlaying = false;
                        // The size check keeps get(isSelect) inside the catalog.
                        if (lessonDetailBean.getCatalog().size() > isSelect) {
                            if (lessonDetailBean.getCatalog().get(isSelect).getAudio_url() == null || lessonDetailBean.getCatalog().get(isSelect).getAudio_url().equals("")) {
                                // A chapter with a null or empty audio URL only shows a toast, and
                                // isVoicePlaying stays false.
                                toastOnly.toastShowShort(getResources().getString(R.string.no_voice));
                            } else {
                                Intent intent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                                // The service receives the whole lesson JSON plus the chapter
                                // index, course id and start progress, so it can choose the track
                                // itself.
                                intent.putExtra("jsonString", "" + jsonString);
                                intent.putExtra("voicePosition", isSelect);
                                intent.putExtra("type", "play");
                                intent.putExtra("cid", "" + mCid);
                                intent.putExtra("progress", progress);
                                startService(intent);
                                isVoicePlaying = true;
                            }
                        }

                    } else if (isGoOn.equals("1")) {

                        // Assumes the view's background is an AnimationDrawable; only the
                        // animation is restarted.
                        animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                        animationDrawable.start();
                    }

                } else {

                    // When getNetworkType returns 1, video starts at once. Otherwise playback
                    // waits for the cached "go_on" flag.
                    if (OkHttpManager.getNetworkType(this) == 1) {
                        LessonStates lessonStates = DbManager.getInstance(this).selectLastLook(CacheUtil.getString(this, "uid", ""), "" + mCid);
                        if (lessonStates != null) {

                            if (lessonStates.getProgress() != null && !lessonStates.getProgress().equals("")) {
                                isSelect = Integer.parseInt(lessonStates.getPosition());
                                if (isSelect >= lessonDetailBean.getCatalog().size()) {
                                    isSelect = 0;
                                }
                            } else {
                                isSelect = 0;
                            }
                            // setRealUrl is called only after isSelect is final, and readyPlay
                            // runs only if the player already exists.
                            msURI = setRealUrl();
                            if (null != mAliyunVodPlayer) {
                                readyPlay(true);
                            }
                            // Parsed from the same record that supplied the position. An empty
                            // progress string reaches this parse too.
                            seekToProgress = Integer.parseInt(lessonStates.getProgress());
                        } else {
                            // No saved record: start at the first chapter.
                            isSelect = 0;
                            if (lessonDetailBean != null && lessonDetailBean.getCatalog() != null) {
                                // A first chapter marked pending "1" gets an empty msURI instead
                                // of a real URL.
                                if (lessonDetailBean.getCatalog().get(0).getPending().equals("1")){
                                    msURI = "";
                                } else {
                                    msURI = setRealUrl();
                                }
                            } else {
                                msURI = "";
                            }
                            if (null != mAliyunVodPlayer) {
                                readyPlay(false);
                            }
                        }


                        // Hides the onlineType prompt because playback was started on this network
                        // type.
                        onlineType.setVisibility(View.GONE);

                    } else {
                        //判断go_on
                        if (!CacheUtil.getString(HotLessonPlayActivity.this, "go_on", "").equals("yes")) {
                            onlineType.setVisibility(View.VISIBLE);

                        } else {
                            // Same record handling as the branch above, reached because go_on is
                            // "yes".
                            LessonStates lessonStates = DbManager.getInstance(this).selectLastLook(CacheUtil.getString(this, "uid", ""), "" + mCid);
                            if (lessonStates != null) {
                                if (lessonStates.getProgress() != null && !lessonStates.getProgress().equals("")) {
                                    isSelect = Integer.parseInt(lessonStates.getPosition());
                                    if (isSelect >= lessonDetailBean.getCatalog().size()) {
                                        isSelect = 0;
                                    }
                                } else {
                                    isSelect = 0;
                                }
                                msURI = setRealUrl();
                                if (null != mAliyunVodPlayer) {
                                    readyPlay(true);
                                }
                                seekToProgress = Integer.parseInt(lessonStates.getProgress());
                            } else {
                                isSelect = 0;
                                //如果第一节Pending=1，不给播放
                                if (lessonDetailBean.getCatalog().get(0).getPending().equals("1")){
                                    msURI = "";
                                } else {
                                    msURI = setRealUrl();
                                }
                                if (null != mAliyunVodPlayer) {
                                    readyPlay(false);
                                }
                            }

                        }
                    }


                }
            } else {

                // A specific video was requested, so the record is looked up by videoId instead of
                // by course.
                if (isVoice) {

                    layout_animation_voice.setVisibility(View.VISIBLE);
                    if (isGoOn.equals("0")) {
                        //数据库中看是否存在
                        LessonStates lessonStates = DbManager.getInstance(this).selectLessonStates(CacheUtil.getString(this, "uid", ""), "" + videoId);
                        int progress = 0;
                        if (lessonStates != null) {
                            if (lessonStates.getProgress() != null && !lessonStates.getProgress().equals("")) {
                                isSelect = Integer.parseInt(lessonStates.getPosition());
                                if (isSelect >= lessonDetailBean.getCatalog().size()) {
                                    isSelect = 0;
                                }
                            } else {
                                isSelect = 0;
                            }
                            progress = Integer.parseInt(lessonStates.getProgress());
                        }

                        // The same stop-then-play sequence as the course-level audio branch.
                        iv_voice.setVisibility(View.GONE);
                        Intent stopIntent = new Intent(this, PlayingMusicServices.class);
                        stopIntent.putExtra("type", "stop");
                        startService(stopIntent);
                        isVoicePlaying = false;
                        if (lessonDetailBean.getCatalog().size() > isSelect) {
                            if (lessonDetailBean == null || lessonDetailBean.getCatalog() == null) {
                                toastOnly.toastShowShort(getResources().getString(R.string.no_voice));
                            } else {
                                if ((lessonDetailBean.getCatalog().get(isSelect).getAudio_url() == null) || lessonDetailBean.getCatalog().get(isSelect).getAudio_url().equals("")) {
                                    toastOnly.toastShowShort(getResources().getString(R.string.no_voice));
                                } else {
                                    Intent intent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                                    intent.putExtra("jsonString", "" + jsonString);
                                    intent.putExtra("voicePosition", isSelect);
                                    intent.putExtra("type", "play");
                                    intent.putExtra("cid", "" + mCid);
                                    intent.putExtra("progress", progress);
                                    startService(intent);
                                    isVoicePlaying = true;
                                }
                            }
                        }

                    } else if (isGoOn.equals("1")) {

                        animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                        animationDrawable.start();
                    }

                } else {
                    // Either condition is enough here, while the course-level branch checks the
                    // network type first and the flag second.
                    if (CacheUtil.getString(HotLessonPlayActivity.this, "go_on", "").equals("yes") || OkHttpManager.getNetworkType(this) == 1) {

                        LessonStates lessonStates = DbManager.getInstance(this).selectLessonStates(CacheUtil.getString(this, "uid", ""), "" + videoId);
                        // With no record, the catalog is scanned for the chapter whose vid equals
                        // videoId. Each match sets isSelect and calls readyPlay(false); with no
                        // match, nothing plays.
                        if (lessonStates == null && lessonDetailBean != null && lessonDetailBean.getCatalog() != null) {

                            for (int i = 0; i < lessonDetailBean.getCatalog().size(); i++) {
                                if (videoId.equals(lessonDetailBean.getCatalog().get(i).getVid())) {
                                    isSelect = i;

                                    //如果这个Pending=1，不给播放
                                    if (lessonDetailBean.getCatalog().get(i).getPending().equals("1")){
                                        msURI = "";
                                    } else {
                                        msURI = setRealUrl();
                                    }
                                    if (null != mAliyunVodPlayer) {
                                        readyPlay(false);
                                    }

                                }
                            }


                        } else {
                            // Reached when a record exists. When lessonDetailBean or the catalog
                            // is null, the position is kept without the range check.
                            if (lessonStates.getProgress() != null && !lessonStates.getProgress().equals("")) {
                                isSelect = Integer.parseInt(lessonStates.getPosition());
                                if (lessonDetailBean != null && lessonDetailBean.getCatalog() != null)
                                    if (isSelect >= lessonDetailBean.getCatalog().size()) {
                                        isSelect = 0;
                                    }
                            }else {
                                isSelect = 0;
                            }

                            // The URL is rebuilt for the saved chapter and readyPlay(true) marks
                            // it as a resumed start.
                            msURI = setRealUrl();
                            if (null != mAliyunVodPlayer) {
                                readyPlay(true);
                            }
                            seekToProgress = Integer.parseInt(lessonStates.getProgress());

                        }

                        

                    } else {
                        // Network type is not 1 and go_on is not "yes": only the onlineType prompt
                        // is shown.
                        onlineType.setVisibility(View.VISIBLE);

                    }


                }
            }


        }


        // Runs after every branch, so the list shows the chapter now held in isSelect.
        if (newListAdapter != null) {
            newListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 准备开始播放
     * @param b 写入isSending的值
     */
    private void readyPlay(boolean b) {
        // Records the resume flag before setplayUrl runs, so that call sees the new isSending
        // value.
        isSending = b;
        // The statistics event is sent at most once, and only when isSelect is inside the catalog.
        if (!Node0 && lessonDetailBean.getCatalog().size()>isSelect) {
            Node0 = true;
            // Reports the chosen chapter's vid with event "0" and the current time in milliseconds
            // since the epoch.
            videoStatis(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "0", System.currentTimeMillis());
        }
        setplayUrl();
    }

    /**
     * 实例化唤醒锁
     */
    private void acquireWakeLock() {
        // The lock is created lazily and reused until releaseWakeLock clears it.
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held.
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        // Acquired with no timeout, so the lock is held until release is called.
        mWakeLock.acquire();
    }


    /**
     * 释放唤醒锁
     */
    private void releaseWakeLock() {
        // Must follow acquireWakeLock, since it calls release on mWakeLock directly.
        mWakeLock.release();
        // Cleared so the next acquireWakeLock creates a fresh lock.
        mWakeLock = null;
    }

    /*
     * Drives lesson video playback on an AliPlayer. It keeps the PPT pager, the seek bar, the time
     * label and the lesson list in step with the player. startToPlay builds the player once and
     * registers listeners that carry its events into the activity's shared fields. The first rendered
     * frame hides the loading views and resumes at seekToProgress. A finished seek realigns the PPT
     * page through seekPrepare, and completion either records progress and advances to the next
     * catalog entry or shows the replay controls after the last one. pause, start and stop switch the
     * flags the listeners read, and exitBy2Click finishes only on a second press within 2.5 seconds.
     */


    /**
     * Creates the main player only when none exists, so repeated calls keep one player and one set
     * of listeners; it always returns true. It binds the player to mSurfaceView's holder and
     * applies the cached "play_speed" (default 1).
     */
    private boolean startToPlay() {
        if (mAliyunVodPlayer == null) {
            mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
            mAliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // The listener can fire after stop() has nulled the player, hence the null
                    // check before start and seek.
                    if (mAliyunVodPlayer != null) {
                        mAliyunVodPlayer.start();
                        if (seekToProgress > 0) {
                            mAliyunVodPlayer.seekTo(seekToProgress, IPlayer.SeekMode.Accurate);
                        }
                    }
                }
            });
            mAliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
                @Override
                public void onStateChanged(final int newState) {
                    mPlayerState = newState;
                    // State 5 sets isStopPlayer; start() and the first-frame callback clear it
                    // again.
                    if (mPlayerState ==  IPlayer.stopped) {
                        isStopPlayer = true;
                    }
                    if (newState == IPlayer.initalized) {
                        player1Loadfinish = false;
                    }
                }
            });
            mAliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                    // First frame drawn: loading is over, so the waiting views are hidden and the
                    // main player takes priority over askPlayer.
                    Log.e("video", "onFirstFrameStart");
                    player1Loadfinish = true;
                    if (askPlayer != null) {
                        askPlayer.pause();
                        if (bk != null) {
                            bk.setVisibility(View.VISIBLE);
                            bk_time.setVisibility(View.VISIBLE);
                            bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                            bk_layout.setVisibility(View.GONE);
                            bk_play.setVisibility(View.VISIBLE);
                        }
                        if (bk_voice != null) {
                            // Stops the frame animation and shows its first frame so the audio
                            // indicator looks idle; this assumes bk_voice's background is an
                            // AnimationDrawable.
                            AnimationDrawable m = (AnimationDrawable) bk_voice.getBackground();
                            m.stop();
                            m.selectDrawable(0);
                        }
                    }
                    if (mAliyunVodPlayer != null) {
                        isStopPlayer = false;
                        iv_player_background.setVisibility(View.GONE);
                        bar_player.setVisibility(View.GONE);
                        layout_progress.setVisibility(View.GONE);
                        // Seeks to seekToProgress even when it is 0, which restarts from the
                        // beginning on every first frame.
                        mAliyunVodPlayer.seekTo(seekToProgress, IPlayer.SeekMode.Accurate);
                        // Only a resumed playback shows iv_toast; after 2500 ms the timer sends
                        // message 2 to the handler, off the timer thread.
                        if (seekToProgress > 0) {
                            iv_toast.setVisibility(View.VISIBLE);
                                timer = new Timer();
                                timer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.sendEmptyMessage(2);
                                    }
                                }, 2500);
                        }
                        toPlay();
                        // The seek bar works in milliseconds, so its max is the duration as an int
                        // and its progress compares directly with player positions.
                        tv_huifang_progress.setMax((int) mAliyunVodPlayer.getDuration());//设置进度条的最大进度为视频流的最大播放时长
                        /***
                         * 以下代码为改变视频流时长显示格式
                         */
                        SimpleDateFormat formatter;
                        String videoLength;
                        // Durations of an hour or more add an hour field. Formatting in GMT+0
                        // makes the Date read as elapsed time: 3,725,000 ms gives "01:02:05",
                        // while 754,000 ms with "mm:ss" gives "12:34".
                        if (mAliyunVodPlayer.getDuration() >= 60 * 60 * 1000) {
                            formatter = new SimpleDateFormat("hh:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            videoLength = formatter.format(new Date(mAliyunVodPlayer.getDuration()));
                        } else {
                            formatter = new SimpleDateFormat("mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            videoLength = formatter.format(new Date(mAliyunVodPlayer.getDuration()));
                        }
                        /**
                         * 以下代码为视频流当前播放进度格式化
                         */
                        String currentPostion;
                        // The resume position is formatted with the same hour threshold,
                        // independent of the duration's format.
                        if (seekToProgress >= 60 * 60 * 1000) {
                            formatter = new SimpleDateFormat("hh:mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            currentPostion = formatter.format(new Date(seekToProgress));
                        } else {
                            formatter = new SimpleDateFormat("mm:ss");
                            formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                            currentPostion = formatter.format(new Date(seekToProgress));
                        }

                        // A zero duration leaves the time label unchanged.
                        if (mAliyunVodPlayer.getDuration() != 0) {
                            tv_huifang_time.setText(currentPostion + "/" + videoLength);
                        }
                    }
                }
            });
            mAliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(final ErrorInfo errorInfo) {
                    Log.e("vodlayeronError", "msg``" + errorInfo.getMsg() + "extra``" + errorInfo.getExtra());
                }
            });
            mAliyunVodPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
                @Override
                public void onCompletion() {
                    // Completion shows the loading views again, because the next lesson may start
                    // loading from here.
                    bar_player.setVisibility(View.VISIBLE);
                    layout_progress.setVisibility(View.VISIBLE);
                    // Reports the finished entry as "100" with the current time before deciding
                    // whether another entry follows.
                    if (lessonDetailBean.getCatalog().size() > isSelect) {
                        videoStatis(uuid, lessonDetailBean.getCatalog().get(isSelect).getVid(), "100", System.currentTimeMillis());
                    }


                    // True when another catalog entry exists after isSelect: for a catalog of 3,
                    // indices 0 and 1 advance and index 2 takes the last-lesson branch.
                    if (lessonDetailBean.getCatalog().size() - 1 >= isSelect + 1) {
                        resetNodetimes();
                        // Any exception while updating percents is ignored, so the database write
                        // below still runs.
                        try {
                            if (percents.size() > isSelect) {
                                percents.set(isSelect, "100");
                            }
                        } catch (Exception e) {

                        }
                        if (lessonDetailBean.getCatalog().size() > isSelect) {
                            setPercent(lessonDetailBean.getCatalog().get(isSelect).getVid() + "", "100");
                            // Saves this entry's finished state with the cached uid, course id,
                            // file and audio URLs and the isVoice flag.
                            DbManager.getInstance(HotLessonPlayActivity.this).insertLessonStates("0", CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""), lessonDetailBean.getCatalog().get(isSelect).getVid() + "", "3", isSelect + "", System.currentTimeMillis() + "", mCid, lessonDetailBean.getCatalog().get(isSelect).getFile_url(), lessonDetailBean.getCatalog().get(isSelect).getAudio_url(), isVoice, lessonDetailBean.getCatalog().get(isSelect).getName(), "0");
                            // Moves to the next entry (isSelect + 1) and then refreshes the list
                            // so both the old and new rows redraw.
                            updateLessonView(isSelect + 1, isSelect, 0);
                            newListAdapter.notifyDataSetChanged();
                        }
                    } else {
                        bar_player.setVisibility(View.GONE);
                        tv_replay.setVisibility(View.VISIBLE);
                        toastOnly.toastShowShort(getResources().getString(R.string.video_complete));
                        // The replay controls are laid out for portrait, so a landscape screen is
                        // switched back to portrait first.
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            getWindow().getDecorView().invalidate();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 切换成竖屏
                            iv_hor_change.setImageResource(R.mipmap.huifang_tohor);

                        }
                        // Integer arithmetic scales pWidth by 210/375: with pWidth 1080,
                        // 1080*210/375 = 604, then (6040+5)/10 = 604, so topMargin becomes 302.
                        int marginTop = (pWidth * 210 / 375 * 10 + 5) / 10;
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(HotLessonPlayActivity.this, 60), DensityUtil.dip2px(HotLessonPlayActivity.this, 40));

                        params.topMargin = marginTop / 2;
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

                        tv_replay.setLayoutParams(params);

                        layout_huifang.setVisibility(View.VISIBLE);
                        iv_playback.setVisibility(View.VISIBLE);
                        rltop.setVisibility(View.VISIBLE);
                        layout_play_top.setVisibility(View.VISIBLE);
                        try {
                            if (percents.size() > isSelect) {
                                percents.set(isSelect, "100");
                            }
                        } catch (Exception e) {

                        }

                        // After the last entry, the completed state is stored and the last-watched
                        // record is read back for this uid and course.
                        if (lessonDetailBean.getCatalog().size() > isSelect) {
                            setPercent(lessonDetailBean.getCatalog().get(isSelect).getVid() + "", "100");
                            DbManager.getInstance(HotLessonPlayActivity.this).insertLessonStates("0", CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""), lessonDetailBean.getCatalog().get(isSelect).getVid() + "", "3", isSelect + "", System.currentTimeMillis() + "", mCid, lessonDetailBean.getCatalog().get(isSelect).getFile_url(), lessonDetailBean.getCatalog().get(isSelect).getAudio_url(), isVoice, lessonDetailBean.getCatalog().get(isSelect).getName(), "0");
                            DbManager.getInstance(HotLessonPlayActivity.this).selectLastLook(CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""), "" + mCid);
                        }
                    }
                }
            });
            mAliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                    // Realigns the PPT page with the new position before the loading views are
                    // hidden.
                    seekPrepare();
                    bar_player.setVisibility(View.GONE);
                    layout_progress.setVisibility(View.GONE);
                }
            });
            mAliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
                @Override
                public void onInfo(InfoBean info) {
                    // Only CurrentPosition events are used; they keep mCurrentPosition current for
                    // seekPrepare.
                    if (info.getCode() == InfoCode.CurrentPosition) {
                        mCurrentPosition = info.getExtraValue();
                        if (mCurrentPosition == 5) {
                            isStopPlayer = true;
                        }
                    }
                }
            });
            mAliyunVodPlayer.setOnSnapShotListener(new IPlayer.OnSnapShotListener() {
                @Override
                public void onSnapShot(Bitmap bm, int with, int height) {
                    // A snapshot is saved under the local time at capture, such as
                    // 20240101120000.JPEG, so each second gets its own name.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String date = sdf.format(new Date());
                    saveBitmap(bm, date + ".JPEG");
                }
            });
            mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
            mAliyunVodPlayer.setSpeed(CacheUtil.getFloat(this, "play_speed", 1f));
        }
        return true;
    }

    /**
     * 暂停播放
     */
    private void pause() {
        // Both pause flags are set only when a player exists; start() clears them together with
        // isStopPlayer.
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.pause();
            isPausePlayer = true;
            isPausedByUser = true;
        }
    }

    /**
     * 开始播放
     */
    private void start() {
        if (mAliyunVodPlayer != null) {
            isPausePlayer = false;
            isPausedByUser = false;
            isStopPlayer = false;
            mAliyunVodPlayer.start();
        }
    }

    /**
     * Stops and discards both players, so the next startToPlay builds a new main player with fresh
     * listeners. It also drops the askPlayer views so the first-frame callback skips them.
     */
    private void stop() {
        Log.d("aliplay", "AudioRender: stop play");
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.stop();
            mAliyunVodPlayer = null;
        }
        if (askPlayer != null) {
            askPlayer.stop();
            askPlayer = null;
        }
        if (bk_voice != null) {
            bk_voice = null;
        }
        if (bk != null) {
            bk = null;
            bk_layout = null;
            bk_time = null;

            bk_play = null;

            bk_progress = null;
        }
    }

    /**
     * 拖动到制定seek
     */
    private void seekPrepare() {
        // When the mode label reads "PPT模式", only the seek flag is cleared and the pager is left
        // alone.
        if (tv_ppt_mode.getText().toString().equals("PPT模式")) {
            isSeekBarChanging = false;
        } else {
            if (ppt_type.equals("2")) {
                // Finds the last page whose start time is not after the current second. With
                // pdf_times ["0","30","60"], 45 s stops at i=2 (60 > 45 and 45 >= 30) and gives
                // index 1. 70 s never finds a larger time, so the per-iteration check against the
                // last entry sets index 2. A position before the first entry's time gives index 0.
                int currenttime = (int) mCurrentPosition / 1000;
                int index = -1;
                for (int i = 0; i < pdf_times.size(); i++) {
                    if ((Integer.parseInt(pdf_times.get(i)) > ((mCurrentPosition / 1000)))) {
                        if (i <= 0) {
                            index = 0;
                            break;
                        }
                        if ((mCurrentPosition / 1000) >= (Integer.parseInt(pdf_times.get(i - 1)))) {
                            index = i - 1;
                            break;
                        }
                    }
                    // Runs on every iteration, so a position at or past the last page's time picks
                    // the last page whenever no earlier break happens.
                    if ((mCurrentPosition / 1000) >= (Integer.parseInt(pdf_times.get(pdf_times.size() - 1)))) {
                        index = pdf_times.size() - 1;
                    }
                }
                // index remains -1 when pdf_times is empty.
                if (viewpager_pdf.getCurrentItem() == index) {
                    isSeekBarChanging = false;
                } else {
                    isSeekBarChanging = false;
                    viewpager_pdf.setCurrentItem(index);
                }
            } else if (ppt_type.equals("3")) {
                isSeekBarChanging = false;
            }
        }
    }

    /**
     * 退出点击事件
     */
    private void exitBy2Click() {
        // The first press arms isCanFinish and shows a hint; a timer disarms it after 2500 ms, so
        // only a second press within that window reaches the exit branch.
        if (!isCanFinish) {
            isCanFinish = true;
            toastOnly.toastShowShort(getResources().getString(R.string.pass_again_to_exitplay));

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isCanFinish = false;
                }
            }, 2500);
        } else {
            // Watch time is reported only when the catalog has an entry at isSelect; every other
            // path finishes without reporting.
            if (lessonDetailBean != null && lessonDetailBean.getCatalog() != null && lessonDetailBean.getCatalog().size() != 0) {
                if (lessonDetailBean.getCatalog().size() > isSelect) {
                    String vid = lessonDetailBean.getCatalog().size() == 0 ? "0" : lessonDetailBean.getCatalog().get(isSelect).getVid();
                    long time = System.currentTimeMillis() - start_time;
                    // Sends the current vid and the milliseconds since start_time as the tracking
                    // event before the activity closes.
                    setBurialnew("67", "9", "5", "" + vid, time + "");
                    finish();
                } else {
                    finish();
                }
            } else {
                finish();
            }

        }
    }

    /*
     * Runs the playback screen for one lesson: it toggles the favourite state of the whole course or
     * of a single video, and it builds the popups for picking definition, playback speed and the
     * collection's lesson list. Both favourite requests post the cached uid and user_token, choose the
     * base URL from a cached switch, then update icons or list rows, delete matching local records on
     * removal and broadcast "collect_change" so other screens can refresh. The three popup builders
     * share the single popupWindow field and first hide the player's overlay controls. They depend on
     * lessonDetailBean and isSelect having already been filled from the lesson detail.
     */

    /**
     * 收藏、取消收藏
     */
    private void setCollection() {
        // Course-level request: identifies the course by mCid and sends type "1", while the
        // per-video overload below sends the vid with type "4".
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(HotLessonPlayActivity.this, "user_token", ""));
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("cid", mCid);
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("type", "1");

        final String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");

        // If the cached CHANGE_BASE_URL flag is true, the cached NEW_BASE_URL prefix is used;
        // otherwise Constants.BASE_URL is used. In both cases the collect path and the token query
        // string are appended.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(HotLessonPlayActivity.this, IntentFlag.CHANGE_BASE_URL, false) ?
                        (CacheUtil.getString(HotLessonPlayActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + token) :
                        (Constants.BASE_URL + Constants.URL101_USER_COLLECT + token),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Network failures are only logged, so the icon and the cached state stay
                        // as they were.
                        Log.e("收藏、取消收藏失败", e.toString() + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("收藏", response + "");
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            if (status == 1) {
                                // A status of 1 with an empty or "[]" data payload ends the
                                // callback without touching the UI; a missing data key makes
                                // getString throw, and the catch below handles it.
                                if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")){
                                    return;
                                }
                                JSONObject jsonData = new JSONObject(json.getString("data"));
                                int collect = jsonData.getInt("collect");
                                // The server returns the new state, so the icon follows collect (1
                                // = collected, 0 = not collected) rather than flipping whatever is
                                // on screen.
                                if (collect == 1) {
                                    iv_Collection.setImageResource(R.mipmap.lesson_collected);

                                    String songName = "";
                                    if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                        songName = lessonDetailBean.getCourse().getName();
                                    } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                        try {
                                            songName = JChineseConvertor.getInstance().s2t(lessonDetailBean.getCourse().getName());
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    toastOnly.toastShowShort(getResources().getString(R.string.mylearn_add_lesson));
                                    Intent intent = new Intent("collect_change");
                                    // The broadcast is sent only on success here, unlike the
                                    // per-video version, which also sends it when the status is
                                    // not 1.
                                    sendBroadcast(intent);
                                } else if (collect == 0) {
                                    iv_Collection.setImageResource(R.mipmap.lesson_nocollect);

                                    String songName = "";
                                    if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                        songName = lessonDetailBean.getCourse().getName();
                                    } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                        try {
                                            songName = JChineseConvertor.getInstance().s2t(lessonDetailBean.getCourse().getName());
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                    toastOnly.toastShowShort(getResources().getString(R.string.mylearn_delete_lesson));

                                    // On removal, the local records for this user and course are
                                    // deleted so that offline lists stop showing the course.
                                    DbManager.getInstance(HotLessonPlayActivity.this).deleteByCid(
                                            CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""), mCid);
                                    Intent intent1 = new Intent("collect_change");
                                    sendBroadcast(intent1);  //通知收藏状态改变
                                }
                            } else {
                                // Server error text is shown as is for languageType 1 and passed
                                // through JChineseConvertor.s2t for languageType 2; any other
                                // value shows no toast.
                                if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                    try {
                                        toastOnly.toastShowShort(JChineseConvertor.getInstance().s2t(json.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON is only printed, with no toast and no state change.
                            e.printStackTrace();
                        }
                    }
                }, param1, param2, param3, param4);
    }

    /**
     * 收藏、取消收藏  视频
     *
     * @param position 视频在列表中的位置
     */
    private void setCollection(final int position) {
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("uid", CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""));
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("user_token", CacheUtil.getString(HotLessonPlayActivity.this, "user_token", ""));
        // position must be a valid index into list_course, otherwise get throws before any request
        // is sent.
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("vid", list_course.get(position).getVid());
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("type", "4");

        final String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");

        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(HotLessonPlayActivity.this, IntentFlag.CHANGE_BASE_URL, false) ?
                        (CacheUtil.getString(HotLessonPlayActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + token) :
                        (Constants.BASE_URL + Constants.URL101_USER_COLLECT + token),
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("收藏、取消收藏失败", e.toString() + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("收藏", response + "");
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            int status = json.getInt("status");
                            if (status == 1) {
                                if (json.getString("data") == null || json.getString("data").equals("") || json.getString("data").equals("[]")){
                                    return;
                                }
                                JSONObject jsonData = new JSONObject(json.getString("data"));
                                int collect = jsonData.getInt("collect");

                                // Saves the server's flag on the row, e.g. collect 1 becomes "1",
                                // so that the notifyItemChanged call below redraws that row with
                                // the new state.
                                list_course.get(position).setCollect(collect + "");

                                if (collect == 1) {// 添加收藏

                                    toastOnly.toastShowShort(getResources().getString(R.string.mylearn_add_vid));

                                } else if (collect == 0) { //删除收藏

                                    toastOnly.toastShowShort(getResources().getString(R.string.mylearn_delete_vid));

                                    //删除数据库
                                    if (lessonDetailBean.getCatalog().size() > position) {
                                        DbManager.getInstance(HotLessonPlayActivity.this).deleteByVid(
                                                CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""), lessonDetailBean.getCatalog().get(position).getVid());
                                    }
                                }
                                newListAdapter.notifyItemChanged(position);

                                Intent intent1 = new Intent("collect_change");
                                sendBroadcast(intent1);  //通知收藏状态改变
                            } else {
                                if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                    toastOnly.toastShowShort(json.getString("info"));
                                } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                    try {
                                        toastOnly.toastShowShort(JChineseConvertor.getInstance().s2t(json.getString("info")));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // Sent even when the server rejects the request, so listeners
                                // refresh in both outcomes.
                                Intent intent1 = new Intent("collect_change");
                                sendBroadcast(intent1);  //通知收藏状态改变
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, param1, param2, param3, param4);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 高清 标清 流畅切换
     */
    private void creatDefinitionPop() {
        // Overlay controls are hidden so they do not show through or over the popup that covers
        // the right two thirds of the player.
        iv_playback.setVisibility(View.GONE);
        rltop.setVisibility(View.GONE);
        layout_play_top.setVisibility(View.GONE);
        tv_lesson_top_title.setVisibility(View.GONE);
        layout_huifang.setVisibility(View.GONE);

        //构建清晰度数据集合
        definitions = new ArrayList<>();
        definitions.add(0);

        if (lessonDetailBean.getCatalog().size()>isSelect){
            // When is_mts is "1" the lower definitions are detected through their ids; otherwise
            // through their urls. An empty value leaves that option out.
            if ("1".equals(lessonDetailBean.getCatalog().get(isSelect).getIs_mts())){

                if (!TextUtils.isEmpty(lessonDetailBean.getCatalog().get(isSelect).getSd_id())) {
                    definitions.add(1);
                }

                if (!TextUtils.isEmpty(lessonDetailBean.getCatalog().get(isSelect).getSmooth_id())) {
                    definitions.add(2);
                }

            }else{

                if (!TextUtils.isEmpty(lessonDetailBean.getCatalog().get(isSelect).getSd_url())) {
                    definitions.add(1);
                }

                if (!TextUtils.isEmpty(lessonDetailBean.getCatalog().get(isSelect).getSmooth_url())) {
                    definitions.add(2);
                }

            }
        }

        //弹出清晰度选择
        int[] location = new int[2];
        layout_surf.getLocationOnScreen(location);
        View layout = getLayoutInflater().inflate(R.layout.pop_definition, null, false);
        // Example: if layout_surf is 1080x608 px, the popup is 720x608 and the list inside gets
        // leftMargin 360, so its visible rows sit toward the right.
        popupWindow = new PopupWindow(layout, layout_surf.getWidth() * 2 / 3, layout_surf.getHeight(), true);

        ListView lv_definition = (ListView) layout.findViewById(R.id.lv_definition);

        // Each option takes 50dp, so three definitions give a list 150dp tall, centred vertically
        // in the popup.
        int itemHeight = definitions.size() * DensityUtil.dip2px(HotLessonPlayActivity.this, 50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = layout_surf.getWidth() / 3;
        lv_definition.setLayoutParams(params);

        lv_definition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                bar_player.setVisibility(View.VISIBLE);
                // The tapped row is mapped through definitions; for example, if only the smooth
                // url exists, definitions is [0, 2], and tapping row 1 gives definition 2.
                definition = definitions.get(position);

                String s = "";
                if (definition == 0) {
                    s = "正在为你您切换" + "高清" + "清晰度，请稍后....";
                    tv_definition.setText("高清");
                } else if (definition == 1) {
                    s = "正在为你您切换" + "标清" + "清晰度，请稍后....";
                    tv_definition.setText("标清");
                } else if (definition == 2) {
                    s = "正在为你您切换" + "流畅" + "清晰度，请稍后....";
                    tv_definition.setText("流畅");
                }

                if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                    toastOnly.toastShowShort(s);
                } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                    try {
                        toastOnly.toastShowShort(JChineseConvertor.getInstance().s2t(s));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Playback is restarted through readyPlay(false) first, and the current position
                // is captured into seekToProgress right after that call.
                readyPlay(false);
                seekToProgress = (int) mCurrentPosition;

            }
        });

        lv_definition.setAdapter(new DefinitionAdapter());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background is what lets a PopupWindow close on outside touches and on back
        // presses on older Android releases.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // The popup is not shown while the activity is finishing, because attaching a window to an
        // activity that is being torn down fails.
        if (!HotLessonPlayActivity.this.isFinishing()) {
            // With RIGHT|TOP gravity, the x offset is the player's left edge minus two thirds of
            // its width, which together with the popup's width anchors it against the player's
            // right side at the player's top.
            popupWindow.showAtLocation(layout_surf, Gravity.RIGHT | Gravity.TOP, location[0] - layout_surf.getWidth() * 2 / 3, location[1]);
        }
    }

    /**
     * 构建播放速度选择pop
     */
    private void creatPopSpeed() {
        iv_playback.setVisibility(View.GONE);
        rltop.setVisibility(View.GONE);
        layout_play_top.setVisibility(View.GONE);
        tv_lesson_top_title.setVisibility(View.GONE);
        layout_huifang.setVisibility(View.GONE);

        //构建播放速度数据集合
        playSpeedList = new ArrayList<>();
        playSpeedList.add(1f);
        playSpeedList.add(1.25f);
        playSpeedList.add(1.5f);

        //弹出速度选择
        int[] location = new int[2];
        layout_surf.getLocationOnScreen(location);
        int popHeight = 0;
        int screenOrientation = getResources().getConfiguration().orientation;
        // Both orientations currently give the popup the player's full height.
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            popHeight = layout_surf.getHeight();
        } else {
            popHeight = layout_surf.getHeight();
        }
        View layout = getLayoutInflater().inflate(R.layout.pop_definition, null, false);
        popupWindow = new PopupWindow(layout, layout_surf.getWidth() * 2 / 3, popHeight, true);

        ListView lv_definition = (ListView) layout.findViewById(R.id.lv_definition);

        int itemHeight = playSpeedList.size() * DensityUtil.dip2px(HotLessonPlayActivity.this, 50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, itemHeight);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = layout_surf.getWidth() / 3;
        lv_definition.setLayoutParams(params);

        lv_definition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();

                // Converting through a string keeps the float's shortest text form, so 1.25f shows
                // as "1.25x" and 1f shows as "1.0x".
                double d_speed = Double.parseDouble(playSpeedList.get(position) + "");
                // The chosen speed is cached under play_speed so that it can be read back outside
                // this popup.
                CacheUtil.putFloat(HotLessonPlayActivity.this, "play_speed", playSpeedList.get(position));
                tv_speed.setText(d_speed + "x");

                mAliyunVodPlayer.setSpeed(playSpeedList.get(position));

            }
        });

        lv_definition.setAdapter(new SpeedAdapter());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!HotLessonPlayActivity.this.isFinishing()) {
            popupWindow.showAtLocation(layout_surf, Gravity.RIGHT | Gravity.TOP, location[0] - layout_surf.getWidth() * 2 / 3, location[1]);
        }
    }

    /**
     * 构建合辑列表
     */
    private void creatCollectionList() {
        // Without collection data there is nothing to list, so no popup is built.
        if (lessonDetailBean.getCollection() == null) {
            return;
        }

        //计算两个控件的距离
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);  //得到窗口可见区域
        int widths = ((WindowManager) getSystemService(WINDOW_SERVICE)).
                getDefaultDisplay().
                getWidth();  //得到屏幕的宽度

        // Subtracts the height of a 16:9 player from the visible window height. With widths 1080,
        // 1080*9/16 is 607; (6070+5)/10 is again 607, so a 1920-pixel-high frame gives topDistance
        // 1313.
        int topDistance = rect.height() - (widths * 9 / 16 * 10 + 5) / 10;  //根据比例得到距离

        int popWidth = widths;
        int popHeight = topDistance;
        int[] location = new int[2];  //获得控件的坐标
        RelativeLayout topLayoutt = (RelativeLayout) findViewById(R.id.layout_play_activity);
        topLayoutt.getLocationOnScreen(location);

        View layout = getLayoutInflater().inflate(R.layout.pop_collect_list, null, false);
        // The popup is as wide as the screen and as tall as the space below the 16:9 player.
        popupWindow = new PopupWindow(layout, popWidth, popHeight, true);
        TextView tv_bottom_tips = (TextView) layout.findViewById(R.id.tv_bottom_tips);
        TextView tv_collection_name = (TextView) layout.findViewById(R.id.tv_collection_name);
        TextView tv_gx_count = (TextView) layout.findViewById(R.id.tv_gx_count);
        ImageView iv_pop_close = (ImageView) layout.findViewById(R.id.iv_pop_close);

        tv_collection_name.setText(lessonDetailBean.getCollection().getName());
        tv_gx_count.setText("·" + lessonDetailBean.getCollection().getRenew());   //合辑更新的数量

        iv_pop_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        LinearLayout layout_nomore_data = (LinearLayout) layout.findViewById(R.id.layout_nomore_data);
        // If the number of listed lessons has reached the collection's count, the footer says the
        // series is complete; otherwise it says the series is still updating.
        if (lessonDetailBean.getCollection().getList().size() >= lessonDetailBean.getCollection().getCount()) {
            tv_bottom_tips.setText("本系列课程已完结");
        } else {
            tv_bottom_tips.setText("持续更新中");
        }

        RecyclerView rvDefinition = (RecyclerView) layout.findViewById(R.id.recy_definition);
        LinearLayoutManager manager = new LinearLayoutManager(HotLessonPlayActivity.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDefinition.setLayoutManager(manager);
        // Rows come from CollectListAdapter, which has no data passed in here.
        rvDefinition.setAdapter(new CollectListAdapter());

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!HotLessonPlayActivity.this.isFinishing()) {
            // Because the popup's height equals topDistance, the y value works out to location[1]
            // plus the height of layout_play_activity, so the popup's top edge sits at that
            // layout's bottom edge.
            popupWindow.showAtLocation(topLayoutt, Gravity.NO_GRAVITY, location[0], location[1] + topLayoutt.getHeight() - popupWindow.getHeight() + topDistance);
        }
    }

    /*
     * Lesson playback screen that builds three popups over the play layout and keeps a slide pager in
     * step with the player position. The catalog and share popups both store their window in
     * popupWindow, so a dismiss in either handler closes whichever of them was created last. The
     * casting device list uses popupWindow2 and opens only when mPlayerState is 3. setPPTpage reads
     * mCurrentPosition in milliseconds and the slide start times in pdf_times to pick the visible
     * page. Each popup checks isFinishing() before showing, because showing a window for a finishing
     * activity can throw.
     */

    //创建菜单目录
    private void creatPopMuLu() {

        // With no catalog there is nothing to list, so the overlays stay as they are and no popup
        // is built.
        if (lessonDetailBean.getCatalog() == null) {
            return;
        }
        iv_playback.setVisibility(View.GONE);
        rltop.setVisibility(View.GONE);
        layout_play_top.setVisibility(View.GONE);
        tv_lesson_top_title.setVisibility(View.GONE);
        layout_huifang.setVisibility(View.GONE);
        int[] location = new int[2];
        RelativeLayout viewById = (RelativeLayout) findViewById(R.id.layout_play_activity);
        viewById.getLocationOnScreen(location);
        final View xg_viewMenuList = getLayoutInflater().inflate(R.layout.pop_definition, null, false);
        // The popup covers the right two thirds of the play layout at full height; with a width of
        // 1080 px it is 720 px wide.
        int initWidth = viewById.getWidth() * 2 / 3;
        int initHeiht = viewById.getHeight();
        popupWindow = new PopupWindow(xg_viewMenuList,
                initWidth, initHeiht, true);

        ListView lv_menu_list = (ListView) xg_viewMenuList.findViewById(R.id.lv_definition);

        // The list height grows by 50 dp per catalog entry, and the list is centred vertically
        // with a left margin of one third of the layout width.
        int i = lessonDetailBean.getCatalog().size() * DensityUtil.dip2px(this, 50);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, i);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = viewById.getWidth() / 3;
        lv_menu_list.setLayoutParams(layoutParams);
        lv_menu_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                popupWindow.dismiss();
                // The chosen index goes out as a "playPosition" broadcast and is sent only when it
                // differs from isSelect.
                if (isSelect != position) {
                    final Intent it = new Intent("playPosition");
                    it.putExtra("playPosition", position);
                    sendBroadcast(it);
                }


            }
        });
        lv_menu_list.setAdapter(new MuLuAdapter());

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Together with outside-touchable, a background drawable lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            // With Gravity.RIGHT, the x offset of location[0] minus two thirds of the width places
            // the popup against the layout's right edge.
            popupWindow.showAtLocation(viewById, Gravity.RIGHT, location[0] - viewById.getWidth() * 2 / 3, location[1]);
        }
    }

    //初始化底部的分享popwindow
    private void creatBottomPop() {
        int[] location = new int[2];
        RelativeLayout viewById = (RelativeLayout) findViewById(R.id.layout_play_activity);
        viewById.getLocationOnScreen(location);
        final View xg_viewMenuList = getLayoutInflater().inflate(R.layout.pop_toshare, null, false);
        // The share popup overwrites popupWindow, so it takes the place of any catalog popup as
        // the window that the dismiss calls close.
        popupWindow = new PopupWindow(xg_viewMenuList,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        RelativeLayout layout_toShare = (RelativeLayout) xg_viewMenuList.findViewById(R.id.layout_toShare);
        layout_toShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before toShare() runs, so the share flow starts with the
                // sheet already closed.
                popupWindow.dismiss();
                toShare();
            }
        });

        TextView tv_cancle = (TextView) xg_viewMenuList.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_content = (TextView) xg_viewMenuList.findViewById(R.id.tv_content);
        tv_content.setText(R.string.share_5min);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            // The y offset aims the sheet at the bottom edge of the play layout, below the visible
            // frame.
            popupWindow.showAtLocation(viewById, Gravity.BOTTOM, location[0], location[1] + viewById.getHeight() - popupWindow.getHeight());
        }

    }

    public void creatPopToTv() {
        // Only the started state builds the device list; in any other state this method has no effect.
        if (mPlayerState == IPlayer.started) {
            Log.e("mDevicesAdapter", mDevicesAdapter.getCount() + "");
            Rect outRect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);//获取屏幕尺寸
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            // The result is ten times the height of a 16:9 area at screen width, plus 5. With a
            // width of 1080: 1080*9/16 = 607, times 10 plus 5 = 6075. Dividing by 10 below gives
            // 607 again, so popH is the visible frame height minus 607, for example 1920 - 607 =
            // 1313.
            int popwindowHeight = (screenWidth * 9) / 16 * 10 + 5;
            int popH = outRect.height() - popwindowHeight / 10;
            final View currentLayout = layout_play_activity;
            int[] location = new int[2];
            currentLayout.getLocationOnScreen(location);
            View xg_viewMenuList = getLayoutInflater().inflate(R.layout.activity_dlnasearch, null, false);
            popupWindow2 = new PopupWindow(xg_viewMenuList, ViewGroup.LayoutParams.MATCH_PARENT, popH, true);
            popupWindow2.setAnimationStyle(R.style.popwin_anim_style);
            xg_viewMenuList.setBackgroundResource(R.color.fffColor);

            ivback = (ImageView) xg_viewMenuList.findViewById(R.id.ivback);
            ivback.setImageResource(R.mipmap.close);

            titlebar_iv = (ImageView) xg_viewMenuList.findViewById(R.id.titlebar_iv);
            ivback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow2.dismiss();
                }
            });

            titlebar_iv.setVisibility(View.VISIBLE);
            titlebar_iv.setImageResource(R.mipmap.icon_refresh);
            titlebar_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isWifiEnabled()) {
                        // The icon turns 0 to 180 degrees in one second and runs a second time.
                        // setFillAfter keeps it at the final angle.
                        RotateAnimation animation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        animation.setDuration(1000);
                        animation.setRepeatCount(1);
                        animation.setFillAfter(true);
                        titlebar_iv.startAnimation(animation);
                        // The list refresh and its animation only happen while Wi-Fi is enabled;
                        // otherwise the tap is ignored.
                        refreshDeviceList();
                    }
                }
            });
            none_wifi = (TextView) xg_viewMenuList.findViewById(R.id.none_wifi);
            tv_wifi_name = (TextView) xg_viewMenuList.findViewById(R.id.tv_wifi_name);
            tv_searching_device = (TextView) xg_viewMenuList.findViewById(R.id.tv_searching_device);
            titlebar_title = (TextView) xg_viewMenuList.findViewById(R.id.titlebar_title);
            titlebar_title.setText(R.string.throwing_screen);


            if (isWifiEnabled()) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                wifiManager.getWifiState();

                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ssid = null;
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                }
                // An SSID containing "unknow" matches the placeholder Android reports when the
                // name is not available, such as "<unknown ssid>", so the name row is hidden.
                if (ssid.contains("unknow")) {
                    tv_wifi_name.setVisibility(View.GONE);
                } else {
                    tv_wifi_name.setVisibility(View.VISIBLE);
                    tv_wifi_name.setText(getResources().getString(R.string.now_wifi) + ssid);
                }
                tv_searching_device.setVisibility(View.VISIBLE);
                none_wifi.setVisibility(View.GONE);
            } else {
                // Without Wi-Fi, the no-Wi-Fi notice replaces the searching message.
                tv_wifi_name.setText(getResources().getString(R.string.not_connent_wifi));
                none_wifi.setVisibility(View.VISIBLE);
                tv_searching_device.setVisibility(View.GONE);
            }

            listView = (ListView) xg_viewMenuList.findViewById(R.id.lv_dlna);
            listView.setAdapter(mDevicesAdapter);
            initListeners();

            popupWindow2.setFocusable(true);
            popupWindow2.setOutsideTouchable(true);
            popupWindow2.setBackgroundDrawable(new BitmapDrawable());
            popupWindow2.setOnDismissListener(new poponDismissListener());
            backgroundAlpha(1f);
            if (!isFinishing()) {
                // PopupWindow.getHeight() returns popH as set in the constructor, so adding popH
                // back cancels it. The popup's y is therefore the bottom edge of
                // layout_play_activity.
                popupWindow2.showAtLocation(currentLayout, Gravity.NO_GRAVITY, location[0], location[1] + currentLayout.getHeight() - popupWindow2.getHeight() + popH);
            }
        }

    }


    //更新ppt
    private void setPPTpage() {
        // Pages are only synced while the mode toggle shows the video_mode text.
        if (mAliyunVodPlayer != null && tv_ppt_mode.getText().toString().equals
                (getResources().getString(R.string.video_mode))) {
            // Whole seconds of playback, compared with each start time in pdf_times.
            int currentPosition = (int) mCurrentPosition / 1000;
            for (int j = 0; j < pdf_times.size(); j++) {
                int i = Integer.parseInt(pdf_times.get(j));
                // The first start time later than the position marks the page after the current
                // one. Example: times 0, 30, 90 at 45 s. At j=2, 90 > 45 and 45 > 30, so page
                // index 1 shows as "2/3".
                if (i > currentPosition) {
                    // If the second start time is already later than the position, as with times
                    // 0, 30 at 10 s, the pager goes to the first page, "1/2".
                    if (j <= 1) {
                        needSeek = false;
                        viewpager_pdf.setCurrentItem(0);
                        tv_ppt_page.setText("1/" + pdf_times.size());
                        break;
                    } else if (currentPosition > Integer.parseInt(pdf_times.get(j - 1))) {
                        needSeek = false;
                        viewpager_pdf.setCurrentItem(j - 1);
                        tv_ppt_page.setText((j) + "/" + pdf_times.size());
                        break;
                    }
                }
                // This check is inside the loop, so it runs on every pass until a break. A
                // position past the last start time, for example 100 s with times 0, 30, 90,
                // selects the last page, "3/3", and does not touch needSeek.
                if (currentPosition > Integer.parseInt(pdf_times.get(pdf_times.size() - 1))) {
                    viewpager_pdf.setCurrentItem(pdf_times.size() - 1);
                    tv_ppt_page.setText(pdf_times.size() + "/" + pdf_times.size());
                }
            }
        }
    }

    /*
     * Handles every click on the lesson playback screen in one method that switches on the view id.
     * The branches share the loaded lesson bean, the selected catalog index isSelect, the main and
     * secondary AliPlayer instances, the player state code and the voice-mode flags. Video plays in
     * the activity's own player, while audio is handed to PlayingMusicServices through intents whose
     * "type" extra is play, pause, seekto or stop. Several branches first report the elapsed watch
     * time through setBurialnew and then change which overlays are visible. The next lesson is
     * requested with a "playPosition" broadcast, and leaving voice mode is announced with
     * IntentFlag.VOICEGONE.
     */

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Until the lesson bean and its catalog are loaded, every click is ignored, including the
        // back buttons.
        if (lessonDetailBean == null || lessonDetailBean.getCatalog() == null)
            return;
        Log.e("onClick","" + vid);
        switch (view.getId()) {
            case R.id.agreePlay:
                // Stores go_on as "yes", hides the onlineType prompt, shows the loading bar and
                // then calls preparePlay.
                CacheUtil.putString(HotLessonPlayActivity.this,"go_on","yes");
                bar_player.setVisibility(View.VISIBLE);
                layout_progress.setVisibility(View.VISIBLE);
                tv_progress.setVisibility(View.GONE);
                onlineType.setVisibility(View.GONE);
                preparePlay();
                break;
            case R.id.iv_nowifi_playback:
            case R.id.iv_playback://返回
                onBackPressed();
                break;
            case R.id.tv_definition://清晰度
                creatDefinitionPop();
                break;
            case R.id.tv_speed://倍速
                creatPopSpeed();
                break;
            case R.id.iv_lesson_share:
            case R.id.layout_share://分享
                toShare();
                break;
            case R.id.iv_Collection:
            case R.id.iv_pro_Collection://收藏
                if (CacheUtil.getBoolean(this,"isLogin",false)) {

                    // Returns early when the catalog is empty or isSelect is past its end, so the
                    // report below never indexes out of range.
                    if (lessonDetailBean == null || lessonDetailBean.getCatalog() == null || lessonDetailBean.getCatalog().size() == 0 ||
                            lessonDetailBean.getCatalog().size() <= isSelect)
                        return;
                    if (lessonDetailBean.getCatalog().size() > isSelect){
                        long playTime = System.currentTimeMillis() - begin_time;
                        // The report is sent before setCollection runs, using the vid of the
                        // selected lesson and the elapsed time.
                        setBurialnew("74","9","5",lessonDetailBean.getCatalog().get(isSelect).getVid()+"",playTime+"");
                    }
                    setCollection();
                } else {
                    goToLogin();
                }

                break;
            case R.id.layout_lesson_collection://收藏列表页


                creatCollectionList();
                break;
            case R.id.iv_download_glide://下载引导图
                iv_download_glide.setVisibility(View.GONE);
                break;
            case R.id.iv_pro_tv:
            case R.id.iv_totv://投屏
                if (lessonDetailBean == null || lessonDetailBean.getCatalog() == null
                        || lessonDetailBean.getCatalog().size() <= isSelect) {
                    return;
                }
                // A lesson whose is_mts is "1" cannot be cast; the branch shows a toast and
                // returns before playUrl is changed.
                if (lessonDetailBean.getCatalog().get(isSelect).getIs_mts().equals("1")){
                    toastOnly.toastShowShort("该视频不支持投屏");
                    return ;
                }
                // playUrl is updated even when the player is null, but the cast popup opens only
                // once mAliyunVodPlayer exists.
                playUrl = lessonDetailBean.getCatalog().get(isSelect).getFile_url();
                if (mAliyunVodPlayer != null){
                    creatPopToTv();
                } else {
                    toastOnly.toastShowShort("视频准备中...");
                }
                break;
            case R.id.iv_ppt_tips:
                iv_ppt_tips.setVisibility(View.GONE);
                break;
            case R.id.iv_hor_change://横竖屏切换
                // Toggles orientation from the current configuration. Going from landscape to
                // portrait sets the fullscreen flag; going from portrait to landscape clears it
                // and the no-limits flag. mainPlayerToHor follows the requested orientation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().invalidate();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    iv_hor_change.setImageResource(R.mipmap.huifang_tohor);
                    mainPlayerToHor = false;
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    WindowManager.LayoutParams params = getWindow().getAttributes();
                    params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(View.GONE);
                    getWindow().setAttributes(params);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    mainPlayerToHor = true;
                }
                break;
            case R.id.tv_toVideo://切换视频
                // Leaving audio mode: reports the watch time, resets the play icon and the loading
                // views, stops the voice animation, sends "stop" to the audio service, and then
                // reloads the video.
                long playTime = System.currentTimeMillis() - begin_time;
                if (lessonDetailBean.getCatalog().size() > isSelect){
                    setBurialnew("69","9","5",lessonDetailBean.getCatalog().get(isSelect).getVid()+"",playTime+"");
                }
                iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                bar_player.setVisibility(View.VISIBLE);
                layout_progress.setVisibility(View.VISIBLE);
                tv_progress.setVisibility(View.GONE);
                layout_animation_voice.setVisibility(View.GONE);
                // The background of iv_animation_voice is cast to AnimationDrawable, so that
                // view's background has to be an animation drawable.
                animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                animationDrawable.stop();
                isVoice = false;
                Intent stopintent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                stopintent.putExtra("type",  "stop");
                startService(stopintent);
                isVoicePlaying = false;
                if (mAliyunVodPlayer != null && lessonDetailBean.getCatalog().size() > isSelect) {
                    // A lesson whose pending value is "1" gets an empty msURI instead of the
                    // address built by setRealUrl, and readyPlay(false) is still called.
                    if (lessonDetailBean.getCatalog().get(isSelect).getPending().equals("1")) {
                        msURI = "";
                    } else {
                        msURI = setRealUrl();
                    }
                    readyPlay(false);
                }
                // seekToProgress is assigned after readyPlay(false) has been called, and it takes
                // the audio position held in voiceProgress.
                seekToProgress = voiceProgress;
                iv_voice.setVisibility(View.VISIBLE);
                // The PPT toggle is shown only when the selected course has at least one pdf
                // image; a null or empty list hides it.
                if (list_course.size() > isSelect){
                    if (list_course.get(isSelect).getPdf_img() == null || list_course.get(isSelect).getPdf_img().size() == 0)
                        tv_ppt_mode.setVisibility(View.GONE);
                    else
                        tv_ppt_mode.setVisibility(View.VISIBLE);
                }
                // Tells other components that voice mode has ended.
                sendBroadcast(new Intent(IntentFlag.VOICEGONE));
                break;
            case R.id.iv_play_next://下一节
                int list_size = lessonDetailBean.getCatalog().size();
                // With 5 lessons, an isSelect of 4 gives 5 > 4 and shows the toast, while an
                // isSelect of 3 broadcasts playPosition 4. The activity does not change isSelect
                // here; whichever receiver handles the broadcast does that.
                if ((isSelect+1)>list_size-1) {
                    toastOnly.toastShowShort("暂无下一节课");
                    return ;
                } else {
                    Intent intent = new Intent("playPosition");
                    intent.putExtra("playPosition", isSelect+1);
                    // 发送一个无序广播
                    sendBroadcast(intent);
                }
                break;
            case R.id.tv_replay:
                // Replays from the start by resetting the seek target to 0 before calling
                // readyPlay(false).
                seekToProgress = 0;
                bar_player.setVisibility(View.VISIBLE);
                tv_replay.setVisibility(View.GONE);
                readyPlay(false);
                break;
            case R.id.iv_video_lock:
                // Toggles the landscape lock. Unlocking shows the title bar, top bars, screenshot
                // button and progress bar again. Locking hides them and posts message 88 to the
                // handler after 5000 ms.
                if (isLockd) {
                    isLockd = false;
                    iv_video_lock.setImageResource(R.mipmap.hor_unlock);
                    iv_playback.setVisibility(View.VISIBLE);
                    tv_lesson_top_title.setVisibility(View.VISIBLE);
                    iv_video_prtsc.setVisibility(View.VISIBLE);
                    rltop.setVisibility(View.VISIBLE);
                    layout_play_top.setVisibility(View.VISIBLE);
                    layout_huifang.setVisibility(View.VISIBLE);
                } else {
                    isLockd = true;
                    iv_video_lock.setImageResource(R.mipmap.hor_lockd);
                    iv_playback.setVisibility(View.GONE);
                    tv_lesson_top_title.setVisibility(View.GONE);
                    rltop.setVisibility(View.GONE);
                    layout_play_top.setVisibility(View.GONE);
                    iv_video_prtsc.setVisibility(View.GONE);
                    layout_huifang.setVisibility(View.GONE);
                    handler.sendEmptyMessageDelayed(88,5000);
                }
                break;
            case R.id.iv_video_prtsc:
                mAliyunVodPlayer.snapshot();
                break;
            case R.id.layout_downloading:
                iv_download_glide.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_learning:
                if (CacheUtil.getBoolean(this,"isLogin",false)) {
                    long playTime1 = System.currentTimeMillis() - begin_time;
                    setBurialnew("169","9","5","",playTime1+"");
                    Intent intent = new Intent(this, MyLearnCopyActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    goToLogin();
                }
                break;
            case R.id.layout_pdf://课件
                // When the lesson has no downloads, a toast is shown and the pdf popup is not
                // opened.
                if (lessonDetailBean.getDownloads().size() == 0) {
                    toastOnly.toastShowShort("暂无课件");
                    return ;
                }
                layout_pop_pdf.setVisibility(View.VISIBLE);
                creatPdfwindow();
                break;
            case R.id.tv_hor_mulu:
                creatPopMuLu();
                break;

            case R.id.iv_voice://点击语音播放录播
            case R.id.iv_pro_voice:
                // Switching to audio: hides the PPT toggle, reports the watch time, stops the
                // video and its timer, sets isVoice, records the lesson state, and then starts the
                // service only when an audio URL exists.
                if (lessonDetailBean.getCatalog().size() > isSelect){
                    if (lessonDetailBean == null || lessonDetailBean.getCatalog() == null || lessonDetailBean.getCatalog().size() == 0)
                        return;
                    tv_ppt_mode.setVisibility(View.GONE);
                    long playTime2 = System.currentTimeMillis() - begin_time;
                    setBurialnew("68","9","5",lessonDetailBean.getCatalog().get(isSelect).getVid()+"",playTime2+"");
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                    tv_progress.setVisibility(View.GONE);
                    mAliyunVodPlayer.stop();
                    if (timer != null)
                        timer.cancel();
                    isVoice = true;
                    // Saves a lesson-state row with the current position, the uid from the cache,
                    // the vid, "1", the index, the current time, the cid, the video and audio
                    // URLs, isVoice, the lesson name and "0".
                    DbManager.getInstance(this).insertLessonStates(mCurrentPosition+"",CacheUtil.getString(this,"uid",""),lessonDetailBean.getCatalog().get(isSelect).getVid()+"","1",isSelect+"",System.currentTimeMillis()+"",mCid,lessonDetailBean.getCatalog().get(isSelect).getFile_url(),lessonDetailBean.getCatalog().get(isSelect).getAudio_url(),isVoice,lessonDetailBean.getCatalog().get(isSelect).getName(),"0");
                    // A null or empty audio URL only shows a toast. The voice animation is still
                    // shown and the voice button is still hidden afterwards.
                    if (lessonDetailBean.getCatalog().get(isSelect).getAudio_url() == null || lessonDetailBean.getCatalog().get(isSelect).getAudio_url().equals("")) {
                        toastOnly.toastShowShort(getResources().getString(R.string.no_voice));
                    } else {
                        if (mAliyunVodPlayer != null){
                            Intent intent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                            intent.putExtra("jsonString", jsonString + "");
                            intent.putExtra("voicePosition", isSelect);
                            intent.putExtra("type", "play");
                            intent.putExtra("cid", mCid + "");
                            // The millisecond position is narrowed to int for the "progress"
                            // extra.
                            intent.putExtra("progress", (int) (mCurrentPosition));
                            startService(intent);
                            isVoicePlaying = true;
                        }
                    }
                    layout_animation_voice.setVisibility(View.VISIBLE);
                    iv_voice.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_huifang_status:
                // In audio mode the button pauses or resumes the service. In video mode it pauses
                // or resumes the main player according to mPlayerState.
                if (isVoice) {
                    layout_animation_voice.setVisibility(View.VISIBLE);
                    if (isVoicePlaying) {
                        iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                        Intent intent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                        intent.putExtra("type",  "pause");
                        startService(intent);
                        isVoicePlaying = false;
                        // Pausing audio also stops the voice animation. isVoicePlaying becomes
                        // false, so the next click takes the resume path.
                        animationDrawable = (AnimationDrawable) iv_animation_voice.getBackground();
                        animationDrawable.stop();
                    } else {
                        // Before resuming, askPlayer is paused, its overlay is reset to show the
                        // cover and play icon, and the bk_voice animation is stopped at frame 0.
                        if (askPlayer !=null) {
                            if (!player2Loadfinish) {
                                toastOnly.toastShowShort("其他视频加载中，请稍后再试");
                                return ;
                            }
                            askPlayer.pause();
                            if (bk!=null) {
                                bk.setVisibility(View.VISIBLE);
                                bk_time.setVisibility(View.VISIBLE);
                                bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                                bk_layout.setVisibility(View.GONE);
                                bk_play.setVisibility(View.VISIBLE);
                            }
                            if (bk_voice!=null) {
                                AnimationDrawable drawab =(AnimationDrawable)bk_voice.getBackground();
                                drawab.stop();
                                drawab.selectDrawable(0);
                            }
                        }
                        // When voiceStop is set, resuming pauses the video and starts the audio
                        // service again, with progress taken from the seek bar and not from
                        // mCurrentPosition.
                        if (voiceStop)  {
                            tv_progress.setVisibility(View.GONE);
                            mAliyunVodPlayer.pause();
                            if (timer != null)
                                timer.cancel();
                            isVoice = true;
                            if (lessonDetailBean.getCatalog().size() > isSelect) {
                                if (lessonDetailBean.getCatalog().get(isSelect).getAudio_url() == null || lessonDetailBean.getCatalog().get(isSelect).getAudio_url().equals("")) {
                                    toastOnly.toastShowShort(getResources().getString(R.string.no_voice));
                                } else {
                                    Intent intent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                                    intent.putExtra("jsonString", jsonString + "");
                                    intent.putExtra("voicePosition", isSelect);
                                    intent.putExtra("type", "play");
                                    intent.putExtra("cid", mCid + "");
                                    intent.putExtra("progress", tv_huifang_progress.getProgress());
                                    startService(intent);
                                    isVoicePlaying = true;
                                }
                                layout_animation_voice.setVisibility(View.VISIBLE);
                                iv_voice.setVisibility(View.GONE);
                            }

                        }
                        iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                        // Every resume in audio mode ends by sending the service a seekto request
                        // with position 0 and marking the audio as playing.
                        Intent intentseek = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                        intentseek.putExtra("type",  "seekto");
                        intentseek.putExtra("seekto", 0);
                        startService(intentseek);
                        isVoicePlaying = true;
                    }

                } else { //视频播放模式
                    if (mAliyunVodPlayer != null){
                        // Pausing here sets isPausedByUser, which records that the pause came from
                        // the user.
                        if (mPlayerState == IPlayer.started) {//播放器播放中
                            iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                            mAliyunVodPlayer.pause();
                            isPausedByUser = true;
                        } else if (mPlayerState == IPlayer.paused){//播放器暂停中
                            // Resuming the video uses the same askPlayer reset as the audio path,
                            // including the refusal while player2Loadfinish is false.
                            if (askPlayer !=null){
                                if (!player2Loadfinish) {
                                    toastOnly.toastShowShort("其他视频加载中，请稍后再试");
                                    return ;
                                }
                                askPlayer.pause();
                                if (bk!=null) {
                                    bk.setVisibility(View.VISIBLE);
                                    bk_time.setVisibility(View.VISIBLE);
                                    bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                                    bk_layout.setVisibility(View.GONE);
                                    bk_play.setVisibility(View.VISIBLE);
                                }
                                if (bk_voice!=null) {
                                    AnimationDrawable drawab =(AnimationDrawable)bk_voice.getBackground();
                                    drawab.stop();
                                    drawab.selectDrawable(0);
                                }
                            }
                            iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                            mAliyunVodPlayer.start();
                            isPausedByUser = false;
                        }
                    }
                }
                break;
            case R.id.tv_ppt_mode://PPT模式
                // The PPT toggle decides its direction by comparing its current label with
                // "PPT模式". The tip image is shown only the first time, because v213ppt is then
                // stored as false.
                if (tv_ppt_mode.getText().toString().equals("PPT模式")) {
                    if (CacheUtil.getBoolean(HotLessonPlayActivity.this,"v213ppt",true)){
                        iv_ppt_tips.setVisibility(View.VISIBLE);
                        CacheUtil.putBoolean(HotLessonPlayActivity.this,"v213ppt",false);
                    }
                    viewpager_pdf.setVisibility(View.VISIBLE);
                    tv_ppt_page.setVisibility(View.VISIBLE);
                    tv_ppt_mode.setText(R.string.video_mode);
                    // setPPTpage runs after the pager and its page label have been made visible.
                    setPPTpage();
                } else {
                    viewpager_pdf.setVisibility(View.GONE);
                    tv_ppt_page.setVisibility(View.GONE);
                    tv_ppt_mode.setText("PPT模式");
                }
                break;
            case R.id.layout_zk_more://展开更多简介
                // Expands the lesson description to up to 99 lines and hides the expand button, so
                // this cannot be undone from this handler.
                tv_lesson_bright.setMaxLines(99);
                layout_zk_more.setVisibility(View.GONE);
                break;
        }
    }

    /*
     * Plays a lesson's video catalog with Aliyun players, lets the user share the course from a Umeng
     * popup, and saves viewing progress as the activity moves through its lifecycle. The lesson detail
     * bean and the selected index isSelect drive two things: setRealUrl, which picks a stream for the
     * current definition, and the progress writes in onResume and onDestroy. Pausing is coordinated by
     * flags: onKeyDown marks a back press, onPause pauses the player and marks it, and onResume
     * restarts only what onPause paused, skipping user pauses. onDestroy stops casting, stores
     * progress, unregisters the receiver, tears down DLNA except on Flyme, and releases players and
     * timers.
     */



    /**
     * 分享
     */
    private void toShare() {
        // The share popup is laid out for portrait, so a landscape screen is switched back first;
        // this happens even when the method then returns for lack of data.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//进入竖屏
        }
        if (lessonDetailBean == null || lessonDetailBean.getCourse().getShare_url() == null) {
            return;
        }
        // Goes on only with a non-empty share URL; an empty string passes the earlier null test
        // and stops here.
        if (lessonDetailBean != null && lessonDetailBean.getCourse() != null && lessonDetailBean.getCourse().getShare_url() != null &&
                !lessonDetailBean.getCourse().getShare_url().equals("")) {
            String imageurl = "";
            // The image goes by the is_share_head_imgs flag: an empty flag uses share_head_imgs,
            // any other value uses share_img.
            if (lessonDetailBean.getCourse().getIs_share_head_imgs().equals("")) {
                imageurl = lessonDetailBean.getCourse().getShare_head_imgs();
            } else {
                imageurl = lessonDetailBean.getCourse().getShare_img();
            }
            String info = lessonDetailBean.getCourse().getShare_content();
            // An empty share_content falls back to the course info text, so the card still has a
            // description.
            if (info.equals("")) {
                info = lessonDetailBean.getCourse().getInfo();
            }
            UMImage imageThumb = new UMImage(HotLessonPlayActivity.this, imageurl);
            imageThumb.compressStyle = UMImage.CompressStyle.SCALE;

            // Kept in a field so the click handlers below, which run later, share this same card.
            web = new UMWeb(lessonDetailBean.getCourse().getShare_url());//连接地址
            web.setTitle(lessonDetailBean.getCourse().getShare_title());//标题
            web.setThumb(imageThumb);  //缩略图
            web.setDescription(info);//描述
            //弹窗获得位置坐标
            int[] location = new int[2];
            RelativeLayout layout_play_activity = findViewById(R.id.layout_play_activity);
            // Screen coordinates of the root layout; only the x value is used, as the popup's
            // horizontal offset.
            layout_play_activity.getLocationOnScreen(location);
            View view = getLayoutInflater().inflate(R.layout.pop_lesson_share, null, false);
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the last argument makes
            // the window focusable.
            popupWindow = new PopupWindow(view, -1, -2, true);

            //添加动画效果
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);


            //微信好友
            RelativeLayout layout_wx = view.findViewById(R.id.layout_wx);
            layout_wx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each platform handler reports the time since begin_time through setBurialnew
                    // with a platform code from 1 to 4 as its last argument, dismisses the popup,
                    // then shares the web card with umShareListener; with begin_time 10000 and a
                    // click at 25000 the duration sent is "15000".
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    setBurialnew("72", "9", "4", "" + mCid, "" + duration, "1");
                    popupWindow.dismiss();
                    new ShareAction(HotLessonPlayActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(umShareListener).share();

                }
            });
            //微信朋友圈
            RelativeLayout layout_circle = view.findViewById(R.id.layout_circle);
            layout_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    setBurialnew("72", "9", "4", "" + mCid, "" + duration, "2");
                    popupWindow.dismiss();
                    new ShareAction(HotLessonPlayActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });

            //QQ好友
            RelativeLayout layout_qq = view.findViewById(R.id.layout_qq);
            // Set GONE, so this handler runs only if the view is shown again; the Weibo and poster
            // entries below are hidden the same way.
            layout_qq.setVisibility(View.GONE);
            layout_qq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    setBurialnew("72", "9", "4", "" + mCid, "" + duration, "3");
                    popupWindow.dismiss();
                    new ShareAction(HotLessonPlayActivity.this).setPlatform(SHARE_MEDIA.QQ)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });


            //新浪微博
            RelativeLayout layout_sina = view.findViewById(R.id.layout_sina);
            layout_sina.setVisibility(View.GONE);
            layout_sina.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    setBurialnew("72", "9", "4", "" + mCid, "" + duration, "4");
                    popupWindow.dismiss();
                    new ShareAction(HotLessonPlayActivity.this).setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(web)
                            .setCallback(umShareListener).share();
                }
            });
            RelativeLayout layout_haibao = view.findViewById(R.id.layout_haibao);
            layout_haibao.setVisibility(View.GONE);
            layout_haibao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    long stopTime = System.currentTimeMillis();
                    long duration = stopTime - begin_time;
                    // The poster entry reports with code 73 and no platform code, unlike the four
                    // share entries.
                    setBurialnew("73", "9", "3", "" + mCid, "" + duration);
                    // Any is_share_head_imgs value other than "0" opens ImageShareActivity with
                    // the poster URL; "0" opens LessonShareActivity for a logged-in user and the
                    // login screen otherwise.
                    if (!"0".equals(lessonDetailBean.getCourse().getIs_share_head_imgs())) {//有海报
                        Intent intent = new Intent(HotLessonPlayActivity.this, ImageShareActivity.class);
                        intent.putExtra("url", "" + lessonDetailBean.getCourse().getShare_head_imgs());
                        intent.putExtra("type", "cid");
                        intent.putExtra("id", "" + mCid);
                        startActivity(intent);
                    } else {//无海报
                        // The login state is read from the cached isLogin flag, defaulting to
                        // logged out.
                        if (CacheUtil.getBoolean(HotLessonPlayActivity.this, "isLogin", false)) {
                            Intent intent = new Intent(HotLessonPlayActivity.this, LessonShareActivity.class);
                            intent.putExtra("title", lessonDetailBean.getCourse().getShare_title());
                            intent.putExtra("click_type", "73");
                            intent.putExtra("page_type", "9");
                            intent.putExtra("partid_type", "");
                            intent.putExtra("partid", mCid);
                            intent.putExtra("share_url", lessonDetailBean.getCourse().getShare_url());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(HotLessonPlayActivity.this, LoginNewActivity.class);
                            startActivity(intent);
                        }
                    }

                }
            });

            //取消
            TextView tv_share_cancle = view.findViewById(R.id.tv_share_cancle);
            tv_share_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
            popupWindow.setFocusable(true);
            // 设置允许在外点击消失
            popupWindow.setOutsideTouchable(true);
            // A background drawable is set so that touches outside the window can dismiss it
            // together with setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new poponDismissListener());
            // Showing a window on an activity that is finishing fails because its window token is
            // going away, so the popup is skipped then.
            if (!HotLessonPlayActivity.this.isFinishing()) {
                // Anchored to the bottom of the root layout and raised by 250dp minus pHeight.
                popupWindow.showAtLocation(
                        layout_play_activity,
                        Gravity.BOTTOM,
                        location[0],
                        DensityUtil.dip2px(this, 250) - pHeight);
            }

        }
    }

    // 获取视频播放真实地址
    private String setRealUrl() {
        // Stays "" when isSelect is outside the catalog, so callers get an empty address rather
        // than an exception.
        String realFileUrl = "";
        if (lessonDetailBean.getCatalog().size() > isSelect) {
            // is_mts "1" selects the id fields (mts_id, sd_id, smooth_id); any other value selects
            // the URL fields (file_url, sd_url, smooth_url).
            if ("1".equals(lessonDetailBean.getCatalog().get(isSelect).getIs_mts())) {//使用新播放的视频
                if (definition == 2) {//极速
                    // 判断极速视频是否为空 如果是 取高清视频
                    if ("".equals(lessonDetailBean.getCatalog().get(isSelect).getSmooth_id())) {
                        // Example: definition 2 with an empty smooth_id sets definition to 0,
                        // relabels the control to HD and returns mts_id, so the next call asks for
                        // HD directly.
                        definition = 0;
                        tv_definition.setText("高清");
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getMts_id();//高清
                    } else {
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getSmooth_id();//极速
                    }
                } else if (definition == 1) {//标清
                    // 判断标清视频是否为空 如果是 取高清视频
                    if ("".equals(lessonDetailBean.getCatalog().get(isSelect).getSd_id())) {
                        definition = 0;
                        tv_definition.setText("高清");
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getMts_id();//高清
                    } else {
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getSd_id();//标清
                    }
                } else {//高清
                    realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getMts_id();//高清
                }
            } else {
                // Same fallback as the branch above, applied to the plain URL fields.
                if (definition == 2) {//极速
                    // 判断极速视频是否为空 如果是 取高清视频
                    if ("".equals(lessonDetailBean.getCatalog().get(isSelect).getSmooth_url())) {
                        definition = 0;
                        tv_definition.setText("高清");
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getFile_url();//高清
                    } else {
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getSmooth_url();//极速
                    }
                } else if (definition == 1) {//标清
                    // 判断标清视频是否为空 如果是 取高清视频
                    if ("".equals(lessonDetailBean.getCatalog().get(isSelect).getSd_url())) {
                        definition = 0;
                        tv_definition.setText("高清");
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getFile_url();//高清
                    } else {
                        realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getSd_url();//标清
                    }
                } else {//高清
                    realFileUrl = lessonDetailBean.getCatalog().get(isSelect).getFile_url();//高清
                }
            }
        }
        return realFileUrl;
    }



    @Override
    protected void onDestroy() {
        // Progress is saved only outside voice mode.
        if (!isVoice) {//非录音模式下保存播放进度
            //  ********** 投屏相关  **********
            if (tvplaying == true) {
                // Casting is stopped first, clearing its timer and top bar, before the local
                // player's position is read.
                tv_stop();
                playTvTopView.stopTimer();
                changeTime = 0;
                playTvTopView.setVisibility(View.GONE);//隐藏投屏状态的顶部视图
                tvplaying = false;
            }

            // A zero duration means no video is loaded, so no progress is written.
            if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0) {
                playTvTopView.stopTimer();
                changeTime = 0;
                int percent;//播放进度
                if (mAliyunVodPlayer.getDuration() != 0) {
                    // Integer percent, truncated: position 45000 with duration 100000 gives 45.
                    percent = (int) mCurrentPosition * 100 / (int) mAliyunVodPlayer.getDuration();
                } else {
                    percent = 0;
                }

                float lesson_Time = 30;
                float half_Time = 90;
                String study_state = "0";//学习状态
                // Under 30 percent is state "1", 30 to 89 is state "2", 90 and above is state "3";
                // 45 gives "2".
                if (percent < lesson_Time) {
                    study_state = "1";
                } else if (percent >= lesson_Time && percent < half_Time) {
                    study_state = "2";
                } else if (percent >= half_Time) {
                    study_state = "3";
                }

                int cuTime = (int) mCurrentPosition;
                // A position equal to the duration is saved as 0, so a finished lesson reopens at
                // its start.
                if (mCurrentPosition == mAliyunVodPlayer.getDuration()) {
                    cuTime = 0;
                }
                // Guards the catalog lookup; with isSelect out of range nothing is saved or
                // cached.
                if (lessonDetailBean.getCatalog().size() > isSelect) {

                    //学习进度  或者标注为学习中
                    setPercent("" + lessonDetailBean.getCatalog().get(isSelect).getVid(), "" + percent);
                    //留存缓存
                    CacheUtil.putString(this, "lastTeacher", lessonDetailBean.getCourse().getImg_new());
                    // 保存当前观看进度
                    DbManager.getInstance(getApplicationContext()).insertLessonStates("" + cuTime,
                            CacheUtil.getString(getApplicationContext(), "uid", ""),
                            lessonDetailBean.getCatalog().get(isSelect).getVid(), "" + study_state,
                            "" + isSelect, "" + System.currentTimeMillis(), mCid,
                            lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
                            lessonDetailBean.getCatalog().get(isSelect).getAudio_url(), isVoice,
                            lessonDetailBean.getCatalog().get(isSelect).getName(), "0");
                }

            }

        }
        // Unregistered here so the receiver does not outlive the activity.
        unregisterReceiver(mBroadcastReceiver);
        // 解绑DLNA服务 及发现设备
        if (!OSUtils.isFlyme()) {
            unbindService(mUpnpServiceConnection);
            if (ClingManager.getInstance() != null) {
                ClingManager.getInstance().setUpnpService(null);
                ClingManager.getInstance().destroy();
            }
            if (ClingDeviceList.getInstance() != null) {
                ClingDeviceList.getInstance().destroy();
            }
        }
        // ********** 退出播放释放常亮 *****************************
        releaseWakeLock();
        // Players are set to null after stop so nothing later treats them as live.
        if (mAliyunVodPlayer != null) {
            stop(); //退出activity 释放视频
            mAliyunVodPlayer = null;
        }
        if (askPlayer != null) {
            stop(); //退出activity 释放视频
            askPlayer = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The current course id is cached under lastVoiceCid on every exit, whatever the mode.
        CacheUtil.putString(this, "lastVoiceCid", "" + mCid);

        if (bottomTimer != null) {
            bottomTimer.cancel();
            bottomTimer = null;
        }
        // super.onDestroy runs last, after players, timers and services are released.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the share timer on each resume, so share durations count from the latest return
        // to this screen.
        begin_time = System.currentTimeMillis();

        // 无课程数据时不处理
        if (lessonDetailBean == null || lessonDetailBean.getCatalog().size() == 0) {
            return;
        }
        needStop = true;
        if (isVoice) {
            return;
        }
        // A zero position skips the save, so a lesson not yet started writes nothing on resume.
        if (mAliyunVodPlayer != null && mCurrentPosition != 0 && mAliyunVodPlayer.getDuration() != 0) {
            int percent;//播放进度
            if (mAliyunVodPlayer.getDuration() != 0) {
                percent = (int) mCurrentPosition * 100 / (int) mAliyunVodPlayer.getDuration();
            } else {
                percent = 0;
            }

            float lesson_Time = 30;
            float half_Time = 90;
            String study_state = "0";//学习状态
            if (percent < lesson_Time) {
                study_state = "1";
            } else if (percent >= lesson_Time && percent < half_Time) {
                study_state = "2";
            } else if (percent >= half_Time) {
                study_state = "3";
            }
            if (lessonDetailBean.getCatalog().size() > isSelect) {


                // 保存当前观看进度
                DbManager.getInstance(HotLessonPlayActivity.this).insertLessonStates("" + mCurrentPosition,
                        CacheUtil.getString(HotLessonPlayActivity.this, "uid", ""),
                        lessonDetailBean.getCatalog().get(isSelect).getVid(), "" + study_state,
                        "" + isSelect, "" + System.currentTimeMillis(), mCid,
                        lessonDetailBean.getCatalog().get(isSelect).getFile_url(),
                        lessonDetailBean.getCatalog().get(isSelect).getAudio_url(), isVoice,
                        lessonDetailBean.getCatalog().get(isSelect).getName(), "0");
            }


        }
        if (mAliyunVodPlayer != null) {
            // Restarts only when onPause paused the player, the back key was not pressed, and the
            // user had not paused it.
            if (!isStopPlayer && isPausePlayer && !isPausedByUser) {//不是退出后重启页面
                isPausePlayer = false;//执行完暂停方法之后重置标识
                // The control icon is switched to match the restarted playback.
                iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                mAliyunVodPlayer.start();
            }
        }

    }

    @Override
    protected void onStart() {
        Log.e("aliplay", "onStart.");
        super.onStart();
        // isCurrentRunningForeground is false only after onStop found the app in the background,
        // so this logs a return to the foreground.
        if (!isCurrentRunningForeground) {
            Log.d("aliplay", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Viewing time is uploaded on every pause, before the player state is touched.
        uploadLookTime();

        //切换到后台 activity pause
        if (!isStopPlayer && !isPausePlayer) {//判断是否点击返回键
            if (mAliyunVodPlayer != null && needStop) {
                mAliyunVodPlayer.pause();
                // Marks the pause as lifecycle-driven so the next onResume restarts it.
                isPausePlayer = true;


            }
        }
    }

    @Override
    protected void onStop() {
        Log.e("aliplay", "onStop.");
        super.onStop();
        // Records whether the app left the foreground, for the next onStart to log.
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground) {
            Log.d("aliplay", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }

    }

    //返回键拦截
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The key is still passed on to super; the flag only keeps onPause and onResume from
            // touching the player afterwards.
            isStopPlayer = true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when a running process named after this package has foreground importance, and
     * false when none does.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        String currentPackageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcess.processName.equals(currentPackageName)) {
                return true;
            }
        }
        return false;
    }

    /*
     * Plays a lesson's Q&A clip in an AliPlayer and reworks the screen when the device rotates.
     * onConfigurationChanged uses mainPlayerToHor to pick its layout: when the flag is false,
     * landscape shrinks the portrait player views and builds a full-screen Q&A player with its own
     * surface, seek bar, timer and tap-to-toggle controls; when it is true, landscape stretches the
     * main player area and shows its own control bar. Returning to portrait restores the portrait
     * sizes and clears the flag. Brightness and volume helpers change window brightness and the music
     * stream and write a percentage into the shared overlay. Two helpers post the user's credentials
     * and the course ID to award points for watching or sharing.
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //      屏幕变为竖屏的时候
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowManager.LayoutParams attr = this.getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attr);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            layout_surf.setVisibility(View.VISIBLE);

            if (!mainPlayerToHor) {
                int params_width_student = pWidth;
                // Gives a 375:210 area that always fills the width; with pWidth = 1080: 1080*210 =
                // 226800, integer /375 = 604, then (6040+5)/10 = 604 px high.
                int params_height_student = (params_width_student * 210 / 375 * 10 + 5) / 10;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(params_width_student, params_height_student);//父播放区域的宽高
                layout_animation_voice.setLayoutParams(params);//音量亮度提示层
                GLViewContainer.setLayoutParams(params);
                layout_surf.setLayoutParams(params);
                viewpager_pdf.setLayoutParams(params);
                iv_player_background.setLayoutParams(params);
                iv_live_background.setLayoutParams(params);
                iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                iv_player_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pWidth, params_height_student);
                mSurfaceView.setLayoutParams(params2);

                onlineType.setLayoutParams(params);

                //横屏添加的
                surfaceview_ask_hor.removeAllViews();

                if (bk_play != null) {
                    // State 3 (playing) shows the pause icon, so the portrait button offers the
                    // opposite of the current state.
                    if (askPlayerState == IPlayer.started) {
                        bk_play.setImageResource(R.mipmap.iv_listvideo_pause);
                    } else {
                        bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                    }
                }

                if (playing_layout != null) {
                   initSurf(surfaceView_ask,playing_layout);
                }

            } else {
                int params_width_student = pWidth;
                int params_height_student = (params_width_student * 210 / 375 * 10 + 5) / 10;
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(params_width_student, params_height_student);//父播放区域的宽高
                layout_animation_voice.setLayoutParams(params);//音量亮度提示层
                GLViewContainer.setLayoutParams(params);
                layout_surf.setLayoutParams(params);
                viewpager_pdf.setLayoutParams(params);
                iv_player_background.setLayoutParams(params);
                iv_live_background.setLayoutParams(params);
                iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                iv_player_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间

                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(pWidth, params_height_student);
                mSurfaceView.setLayoutParams(params2);

                onlineType.setLayoutParams(params);

                // When the main player leaves landscape, the fullscreen-only controls (lock,
                // screenshot, catalogue, next, speed, definition) are hidden again and the
                // rotate-to-landscape button is shown.
                iv_video_lock.setVisibility(View.GONE);
                rltop.setVisibility(View.VISIBLE);
                iv_hor_change.setImageResource(R.mipmap.huifang_tohor);
                tv_lesson_top_title.setVisibility(View.GONE);
                tv_hor_mulu.setVisibility(View.GONE);
                iv_video_prtsc.setVisibility(View.GONE);
                iv_hor_change.setVisibility(View.VISIBLE);
                iv_play_next.setVisibility(View.GONE);
                tv_speed.setVisibility(View.GONE);
                tv_definition.setVisibility(View.GONE);
                tv_huifang_time.setVisibility(View.VISIBLE);
                layout_play_top.setVisibility(View.VISIBLE);
            }
            // Cleared on every return to portrait, so the next landscape entry takes the Q&A path
            // unless the flag is set to true again before rotating.
            mainPlayerToHor = false;

        }
        //      屏幕变为横屏的时候
        else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags = attr.flags | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (!mainPlayerToHor) {
                // A 1x1 size keeps the portrait player views attached while hiding them, so
                // layout_hor can cover the whole screen.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1, 1);//父播放区域的宽高
                layout_animation_voice.setLayoutParams(params);
                GLViewContainer.setLayoutParams(params);
                layout_surf.setLayoutParams(params);
                viewpager_pdf.setLayoutParams(params);
                iv_player_background.setLayoutParams(params);
                iv_live_background.setLayoutParams(params);
                iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                iv_player_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(1, 1);
                mSurfaceView.setLayoutParams(params2);
                onlineType.setLayoutParams(params);

                layout_hor.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                layout_hor.setVisibility(View.VISIBLE);

                // A new surface is made on each landscape entry; once created, it becomes the
                // player's display and redraw repaints the current frame onto it.
                SurfaceView playBackSurfaceView = new SurfaceView(this);
                playBackSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                    public void surfaceCreated(SurfaceHolder holder) {
                        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                        holder.setKeepScreenOn(true);
                        if (askPlayer != null) {
                            askPlayer.setDisplay(holder);
                            askPlayer.redraw();
                        }
                    }

                    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                        askPlayer.redraw();
                    }

                    public void surfaceDestroyed(SurfaceHolder holder) {
                        askPlayer.setDisplay(null);
                    }
                });
                playBackSurfaceView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));

                //初始化自定义seekBar
                tv_ask_huifang_progress.setMax((int) askPlayer.getDuration());

                //点击播放和暂停
                if (askPlayerState == IPlayer.started) {
                    iv_ask_hor_con.setImageResource(R.mipmap.iv_listvideo_pause);
                } else {
                    iv_ask_hor_con.setImageResource(R.mipmap.iv_listvideo_play);
                }
                iv_ask_hor_con.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only states 3 and 4 are handled; in other states (such as loading) a tap
                        // changes neither the player nor the icon.
                        if (askPlayerState == IPlayer.started) {
                            askPlayer.pause();
                            iv_ask_hor_con.setImageResource(R.mipmap.iv_listvideo_play);
                        } else if (askPlayerState == IPlayer.paused) {
                            askPlayer.start();
                            iv_ask_hor_con.setImageResource(R.mipmap.iv_listvideo_pause);
                        }
                    }
                });


                surfaceview_ask_hor.removeAllViews();
                surfaceview_ask_hor.addView(playBackSurfaceView);

                iv_ask_playback.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layout_hor.setVisibility(View.GONE);
                        // Forcing portrait leads to onConfigurationChanged taking the portrait
                        // branch, which restores the small player.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                });
                tv_ask_hor_title.setText("" + list_asks.get(clickPosition1).getProblem());

                // A new Timer is scheduled on each landscape entry and assigned to the same
                // hortimer field.
                hortimer = new Timer();
                hortimer.schedule(new TimerTask() {//每500毫秒刷新数据
                    @Override
                    public void run() {
                        if (askPlayer != null) {
                            // Progress is pushed every 500 ms from askCurrentPosition, and each
                            // change fires onProgressChanged below, which refreshes the time
                            // labels.
                            tv_ask_huifang_progress.setProgress((int) askCurrentPosition);
                        }
                    }
                }, 0, 500);


                tv_ask_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (askPlayer != null) {
                            SimpleDateFormat formatter_now;
                            String nowTime;
                            // From one hour (3600000 ms) upward, "hh:mm:ss" in GMT is used, so
                            // 3725000 ms prints 01:02:05; shorter times use "mm:ss", also in GMT.
                            if (askCurrentPosition >= 3600000) {
                                formatter_now = new SimpleDateFormat("hh:mm:ss");
                                formatter_now.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                nowTime = formatter_now.format(new Date(askCurrentPosition));
                            } else {
                                formatter_now = new SimpleDateFormat("mm:ss");
                                formatter_now.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                nowTime = formatter_now.format(new Date(askCurrentPosition));
                            }

                            SimpleDateFormat formatter_all;
                            String allTime;
                            if (askPlayer.getDuration() >= 3600000) {
                                formatter_all = new SimpleDateFormat("hh:mm:ss");
                                formatter_all.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                allTime = formatter_all.format(new Date(askPlayer.getDuration()));
                            } else {
                                formatter_all = new SimpleDateFormat("mm:ss");
                                formatter_all.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                allTime = formatter_all.format(new Date(askPlayer.getDuration()));
                            }

                            // The labels are only set once the duration is known, so a zero
                            // duration never shows 00:00 as the total.
                            if (askPlayer.getDuration() != 0) {
                                tv_ask_now_time.setText("" + nowTime);
                                tv_ask_all_time.setText("" + allTime);
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The seek itself is not done here: the final progress in milliseconds is
                        // sent to handler under type "seekfinish" for the handler to apply.
                        Message message = new Message();
                        Bundle bundle_time = new Bundle();
                        bundle_time.putString("type", "seekfinish");
                        bundle_time.putInt("progress", tv_ask_huifang_progress.getProgress());
                        message.setData(bundle_time);
                        handler.sendMessage(message);
                    }
                });


                layout_hor.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {//抬起
                            // In landscape, each finger lift
                            // toggles all six overlay controls together, using the back button's
                            // visibility as the shared state.
                            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                if (iv_ask_playback.getVisibility() == View.VISIBLE) {
                                    iv_ask_playback.setVisibility(View.GONE);
                                    iv_ask_hor_con.setVisibility(View.GONE);
                                    tv_ask_now_time.setVisibility(View.GONE);
                                    tv_ask_all_time.setVisibility(View.GONE);
                                    tv_ask_huifang_progress.setVisibility(View.GONE);
                                    tv_ask_hor_title.setVisibility(View.GONE);
                                } else {
                                    iv_ask_playback.setVisibility(View.VISIBLE);
                                    iv_ask_hor_con.setVisibility(View.VISIBLE);
                                    tv_ask_now_time.setVisibility(View.VISIBLE);
                                    tv_ask_all_time.setVisibility(View.VISIBLE);
                                    tv_ask_huifang_progress.setVisibility(View.VISIBLE);
                                    tv_ask_hor_title.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Returning true consumes every touch on layout_hor, so views beneath it
                        // get no touch events while it is shown.
                        return true;
                    }
                });

            } else {
                int params_width = pWidth;
                int params_height = pHeight;
                // Width and height are swapped on purpose: in landscape, pHeight becomes the width
                // and pWidth the height, so the main player fills the rotated screen.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(params_height, params_width);//父播放区域的宽高
                layout_animation_voice.setLayoutParams(params);
                GLViewContainer.setLayoutParams(params);
                layout_surf.setLayoutParams(params);
                viewpager_pdf.setLayoutParams(params);
                iv_player_background.setLayoutParams(params);
                iv_live_background.setLayoutParams(params);
                iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                iv_player_background.setScaleType(ImageView.ScaleType.FIT_XY);//拉伸图片填满空间
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(params_height, params_width);
                mSurfaceView.setLayoutParams(params2);
                onlineType.setLayoutParams(params);


                // The main player's full landscape control set is shown here, the reverse of what
                // the portrait path with the flag set hides.
                rltop.setVisibility(View.VISIBLE);
                layout_play_top.setVisibility(View.VISIBLE);
                tv_lesson_top_title.setVisibility(View.VISIBLE);
                iv_hor_change.setVisibility(View.GONE);
                tv_hor_mulu.setVisibility(View.VISIBLE);

                iv_video_lock.setVisibility(View.VISIBLE);
                iv_video_prtsc.setVisibility(View.VISIBLE);
                tv_huifang_time.setVisibility(View.VISIBLE);
                iv_play_next.setVisibility(View.VISIBLE);
                tv_speed.setVisibility(View.VISIBLE);
                tv_definition.setVisibility(View.VISIBLE);

            }

        }
    }

    //观看视频加分
    private void lookForPoint() {
        // type "1" is sent only with the watch-points request; shareForPoint sends the same fields
        // without it.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("cid", mCid),
                new OkHttpClientManager.Param("type", "1")
        };
        // Query string added to the endpoint; the access token comes from the cache and is empty
        // if none was stored.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // When CHANGE_BASE_URL is set, the cached NEW_BASE_URL replaces Constants.BASE_URL; in
        // both cases the endpoint and query string are appended the same way.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL177_POINT_LOOK_COURSE + urlSuffix : Constants.BASE_URL + Constants.URL177_POINT_LOOK_COURSE + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                Log.e("观看视频加分", "" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    // The server's info text is only shown on status 1; other statuses are only
                    // logged, and a JSON parse failure prints a stack trace.
                    if (json.getInt("status") == 1) {
                        toastOnly.toastShowShort(json.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    //分享加分
    private void shareForPoint() {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("cid", mCid)
        };
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // Uses the same base-URL switch as lookForPoint, with the share endpoint.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL179_POINT_SHARE_COURSE + urlSuffix : Constants.BASE_URL + Constants.URL179_POINT_SHARE_COURSE + urlSuffix, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("分享加分", "" + response);
                    JSONObject json = new JSONObject(response.toString());
                    if (json.getInt("status") == 1) {
                        toastOnly.toastShowShort(json.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    //重置播放节点标记
    public void resetNodetimes() {
        // Sets all ten milestone flags back to false.
        Node1time = false;
        Node2time = false;
        Node3time = false;
        Node4time = false;

        Node0 = false;
        Node1 = false;
        Node25 = false;
        Node50 = false;
        Node75 = false;
        Node100 = false;
    }

    //手机屏幕亮度获取
    private int getSystemBrightness() {
        int systemBrightness = 0;
        try {
            // Reads the system-wide brightness, normally 0 to 255; if the setting is missing, 0 is
            // returned and ChangeScreenLight starts from there.
            systemBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return systemBrightness;
    }

    public void changeAppBrightness(int value) {//更改屏幕亮度
        // Stored so later drags in ChangeScreenLight continue from the app's own value instead of
        // rereading the system setting.
        ld_now = value;

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // -1 removes the app override and the window follows the system brightness again.
        if (value == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        } else {
            // Values of 0 or below become 1, then /255 maps to the window's 0 to 1 scale; 128
            // gives about 0.502, and 255 gives 1.0.
            lp.screenBrightness = (value <= 0 ? 1 : value) / 255f;//不能等于0或者负数
        }
        window.setAttributes(lp);
    }

    private void ChangeScreenLight(double detalX, String PlusOrMinus) {
        // While ld_now is -1 (no override set yet), the start value is the system brightness.
        int nowLight = ld_now == -1 ? getSystemBrightness() : ld_now;
        Log.e("nowLight1", nowLight + "");
        // A zero height means the player area is not laid out yet; skipping avoids dividing by
        // zero and leaves the brightness unchanged.
        if (layout_surf.getHeight() != 0) {
            // A drag is scaled by the player height; with a 600 px area and detalX 30: 100*30/600
            // = 5 brightness steps, clamped to 0..255 below.
            int changeValue = (int) ((100 * detalX) / layout_surf.getHeight());
            if (PlusOrMinus.equals("++")) {
                nowLight = nowLight + changeValue;
                if (nowLight > 255) {
                    nowLight = 255;
                }
            } else if (PlusOrMinus.equals("--")) {
                nowLight = nowLight - changeValue;
                if (nowLight < 0) {
                    nowLight = 0;
                }
            }
            changeAppBrightness(nowLight);
            // Shows brightness as a percent of 255; 128*100/255 = 50%.
            int percent = nowLight * 100 / 255;
            tv_voice_and_light.setText(percent + "%");
        }
    }//改变亮度

    private void ChangeScreenVoice(String PlusOrMinus) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Volume moves one stream index per call, whatever the drag distance.
        int nowdetalx = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        if (PlusOrMinus.equals("++")) {
            nowdetalx += 1;
        } else if (PlusOrMinus.equals("--")) {
            nowdetalx -= 1;
        }
        // The shown percent is clamped to 0..100, while the stepped index is passed to
        // setStreamVolume as is; with max 15 and volume 7, "++" gives 8 and 8*100/15 = 53%.
        int percent = nowdetalx * 100 / max;
        if (percent > 100) {
            percent = 100;
        } else if (percent < 0) {
            percent = 0;
        }
        tv_voice_and_light.setText(percent + "%");
        // FLAG_SHOW_UI also brings up the system volume panel next to the app's own overlay text.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, nowdetalx, AudioManager.FLAG_SHOW_UI);
    }//改变音量

    /*
     * Plays the lessons of a course catalog held in lessonDetailBean, one catalog index at a time
     * (isSelect). For video, setplayUrl feeds the AliPlayer either a plain UrlSource or a VidMps built
     * from credentials fetched from the server. For audio (isVoice), it hands playback to
     * PlayingMusicServices. Progress is reported through videoStatis and updateStatesService, which
     * build their endpoint from a cached replacement base URL or Constants.BASE_URL plus client and
     * access-token query parameters. Casting goes through mClingPlayControl via the tv_ methods, and
     * back presses are routed by which players exist, orientation and the player state codes.
     */

    // 上传视频播放统计信息
    private void videoStatis(final String video_id, final String vid, final String percent, final long time) {
        // Posts one statistics record per call; only the time argument and updataTime carry state
        // between calls, and the server reply is only logged.
        String brand = Build.BRAND + "";
        String ver = Build.VERSION.RELEASE + "";
        String seeding = isSending ? "1" : "0";

        // Elapsed whole seconds since the last report, e.g. time 125000 with updataTime 120000
        // gives 5; on the first call updataTime is 0, so the whole time value is divided.
        int step_seconds = (int) ((time - updataTime) / 1000);
        // The baseline moves before the percent check, so a report with percent "0" still restarts
        // the interval for the next call.
        updataTime = time;

        // A "0" percent reports no watched seconds; percent must be non-null or equals throws.
        if (percent.equals("0")) {
            step_seconds = 0;
        }

        // isSending is reported as seeding "1" or "0"; the uid sent comes from the cache even when
        // the user is not logged in.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("video_id", vid),
                new OkHttpClientManager.Param("cid", mCid),
                new OkHttpClientManager.Param("brand", brand),
                new OkHttpClientManager.Param("os", "android"),
                new OkHttpClientManager.Param("ver", ver),
                new OkHttpClientManager.Param("seeding", seeding),
                new OkHttpClientManager.Param("percent", percent),
                new OkHttpClientManager.Param("step_seconds", step_seconds + ""),
        };

        String client_id = "client_id=CLIENT_ID_PLACEHOLDER";
        String access_token = "access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");
        // No separator is inserted between the endpoint constant and this query string; they are
        // concatenated as-is.
        String appendUrl = client_id + "&" + access_token;

        String mURL = "";
        // A cached flag switches every request in this class to the cached replacement base URL
        // instead of Constants.BASE_URL.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            mURL = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")
                    + Constants.URL72_VIDEO_STATIS + appendUrl;
        } else {
            mURL = Constants.BASE_URL + Constants.URL72_VIDEO_STATIS + appendUrl;
        }

        OkHttpClientManager.postAsyn(mURL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("上传课程列表状态到服务器失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("上传课程列表状态到服务器", "" + response);

                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    int status = jsonObj.getInt("status");

                    // Status 1 needs no action; any other status only logs info, and a reply
                    // without info throws JSONException, which the catch below logs.
                    if (status == 1) {

                    } else {
                        Log.e("ssb", jsonObj.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Prepares the lesson at catalog index number by reading its saved progress from DbManager and
     * choosing msURI. It then advances isSelect and calls readyPlay with true only when that
     * progress is nonzero. Nothing happens for a null bean or an empty catalog.
     */
    private void updateLessonView(int number, int num_next, int num_pre) {

        if (lessonDetailBean != null && lessonDetailBean.getCatalog().size() != 0) {
            String uid = "";
            // Progress is looked up under an empty uid for logged-out users, so their records are
            // kept apart from a logged-in account's.
            if (CacheUtil.getBoolean(this, "isLogin", false)) {
                uid = CacheUtil.getString(this, "uid", "");
            }

            LessonStates lessonStates = null;
            int progressNum = 0;

            // When number is out of range, progressNum stays 0 and msURI keeps its old value, but
            // isSelect is still incremented below.
            if (lessonDetailBean.getCatalog().size() > number) {
                lessonStates = DbManager.getInstance(this).selectLessonStates(uid, lessonDetailBean.getCatalog().get(number).getVid());
                long time = System.currentTimeMillis();
                long beginTime = begin_time;

                // Null or empty stored progress counts as 0; otherwise the string is parsed as an
                // int, e.g. "37" gives 37.
                if (lessonStates != null && lessonStates.getProgress() != null && !lessonStates.getProgress().equals("")) {
                    progressNum = Integer.parseInt(lessonStates.getProgress());
                } else {
                    progressNum = 0;
                }

                // A pending lesson gets an empty msURI instead of a resolved address.
                if (lessonDetailBean.getCatalog().get(number).getPending().equals("1")) {
                    msURI = "";
                } else {
                    msURI = setRealUrl();
                }
            }

            isSelect++;
            // readyPlay is skipped while no player exists, but seekToProgress is still recorded.
            if (mAliyunVodPlayer != null) {
                if (progressNum != 0) {
                    readyPlay(true);
                } else {
                    readyPlay(false);
                }
            }
            seekToProgress = progressNum;
        }
    }

    /**
     * Reports the furthest node reached in lesson vid. The stored states value wins when it is
     * numerically larger, e.g. stored "5" with node "3" sends "5". Both strings must parse as
     * ints.
     */
    private void updateStatesService(final String uid, final String vid, final String node) {
        String vid_temp = vid;
        String node_temp = node;

        LessonStates lessonStates = DbManager.getInstance(this).selectLessonStates(uid, vid);
        if (lessonStates != null && lessonStates.getStates() != null && !lessonStates.getStates().equals("") && Integer.parseInt(lessonStates.getStates()) > Integer.parseInt(node)) {
            node_temp = lessonStates.getStates();
        }

        // upcount is never negative here, so after the increment the check always holds: a repeat
        // of the last vid and node pair returns without posting.
        if (oldnode.equals("" + node_temp) && oldvid.equals("" + vid_temp)) {
            upcount++;
            if (upcount > 0) {
                return;
            }
        } else {
            upcount = 0;
        }

        // The pair is remembered before the request goes out, so a repeat issued while it is still
        // in flight is also suppressed.
        oldnode = node_temp;
        oldvid = vid_temp;

        String access_token = "access_token=" + CacheUtil.getString(this, "access_token", "");
        String client_id = "client_id=CLIENT_ID_PLACEHOLDER";
        String append = client_id + "&" + access_token;

        String mURL = "";
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            mURL = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")
                    + Constants.URL35_COURSE_BROWSE + append;
        } else {
            mURL = Constants.BASE_URL + Constants.URL35_COURSE_BROWSE + append;
        }

        // Unlike the suppression check, the parameters send vid_temp and node_temp, which may be
        // the stored node rather than the argument.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("vid", vid_temp),
                new OkHttpClientManager.Param("node", node_temp)
        };

        OkHttpClientManager.postAsyn(mURL, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("上传课程列表状态到服务器失败", "" + e.toString());
                upcount = 0;
            }

            @Override
            public void onResponse(String response) {
                Log.e("上传课程列表状态到服务器", "" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response.toString());
                    int status = jsonObj.getInt("status");
                    if (status == 1) {

                    } else {
                        upcount = 0;
                        Log.e("ssb", jsonObj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, params);

    }

    /**
     * 注册广播
     */
    public void registerBoradcastReceiver() {
        // Every action feeds the single mBroadcastReceiver, which must already exist. The set
        // mixes app-defined actions for catalog, notification, download and TV-device events with
        // system connectivity and download-complete broadcasts.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("muluplay");
        intentFilter.addAction("playPosition");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.addAction("com.ele.playingMusic.service");
        intentFilter.addAction("downloadcomplete");
        intentFilter.addAction("spause");
        intentFilter.addAction("splay");
        intentFilter.addAction("spause");
        intentFilter.addAction("toOpen");
        intentFilter.addAction("toDownload");
        intentFilter.addAction("voiceBegin");
        intentFilter.addAction("login");
        intentFilter.addAction("sigout");
        intentFilter.addAction("downloadDelete");
        intentFilter.addAction("noti_play");
        intentFilter.addAction("noti_pause");
        intentFilter.addAction("noti_close");
        intentFilter.addAction("noti_prv");
        intentFilter.addAction("noti_next");
        intentFilter.addAction("pic_toplay");
        intentFilter.addAction("isTop");
        intentFilter.addAction("tvback");
        intentFilter.addAction("quit_tp");
        intentFilter.addAction("change_device");
        intentFilter.addAction("device_pause");
        intentFilter.addAction("device_play");
        intentFilter.addAction("device_seek");
        intentFilter.addAction(BroadInfo.PAYPLAY_OPEN);
        intentFilter.addAction("android.intent.action.DOWNLOAD_COMPLETE");
        intentFilter.addAction("com.tellavex.electronicworkshop.action.playing");
        intentFilter.addAction("com.tellavex.electronicworkshop.action.paused_playback");
        intentFilter.addAction("com.tellavex.electronicworkshop.action.stopped");
        intentFilter.addAction("com.tellavex.electronicworkshop.action.transitioning");
        intentFilter.addAction(IntentFlag.PLAY_PAUSE);
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Handled in order: no main player falls back to the default. Otherwise landscape switches to
     * portrait first, and state code 3 on either player routes to exitBy2Click. With only the main
     * player, a locked screen swallows the press entirely.
     */
    @Override
    public void onBackPressed() {//实现监听物理键的点击方法
        if (mAliyunVodPlayer == null) {
            super.onBackPressed();
        } else if (askPlayer == null) {
            if (!isLockd) {
                //相应大小屏幕切换
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //设置竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (mPlayerState == IPlayer.started) {
                    exitBy2Click();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            //相应大小屏幕切换
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //设置竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (mPlayerState == IPlayer.started || askPlayerState == IPlayer.started) {
                exitBy2Click();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * State code 3 on the cast control starts playUrl as new media. On success it registers this
     * activity for AVTransport and RenderingControl events and posts message 0x0f to handler. Any
     * other state resumes the current media.
     */
    private void tv_play() {
        if (mClingPlayControl.getCurrentState() == 3) {
            mClingPlayControl.playNew(playUrl, new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    Log.e("tvplay", "play success1");
                    ClingManager.getInstance().registerAVTransport(HotLessonPlayActivity.this);
                    ClingManager.getInstance().registerRenderingControl(HotLessonPlayActivity.this);
                    handler.sendEmptyMessage(0x0f);
                }

                @Override
                public void fail(IResponse response) {
                    Log.e("tvplay", "play fail" + response);
                }
            });

        } else {
            mClingPlayControl.play(new ControlCallback() {
                @Override
                public void success(IResponse response) {
                    // Play success
                    Log.e("tvplay", "play success2");
                }

                @Override
                public void fail(IResponse response) {
                    // Play fail
                    Log.e("tvplay", "play fail" + response);
                }
            });
        }
    }

    /**
     * tvplaying is cleared only when the device confirms the stop; a failed stop leaves it set.
     */
    private void tv_stop() {
        mClingPlayControl.stop(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                tvplaying = false;
                Log.e("tvplay", "stop success");
            }

            @Override
            public void fail(IResponse response) {
                Log.e("tvplay", "stop fail");
            }
        });
    }

    /**
     * The control's state is set to 2 only after the device acknowledges the pause.
     */
    private void tv_pause() {
        Log.e("tvplay", "tv_pause");
        mClingPlayControl.pause(new ControlCallback() {
            @Override
            public void success(IResponse response) {
                mClingPlayControl.setCurrentState(2);
                Log.e("tvplay", "pause success");
            }

            @Override
            public void fail(IResponse response) {
                Log.e("tvplay", "pause fail");
            }
        });
    }

    /**
     * progress is passed to the cast control unchanged; success and failure are only logged.
     */
    private void tv_seek(int progress) {
        mClingPlayControl.seek(progress, new ControlCallback() {
            @Override
            public void success(IResponse response) {
                // Seek progress success
                Log.e("tvplay", "seek success");
            }

            @Override
            public void fail(IResponse response) {
                // Seek progress fail
                Log.e("tvplay", "seek fail");
            }
        });
    }

    /**
     * Loads the lesson at isSelect. Audio goes to PlayingMusicServices with the whole catalog
     * JSON, the index, cid and the current seek bar position. Video either fetches temporary
     * credentials for MTS lessons or sets a direct URL, then prepares mAliyunVodPlayer.
     */
    private void setplayUrl() {
        if (lessonDetailBean == null || lessonDetailBean.getCatalog().size() == 0) {
            return;
        }
        if (isVoice) {
            if (lessonDetailBean.getCatalog().size() > isSelect) {
                // Even when the lesson has no audio URL and only a toast is shown, the voice
                // animation below is still made visible.
                if (lessonDetailBean.getCatalog().get(isSelect).getAudio_url() == null || lessonDetailBean.getCatalog().get(isSelect).getAudio_url().equals("")) {
                    toastOnly.toastShowShort(getResources().getString(R.string.no_voice));
                } else {
                    Intent intentBegin = new Intent(this, PlayingMusicServices.class);
                    intentBegin.putExtra("jsonString", "" + jsonString);
                    intentBegin.putExtra("voicePosition", isSelect);
                    intentBegin.putExtra("type", "play");
                    intentBegin.putExtra("cid", "" + mCid);
                    intentBegin.putExtra("progress", tv_huifang_progress.getProgress());
                    startService(intentBegin);
                    isVoicePlaying = true;
                }

                layout_animation_voice.setVisibility(View.VISIBLE);
                iv_voice.setVisibility(View.GONE);
            }
        } else {
            // mts_id is resolved before the index check and serves as both the token request's vid
            // and the VidMps media id.
            mts_id = setRealUrl();
            if (lessonDetailBean.getCatalog().size() > isSelect) {
                if (lessonDetailBean.getCatalog().get(isSelect).getIs_mts().equals("1")) {

                    String mURL = "";
                    // sig is the URI-encoded AES encryption, under Constants.BASE_KEY, of the
                    // media id, the current millis and a fixed suffix joined by "|", so each
                    // request carries a different signature.
                    if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
                        mURL = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "")
                                + Constants.URL116_GET_TOKEN + "vid=" + mts_id + "&sig=" +
                                Uri.encode(AesUtil.encrypt(Constants.BASE_KEY, mts_id + "|" + System.currentTimeMillis() + "|SIG_SALT_PLACEHOLDER"));
                    } else {
                        mURL = Constants.BASE_URL + Constants.URL116_GET_TOKEN + "vid=" + mts_id + "&sig=" +
                                Uri.encode(AesUtil.encrypt(Constants.BASE_KEY, mts_id + "|" + System.currentTimeMillis() + "|SIG_SALT_PLACEHOLDER"));
                    }

                    OkHttpClientManager.getAsyn(mURL, new OkHttpClientManager.ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.e("获取token失败", "" + e.toString());
                        }

                        @Override
                        public void onResponse(String response) {
                            // 响应中含有临时凭证，不写入日志
                            Log.e("获取token成功", "ok");

                            try {
                                JSONObject jsonObj = new JSONObject(response.toString());
                                int status = jsonObj.getInt("status");

                                if (status == 1) {
                                    // data arrives as a JSON string and is parsed a second time. A
                                    // missing key throws JSONException, which is logged, and the
                                    // player is then never prepared.
                                    JSONObject dataObj = new JSONObject(jsonObj.getString("data"));

                                    VidMps vidMps = new VidMps();
                                    vidMps.setMediaId(mts_id);
                                    vidMps.setAuthInfo(dataObj.getJSONObject("authInfo").toString());
                                    vidMps.setSecurityToken(dataObj.getString("SecurityToken"));
                                    vidMps.setAccessKeySecret(dataObj.getString("AccessKeySecret"));
                                    vidMps.setAccessKeyId(dataObj.getString("AccessKeyId"));
                                    vidMps.setRegion(dataObj.getString("domainRegion"));
                                    vidMps.setHlsUriToken("");

                                    mAliyunVodPlayer.setDataSource(vidMps);
                                    mAliyunVodPlayer.prepare();
                                } else if (status == -100) {
                                    getNewToken();
                                    finish();
                                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                                } else if (status == -200) {
                                    goToLogin();
                                    finish();
                                    if (CacheUtil.getString(HotLessonPlayActivity.this, "uid", "").equals("")) {
                                        toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                                    } else {
                                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                                    }
                                } else {
                                    // languageType 1 shows info as sent, 2 passes it through
                                    // convertor.s2t, and any other value shows nothing.
                                    if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 1) {
                                        toastOnly.toastShowShort(jsonObj.getString("info"));
                                    } else if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                                        try {
                                            JChineseConvertor convertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(convertor.s2t(jsonObj.getString("info")));
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
                } else {
                    // setRealUrl is called again here rather than reusing mts_id.
                    String url = setRealUrl();
                    urlSource.setUri(url);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                }
            }
        }
    }

    //token过期
    private void onTimExpiredError() {
        // Re-running setplayUrl makes an MTS lesson request fresh credentials before the player is
        // prepared again.
        setplayUrl();
    }

    /*
     * Builds the lesson catalog list for a video lesson screen and reports material downloads to the
     * server. setRecyData turns lessonDetailBean into one sectioned adapter: catalog rows, one
     * related-course row, one question title row and the question rows. A tap on a catalog row only
     * broadcasts the chosen position. The row at isSelect shows the playing animation and loads its
     * PPT pages into viewpager_pdf. The page timings go into pdf_times, which the page listener,
     * pdf_hander's runnable and the ppt_type flag share. lessonDetailBean must be set before
     * setRecyData runs, and each call replaces the adapter with a new one.
     */


    //设置RecyclerView数据
    private void setRecyData() {
        // Does nothing when lessonDetailBean is null or its catalog is empty. In that case the
        // list keeps whatever adapter it had before.
        Log.e("recyclerlesson", "" + lessonDetailBean);
        if (lessonDetailBean != null) {
            if (lessonDetailBean.getCatalog().size() != 0) {
                list_course = lessonDetailBean.getCatalog();
                // The four section counts below decide how many rows of each holder type the
                // adapter shows. The bind methods receive the position for their own section.
                newListAdapter = new NewLessonListAdapter<ListMainHolder, TjLessonHolder, QuestionTitleHolder, QuestionHolder>() {
                    @Override
                    public ListMainHolder onCreateListMainHolder(ViewGroup parent, int viewType) {
                        View itemView = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_new_list, parent, false);
                        ListMainHolder holder = new ListMainHolder(itemView);
                        return holder;
                    }

                    @Override
                    public TjLessonHolder onCreateTjLessonHolder(ViewGroup parent, int viewType) {
                        View view1 = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_new_tj, parent, false);
                        TjLessonHolder tjLessonHolder = new TjLessonHolder(view1);
                        return tjLessonHolder;
                    }

                    @Override
                    public QuestionTitleHolder onCreateQuestionTitleHolder(ViewGroup parent, int viewType) {
                        View view1 = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_new_question_title, parent, false);
                        QuestionTitleHolder holder = new QuestionTitleHolder(view1);
                        return holder;
                    }

                    @Override
                    public QuestionHolder onCreateQuestionHolder(ViewGroup parent, int viewType) {
                        View view1 = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_new_question, parent, false);
                        QuestionHolder holder = new QuestionHolder(view1);
                        return holder;
                    }


                    @Override
                    public void onBindListMainHolder(ListMainHolder holder, final int position) {
                        holder.layout_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rows whose pending flag is "1" are not playable yet and only
                                // show a short toast.
                                if (list_course.get(position).getPending().equals("1")) {
                                    toastOnly.toastShowShort("敬请期待");
                                } else {
                                    // Tapping the row that is already selected sends nothing. The
                                    // only effect of a tap is the "playPosition" broadcast;
                                    // isSelect itself is not changed here.
                                    if (isSelect != position) {
                                        //广播即将播放的位置
                                        Intent hotIntent = new Intent("playPosition");
                                        hotIntent.putExtra("playPosition", position);
                                        sendBroadcast(hotIntent);
                                    }
                                }

                            }
                        });
                        holder.tv_lessonlist_name.setText("" + list_course.get(position).getName());
                        holder.tv_lessonlist_name.setTextColor(getResources().getColor(R.color.newmaintext));
                        // A null collect flag leaves the icon as it was; "1" shows the collected
                        // icon and any other value shows the empty one.
                        if (list_course.get(position).getCollect() != null) {
                            if (list_course.get(position).getCollect().equals("1")) {
                                holder.iv_list_collect.setImageResource(R.mipmap.list_collected);

                            } else {
                                holder.iv_list_collect.setImageResource(R.mipmap.list_nocollect);
                            }
                        }
                        // Guards the catalog lookups below so a position past the catalog size is
                        // skipped instead of throwing.
                        if (lessonDetailBean.getCatalog().size() > position) {
                            holder.iv_list_collect.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    long end = System.currentTimeMillis();
                                    // Elapsed milliseconds since begin_time, e.g. begin_time 1000
                                    // and now 6000 give 5000, sent as the last value of the event.
                                    long ptime = (end - begin_time);
                                    setBurialnew("167", "9", "5", "" + lessonDetailBean.getCatalog().get(position).getVid(), "" + ptime);
                                    // Collecting needs a logged-in user; otherwise the tap goes to
                                    // the login flow instead.
                                    if (CacheUtil.getBoolean(HotLessonPlayActivity.this, "isLogin", false)) {
                                        setCollection(position);
                                    } else {
                                        goToLogin();
                                    }

                                }
                            });
                            // Runs on every bind of the row, so percents gains an entry each time
                            // a row is bound or rebound.
                            percents.add("" + lessonDetailBean.getCatalog().get(position).getPercent());
                            holder.tv_lesson_time.setText(lessonDetailBean.getCatalog().get(position).getTime_length());
                        }

                        // Only the selected row swaps the percentage label for the playing
                        // indicator and sets up the PPT pager.
                        if (position == isSelect) {
                            holder.tv_lesson_percent.setVisibility(View.GONE);
                            holder.iv_playing.setVisibility(View.VISIBLE);
                            // The indicator's background must be an AnimationDrawable. Each bind
                            // of the selected row flips it, starting it if stopped and stopping it
                            // if running.
                            animation = (AnimationDrawable) holder.iv_playing.getBackground();
                            if (animation.isRunning()) {
                                animation.stop();
                            } else {
                                animation.start();
                            }
                            holder.tv_lessonlist_name.setTextColor(getResources().getColor(R.color.mainColor));
                            // A selected lesson without slides hides the PPT mode view; one with
                            // slides rebuilds the pager from its pages.
                            if (list_course.get(position).getPdf_img() != null && list_course.get(position).getPdf_img().size() != 0) {
                                pdf_times.clear();
                                tv_ppt_mode.setVisibility(View.VISIBLE);
                                ArrayList<String> pdfId = new ArrayList<String>();
                                // Page ids and their seconds are filled in one loop so that index
                                // i in the pager and in pdf_times refer to the same slide.
                                for (int i = 0; i < list_course.get(position).getPdf_img().size(); i++) {
                                    pdfId.add(list_course.get(position).getPdf_img().get(i).getPage());
                                    pdf_times.add(list_course.get(position).getPdf_img().get(i).getSec());
                                }
                                ImagePPTAdapter pptAdapter = new ImagePPTAdapter(HotLessonPlayActivity.this, pdfId, true, pWidth);
                                viewpager_pdf.setAdapter(pptAdapter);
                                // A new listener is added on each bind of the selected row; the
                                // pager's earlier listeners are not removed here.
                                viewpager_pdf.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        // Shows a one-based page counter, e.g. the third of five
                                        // pages (position 2) reads "3/5".
                                        tv_ppt_page.setText((position + 1) + "/" + pdf_times.size());

                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {
                                        //手动拖动时停止自动翻页，松手后延时恢复
                                        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                                            // While dragging, auto paging
                                            // is stopped and the drag is recorded in ppt_type and
                                            // isSeekBarChanging.
                                            ppt_type = "1";
                                            isSeekBarChanging = true;
                                            pdf_hander.removeCallbacks(runnable);

                                        }
                                        // Auto paging restarts only
                                        // when the settle follows a drag, since only a drag sets
                                        // ppt_type to "1".
                                        if (state == ViewPager.SCROLL_STATE_SETTLING) {
                                            if (ppt_type.equals("1")) {
                                                if (mAliyunVodPlayer != null) {
                                                    pdf_hander.removeCallbacks(runnable);
                                                    // Removing before posting keeps a single pending
                                                    // runnable, which fires one second after the swipe
                                                    // settles.
                                                    pdf_hander.postDelayed(runnable, 1000);
                                                    bar_player.setVisibility(View.VISIBLE);
                                                    layout_progress.setVisibility(View.VISIBLE);
                                                }
                                            }
                                            // Marks the drag as finished, so a later settle with
                                            // no drag does not restart the runnable again.
                                            ppt_type = "3";

                                        }

                                    }
                                });
                            } else {
                                tv_ppt_mode.setVisibility(View.GONE);
                            }
                        } else {
                            holder.iv_playing.setVisibility(View.GONE);
                            holder.tv_lesson_percent.setVisibility(View.VISIBLE);
                            // The label is set only when a percentage exists for this position;
                            // otherwise the holder keeps its previous text.
                            if (percents.size() > position) {
                                holder.tv_lesson_percent.setText("已播放" + percents.get(position) + "%");
                            }
                            // Hides the label when nothing has been played, e.g. percent "0" gives
                            // the text with 0% and hides it, while "35" stays visible.
                            if (holder.tv_lesson_percent.getText().equals("已播放0%")) {
                                holder.tv_lesson_percent.setVisibility(View.GONE);
                            }
                            holder.tv_lessonlist_name.setTextColor(getResources().getColor(R.color.newmaintext));
                        }
                    }

                    @Override
                    public void onBindTjLessonHolder(TjLessonHolder holder, int position) {
                        //创建Adapter
                        LinearLayoutManager layoutManager = new LinearLayoutManager(HotLessonPlayActivity.this);
                        // Related courses scroll sideways inside this single row, through a fresh
                        // TjAdapter on every bind.
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        holder.recy_tj_lesson.setLayoutManager(layoutManager);
                        TjAdapter tjAdapter = new TjAdapter();
                        holder.recy_tj_lesson.setAdapter(tjAdapter);


                    }

                    @Override
                    public void onBindQuestionTitleHolder(QuestionTitleHolder holder, int position) {

                    }

                    @Override
                    public void onBindQuestionHolder(QuestionHolder holder, int position) {
                        // The position is used directly as an index into the question list, so it
                        // must be relative to the question section.
                        holder.tv_question.setText(lessonDetailBean.getQuestion().get(position).getContent());
                        holder.tv_answer.setText(lessonDetailBean.getQuestion().get(position).getReply());
                        // With language type 2 both texts are converted from simplified to
                        // traditional characters. If the converter fails with an IOException, the
                        // simplified text stays and the error is only printed.
                        if (CacheUtil.getInt(HotLessonPlayActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor;
                                jChineseConvertor = JChineseConvertor.getInstance();
                                holder.tv_question.setText(jChineseConvertor.s2t(holder.tv_question.getText().toString()));
                                holder.tv_answer.setText(jChineseConvertor.s2t(holder.tv_answer.getText().toString()));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public int getListMainCount() {
                        // Returns the catalog size, or zero for a null or empty catalog.
                        if (lessonDetailBean.getCatalog() != null) {
                            if (lessonDetailBean.getCatalog().size() == 0) {
                                return 0;
                            } else {
                                return lessonDetailBean.getCatalog().size();
                            }
                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public int getTjLessonCount() {
                        // Related courses take at most one row, shown only when the list is
                        // non-null and non-empty.
                        if (lessonDetailBean.getRelated_course() != null) {
                            if (lessonDetailBean.getRelated_course().size() == 0) {
                                return 0;
                            } else {
                                return 1;
                            }

                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public int getQuestionTitleCount() {
                        // The question header is one row, present only when there is at least one
                        // question.
                        if (lessonDetailBean.getQuestion() != null) {
                            if (lessonDetailBean.getQuestion().size() == 0) {
                                return 0;
                            } else {
                                return 1;
                            }
                        } else {
                            return 0;
                        }
                    }

                    @Override
                    public int getQuestionCount() {
                        // One row per question, zero for a null or empty list.
                        if (lessonDetailBean.getQuestion() != null) {
                            if (lessonDetailBean.getQuestion().size() != 0) {
                                return lessonDetailBean.getQuestion().size();
                            } else {
                                return 0;
                            }
                        } else {
                            return 0;
                        }
                    }
                };
                recy_list.setAdapter(newListAdapter);
            }
        }
    }

    /**
     * Holds the views of one catalog row. iv_playing is a TextView whose background carries the
     * playing animation.
     */
    class ListMainHolder extends RecyclerView.ViewHolder {
        public TextView iv_playing;
        public ImageView iv_list_collect;
        public TextView tv_lesson_percent;
        public TextView tv_lesson_time;
        public TextView tv_lessonlist_name;
        public LinearLayout layout_item;

        public ListMainHolder(View view) {
            super(view);
            iv_playing = (TextView) view.findViewById(R.id.iv_playing);
            iv_list_collect = (ImageView) view.findViewById(R.id.iv_list_collect);
            tv_lesson_percent = (TextView) view.findViewById(R.id.tv_lesson_percent);
            tv_lesson_time = (TextView) view.findViewById(R.id.tv_lesson_time);
            tv_lessonlist_name = (TextView) view.findViewById(R.id.tv_lessonlist_name);
            layout_item = (LinearLayout) view.findViewById(R.id.layout_item);
        }
    }

    /**
     * Holds the single row whose inner horizontal list shows the related courses.
     */
    class TjLessonHolder extends RecyclerView.ViewHolder {
        public RecyclerView recy_tj_lesson;

        public TjLessonHolder(View view) {
            super(view);
            recy_tj_lesson = (RecyclerView) view.findViewById(R.id.recy_tj_lesson);

        }
    }

    /**
     * The question header row has no views to bind; its layout supplies the content.
     */
    class QuestionTitleHolder extends RecyclerView.ViewHolder {

        public QuestionTitleHolder(View view) {
            super(view);
        }
    }

    /**
     * Holds one question and its reply text.
     */
    class QuestionHolder extends RecyclerView.ViewHolder {
        public TextView tv_question;
        public TextView tv_answer;

        public QuestionHolder(View view) {
            super(view);
            tv_question = (TextView) view.findViewById(R.id.tv_question);
            tv_answer = (TextView) view.findViewById(R.id.tv_answer);
        }
    }

    //统计资料
    private void countZiliao(String url) {
        // The client credentials are added with "?", so the given url must not already carry a
        // query string. The result is only logged.
        OkHttpClientManager.getAsyn(url + "?client_id=CLIENT_ID_PLACEHOLDER&client_secret=CLIENT_SECRET_PLACEHOLDER", new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("失败", "" + e.getMessage());
            }

            @Override
            public void onResponse(String response) {
                Log.e("成功", "" + response.toString());
            }
        });
    }

    //资料加积分
    private void ziliaoJf(String array_id) {
        // Reports a downloaded material for the current user and lesson. array_id is sent as
        // download_id.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("uid", CacheUtil.getString(HotLessonPlayActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(HotLessonPlayActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("cid", mCid),
                new OkHttpClientManager.Param("download_id", array_id),
        };
        // urlSuffix is appended right after the endpoint constant, with no separator of its own.
        String urlSuffix = "client_id=CLIENT_ID_PLACEHOLDER&access_token=" + CacheUtil.getString(HotLessonPlayActivity.this, "access_token", "");
        String url = "";
        // When the base-URL switch flag is set, the cached alternative base replaces
        // Constants.BASE_URL.
        if (CacheUtil.getBoolean(HotLessonPlayActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(HotLessonPlayActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL178_DOWNLOAD_STATIS + urlSuffix;
        } else {
            url = Constants.BASE_URL + Constants.URL178_DOWNLOAD_STATIS + urlSuffix;
        }
        // Runs asynchronously; the toast in onResponse is shown from the callback.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("资料加积分失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("资料加积分成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Only status 1 shows the server's info message. Other statuses stay silent,
                    // and unparsable JSON is only printed.
                    if (jsonObject.getInt("status") == 1) {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /*
     * Drives a lecture playback screen that has a main AliPlayer, a second AliPlayer for short
     * question-and-answer clips, and two lists built from one LessonDetailBean. setRecyInfoData turns
     * the bean into a description, a teacher pager and course images, and setRecyAskData flattens
     * questions and their answers into one list. The clip player's callbacks update the overlay views
     * that setPlayingBk and setVoiceBk store in fields, and they pause the main player or the
     * background audio service once a clip renders. Casting binds a UPnP service, lists devices in a
     * popup, and on selection checks whether the current catalog item may be cast before showing the
     * TV bar.
     */

    /**
     * Holder for the description row: tv_detail holds the text and layout_zk_more is the expand
     * control shown when the text is clamped.
     */
    class NewLessonInfoHolder extends RecyclerView.ViewHolder {
        public TextView tv_detail;
        public RelativeLayout layout_zk_more;

        public NewLessonInfoHolder(View itemView) {
            super(itemView);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
        }
    }

    /**
     * Holder for the teacher pager row. The constructor reads list_teachers, so that list must
     * already be filled when the holder is created; setRecyInfoData fills it before building the
     * adapter.
     */
    class NewLessonTeacherHolder extends RecyclerView.ViewHolder {
        public CostomViewPager vp_teacher;
        public LinearLayout layout_teacher_point;

        public NewLessonTeacherHolder(View itemView) {
            super(itemView);
            vp_teacher = (CostomViewPager) itemView.findViewById(R.id.vp_teacher);
            // Registers each prebuilt teacher view with the pager by page index. The pager can
            // then look up a page's view, and onPageSelected relies on this through resetHeight.
            for (int i = 0; i < list_teachers.size(); i++) {
                vp_teacher.setObjectForPosition(list_teachers.get(i), i);
            }
            layout_teacher_point = (LinearLayout) itemView.findViewById(R.id.layout_teacher_point);
        }
    }

    class ImageInfoHolder extends RecyclerView.ViewHolder {
        public ImageView iv_image_info;

        public ImageInfoHolder(View itemView) {
            super(itemView);
            iv_image_info = (ImageView) itemView.findViewById(R.id.iv_image_info);
        }
    }

    /**
     * 课程详情
     *
     */
    private void setRecyInfoData() {
        // The adapter is built only when the bean exists and has at least one catalog entry. With
        // an empty catalog, recy_info keeps whatever adapter it had, even if there are speakers.
        if (lessonDetailBean != null && lessonDetailBean.getCatalog().size() != 0) {
            // One NewLessonTeacherView per speaker, appended to list_teachers. These same view
            // instances later serve as the pager pages in Teacheradapter.
            for (int i = 0; i < lessonDetailBean.getSpeaker().size(); i++) {
                NewLessonTeacherView view = new NewLessonTeacherView(HotLessonPlayActivity.this);
                view.setData(lessonDetailBean.getSpeaker().get(i));
                list_teachers.add(view);
            }
            newInfoAdapter = new NewLessonInfoAdapter<NewLessonInfoHolder, NewLessonTeacherHolder, ImageInfoHolder>() {
                @Override
                public NewLessonInfoHolder onCreateNewLessonInfoHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.new_lesson_info, parent, false);
                    NewLessonInfoHolder holder = new NewLessonInfoHolder(view);
                    return holder;
                }

                @Override
                public NewLessonTeacherHolder onCreateNewLessonTeacherHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.new_lesson_teacher, parent, false);
                    NewLessonTeacherHolder holder = new NewLessonTeacherHolder(view);
                    return holder;
                }

                @Override
                public ImageInfoHolder onCreateImageInfoHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.new_lesson_image_info, parent, false);
                    ImageInfoHolder holder = new ImageInfoHolder(view);
                    return holder;
                }

                @Override
                public void onBindNewLessonInfoHolder(final NewLessonInfoHolder holder, int position) {
                    holder.tv_detail.setText(lessonDetailBean.getCourse().getInfo());
                    // Line count is only known after layout, so a one-shot global layout listener
                    // checks it. It removes itself first so later layouts don't clamp the text
                    // again.
                    holder.tv_detail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            holder.tv_detail.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            // Example: a description that lays out to 5 lines is cut to 3 and the
                            // expand control appears. A 2-line description leaves the control
                            // hidden.
                            if (holder.tv_detail.getLineCount() > 3) {
                                holder.tv_detail.setMaxLines(3);
                                holder.layout_zk_more.setVisibility(View.VISIBLE);
                            } else {
                                holder.layout_zk_more.setVisibility(View.GONE);
                            }
                        }
                    });
                    holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            holder.layout_zk_more.setVisibility(View.GONE);
                            // 99 lines lifts the 3-line clamp for any normal description, and
                            // hiding the control makes the expansion one-way for this bind.
                            holder.tv_detail.setMaxLines(99);

                        }
                    });
                }

                @Override
                public void onBindNewLessonTeacherHolder(final NewLessonTeacherHolder holder, int position) {
                    // The dots are rebuilt from scratch on every bind so rebinding does not pile
                    // up extra indicators. Child i of layout_teacher_point matches page i.
                    holder.layout_teacher_point.removeAllViews();
                    for (int i = 0; i < lessonDetailBean.getSpeaker().size(); i++) {
                        TextView textView = new TextView(HotLessonPlayActivity.this);
                        // Each dot is an 8dp square with 3dp margins, converted to pixels through
                        // DensityUtil.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(HotLessonPlayActivity.this, 8),
                                DensityUtil.dip2px(HotLessonPlayActivity.this, 8));
                        layoutParams.setMargins(DensityUtil.dip2px(HotLessonPlayActivity.this, 3), DensityUtil.dip2px(HotLessonPlayActivity.this, 3), DensityUtil.dip2px(HotLessonPlayActivity.this, 3), DensityUtil.dip2px(HotLessonPlayActivity.this, 3));
                        textView.setLayoutParams(layoutParams);
                        // Dot 0 starts highlighted because the pager opens on page 0.
                        if (i == 0) {
                            textView.setBackgroundResource(R.drawable.point_0087ff);
                        } else {
                            textView.setBackgroundResource(R.drawable.point_d3ebff);
                        }
                        holder.layout_teacher_point.addView(textView);
                    }
                    // A single speaker needs no page indicator, so the dot row is hidden.
                    if (lessonDetailBean.getSpeaker().size() == 1) {
                        holder.layout_teacher_point.setVisibility(View.GONE);
                    } else {
                        holder.layout_teacher_point.setVisibility(View.VISIBLE);
                    }
                    holder.vp_teacher.setAdapter(new Teacheradapter());
                    holder.vp_teacher.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Resizes the pager to the chosen page, then repaints every dot so
                            // only the one at the selected index is highlighted. Example: with 3
                            // speakers and page 1 chosen, dots 0 and 2 get the light drawable and
                            // dot 1 the dark one.
                            holder.vp_teacher.resetHeight(position);
                            for (int i = 0; i < lessonDetailBean.getSpeaker().size(); i++) {
                                if (i == position) {
                                    ((TextView) holder.layout_teacher_point.getChildAt(i)).setBackgroundResource(R.drawable.point_0087ff);
                                } else {
                                    ((TextView) holder.layout_teacher_point.getChildAt(i)).setBackgroundResource(R.drawable.point_d3ebff);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }

                @Override
                public void onBindImageInfoHolder(ImageInfoHolder holder, int position) {
                    // The bind position is used directly as an index into getImg_info(), so the
                    // positions given here must run from 0 to getImageCount() minus 1.
                    Glide.with(HotLessonPlayActivity.this).load(lessonDetailBean.getCourse().getImg_info().get(position).getImg()).into(holder.iv_image_info);
                }

                @Override
                public int getImageCount() {
                    // A null image list and an empty one are both treated as zero images, so the
                    // adapter never calls size() on null.
                    if (lessonDetailBean.getCourse().getImg_info() == null || lessonDetailBean.getCourse().getImg_info().size() == 0) {
                        return 0;
                    } else {
                        return lessonDetailBean.getCourse().getImg_info().size();
                    }
                }
            };
            recy_info.setAdapter(newInfoAdapter);
        }
    }

    /**
     * 老师介绍
     *
     */
    class Teacheradapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return list_teachers.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A view can have only one parent, so the pager has to remove each page in destroyItem
            // before it can add it again here.
            container.addView(list_teachers.get(position));
            return list_teachers.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list_teachers.get(position));
        }

    }

    /**
     * 老师提问数据刷新
     *
     */
    private void setRecyAskData() {
        // The list is built only when at least one question exists. Otherwise recy_ask keeps its
        // previous adapter.
        if (lessonDetailBean != null && lessonDetailBean.getAnswer_question().size() != 0) {
            // Flattens each question into one entry followed by one entry per answer. Example:
            // questions with 2 and 1 answers become Q1, A, A, Q2, A, which is 5 entries in display
            // order.
            for (int i = 0; i < lessonDetailBean.getAnswer_question().size(); i++) {
                LessonAskBean bean = new LessonAskBean();
                // A question whose is_all_video is "1" gets type "4", and any other value gets
                // "0". The adapter can tell it from answer rows, which take their type from
                // getIs_type.
                if (lessonDetailBean.getAnswer_question().get(i).getIs_all_video().equals("1")) {//全部答案视频
                    bean.setType("4");
                } else {
                    bean.setType("0");//提问
                }
                bean.setProblem(lessonDetailBean.getAnswer_question().get(i).getProblem());
                // Question rows carry an empty LessonAnswerBean rather than null, so code reading
                // getAnswer() on any row receives an object.
                LessonAnswerBean anBean = new LessonAnswerBean();
                bean.setAnswer(anBean);
                list_asks.add(bean);
                for (int j = 0; j < lessonDetailBean.getAnswer_question().get(i).getAnswer().size(); j++) {
                    LessonAskBean answerBean = new LessonAskBean();
                    answerBean.setType(lessonDetailBean.getAnswer_question().get(i).getAnswer().get(j).getIs_type());
                    answerBean.setAnswer(lessonDetailBean.getAnswer_question().get(i).getAnswer().get(j));
                    // Answer rows get an empty problem string because their text comes from the
                    // attached answer bean.
                    answerBean.setProblem("");
                    list_asks.add(answerBean);

                }

            }
            newAskAdapter = new NewLessonAskAdapter();
            recy_ask.setAdapter(newAskAdapter);
        }
    }

    /**
     * 将数据转换为语音长度格式
     *
     * @param second 秒数
     */
    private String voiceLength(long second) {
        // Every long value falls into one of the four branches, so the method never returns the
        // initial empty string. Minutes and seconds come from integer division and remainder.
        String s = "";
        if (second >= 120) {
            // Example: 125 seconds gives "1" + 2 + "'" + 5 + "''", which is "12'5''". 75 seconds
            // in the next branch gives "21'15''", and 45 seconds gives "345''".
            s = "1" + second / 60 + "'" + second % 60 + "''";
        } else {
            if (second >= 60 && second < 120) {
                s = "2" + second / 60 + "'" + second % 60 + "''";
            } else {
                if (second >= 30 && second < 60) {
                    s = "3" + second + "''";
                } else if (second < 30) {
                    s = "4" + second + "''";
                }
            }
        }
        return s;
    }

    private void TwoSecondDesc() {

        // Each call creates a new Timer and replaces the reference in twoTimer. The task runs
        // once, 3000 ms after scheduling, on the timer's own thread, and hands off to the handler
        // by posting message 2000.
        twoTimer = new Timer();

        twoTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(2000);
            }
        }, 3000);
    }

    /**
     * 设置播放背景弹框
     */
    private void setPlayingBk(RelativeLayout bk_layout, ImageView bk_play, ImageView bk, TextView bk_time, ProgressBar bk_progress, FrameLayout playing_layout) {
        // Stores the overlay views of the row whose clip is about to play, so the askPlayer
        // callbacks below can show and hide them. Passing views from another row moves those
        // callbacks to that row.
        this.bk_time = bk_time;
        this.bk = bk;
        this.bk_play = bk_play;
        this.bk_layout = bk_layout;
        this.bk_progress = bk_progress;
        this.playing_layout = playing_layout;
    }

    /**
     * 设置问题语音背景弹框
     */
    private void setVoiceBk(TextView bk_voice) {
        this.bk_voice = bk_voice;
    }

    private void initVideo() {

        // Uses the application context so the player does not hold a reference to this activity.
        askPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());

        /* -- 准备成功事件监听 -- */
        askPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
            // Playback starts as soon as preparation finishes, with no separate start call from
            // the caller.
            @Override
            public void onPrepared() {
                /* -- 开始播放 -- */
                askPlayer.start();
            }
        });

        /* -- 播放完成事件监听 -- */
        askPlayer.setOnCompletionListener(new IPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                // When a clip ends, the stored overlay returns to its idle look: the progress
                // overlay is hidden, and the duration, play icon and cover are shown again. Each
                // view is null-checked because setPlayingBk may never have been called.
                if (bk_layout != null) {
                    bk_layout.setVisibility(View.GONE);
                }
                if (bk_time != null) {
                    bk_time.setVisibility(View.VISIBLE);
                }
                if (bk_play != null) {
                    bk_play.setVisibility(View.VISIBLE);
                    bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                    clickPosition1 = -1;
                }
                if (bk != null) {
                    bk.setVisibility(View.VISIBLE);
                }

            }
        });

        /* -- 渲染开始事件 -- */
        askPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {

            @Override
            public void onRenderingStart() {

                //渲染开始，暂停主播放器和音频
                player2Loadfinish = true;
                // Only one source plays at a time: once the clip actually shows frames, the main
                // player is paused and its status icon switches to the play image.
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.pause();
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                }

                if (isVoice) {
                    Intent intent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                    intent.putExtra("type", "pause");
                    startService(intent);
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                }
                // bk is used as the signal that setPlayingBk ran, since that method sets all the
                // overlay fields together. The progress bar's maximum is set to the clip duration
                // cast to int, and the delayed message from TwoSecondDesc is then scheduled.
                if (bk != null) {
                    bk_progress.setMax((int) askPlayer.getDuration());
                    bk_layout.setVisibility(View.VISIBLE);
                    bk_time.setVisibility(View.GONE);
                    bk.setVisibility(View.GONE);
                    TwoSecondDesc();
                }
            }
        });

        /* -- 信息监听 -- */
        askPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                /* -- 播放进度变化监听 -- */
                if (infoBean.getCode() == InfoCode.CurrentPosition) {
                    askCurrentPosition = infoBean.getExtraValue();
                }

            }
        });

        /* -- 状态改变事件 -- */
        askPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                askPlayerState = newState;
                // State 1 marks the clip player as loading again until the next rendering start
                // sets player2Loadfinish back to true.
                if (newState == IPlayer.initalized) {
                    player2Loadfinish = false;
                }

            }
        });

        /* -- 设置播放器 -- */
        init241();

    }

    private void initSurf(SurfaceView surf, FrameLayout layout) {
        // Clears the previously stored playing container before this one is used, so an earlier
        // row's surface is detached.
        if (playing_layout != null) {
            playing_layout.removeAllViews();
        }

        surf.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // A new surface is attached to askPlayer every time it is created, and redraw
                // refreshes the current frame onto it. If askPlayer does not exist yet, the
                // surface stays blank.
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
                surfaceHolder.setKeepScreenOn(true);
                /* -- 设置显示 -- */
                if (askPlayer != null) {
                    askPlayer.setDisplay(surfaceHolder);
                    askPlayer.redraw();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
                /* -- 刷新显示 -- */
                askPlayer.redraw();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Detaches the player from a surface that no longer exists, so it stops drawing
                // into it.
                askPlayer.setDisplay(null);
            }
        });

        // Emptying the target layout first keeps it to a single surface, even when initSurf is
        // called again for the same row.
        layout.removeAllViews();

        layout.addView(surf);
    }

    private void bindServices() {//投屏的初始化

        // When OSUtils.isFlyme() returns true, no UPnP service is bound, so casting is never set
        // up.
        if (OSUtils.isFlyme()) {
            return;
        }

        // Bind UPnP service
        Intent upnpServiceIntent = new Intent(HotLessonPlayActivity.this, ClingUpnpService.class);
        upnpServiceIntent.setAction("ele_dlna");
        bindService(upnpServiceIntent, mUpnpServiceConnection, Context.BIND_AUTO_CREATE);

    }

    /**
     * Shows the searching label first and hides it only when the manager returns a device
     * collection. The shared ClingDeviceList is updated even when that collection is null.
     */
    private void refreshDeviceList() {//刷新投屏数据
        tv_searching_device.setVisibility(View.VISIBLE);

        Collection<ClingDevice> devices = ClingManager.getInstance().getDmrDevices();

        ClingDeviceList.getInstance().setClingDeviceList(devices);

        if (devices != null) {
            tv_searching_device.setVisibility(View.GONE);

            // Clears the adapter before adding, so the popup shows exactly the current device set
            // without duplicates.
            mDevicesAdapter.clear();
            mDevicesAdapter.addAll(devices);
        }
    }


    /**
     * Whether there is Wi-Fi connection
     *
     * @return wifi is connected
     */
    public boolean isWifiEnabled() {
        //获取wifi管理器
        WifiManager wifiManager = (WifiManager) getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        //判断wifi是否开启
        int wifiState = wifiManager.getWifiState();
        // Wi-Fi must both be enabled and report a connected Wi-Fi network. An enabled radio with
        // no connection returns false.
        if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
            ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }

    private void initListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap first records the device as selected and requires its underlying device to
                // be present. It then checks the current catalog item's is_mts flag to decide
                // between casting and a toast.
                ClingDevice device = mDevicesAdapter.getItem(position);
                if (CUtils.isNull(device)) {
                    return;
                }

                ClingManager.getInstance().setSelectedDevice(device);
                if (CUtils.isNull(device.getDevice())) {
                    return;
                }
                // The size check keeps isSelect within the catalog. When it fails or the bean is
                // null, nothing happens and the popup stays open.
                if (lessonDetailBean != null && lessonDetailBean.getCatalog().size() != 0 && lessonDetailBean.getCatalog().size() > isSelect) {
                    if (!lessonDetailBean.getCatalog().get(isSelect).getIs_mts().equals("1")) {//0表示支持投屏，1表示不支持投屏
                        // tvViewShow sets up the TV bar before tv_play runs, and the popup is
                        // dismissed on both branches once a castable or non-castable item has been
                        // found.
                        tvViewShow();
                        tv_play();
                        popupWindow2.dismiss();
                    } else {
                        toastOnly.toastShowShort("该视频不支持投屏");
                        popupWindow2.dismiss();
                    }
                }
            }
        });

    }

    private void tvViewShow() {
        // Sets tvplay and shows the TV bar sized with pWidth, using the main player's duration
        // cast to int. mAliyunVodPlayer must be non-null here because there is no null check.
        tvplay = true;
        playTvTopView.setVisibility(View.VISIBLE);
        playTvTopView.setData("", pWidth, (int) mAliyunVodPlayer.getDuration());
    }

    /*
     * Reports how long a lesson was watched to the server, saves bitmaps into the device gallery and
     * passes activity results on to the UMeng share SDK. It also defines the view holder and adapter
     * for rows built from the activity_hot_lesson_play_ask_item layout. uploadLookTime reads begin_time and mCid, which
     * must be set first, and sends them with cached credentials as an asynchronous POST. The toastOnly
     * field is shared by the network callback and saveBitmap, so it has to be assigned before either
     * runs.
     */

    private void onError(int type, String msg) {

    }

    // 上报视频观看时长
    private void uploadLookTime() {
        long end_time = System.currentTimeMillis();//获取当前系统的时间
        // Each timestamp is cut to whole seconds before subtracting, so the result counts second
        // boundaries crossed. For example, begin 1000500 ms and end 1002400 ms give 1002 - 1000 =
        // 2, not the 1 that flooring 1.9 s would give.
        long total_time = end_time / 1000L - begin_time / 1000L;
        Log.e("uploadLookTime", "" + total_time);
        // The four form fields are user id, user token, course id and duration in seconds. The
        // credentials come from the cache and default to empty strings when absent.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[4];
        params[0] = new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("cid", mCid);
        params[3] = new OkHttpClientManager.Param("residence_time", "" + total_time);
        // Appended straight after the endpoint constant as a query string, so that constant must
        // already end in a way that accepts query parameters. The cached access token defaults to
        // empty.
        String suffix = "client_id=YOUR_CLIENT_ID&access_token=" +
                CacheUtil.getString(this, "access_token", "");
        // When the CHANGE_BASE_URL flag is cached as true, the cached NEW_BASE_URL replaces
        // Constants.BASE_URL as the prefix. An empty cached value then leaves only the endpoint
        // and query.
        String path = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ?
                CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL203_COURSE_STATIS + suffix :
                Constants.BASE_URL + Constants.URL203_COURSE_STATIS + suffix;
        // The request runs asynchronously and the activity does not wait for it. Either callback
        // may run after the user has left the screen.
        OkHttpClientManager.postAsyn(path, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("uploadLookTime失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("uploadLookTime" + response);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    // Status 1 is treated as success and shows nothing. Any other status shows the
                    // server's info text, and a missing info key throws JSONException into the
                    // catch below.
                    if (status != 1) {
                        String info = jsonObject.getString("info");
                        toastOnly.toastShowShort(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }


    public void saveBitmap(Bitmap bitmap, String bitName) {
        String fileName = "";

        // 优先保存到相机目录，不存在时保存到 DCIM 根目录
        if (new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/").exists()) {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + bitName;
        } else {
            fileName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + bitName;
        }
        // bitName is joined onto the directory path unchanged, so it should carry its own .jpg
        // extension and contain no path separators.
        File file = new File(fileName);
        file.mkdirs();
        // Removing an existing file of the same name makes the new JPEG replace it instead of
        // failing to open.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90. The stream is flushed only when compress reports success; the
            // finally block closes it on every path.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 通知系统及时刷新相册
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Inserting a row with the DATA path and MIME type makes the gallery list the image. The
        // broadcast then asks the media scanner to index the same path.
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + file.getAbsolutePath())));
        // This runs after the try block, so the toast and media entries are issued even when
        // writing the file threw.
        toastOnly.toastShowShort("已保存图片");
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        super.onActivityResult(requestCode, responseCode, data);
        // super runs first, then the result is forwarded to UMShareAPI so a share flow started
        // from this screen receives the outcome of the external app it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, responseCode, data);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Caches every view of one question-and-answer row once, so binding a recycled row never
     * repeats findViewById. The fields are private, but the enclosing activity can still reach
     * them because this is an inner class.
     */
    class LessonAskHolder extends RecyclerView.ViewHolder {
        private View view_top_nofirst;

        private LinearLayout layout_type0;
        private TextView tv_question_name;//问题内容

        private LinearLayout layout_type1;
        private TextView tv_text_reply;//文本回复
        private ImageView iv_for_videoreply;

        private TextView re_tv_hor_title;//提问标题
        private TextView re_tv_progress;
        private TextView re_tv_no_play;
        private TextView re_tv_all_time;//全部时间
        private TextView re_tv_now_time;//当前时间

        private LinearLayout layout_type2;
        private RelativeLayout re_layout_surf;
        private RelativeLayout re_layout_playing_bottom;
        private RelativeLayout re_layout_playing_top;
        private FrameLayout re_GLViewContainer;
        private ImageView re_iv_player_background;
        private ImageView re_iv_control;//开始暂停图标
        private ImageView re_iv_hor_change;
        private ImageView re_iv_playback;//返回图标
        private ProgressBar re_bar_player;
        private SeekBar re_tv_huifang_progress;

        private ImageView iv_for_voicereply;
        private RelativeLayout layout_voice_length;

        private LinearLayout layout_type3;
        private TextView tv_reply_teacher_name;
        private CircleImageView tv_teacher_head;
        private TextView tv_voice_animation;//音频回放条
        private TextView tv_voice_second;//音频时间

        private LinearLayout layout_type4;
        private TextView tv_all_video_name;//视频名字

        public LessonAskHolder(View root) {
            super(root);
            // The lookups follow the layout's sections: layout_type0 holds the question,
            // layout_type1 a text reply, layout_type2 a video player, layout_type3 the teacher's
            // voice reply and layout_type4 a video name. Any id missing from activity_hot_lesson_play_ask_item
            // leaves its field null.
            view_top_nofirst = root.findViewById(R.id.view_top_nofirst);

            layout_type0 = (LinearLayout) root.findViewById(R.id.layout_type0);
            tv_question_name = (TextView) root.findViewById(R.id.tv_question_name);

            layout_type1 = (LinearLayout) root.findViewById(R.id.layout_type1);
            tv_text_reply = (TextView) root.findViewById(R.id.tv_text_reply);
            iv_for_videoreply = (ImageView) root.findViewById(R.id.iv_for_videoreply);

            re_tv_hor_title = (TextView) root.findViewById(R.id.re_tv_hor_title);
            re_tv_progress = (TextView) root.findViewById(R.id.re_tv_progress);
            re_tv_no_play = (TextView) root.findViewById(R.id.re_tv_no_play);
            re_tv_all_time = (TextView) root.findViewById(R.id.re_tv_all_time);
            re_tv_now_time = (TextView) root.findViewById(R.id.re_tv_now_time);


            layout_type2 = (LinearLayout) root.findViewById(R.id.layout_type2);
            re_layout_surf = (RelativeLayout) root.findViewById(R.id.re_layout_surf);
            re_layout_playing_bottom = (RelativeLayout) root.findViewById(R.id.re_layout_playing_bottom);
            re_layout_playing_top = (RelativeLayout) root.findViewById(R.id.re_layout_playing_top);
            re_GLViewContainer = (FrameLayout) root.findViewById(R.id.re_GLViewContainer);
            re_iv_player_background = (ImageView) root.findViewById(R.id.re_iv_player_background);
            re_iv_control = (ImageView) root.findViewById(R.id.re_iv_control);
            re_iv_hor_change = (ImageView) root.findViewById(R.id.re_iv_hor_change);
            re_iv_playback = (ImageView) root.findViewById(R.id.re_iv_playback);
            re_bar_player = (ProgressBar) root.findViewById(R.id.re_bar_player);
            re_tv_huifang_progress = (SeekBar) root.findViewById(R.id.re_tv_huifang_progress);

            iv_for_voicereply = (ImageView) root.findViewById(R.id.iv_for_voicereply);
            layout_voice_length = (RelativeLayout) root.findViewById(R.id.layout_voice_length);

            layout_type3 = (LinearLayout) root.findViewById(R.id.layout_type3);
            tv_reply_teacher_name = (TextView) root.findViewById(R.id.tv_reply_teacher_name);
            tv_teacher_head = (CircleImageView) root.findViewById(R.id.tv_teacher_head);
            tv_voice_animation = (TextView) root.findViewById(R.id.tv_voice_animation);
            tv_voice_second = (TextView) root.findViewById(R.id.tv_voice_second);

            layout_type4 = (LinearLayout) root.findViewById(R.id.layout_type4);
            tv_all_video_name = (TextView) root.findViewById(R.id.tv_all_video_name);
        }
    }

    /*
     * Renders the question-and-answer list of the lesson play page and drives a second player for the
     * answers in that list. Question rows (types "0" and "4") show plain text. Reply rows show text
     * ("1"), a voice clip ("3") or a video ("2"). Voice and video replies share the single askPlayer,
     * and clickPosition1 records which row currently owns it. askPlayerState and mPlayerState let a
     * reply pause the main lesson player mAliyunVodPlayer. The bk* fields keep the views of the
     * previously active item so they can be reset when another row takes the player.
     */

    /**
     * 描述:提问的适配器
     */
    public class NewLessonAskAdapter extends RecyclerView.Adapter<LessonAskHolder> {
        /**
         * Every row inflates the same layout; onBindViewHolder shows one of five sub-layouts, so
         * the view type is ignored.
         */
        @Override
        public LessonAskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LessonAskHolder(getLayoutInflater().inflate(R.layout.activity_hot_lesson_play_ask_item, parent, false));

        }
        @Override
        public void onBindViewHolder(LessonAskHolder holder  , final int position) {
            // A type with no matching branch changes nothing, so a recycled holder keeps the
            // visibility set for its previous row.
            if (list_asks.get(position).getType().equals("0")) {
                // The divider above a question is hidden only for the very first row, so the list
                // does not start with a gap.
                if (position ==0){
                    holder.view_top_nofirst.setVisibility(View.GONE);
                }else {
                    holder.view_top_nofirst.setVisibility(View.VISIBLE);
                }
                holder.layout_type0.setVisibility(View.VISIBLE);
                holder.layout_type1.setVisibility(View.GONE);
                holder.layout_type2.setVisibility(View.GONE);
                holder.layout_type3.setVisibility(View.GONE);
                holder.layout_type4.setVisibility(View.GONE);
                holder.tv_question_name.setText(list_asks.get(position).getProblem());
            } else  if (list_asks.get(position).getType().equals("4")) {
                if (position ==0){
                    holder.view_top_nofirst.setVisibility(View.GONE);
                }else {
                    holder.view_top_nofirst.setVisibility(View.VISIBLE);
                }
                holder.layout_type0.setVisibility(View.GONE);
                holder.layout_type1.setVisibility(View.GONE);
                holder.layout_type2.setVisibility(View.GONE);
                holder.layout_type3.setVisibility(View.GONE);
                holder.layout_type4.setVisibility(View.VISIBLE);
                holder.tv_all_video_name.setText(list_asks.get(position).getProblem());
            }else if (list_asks.get(position).getType().equals("3")) {
                // Reply rows never show the top divider; only question rows separate groups.
                holder.view_top_nofirst.setVisibility(View.GONE);
                holder.layout_type0.setVisibility(View.GONE);
                holder.layout_type1.setVisibility(View.GONE);
                holder.layout_type2.setVisibility(View.GONE);
                holder.layout_type3.setVisibility(View.VISIBLE);
                holder.layout_type4.setVisibility(View.GONE);
                holder.tv_reply_teacher_name.setText(list_asks.get(position).getAnswer().getExpert_name());
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.nopic_teacher)
                        .error(R.mipmap.nopic_teacher)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                //教师头像
                Glide.with(getApplicationContext()).load(list_asks.get(position).getAnswer().getExpert_img()).apply(options)
                        .into(holder.tv_teacher_head);
                // The reply icon shows only when this reply directly follows a question row; at
                // position 0 its visibility is left as the recycled holder had it.
                if (position - 1 >= 0) {
                    if (list_asks.get(position - 1).getType().equals("0")||list_asks.get(position - 1).getType().equals("4")) {
                        holder.iv_for_voicereply.setVisibility(View.VISIBLE);
                    }else {
                        holder.iv_for_voicereply.setVisibility(View.INVISIBLE);
                    }
                }
                // The first character of voiceLength's result picks the bubble width, and the rest
                // is shown as the seconds text, e.g. a result "35" gives a 100dp bubble labelled
                // "5".
                String timeLength= voiceLength(list_asks.get(position).getAnswer().getAudio_time_length());
                String left = timeLength.substring(0,1);
                String right = timeLength.substring(1);
                LinearLayout.LayoutParams params;
                // "4" gives 66dp, "3" 100dp, "2" 135dp, and any other first character 170dp; the
                // height is always 25dp.
                if (left.equals("4")) {
                    params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(HotLessonPlayActivity.this, 66), DensityUtil.dip2px(HotLessonPlayActivity.this, 25));
                } else if (left.equals("3")) {
                    params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(HotLessonPlayActivity.this, 100), DensityUtil.dip2px(HotLessonPlayActivity.this, 25));
                } else if (left.equals("2")) {
                    params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(HotLessonPlayActivity.this, 135), DensityUtil.dip2px(HotLessonPlayActivity.this, 25));
                } else {
                    params = new LinearLayout.LayoutParams(
                            DensityUtil.dip2px(HotLessonPlayActivity.this, 170), DensityUtil.dip2px(HotLessonPlayActivity.this, 25));
                }
                params.topMargin = DensityUtil.dip2px(HotLessonPlayActivity.this, 5);
                holder.layout_voice_length.setLayoutParams(params);
                holder.tv_voice_second.setText(right);
                // Rebinding restores the animation only after askPlayer exists: the owning row
                // animates while askPlayerState is 3, and every other row is reset to its first
                // frame so recycled views don't keep animating.
                if (askPlayer!=null){
                    if (clickPosition1==position){
                        if (askPlayerState==IPlayer.started){
                            AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                            animationDrawable.start();
                        }else {
                            AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                            animationDrawable.stop();
                            animationDrawable.selectDrawable(0);
                        }
                    }else {
                        AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                        animationDrawable.stop();
                        animationDrawable.selectDrawable(0);
                    }
                }
                holder.layout_voice_length.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While either player is still loading, the tap is refused with a toast
                        // and nothing changes.
                        if (!player1Loadfinish||!player2Loadfinish) {
                            toastOnly.toastShowShort("其他视频加载中，请稍后再试");
                            return;
                        }
                        // A tap on the row that already owns askPlayer toggles it instead of
                        // reloading the source.
                        if (clickPosition1 == position){
                            // Pausing stops the animation held in bk_voice and rewinds it to its
                            // first frame.
                            if (askPlayerState==IPlayer.started){
                                askPlayer.pause();
                                AnimationDrawable animationDrawable = (AnimationDrawable) bk_voice.getBackground();
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);

                            }else {
                                AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                                animationDrawable.start();
                                askPlayer.start();
                                // Resuming an answer pauses the main player when mPlayerState is
                                // 3, so both never sound together.
                                if (mPlayerState==IPlayer.started){
                                    mAliyunVodPlayer.pause();
                                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                                }
                            }
                        }else {
                            // Switching rows: record the old owner, then stop askPlayer before it
                            // gets the new source.
                            oldpotion1=clickPosition1;
                            clickPosition1 = position;
                            askPlayer.stop();
                            // Reset the previous voice bubble animation, if one was kept.
                            if (bk_voice!=null){
                                AnimationDrawable animationDrawable = (AnimationDrawable) bk_voice.getBackground();
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                            }
                            //消除视频的背景
                            if (bk!=null){
                                bk.setVisibility(View.VISIBLE);
                                bk_time.setVisibility(View.VISIBLE);
                                bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                                bk_layout.setVisibility(View.GONE);
                                bk_play.setVisibility(View.VISIBLE);

                                bk=null;
                                bk_layout=null;
                                bk_time=null;
                                bk_play=null;
                                bk_progress=null;

                            }
                            AnimationDrawable animationDrawable = (AnimationDrawable) holder.tv_voice_animation.getBackground();
                            animationDrawable.start();
                            // The new bubble is handed to setVoiceBk after its animation starts.
                            setVoiceBk(holder.tv_voice_animation);
                            // Voice replies play the answer's audio URL; video replies use getHref
                            // instead.
                            String href = list_asks.get(position).getAnswer().getAudio();
                            UrlSource urlSource0 = new UrlSource();
                            urlSource0.setUri(href);
                            askPlayer.setDataSource(urlSource0);
                            // prepare starts an asynchronous load; askPlayerState is updated from
                            // the player and not set here.
                            askPlayer.prepare();
                        }
                    }
                });

            } else if (list_asks.get(position).getType().equals("1")) {

                // Text replies only show the answer content; they have no player interaction.
                holder.view_top_nofirst.setVisibility(View.GONE);
                holder.layout_type0.setVisibility(View.GONE);
                holder.layout_type1.setVisibility(View.VISIBLE);
                holder.layout_type2.setVisibility(View.GONE);
                holder.layout_type3.setVisibility(View.GONE);
                holder.layout_type4.setVisibility(View.GONE);
                holder.tv_text_reply.setText(list_asks.get(position).getAnswer().getContent());

            } else  if (list_asks.get(position).getType().equals("2")) {
                holder.view_top_nofirst.setVisibility(View.GONE);
                holder.layout_type0.setVisibility(View.GONE);
                holder.layout_type1.setVisibility(View.GONE);
                holder.layout_type2.setVisibility(View.VISIBLE);
                holder.layout_type3.setVisibility(View.GONE);
                holder.layout_type4.setVisibility(View.GONE);
                // Same connector rule as voice replies: the icon is visible only right after a
                // question row.
                if (position - 1 >= 0) {
                    if(list_asks.get(position - 1).getType().equals("0")
                            ||list_asks.get(position - 1).getType().equals("4")) {
                        holder.iv_for_videoreply.setVisibility(View.VISIBLE);
                    }else {
                        holder.iv_for_videoreply.setVisibility(View.INVISIBLE);
                    }
                }
                // Start each bind with the playing overlays hidden and the control visible; the
                // owning row re-enables them further down.
                holder.re_layout_playing_bottom.setVisibility(View.GONE);
                holder.re_layout_playing_top.setVisibility(View.GONE);
                holder.re_iv_control.setVisibility(View.VISIBLE);

                // 宽度去掉边距，高度按 322:180 的比例四舍五入
                int w = pWidth-DensityUtil.dip2px(HotLessonPlayActivity.this,51);
                int h =(w*180/322*10+5)/10;
                // Both the row layout and the video container get the same size, so the surface
                // fills the row.
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(w,h);
                RelativeLayout.LayoutParams re_params1 = new RelativeLayout.LayoutParams(w, h);
                holder.re_GLViewContainer.setLayoutParams(re_params1);
                holder.re_layout_surf.setLayoutParams(params1);

                holder.re_tv_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Refreshes the time labels whenever progress changes, including the
                        // timer's updates.
                        String nowtime="";
                        if (askPlayer!=null){

                            // Positions of an hour or more use hh:mm:ss in GMT so the epoch-based
                            // Date shows elapsed time, e.g. 3725000 ms gives "01:02:05"; shorter
                            // ones use mm:ss, e.g. 65000 ms gives "01:05".
                            if (askCurrentPosition>=1000*60*60){
                                SimpleDateFormat formatter= new SimpleDateFormat("hh:mm:ss");
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                nowtime =formatter.format(new Date(askCurrentPosition));
                            }else {
                                SimpleDateFormat formatter= new SimpleDateFormat("mm:ss");
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                nowtime = formatter.format(new Date(askCurrentPosition));
                            }

                            String totalTime="";
                            if (askPlayer.getDuration()>=1000*60*60){
                                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                totalTime =formatter.format(new Date(askPlayer.getDuration()));
                            }else {
                                SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                                formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                                totalTime = formatter.format(new Date(askPlayer.getDuration()));
                            }
                            // Labels stay unchanged while the duration is still 0.
                            if (askPlayer.getDuration()!=0){
                                holder.re_tv_now_time.setText(nowtime+"");
                                holder.re_tv_all_time.setText(totalTime+"");
                            }
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The seek itself is not done here; the final bar value goes to handler as
                        // a "seekfinish" message with the progress.
                        Message msg0 = new Message();
                        Bundle data0 = new Bundle();
                        data0.putString("type","seekfinish");
                        data0.putInt("progress",holder.re_tv_huifang_progress.getProgress());
                        msg0.setData(data0);
                        handler.sendMessage(msg0);
                    }
                });
                // Until askPlayer exists every video row shows its cover image.
                if (askPlayer==null){
                    holder.re_iv_player_background.setVisibility(View.VISIBLE);
                }else {
                    // The owning row rebinds in its playing layout and reattaches the shared
                    // surface to GLViewContainer.
                    if (clickPosition1 == position) {
                        holder.re_iv_player_background.setVisibility(View.GONE);
                        holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                        holder.re_layout_playing_bottom.setVisibility(View.VISIBLE);
                        holder.re_tv_no_play.setVisibility(View.GONE);
                        initSurf(surfaceView_ask ,GLViewContainer);
                    }
                }


                // The control icon shows pause only for the owning row while askPlayerState is 3;
                // all others show play.
                if (clickPosition1 == position ) {
                    if (askPlayerState==IPlayer.started){
                        holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                    }else {
                        holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                    }

                }else {
                    holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                }
                //点击了转换横屏
                holder.re_iv_hor_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the requested orientation is changed here; the layout change
                        // follows from the configuration change.
                        HotLessonPlayActivity.this. setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                });

                holder.re_iv_control.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickPosition1 == position) {

                            // State 3 pauses; state 4 resumes and pauses the main player first.
                            // Any other state ignores the tap.
                            if (askPlayerState==IPlayer.started){
                                askPlayer.pause();
                                holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_play);
                            } else if (askPlayerState==IPlayer.paused){
                                if (mPlayerState==IPlayer.started){
                                    mAliyunVodPlayer.pause();
                                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                                }
                                askPlayer.start();
                                holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                                // When a kept item exists, its overlay is shown over its cover and
                                // TwoSecondDesc is called.
                                if ( bk!=null){
                                    bk_layout.setVisibility(View.VISIBLE);
                                    bk_time.setVisibility(View.GONE);
                                    bk.setVisibility(View.GONE);
                                    TwoSecondDesc();

                                }

                            }

                        } else {

                            // Switching to a new video is refused while the main load is pending,
                            // and also while the second load is pending if a kept item exists.
                            if (!player1Loadfinish) {
                                toastOnly.toastShowShort("其他视频加载中，请稍后再试");
                                return;
                            }
                            if (bk!=null){
                                if (!player2Loadfinish) {
                                    toastOnly.toastShowShort("其他视频加载中，请稍后再试");
                                    return;
                                }
                            }

                            // Take ownership, then stop the old source before preparing the new
                            // one.
                            oldpotion1=clickPosition1;
                            clickPosition1 = position;
                            askPlayer.stop();
                            //消除视频的背景
                            if (bk!=null){
                                bk.setVisibility(View.VISIBLE);
                                bk_time.setVisibility(View.VISIBLE);
                                bk_play.setImageResource(R.mipmap.iv_listvideo_play);
                                bk_layout.setVisibility(View.GONE);
                                bk_play.setVisibility(View.VISIBLE);
                            }
                            // A voice bubble from before is reset and then dropped.
                            if (bk_voice!=null){
                                AnimationDrawable animationDrawable = (AnimationDrawable) bk_voice.getBackground();
                                animationDrawable.stop();
                                animationDrawable.selectDrawable(0);
                                bk_voice=null;
                            }
                            // Move the shared surface into this row before playback so frames
                            // render here.
                            initSurf(surfaceView_ask , holder.re_GLViewContainer );
                            setPlayingBk(holder.re_layout_playing_bottom,holder.re_iv_control,holder.re_iv_player_background,holder.re_tv_no_play,holder.re_tv_huifang_progress,holder.re_GLViewContainer);
                            //定时执行方法
                            Timer timer = new Timer();//实例化Timer类
                            timer.schedule(new TimerTask(){
                                public void run(){
                                    if (askPlayer!=null){
                                        holder.re_tv_huifang_progress.setProgress((int)askCurrentPosition);
                                    }
                                }
                            },0,500);
                            String href = list_asks.get(position).getAnswer().getHref();

                            UrlSource urlSource0 = new UrlSource();
                            urlSource0.setUri(href);
                            askPlayer.setDataSource(urlSource0);
                            askPlayer.prepare();
                            // The icon shows pause right away, before preparation finishes.
                            holder.re_iv_control.setImageResource(R.mipmap.iv_listvideo_pause);
                        }
                    }
                });
                RequestOptions imageOptions2 = new RequestOptions()
                        .placeholder(R.mipmap.nopic_lesson)
                        .error(R.mipmap.nopic_lesson)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // The cover image stays under the surface until the row becomes active.
                Glide.with(HotLessonPlayActivity.this).load(list_asks.get(position).getAnswer()
                        .getHref_img()).apply(imageOptions2).into(holder.re_iv_player_background);

                holder.re_tv_hor_title.setText(list_asks.get(position).getAnswer().getContent());
                // The idle label shows the video length text provided by the answer.
                holder.re_tv_no_play.setText(list_asks.get(position).getAnswer().getHref_time_length());
                holder.re_layout_surf.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only finger-up in portrait on the owning row counts, and only while
                        // mPlayerState is not 3; it toggles the bottom bar and control together.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (HotLessonPlayActivity.this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
                                if (clickPosition1==position){
                                    if (mPlayerState!=IPlayer.started){
                                        if (holder.re_iv_control.getVisibility() == View.VISIBLE) {
                                            holder.re_layout_playing_bottom.setVisibility(View.GONE);
                                            holder.re_iv_control.setVisibility(View.GONE);
                                        } else {
                                            holder.re_layout_playing_bottom.setVisibility(View.VISIBLE);
                                            holder.re_iv_control.setVisibility(View.VISIBLE);
                                            // Showing the controls calls TwoSecondDesc.
                                            TwoSecondDesc();
                                        }
                                    }
                                }
                            }
                        }
                        // Returning true consumes every touch on the surface area, including
                        // events that toggle nothing.
                        return true;
                    }
                });

            }

        }
        @Override
        public int getItemCount() {
            // A null or empty list both give 0 rows.
            return list_asks==null||list_asks.size()==0 ? 0 : list_asks.size();

        }
    }

    /*
     * Renders one lesson's detail data for this activity. Every adapter reads the shared
     * lessonDetailBean field, so it must be assigned before any adapter is attached or notified.
     * RecyclerView adapters show the lesson's PDF downloads, its related courses and the other lessons
     * in its collection. Two BaseAdapters list the catalog, one with each entry's local download
     * status and one with the entry now selected. A FragmentPagerAdapter pages the fragments and
     * titles lists, and a PagerAdapter pages the teacher views. The indices isSelect and pdfSelect are
     * compared during binding to highlight one row, and taps on related or collection items start this
     * same activity again with a "cid" extra and FLAG_ACTIVITY_CLEAR_TOP.
     */

    /**
     * Lists the lesson's downloadable PDFs and lets the user pick one, recording the pick in
     * pdfSelect.
     */
    private class PdfAdapter extends RecyclerView.Adapter<LessonPdflHolder>{

        @Override
        public LessonPdflHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_pdfitem,viewGroup,false);
            LessonPdflHolder lessonPdflHolder = new LessonPdflHolder(itemView);
            return lessonPdflHolder;
        }

        @Override
        public void onBindViewHolder(LessonPdflHolder lessonPdflHolder, final int i) {
            // Reads getDownloads() without a null check; getItemCount returns 0 for a null list,
            // so this is only reached when the list exists.
            lessonPdflHolder.tv_pdf_name.setText(lessonDetailBean.getDownloads().get(i).getName());
            // Exactly one row, the one whose position equals pdfSelect, gets the white icon, white
            // text and blue outline; every other row is reset to the unselected look, which also
            // clears old styling from recycled holders.
            if (pdfSelect==i){
                lessonPdflHolder.iv_pdf_icon.setImageResource(R.mipmap.icon_pdf_white);
                lessonPdflHolder.tv_pdf_name.setTextColor(getResources().getColor(R.color.fffColor));
                lessonPdflHolder.layout_pdfitem.setBackgroundResource(R.drawable.live_outline_blue);
            }else{
                lessonPdflHolder.iv_pdf_icon.setImageResource(R.mipmap.icon_lesson_pdf);
                lessonPdflHolder.tv_pdf_name.setTextColor(getResources().getColor(R.color.newmaintext));
                lessonPdflHolder.layout_pdfitem.setBackgroundResource(R.drawable.lesson_pdf_unselect);
            }

            // The listener captures the position i from this bind, so it reports the row's
            // position as of the last bind.
            lessonPdflHolder.layout_pdfitem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row already selected does nothing; otherwise the new index is
                    // stored, and creatPdfwindow is called only while layout_pop_pdf is visible.
                    // For example, with pdfSelect 0, tapping row 2 sets pdfSelect to 2 and
                    // rebuilds the window if it is showing.
                    if (pdfSelect!=i){
                        pdfSelect=i;
                        if (layout_pop_pdf.getVisibility()==View.VISIBLE){
                            creatPdfwindow();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null or empty download list yields 0 rows; lessonDetailBean itself must already be
            // non-null.
            if (lessonDetailBean.getDownloads()==null || lessonDetailBean.getDownloads().size()==0){
                return 0;
            }
            return lessonDetailBean.getDownloads().size();
        }
    }
    /**
     * Shows the lesson's related courses as image-and-title cards that open the chosen course.
     */
    private class TjAdapter extends RecyclerView.Adapter<TjLessonDetailHolder>{

        @Override
        public TjLessonDetailHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_recyview_learn, viewGroup, false);
            TjLessonDetailHolder tjLessonDetailHolder = new TjLessonDetailHolder(inflate);
            return tjLessonDetailHolder;
        }

        @Override
        public void onBindViewHolder(TjLessonDetailHolder iconViewHolder, final int i) {
            iconViewHolder.layout_recy_learn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts this activity for the related course; the cid is put as a String by
                    // concatenation, so a cid of 42 travels as "42", and CLEAR_TOP clears
                    // activities above an existing instance in the task.
                    Intent intent = new Intent(HotLessonPlayActivity.this, HotLessonPlayActivity.class);
                    intent.putExtra("cid",lessonDetailBean.getRelated_course().get(i).getCid()+"");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            iconViewHolder.tv_recy_learn.setText(lessonDetailBean.getRelated_course().get(i).getName());
            // A Glide request is made only when getImg_new() is non-empty; a null value here would
            // throw NullPointerException on equals.
            if (!lessonDetailBean.getRelated_course().get(i).getImg_new().equals("")){
                // The corner radius is 4dp, converted to pixels by DensityUtil so it scales with
                // screen density.
                int px = DensityUtil.dip2px(HotLessonPlayActivity.this, 4);
                RoundedCorners roundedCorners = new RoundedCorners(px);
                RequestOptions options = new RequestOptions();
                // The same no-picture image is used while loading and on failure, and
                // DiskCacheStrategy.ALL caches both the source and the transformed image.
                options = options.bitmapTransform(roundedCorners).placeholder(R.mipmap.nopic_lesson).error(R.mipmap.nopic_lesson)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Loading with the application context ties the request to the application's
                // lifecycle instead of this activity's.
                Glide.with(HotLessonPlayActivity.this.getApplicationContext()).load(lessonDetailBean.getRelated_course().get(i).getImg_new()).apply(options).into(iconViewHolder.iv_recy_learn);
            }
        }

        @Override
        public int getItemCount() {
            if (lessonDetailBean.getRelated_course()==null || lessonDetailBean.getRelated_course().size()==0){
                return 0;
            }
            return lessonDetailBean.getRelated_course().size();
        }
    }

    /**
     * Lists the lessons of the collection the current lesson belongs to and marks the one now
     * playing.
     */
    private class CollectListAdapter extends RecyclerView.Adapter<CollectListHolder>{

        @Override
        public CollectListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_collect_list, viewGroup, false);
            CollectListHolder collectListHolder = new CollectListHolder(inflate);
            return collectListHolder;
        }

        @Override
        public void onBindViewHolder(CollectListHolder adapterHolder, final int position) {
            // Each value is turned into a String before setText, so a numeric value is shown as
            // text.
            adapterHolder.tv_lesson_count.setText(lessonDetailBean.getCollection().getList().get(position).getNum()+"");
            adapterHolder.tv_collection_name.setText(lessonDetailBean.getCollection().getList().get(position).getName()+"");
            adapterHolder.tv_collection_time.setText(lessonDetailBean.getCollection().getList().get(position).getLength()+"");
            // The divider is hidden only under the last row; with 5 entries, position 4 hides it
            // and positions 0 to 3 show it.
            if (position==lessonDetailBean.getCollection().getList().size()-1){
                adapterHolder.view_line.setVisibility(View.GONE);
            }else{
                adapterHolder.view_line.setVisibility(View.VISIBLE);
            }
            // The current lesson is found by matching names, not cids, so every entry whose name
            // equals the course name is marked as playing.
            if (lessonDetailBean.getCourse().getName().equals(lessonDetailBean.getCollection().getList().get(position).getName())){
                adapterHolder.tv_animation_play.setVisibility(View.VISIBLE);
                // The cast needs tv_animation_play's background to be an AnimationDrawable; any
                // other drawable throws ClassCastException here.
                AnimationDrawable drawable = (AnimationDrawable) adapterHolder.tv_animation_play.getBackground();
                drawable.start();
                adapterHolder.tv_lesson_count.setBackgroundResource(R.drawable.live_outline_blue);
                adapterHolder.tv_lesson_count.setTextColor(Color.WHITE);
            }else {
                adapterHolder.tv_animation_play.setVisibility(View.GONE);
                adapterHolder.tv_lesson_count.setBackgroundResource(R.drawable.collection_outline_blue);
                adapterHolder.tv_lesson_count.setTextColor(0xFF0087FF);
            }

            adapterHolder.layout_item_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the lesson already playing does nothing; any other entry starts this
                    // activity with that entry's cid and then finishes the current one. Unlike
                    // TjAdapter, getCid() is put here as-is, without conversion to a String.
                    if (!(lessonDetailBean.getCourse().getName().equals(lessonDetailBean.getCollection().getList().get(position).getName()))){
                        Intent intent = new Intent(HotLessonPlayActivity.this,HotLessonPlayActivity.class);
                        intent.putExtra("cid",lessonDetailBean.getCollection().getList().get(position).getCid());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Only the list is checked for null; getCollection() itself must be non-null or this
            // throws.
            if ((lessonDetailBean.getCollection().getList()==null)||(lessonDetailBean.getCollection().getList().size()==0)){
                return 0;
            }
            return lessonDetailBean.getCollection().getList().size();
        }
    }


    /**
     * Backs the download popup list: one row per catalog entry, showing its name, length and local
     * download status.
     */
    class PopDownloadAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 when either the bean or its catalog is null, so the list shows nothing
            // before data arrives.
            if (lessonDetailBean == null || lessonDetailBean.getCatalog() == null) {
                return 0;
            } else {
                return lessonDetailBean.getCatalog().size();
            }
        }

        @Override
        public Object getItem(int i) {
            // getItem always returns null, so callers must look items up in the catalog by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated once per row and their children cached in a ViewHolder stored as
            // the tag; a recycled convertView reuses that holder.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the row root's layout parameters from XML are
                // not applied.
                convertView = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.lessonlist_download, null);
                holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download_staus);
                holder.imageView = (ImageView) convertView.findViewById(R.id.iv_lessonlist_stats);
                holder.tv_lessonlist_name = (TextView) convertView.findViewById(R.id.tv_lessonlist_name);
                holder.tv_lessonlist_time = (TextView) convertView.findViewById(R.id.tv_lesson_time);
                holder.tv_lessonlist_size = (TextView) convertView.findViewById(R.id.tv_lesson_size);
                holder.line = convertView.findViewById(R.id.line_lessonlist);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // When this guard fails, the row is returned with whatever a recycled view last held.
            if (lessonDetailBean != null && lessonDetailBean.getCatalog().size() != 0 && lessonDetailBean.getCatalog().size() > i) {
                holder.tv_lessonlist_name.setText(lessonDetailBean.getCatalog().get(i).getName());
                holder.tv_lessonlist_time.setText("时长：" + lessonDetailBean.getCatalog().get(i).getTime_length());
                holder.tv_lessonlist_size.setText("大小：");
                // The stored uid together with the entry's file_url keys the DbManager lookup of a
                // download record.
                String s = CacheUtil.getString(HotLessonPlayActivity.this, "uid", "");
                LessonDownload downloa = DbManager.getInstance(HotLessonPlayActivity.this).selectLessonDownload(s, lessonDetailBean.getCatalog().get(i).getFile_url());
                // No record hides the status icon; a record with status 99 shows allin1, and a
                // record with any other status shows allin2.
                if (downloa == null) {
                    holder.iv_download.setVisibility(View.GONE);
                } else {
                    holder.iv_download.setVisibility(View.VISIBLE);
                    if (downloa.getStatus() == 99) {
                        holder.iv_download.setImageResource(R.mipmap.allin1);
                    } else {
                        holder.iv_download.setImageResource(R.mipmap.allin2);
                    }
                }
            }
            return convertView;
        }
    }

    /**
     * Caches the child views of one PopDownloadAdapter row so findViewById runs once per inflated
     * view.
     */
    class ViewHolder {
        View line;
        ImageView iv_download;
        ImageView imageView;
        TextView tv_lessonlist_name;
        TextView tv_lessonlist_time;
        TextView tv_lessonlist_size;
        TextView tv_isnew;
    }


    /**
     * Backs the catalog list, highlighting the entry at isSelect with a running animation.
     */
    class MuLuAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // Only the catalog is checked for null; lessonDetailBean must already be assigned.
            return lessonDetailBean.getCatalog() == null?0:lessonDetailBean.getCatalog().size();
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
        public View getView(final int i, View view, ViewGroup viewGroup) {
            MuLuHolder muLuHolder=null;
            if (view==null){
                muLuHolder= new MuLuHolder();
                view= LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_mulu_list,null);
                muLuHolder.tv_mululist_name = (TextView) view.findViewById(R.id.tv_mululist_name);
                muLuHolder.iv_playing_mulu = (TextView) view.findViewById(R.id.iv_playing_mulu);
                muLuHolder.tv_mulu_time = (TextView) view.findViewById(R.id.tv_mulu_time);
                view.setTag(muLuHolder);
            }else {
                muLuHolder= (MuLuHolder) view.getTag();
            }
            muLuHolder.tv_mululist_name.setText(lessonDetailBean.getCatalog().get(i).getName());
            muLuHolder.tv_mulu_time.setText(lessonDetailBean.getCatalog().get(i).getTime_length());
            muLuHolder.tv_mululist_name.setText(lessonDetailBean.getCatalog().get(i).getName());
            // The selected row gets mainColor text and a visible, started animation; all other
            // rows are reset to fffColor with the indicator hidden, which also clears recycled
            // rows.
            if (i==isSelect){
                muLuHolder.tv_mululist_name.setTextColor(getResources().getColor(R.color.mainColor));
                muLuHolder.tv_mulu_time.setTextColor(getResources().getColor(R.color.mainColor));
                muLuHolder.iv_playing_mulu.setVisibility(View.VISIBLE);
                // The cast needs iv_playing_mulu's background to be an AnimationDrawable, or it
                // throws ClassCastException.
                AnimationDrawable bac = (AnimationDrawable) muLuHolder.iv_playing_mulu.getBackground();
                bac.start();
            }else {
                muLuHolder.tv_mululist_name.setTextColor(getResources().getColor(R.color.fffColor));
                muLuHolder.tv_mulu_time.setTextColor(getResources().getColor(R.color.fffColor));
                muLuHolder.iv_playing_mulu.setVisibility(View.GONE);
            }
            return view;
        }


    }
    /**
     * iv_playing_mulu is a TextView, not an ImageView; the playing indicator is its background
     * animation.
     */
    class MuLuHolder {
        TextView tv_mulu_time;
        TextView iv_playing_mulu;
        TextView tv_mululist_name;
    }

    class SpeedHolder {
        TextView tvContext;
    }
    /**
     * Holds one related-course card as bound by TjAdapter; layout_recy_learn takes the tap.
     */
    class TjLessonDetailHolder extends RecyclerView.ViewHolder{
        public LinearLayout layout_recy_learn;
        public ImageView iv_recy_learn;
        public TextView tv_recy_learn;
        public TjLessonDetailHolder(View view){
            super(view);
            layout_recy_learn = view.findViewById(R.id.layout_recy_learn);
            iv_recy_learn = view.findViewById(R.id.iv_recy_learn);
            tv_recy_learn = view.findViewById(R.id.tv_recy_learn);
        }
    }

    //    课件PDF列表的条目
    class LessonPdflHolder extends RecyclerView.ViewHolder{
        /**
         * Used by PdfAdapter; layout_pdfitem receives the tap and the selected or unselected
         * background.
         */
        public RelativeLayout layout_pdfitem;
        public ImageView iv_pdf_icon;
        public TextView tv_pdf_name;

        public LessonPdflHolder(View itemview){
            super(itemview);
            layout_pdfitem = itemview.findViewById(R.id.layout_pdfitem);
            iv_pdf_icon = itemview.findViewById(R.id.iv_pdf_icon);
            tv_pdf_name = itemview.findViewById(R.id.tv_pdf_name);
        }
    }

    //    合集列表的条目
    class CollectListHolder extends RecyclerView.ViewHolder{
        /**
         * view_line is the divider that CollectListAdapter hides under the last row.
         */
        private View view_line;
        private RelativeLayout layout_item_collect;
        public TextView tv_collection_time;
        public TextView tv_collection_name;
        public TextView tv_lesson_count;
        public TextView tv_animation_play;

        public CollectListHolder(View itemview){
            super(itemview);
            layout_item_collect = itemview.findViewById(R.id.layout_item_collect);
            tv_lesson_count = itemview.findViewById(R.id.tv_lesson_count);
            tv_animation_play = itemview.findViewById(R.id.tv_animation_play);
            tv_collection_name = itemview.findViewById(R.id.tv_collection_name);
            tv_collection_time = itemview.findViewById(R.id.tv_collection_time);
            view_line = itemview.findViewById(R.id.view_line);
        }
    }

    /*
     * Two list adapters feed the player's speed and definition pickers from the activity's
     * playSpeedList and definitions fields, drawing each option as an item_definition row and coloring
     * the active one mainColor and the rest fffColor. The active speed is read from the CacheUtil key
     * "play_speed" and the active definition from the definition field. Both lists must be filled
     * before an adapter is attached, and the adapter must be notified after the selection changes.
     */


    /**
     * 视频播放速度适配器
     */
    class SpeedAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The list is read live, so it must be non-null before the ListView first asks for a
            // count.
            return playSpeedList.size();
        }

        @Override
        public Object getItem(int position) {
            // No item object is exposed, so click handlers must index playSpeedList by position
            // themselves.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            SpeedHolder holder = null;
            if(convertView == null) {
                holder = new SpeedHolder();
                view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_definition, null);
                holder.tvContext = (TextView) view.findViewById(R.id.tv_content);
                // The holder is stored in the tag so recycled rows skip findViewById.
                view.setTag(holder);
            }else {
                holder = (SpeedHolder) convertView.getTag();
                view = convertView;
            }
            // The float is concatenated directly, so 1.5f shows as "1.5x" and 1f as "1.0x".
            holder.tvContext.setText(playSpeedList.get(position)+"x");
            // Floats are compared within a tolerance rather than with ==. With nothing cached the
            // default of 1f highlights the 1.0x row.
            if(Math.abs(playSpeedList.get(position)-  CacheUtil.getFloat(HotLessonPlayActivity.this, "play_speed", 1f))<0.000001){
                holder.tvContext.setTextColor(getResources().getColor(R.color.mainColor));
            }else{
                holder.tvContext.setTextColor(getResources().getColor(R.color.fffColor));
            }
            return view;
        }
    }

    /**
     * 清晰度适配器
     */
    class DefinitionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return definitions.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder2 holder = null;
            if (convertView == null) {
                holder = new ViewHolder2();
                view = LayoutInflater.from(HotLessonPlayActivity.this).inflate(R.layout.item_definition, null);
                holder.tvContext = (TextView) view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) convertView.getTag();
                view = convertView;
            }

            // Codes follow the field comment: 0 is high definition, 1 standard and 2 smooth.
            if (definitions.get(position) == 0) {
                holder.tvContext.setText("高清");
            } else if (definitions.get(position) == 1) {
                holder.tvContext.setText("标清");
            } else if (definitions.get(position) == 2) {
                holder.tvContext.setText("流畅");
            }

            // The Integer from the list unboxes against the int field, so values are compared, and
            // definition 1 highlights the 标清 row.
            if(definitions.get(position) == definition){
                holder.tvContext.setTextColor(getResources().getColor(R.color.mainColor));
            }else{
                holder.tvContext.setTextColor(getResources().getColor(R.color.fffColor));
            }

            return view;
        }
    }

    /**
     * Caches the row's TextView for DefinitionAdapter's recycling.
     */
    class ViewHolder2 {
        TextView tvContext;
    }
}
