/*
 * Drives one lesson's playback screen, switching between catalog items as local video, audio
 * through PlayingMusicServices, or a cast to a TV through ClingPlayControl. Nearly all
 * cross-component events arrive as broadcasts, and the receiver turns each action string into
 * field updates, view changes, service intents or handler messages. The fields isSelect, isVoice
 * and tvplaying choose which path a lesson switch takes. Saved per-lesson progress is read from
 * DbManager, so a lesson can resume where it stopped. Local PDF files are only opened or recorded
 * when their path resolves under the download/pdf folder.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.tellavex.electronicworkshop.BroadInfo;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.LessonStates;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.adapter.NewLessonListAdapter;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.listener.Control.ClingPlayControl;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.PlayTvTopView;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Main lesson player, used when not in voice mode; the playPosition branch only reads its
     * duration when it is non-null.
     */
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * Second player tied to the bk_* views; it is paused and its views reset whenever another
     * catalog item is chosen.
     */
    private AliPlayer askPlayer = null;
    private ImageView iv_huifang_status , bk_play , bk;
    private LinearLayout layout_pop_pdf;
    private SeekBar tv_huifang_progress;
    private TextView tv_huifang_time , tv_lesson_top_title , bk_time , tv_ppt_mode , iv_animation_voice , bk_voice ,
            tv_replay , tv_ppt_page , tv_down_num , tv_progress;
    /**
     * URI for the next local video start: empty when the chosen item's pending flag is "1",
     * otherwise setRealUrl(); it is set before handler message 1 is sent.
     */
    private String msURI = "";
    private RelativeLayout layout_animation_voice , onlineType , bk_layout;
    private ProgressBar bar_player;
    private Button layout_progress;
    private AnimationDrawable animationDrawable;
    private NewLessonListAdapter newListAdapter;
    private ToastOnly toastOnly;
    /**
     * Index into lessonDetailBean.getCatalog() for the current item; it is also passed to the
     * music service as voicePosition and falls back to 0 when a requested position is out of
     * range.
     */
    private int isSelect = 0;
    //选中播放的下载表的某个资料
    private int pdfSelect = 0;
    private PopDownloadAdapter popDownloadAdapter;
    /**
     * Start offset handed to the next local start; 0 for a lesson with no saved state, the stored
     * progress when one exists, or the cast position after quitting a cast.
     */
    private int seekToProgress = 0;
    /**
     * Both load flags must be true before the receiver allows a catalog switch; otherwise it shows
     * a toast and ignores the request.
     */
    private boolean player1Loadfinish = true;
    private boolean player2Loadfinish = true;
    private ImageView iv_toast;
    /**
     * Watched percentages as strings, indexed like the catalog; an entry is only overwritten with
     * a larger value.
     */
    private ArrayList<String> percents;
    private ViewPager viewpager_pdf;
    private LessonDetailBean lessonDetailBean;
    /**
     * Start time in ms; the elapsed time since it is reported through setBurialnew when the lesson
     * changes.
     */
    private long begin_time;
    private PlayTvTopView playTvTopView;
    private Timer timer;
    /**
     * The connectivity branch skips restarting playback when this equals 3.
     */
    private int mPlayerState = 0;
    /**
     * Playback position in ms, used with the player duration to compute the watched percentage.
     */
    private long mCurrentPosition = 0L;
    private int voiceProgress = 0;
    /**
     * True while casting; a catalog switch then re-casts instead of starting local playback.
     */
    private boolean tvplaying = false;
    /**
     * Voice mode: lessons are played as audio by PlayingMusicServices rather than by
     * mAliyunVodPlayer.
     */
    private boolean isVoice = false;
    private boolean isVoicePlaying = false;
    private String uuid = "";
    private String jsonString = "";
    private String islist = "0";
    /**
     * Last recorded network type; playback is only restarted when the current type is "WIFI" and
     * this value is not.
     */
    private String network = "";
    private boolean voiceStop = false;
    private boolean needStop = true;
    /**
     * Length in ms of the item being cast, parsed from its time_length text.
     */
    private int changeTime = 0;
    private ClingPlayControl mClingPlayControl = new ClingPlayControl();
    private String mCid = "";
    /**
     * URL currently sent to the TV; comparing it with setRealUrl() stops the same item from being
     * cast again.
     */
    private String playUrl = "";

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
                int percent1 = intent.getIntExtra("percent",0);
                // Forwards the service's percentage to the handler inside a Message bundle under
                // the key "percent".
                Message message1 = new Message();
                Bundle bundle = new Bundle();
                bundle.putInt("percent" , percent1);
                message1.setData(bundle);
                handler.sendMessage(message1);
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
                        if (mPlayerState==3){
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

}
