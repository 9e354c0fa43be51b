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
package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Implements View.OnClickListener so that one onClick can serve every clickable view on the
 * screen, and also takes the refresh and load-more callbacks of the swipe layout.
 */
public class HotLessonPlayActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener {
    /**
     * mAliyunVodPlayer plays the lesson video. askPlayer is a second player that onClick pauses
     * before it resumes the main video or the audio, so resuming from here does not leave both
     * playing.
     */
    private AliPlayer mAliyunVodPlayer = null, askPlayer = null;
    private ImageView iv_download_glide, iv_playback, iv_voice, bk, iv_ppt_tips, iv_video_lock, iv_video_prtsc, iv_hor_change, iv_huifang_status, bk_play;
    private RelativeLayout layout_play_top, layout_zk_more, bk_layout;
    private TextView tv_progress, tv_lesson_bright, tv_lesson_top_title, tv_replay, tv_ppt_page, tv_ppt_mode, bk_time, bk_voice, iv_animation_voice;
    private Button layout_progress;
    private ProgressBar bar_player;
    /**
     * onClick only acts on two codes: 3 makes the play/pause button pause, and 4 makes it resume.
     * Any other value makes that button do nothing in video mode.
     */
    private int mPlayerState = 0;//播放器播放状态
    /**
     * Latest position of the main player. The voice branch stores it in the lesson-state row and
     * sends it, cast to int, as the audio service's "progress" extra.
     */
    private long mCurrentPosition = 0;
    /**
     * Copied into seekToProgress when switching from audio back to video, so the video can
     * continue where the audio had reached.
     */
    private int voiceProgress = 0;
    /**
     * isVoice marks that audio mode is selected. isVoicePlaying records whether the service was
     * last told to play rather than to pause or stop.
     */
    private boolean isVoice = false, isVoicePlaying = false;
    private String msURI ="", jsonString = "";
    private LessonDetailBean lessonDetailBean;
    private Timer timer;
    /**
     * When voiceStop is true, resuming in audio mode pauses the video and restarts the audio
     * service from the seek bar position. isLockd records whether the landscape controls are
     * hidden by the lock button.
     */
    private boolean voiceStop = false, isPausedByUser = false, isLockd = false;
    private String mCid = "", playUrl ="";
    private ArrayList<LessonDetailCatalogBean> list_course;
    /**
     * Index of the current lesson in the catalog. Most branches check that the catalog size is
     * greater than this index before calling get(isSelect).
     */
    private int isSelect = 0;
    private int seekToProgress = 0;
    private ToastOnly toastOnly;
    private AnimationDrawable animationDrawable;
    private SeekBar tv_huifang_progress;
    private RelativeLayout layout_animation_voice, layout_huifang;
    /**
     * While player2Loadfinish is false, resume requests are refused with a toast, so askPlayer is
     * not paused while it is still loading.
     */
    private boolean mainPlayerToHor = false, player2Loadfinish = true;
    private RelativeLayout rltop,onlineType;
    private LinearLayout layout_pop_pdf;
    private ViewPager viewpager_pdf;
    /**
     * Start timestamp in milliseconds. Branches send now minus begin_time as the last argument of
     * setBurialnew; for example, a start at 1000 and a click at 61000 send "60000".
     */
    private long begin_time;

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
                        if (mPlayerState == 3) {//播放器播放中
                            iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                            mAliyunVodPlayer.pause();
                            isPausedByUser = true;
                        } else if (mPlayerState == 4){//播放器暂停中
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
}
