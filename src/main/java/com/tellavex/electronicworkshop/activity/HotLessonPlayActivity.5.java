/*
 * Builds the lesson player screen. It reads the launch extras, picks video or audio mode, binds
 * the views and sizes the player area from the screen width. It then attaches the touch, seek-bar
 * and device-discovery listeners, and finally sets up the pager and starts playback. The touch
 * listener and seek bar share the fields mCurrentPosition, pWidth, isLockd and isVoice with the
 * rest of the activity. They pass some work on to a handler as messages 88 and 99. init must run
 * after pWidth holds the screen width, and it calls initViewpager and startToPlay only once every
 * list and view they may touch exists.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.OSUtils;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonAskBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.bean.LessonPingLunDetailBean;
import com.tellavex.electronicworkshop.bean.RePlayZLBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.listener.BrowseRegistryListener;
import com.tellavex.electronicworkshop.listener.ClingDevice;
import com.tellavex.electronicworkshop.listener.DeviceListChangedListener;
import com.tellavex.electronicworkshop.listener.DevicesAdapter;
import com.tellavex.electronicworkshop.listener.IDevice;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.NewLessonTeacherView;
import com.tellavex.electronicworkshop.utils.PlayTvTopView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Lesson playback screen: view setup and the seek, volume and light gestures on the player.
 */
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener,
        OnRefreshListener, OnLoadMoreListener {
    private ErrShow errShow;
    private ImageView iv_live_background;
    private ImageView iv_player_background;
    private ImageView iv_play_next;
    private MagicIndicator lesson_magic_indicator;
    private ImageView iv_banner;
    private ImageView iv_banner_close;
    private RelativeLayout layout_banner;
    private ArrayList<RePlayZLBean> rePlayZLBeans;//回放章节列表
    private TextView tv_hor_mulu;
    private TextView tv_lesson_title;
    private TextView tv_teacher_name;
    private TextView tv_teacher_lessons;
    private TextView tv_speed;
    private TextView tv_collection_name;
    private TextView tv_gx_count;
    private TextView tv_voice_and_light;
    private ImageView iv_voice_and_light;
    private RelativeLayout layout_voice_light;
    private RecyclerView recy_info, recy_ask;
    private RecyclerView recy_list;
    private LinearLayoutManager layoutManager2;
    private RelativeLayout onlineType;
    private TextView agreePlay;
    private ImageView iv_download_glide;
    /**
     * Width in pixels used by init for every player-sized view, and by the touch listener to split
     * the player into a left half for brightness and a right half for volume. init reads it but
     * never assigns it, so it must already be set; at 0 all those views get zero size.
     */
    private int pWidth;
    /**
     * Playback position in milliseconds. Swipe seeks are computed as an offset from it, and the
     * seek-bar label formats it rather than the bar's own progress value.
     */
    private long mCurrentPosition = 0;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;
    /**
     * Set to true when the user starts dragging the seek bar; nothing in init sets it back to
     * false.
     */
    private boolean isSeekBarChanging = false;
    private ArrayList<LessonDetailCatalogBean> list_course;
    private ArrayList<LessonPingLunDetailBean> pinglun_list;
    private ArrayList<NewLessonTeacherView> list_teachers;
    private ArrayList<LessonAskBean> list_asks;
    /**
     * Stays empty when neither the "vid" extra nor a stored last-watched record supplies an id.
     */
    private String videoId = "";
    private String mCid = "";
    /**
     * String flags holding "0" or "1"; isGoOn and voice fall back to "0" when their extras are
     * absent.
     */
    private String isGoOn = "0";
    private String islist = "0";
    /**
     * Filled with the cached "uid" only when the cached "isLogin" flag is true, otherwise left
     * empty.
     */
    private String uuid = "";
    private String voice = "0";
    private String ppt_type = "0";
    private LinearLayout layout_new;
    private View layout_play_activity;
    private RelativeLayout layout_lesson_collection;
    private ImageView iv_toast;
    private ProgressBar bar_player;
    private Button layout_progress;
    private ImageView iv_nowifi_playback;
    private TextView tv_toVideo;
    private RelativeLayout layout_surf;
    private RelativeLayout layout_play_top;
    private RelativeLayout rltop;
    private TextView tv_progress;
    private RelativeLayout layout_huifang;
    private ImageView iv_hor_change;
    private ImageView iv_huifang_status;
    private TextView tv_huifang_time;
    private SeekBar tv_huifang_progress;
    private ImageView iv_playback;
    private ImageView iv_Share;
    private ImageView iv_voice;
    private ImageView iv_Collection;//收藏
    private ViewPager mViewPager;
    private ViewPager viewpager_pdf;
    private ArrayList<Fragment> fragments;
    private ArrayList<String> titles;
    private ArrayList<String> pdf_times;
    private ArrayList<String> percents;

    private LinearLayout layout_pdf;//ppt翻页列表
    private LinearLayout layout_pop_pdf;//ppt翻页列表弹出层
    private ImageView iv_video_prtsc;//截屏
    private TextView tv_lesson_top_title;//横屏显示标题
    private RelativeLayout layout_zk_more;//章节收起更多
    private TextView tv_replay;//章节回放
    private TextView tv_definition;//清晰度
    private ImageView iv_ppt_tips;//ppt翻页列表提示
    private TextView tv_ppt_page;//ppt翻页列表提示
    private TextView tv_ppt_mode;//ppt翻页列表模式
    private LinearLayout layout_learning;//ppt翻页列表加入学习库
    private LinearLayout layout_downloading;//ppt翻页列表下载
    private LinearLayout layout_share;//ppt翻页列表分享
    private TextView iv_animation_voice;//音频播放logo
    private RelativeLayout layout_animation_voice;//正在播放背景
    private Bundle bundle_per;
    /**
     * Set to true only when the "isvoice" extra is "1" and "goon" is "0"; while true, the player's
     * touch listener consumes every touch without acting on it.
     */
    private boolean isVoice = false;//是否为音频
    private boolean isVoicePlaying = false;//是否为音频播放/暂停
    private ImageView iv_video_lock;//横屏视频锁
    private FrameLayout GLViewContainer;//视频容器
    private ImageView iv_totv;//投屏到DLNA
    private TextView tv_lesson_bright;

    /**
     * While true, any touch on the player only reveals the lock icon and schedules message 88, so
     * no seek, volume, brightness or tap toggle can happen.
     */
    private boolean isLockd = false;


    //视频变量
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * x1 and y1 hold the ACTION_DOWN point, and x2 and y2 the ACTION_UP point. voice1 is the
     * anchor for volume steps and voice2 the anchor for brightness steps; each moves to the finger
     * each time a step fires.
     */
    private float x1, x2, y1, y2, voice1, voice2;
    private PlayTvTopView playTvTopView;

    private BrowseRegistryListener mBrowseRegistryListener;
    private DevicesAdapter mDevicesAdapter;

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
                        int a = (int) ((event.getX() - x1) / 30);
                        tv_progress.setText(">>  " + a + " 秒");
                        tv_progress.setVisibility(View.VISIBLE);
                    } else if (x1 - event.getX() > 50) {//左滑后退
                        int a = (int) ((x1 - event.getX()) / 30);
                        tv_progress.setText("<<  " + a + " 秒");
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
                        int a = (int) ((x1 - x2) / 30) * 1000;
                        if (isVoice) {
                            Intent mIntent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                            mIntent.putExtra("type", "seekto");
                            mIntent.putExtra("seekto", 0 - a);
                            startService(mIntent);
                            isVoicePlaying = false;
                        } else {
                            // The video seek runs only when a player exists and reports a nonzero
                            // duration, so swipes before the media is loaded do nothing.
                            if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0) {
                                mAliyunVodPlayer.seekTo((int) mCurrentPosition - a, IPlayer.SeekMode.Accurate);
                            }
                        }
                    } else if (x2 - x1 > 50) {//右滑快进
                        int a = (int) ((x2 - x1) / 30) * 1000;
                        if (isVoice) {
                            Intent mIntent = new Intent(HotLessonPlayActivity.this, PlayingMusicServices.class);
                            mIntent.putExtra("type", "seekto");
                            mIntent.putExtra("seekto", a);
                            startService(mIntent);
                            isVoicePlaying = true;
                        } else {
                            if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0) {
                                mAliyunVodPlayer.seekTo((int) mCurrentPosition + a, IPlayer.SeekMode.Accurate);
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
                        cTime = formatter.format(new Date(mCurrentPosition));
                    }

                    if (mAliyunVodPlayer.getDuration() >= 60 * 60 * 1000) {
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        dTime = formatter.format(new Date(mAliyunVodPlayer.getDuration()));
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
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


}
