/*
 * Drives lesson video playback on an AliPlayer. It keeps the PPT pager, the seek bar, the time
 * label and the lesson list in step with the player. startToPlay builds the player once and
 * registers listeners that carry its events into the activity's shared fields. The first rendered
 * frame hides the loading views and resumes at seekToProgress. A finished seek realigns the PPT
 * page through seekPrepare, and completion either records progress and advances to the next
 * catalog entry or shows the replay controls after the last one. pause, start and stop switch the
 * flags the listeners read, and exitBy2Click finishes only on a second press within 2.5 seconds.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.NewLessonListAdapter;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private LessonDetailBean lessonDetailBean;//课程详情实体
    //各页PPT的时间
    private ArrayList<String> pdf_times;

    // 视频相关
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * Second player: whenever the main player renders its first frame, this one is paused and its
     * bk views are reset to their idle look.
     */
    private AliPlayer askPlayer = null;
    /**
     * Last state number delivered by onStateChanged.
     */
    private int mPlayerState; //当前播放状态
    /**
     * Playback position in milliseconds from the CurrentPosition info event; seekPrepare divides
     * it by 1000 to compare against pdf_times.
     */
    private long mCurrentPosition = 0; //当前播放位置
    private SurfaceView mSurfaceView = null;
    private boolean isSeekBarChanging = false;
    private boolean isCanFinish = false;//是否可以finish标识
    private boolean isVoice = false;//是否为音频文件
    /**
     * Watch percentage per catalog index, so entry i belongs to
     * lessonDetailBean.getCatalog().get(i); completion writes "100" at isSelect.
     */
    private ArrayList<String> percents;
    private String uuid = "";
    private boolean isStopPlayer = false;
    private boolean isPausePlayer = false;
    private boolean isPausedByUser = false;
    private String mCid = "";//课程ID
    private ToastOnly toastOnly;//吐司
    /**
     * Index of the playing entry in lessonDetailBean.getCatalog(); every catalog access checks
     * size() > isSelect first.
     */
    private int isSelect = 0;//被选中的Item
    /**
     * Timestamp subtracted from System.currentTimeMillis() in exitBy2Click to get the watch time
     * that is reported.
     */
    private long start_time = 0;//打点收集观看时长使用
    /**
     * Resume position in milliseconds: sought to on prepare and on first frame, and also formatted
     * as the current time label.
     */
    private int seekToProgress = 0;
    /**
     * Width used to place the replay button when the last lesson completes.
     */
    private int pWidth;
    private String ppt_type = "0";
    /**
     * Set false when the state listener reports state 1 and true again on the first rendered
     * frame.
     */
    private boolean player1Loadfinish = true;
    private RelativeLayout rltop;
    private RelativeLayout layout_play_top;
    private RelativeLayout layout_huifang;
    private ImageView iv_playback, iv_hor_change, iv_player_background;
    private TextView tv_huifang_time, tv_ppt_mode, tv_replay;
    private ViewPager viewpager_pdf;
    private Button layout_progress;
    private SeekBar tv_huifang_progress;
    private ProgressBar bar_player;
    private Timer timer;
    private ImageView iv_toast;
    private TextView bk_voice, bk_time;
    private ImageView bk_play, bk;
    private RelativeLayout bk_layout;
    private ProgressBar bk_progress;
    private NewLessonListAdapter newListAdapter;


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
                    if (mPlayerState ==  5) {
                        isStopPlayer = true;
                    }
                    if (newState == 1) {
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
}
