/*
 * Runs lesson playback in an activity for a catalogue of lesson entries, with a main AliPlayer for
 * video, a second player (askPlayer) that can be seeked separately, and a music service for voice
 * mode. Player callbacks, timers and UI events post messages to one main-thread Handler, which
 * dispatches on msg.what and on bundle keys such as "type" and "percent". Watch progress becomes
 * study-state records and statistics: each percent band writes a row through DbManager and calls
 * updateStatesService once, with boolean flags stopping repeats. A surface callback attaches and
 * detaches the video display as its surface comes and goes, and a share listener awards points
 * after a successful share.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.PlayTvTopView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

/**
 * Handles its own clicks and the pull-to-refresh and load-more events of a swipe layout; all
 * playback state is held in fields that the handler, the timer task and the callbacks share.
 */
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Main video player; the handler seeks, pauses, stops and re-prepares it and reads its
     * duration.
     */
    private AliPlayer mAliyunVodPlayer = null;
    //ask player
    private AliPlayer askPlayer = null;
    // 播放器状态
    private int mPlayerState = IPlayer.idle;
    // 播放进度
    private long mCurrentPosition =0;
    private boolean tvplaying = false;
    private boolean isSeekBarChanging = false;
    private boolean isVoice = false;
    private boolean isVoicePlaying = false;
    private String uuid="";
    private boolean isDestroy=false;
    private int changeTime=0;
    private int lookTime=0;
    private RelativeLayout layout_animation_voice;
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
    /**
     * Page times as strings of whole numbers, indexed by the PDF pager's current page.
     */
    private ArrayList<String> pdf_times;
    private int upcount=0;
    private String mCid="";
    private String oldvid="";
    private String oldnode="";
    private LessonDetailBean lessonDetailBean;
    /**
     * Both hold "0" or "1"-style string flags rather than booleans.
     */
    private String isGoOn="0";
    private String voice="0";
    private String playUrl="";
    private int playposition=0;
    private int isSelect=0;
    private int pdfSelect=0;
    private ImageView iv_toast;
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
    private PlayTvTopView playTvTopView;
    private long beginTime=0;
    private long updataTime=0;
    private boolean isSending=false;
    private TextView tv_down_num;
    private int pHeight=0;
    private boolean tvplay=false;
    private ToastOnly toastOnly;
    private ImageView iv_video_lock;
    private SeekBar tv_huifang_progress;
    private int page_index=0;
    private long request_time=0;
    private String ppt_type="0";
    /**
     * Posts the page-seek runnable; kept apart from the main handler so that work can be scheduled
     * or removed on its own.
     */
    private Handler pdf_hander = new Handler();
    private PopDownloadAdapter popDownloadAdapter;
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Appending three zeros turns a page time such as "12" into 12000, which is passed to
            // seekTo as the target position. A non-numeric entry would make parseInt throw.
            int time = Integer.parseInt(pdf_times.get(viewpager_pdf.getCurrentItem()) + "000");
            mAliyunVodPlayer.seekTo(time, IPlayer.SeekMode.Accurate);
        }
    };
    private ViewPager viewpager_pdf;
    private int oldpotion1=-1;
    private LinearLayoutManager layoutManager2;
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
}
