/*
 * Decides how a lesson starts playing and keeps the screen on while it does. preparePlay takes one
 * of three paths. A live lesson only shows a cover image. Audio mode restarts PlayingMusicServices
 * at a chapter and progress read from DbManager. Video mode picks a chapter, sets msURI through
 * setRealUrl and hands off to readyPlay. The fields isSelect, msURI, seekToProgress, isSending and
 * Node0 are shared state that preparePlay writes and readyPlay reads. The wake-lock helpers must
 * be called in pairs, acquire before release.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.NewLessonListAdapter;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.ToastOnly;

/**
 * Acts as click, pull-to-refresh and load-more listener. Its fields hold the playback choice made
 * by preparePlay, so later calls see the chapter and URL chosen last.
 */
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    ////////////////////////////播放器,数据适配器//////////////////////////
    private AnimationDrawable animationDrawable;
    /**
     * May be null; preparePlay only refreshes it when it exists, so the list redraws after
     * isSelect changes.
     */
    private NewLessonListAdapter newListAdapter;

    //////////////////////////////自定义类/////////////////////////////
    private LessonDetailBean lessonDetailBean;//课程详细信息
    private ToastOnly toastOnly;

    ///////////////////////////////视频播放器////////////////////////////
    private AliPlayer mAliyunVodPlayer = null;

    ///////////////////////////////音频//////////////////////////////
    private boolean isVoice = false;
    /**
     * Becomes true only after a "play" intent has been sent to PlayingMusicServices, and false
     * right after a "stop" intent.
     */
    private boolean isVoicePlaying = false;
    private ImageView iv_voice;
    private TextView iv_animation_voice;
    private RelativeLayout layout_animation_voice;
    //////////////////////////////视频相关参数//////////////////////////
    private String msURI = "";//视频Uri
    private String uuid = "";
    private String jsonString = "";
    /**
     * The value "1" takes the live branch of preparePlay; any other value goes to the audio or
     * video branches.
     */
    private String islist = "0";//判断直播或视频
    /**
     * When empty, the saved record is looked up per course with selectLastLook and mCid; otherwise
     * it is looked up per video with selectLessonStates and this id.
     */
    private String videoId = "";
    private ImageView iv_live_background;
    private PowerManager.WakeLock mWakeLock = null;//屏幕长亮
    private RelativeLayout onlineType;
    private String mCid = "";//课程编号
    /**
     * In audio mode, "0" stops and restarts the service from the saved record, while "1" sends no
     * intent and only restarts the animation.
     */
    private String isGoOn = "0";//是否从之前看到的键入
    /**
     * Index into lessonDetailBean.getCatalog(). A saved position at or beyond the catalog size is
     * reset to 0; for example, position 5 with 3 chapters gives 0.
     */
    private int isSelect = 0;//看到章节0,1,2...
    /**
     * In the video branches this is assigned after readyPlay(true) has already returned.
     */
    private int seekToProgress = 0;//从什么进度开始播放
    /**
     * Once set, it stops readyPlay from sending the "0" statistics event again for this activity
     * instance.
     */
    private boolean Node0 = false;

    /**
     * Set by readyPlay: true when playback comes from a saved record, false when it starts without
     * one.
     */
    private boolean isSending = false;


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
                        Intent intent001 = new Intent(this, PlayingMusicServices.class);
                        intent001.putExtra("type", "stop");
                        startService(intent001);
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
                        Intent intent001 = new Intent(this, PlayingMusicServices.class);
                        intent001.putExtra("type", "stop");
                        startService(intent001);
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
}
