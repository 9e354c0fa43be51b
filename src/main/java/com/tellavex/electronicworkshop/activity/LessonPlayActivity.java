/*
 * Plays a course's lessons: onCreate binds views and player callbacks, then the course-detail
 * response drives populateDetail, which fills teachers, materials and lesson rows and may start
 * the first lesson. The player's state listener and finish callback feed reportLessonStatus and
 * reportPlayProgress, each step guarded by once-per-lesson flags that resetReportFlags clears when
 * the lesson changes. currentIndex selects the catalog entry that playback, reports and row
 * highlights read. switchLesson saves the old entry's position locally before loading the new one.
 * Timers post numbered messages to uiHandler for main-thread view work, and a receiver registered
 * in onCreate reloads data on broadcasts.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.google.gson.Gson;
import com.tellavex.electronicworkshop.ApiUrls;
import com.tellavex.electronicworkshop.DownloadRecord;
import com.tellavex.electronicworkshop.PlayRecord;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonPingLunBean;
import com.tellavex.electronicworkshop.db.LessonDbManager;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.service.DownloadService;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LessonListView;
import com.tellavex.electronicworkshop.utils.LessonPingLunListView;
import com.tellavex.electronicworkshop.utils.LessonZiliaoView;
import com.tellavex.electronicworkshop.utils.LiveDetailTeatherView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.ViewDialogView;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the title-bar icons, the comment list and the "show all"
 * labels registered in initViews share one onClick switch keyed by view id; the other listeners
 * are anonymous classes created in initViews.
 */
public class LessonPlayActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rootLayout;
    private FrameLayout titleLayout;
    private ImageView shareButton;
    private ImageView collectButton;
    private ImageView backButton;
    private ImageView downloadButton;
    private ImageView shareButton2;
    private ImageView collectButton2;
    private ImageView voiceButton;
    private ImageView historyButton;
    private ImageView expandButton;
    private SuperVideoPlayer videoPlayer;
    private ImageView coverImage;
    private TextView showAllCommentView;
    private TextView showAllLessonView;
    private TextView lessonTitleView;
    private TextView lessonContentView;
    private TextView writeCommentView;
    private TextView redPointView;
    private LinearLayout commentListLayout;
    private LinearLayout lessonListLayout;
    private LinearLayout materialsContainer;
    private LinearLayout teacherLayout;
    private LinearLayout teacherLayout2;
    private LinearLayout materialsLayout;
    private View lineView;
    /**
     * Holds whichever bottom popup was opened last, whether comment, download or lesson list. Each
     * show method overwrites it, so the dismiss calls in close buttons and submitComment act on
     * the most recently opened popup.
     */
    private PopupWindow popupWindow;

    private ErrShow errShow;
    private ViewDialogView dialogView;
    private ToastOnly toast;
    private LessonDetailBean lessonDetail;
    private LessonPingLunBean commentBean;
    private SuperVideoPlayer.VideoPlayStateUpDate playStateListener;
    private SuperVideoPlayer.MediaControllerVisible controllerVisibleListener;
    private FrameLayout onlineTypeLayout;

    private String courseId = "";
    /**
     * True while the course description is collapsed and the next tap on expandButton will expand
     * it; bindCourseInfo sets it for long descriptions and the expand listener flips it on each
     * tap.
     */
    private boolean descExpanded = false;
    /**
     * lastVid and lastNode remember the last node report that reportLessonStatus sent, so a call
     * with the same vid and node pair returns without posting again.
     */
    private String lastVid = "";
    private String lastNode = "";
    /**
     * Copied from the "islist" extra in initViews; populateDetail turns null into an empty string
     * and treats only "1" as list mode.
     */
    private String isListMode = "";
    private int nodeCount = 0;
    private int repeatCount = 0;
    /**
     * One-shot timer started in initViews that runs HideControlsTask after five seconds; the task
     * cancels the timer once it has posted.
     */
    private java.util.Timer hideTimer;
    /**
     * Once-per-lesson reporting guards: startReported and reported40s gate node reports, while
     * reportedStart and reported1s to reported75 gate progress reports. resetReportFlags clears
     * every one of them before a lesson change.
     */
    private boolean startReported = false;
    private boolean extraReportFlag = false;
    private boolean spareReportFlag = false;
    private boolean reported40s = false;
    private boolean reportedStart = false;
    private boolean reported1s = false;
    private boolean reported25 = false;
    private boolean reported50 = false;
    private boolean reported75 = false;
    private boolean reserveReportFlag = false;
    /**
     * Created and acquired in onResume, then released and set to null in onPause, so each resume
     * works with a fresh lock.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Read by snapshotCallbacks under its own monitor; each entry receives the configuration
     * changes forwarded in onConfigurationChanged.
     */
    private ArrayList<ComponentCallbacks> fragmentCallbacks = new ArrayList<>();
    /**
     * Player callbacks installed in onCreate: closing the video, the fullscreen toggle, and end of
     * playback, which reports completion and advances to the next catalog entry.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl playCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        /**
         * 关闭视频的回调
         */
        @Override
        public void onCloseVideo() {
            videoPlayer.close();
            // After the player closes, landscape drops back to portrait instead of leaving; only
            // in portrait does the activity finish.
            exitFullscreenOrFinish();
        }

        /**
         * 切换横竖屏的回调
         */
        @Override
        public void onSwitchPageType() {
            // The requested orientation, not the current configuration, decides the direction, so
            // the toggle follows what this activity last asked for; the page type changes in step
            // so the controller shows its matching expand or shrink layout.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        /**
         * 播放完成回调
         */
        @Override
        public void onPlayFinish() {
            // The progress report carries the uid only when the isLogin preference is true; the
            // local play record below uses the stored uid either way.
            String uid;
            if (PrefsUtil.getBoolean(LessonPlayActivity.this, "isLogin", false)) {
                uid = PrefsUtil.getString(LessonPlayActivity.this, "uid", "");
            } else {
                uid = "";
            }
            // Sends the final "100" step before the flags reset, then stores a played time of "0"
            // and node "3" for this video, so a later switch back to it reads a resume point of 0.
            reportPlayProgress(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "100", System.currentTimeMillis());
            resetReportFlags();
            LessonDbManager.getInstance(LessonPlayActivity.this).savePlayRecord("0", PrefsUtil.getString(LessonPlayActivity.this, "uid", ""), lessonDetail.getCatalog().get(currentIndex).getVid() + "", "3");
            // Advances only when a next entry exists: with 5 entries and currentIndex 4, 5 - 1 >=
            // 5 is false and a toast is shown instead. Otherwise switchLesson gets the previous
            // index and a saved time of 0 for the finished entry.
            if (lessonDetail.getCatalog().size() - 1 >= (currentIndex + 1)) {
                currentIndex = currentIndex + 1;
                switchLesson(currentIndex, currentIndex - 1, 0);
            } else {
                toast.toastShowShort("视频播放完成");
            }
        }
    };

    private ImageView playButton;
    private TextView agreePlayView;
    private TextView progressText;
    /**
     * Index into lessonDetail's catalog for the playing entry. Only indexes 0 to 2 have inline
     * rows with fixed ids, which is why the row updates check against 2.
     */
    private int currentIndex = 0;
    /**
     * Resume point read from the local play record, for entry 0 in populateDetail or for a clicked
     * row; only populateDetail passes it on to playVideo.
     */
    private int lastPlayedSeconds = 0;
    /**
     * Set by playVideo when it starts from a non-zero position and consumed by the next
     * reportPlayProgress call, which sends seeding "1" once and clears it.
     */
    private boolean seedingPending = false;
    /**
     * Time of the last progress report; the next report's step_seconds is the whole seconds
     * elapsed since it. Starts at 0.
     */
    private long lastProgressTime = 0L;
    /**
     * Created at construction on the main thread, so messages sent from Timer threads and the
     * download thread are handled there: 1 hides controller and title, 2 arms the wait-dialog
     * timer, 3 shows the dialog, 99 refreshes the download count.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                videoPlayer.getMedioColler().setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                Log.e("playerrH", "111");
                // Message 2 only arms a three-second timer; DelayedDialogTask then sends 3, so the
                // wait dialog appears three seconds after the I/O error rather than at once.
                Timer timer = new Timer();
                timer.schedule(new DelayedDialogTask(), 3000);
            } else if (msg.what == 3) {
                dialogView.setVisibility(View.VISIBLE);
            } else if (msg.what == 99) {
                List list2;
                list2 = LessonDbManager.getInstance(LessonPlayActivity.this).getDownloadList(PrefsUtil.getString(LessonPlayActivity.this, "uid", ""));
                if (downloadCountView != null) {
                    // The badge shows the count of local download records: 9 shows "9", while 10
                    // or more, e.g. 12, shows "...".
                    if (list2.size() < 10) {
                        downloadCountView.setText(list2.size() + "");
                    } else {
                        downloadCountView.setText("...");
                    }
                }
            }
        }
    };
    /**
     * Registered by registerActionReceiver with the six actions it tests. Each branch is a
     * separate if on the same action string, so one broadcast runs at most one branch.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new access token re-requests the course detail, whose response runs populateDetail
            // again.
            if (action.equals("newactoken")) {
                //重新请求数据
                requestLessonDetail();
            }
            if (action.equals("actoken")) {
                refreshToken();

            }
            // A comment broadcast reloads the first comment page; a material broadcast rebuilds
            // the materials list from the already loaded lessonDetail.
            if (action.equals("pinglun")) {
                requestComments();
            }
            if (action.equals("ziliaoC")) {
                showMaterials();
            }
            // Pauses playback when the screen turns off; onResume later seeks to the saved
            // position and leaves the player paused as well.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                videoPlayer.pausePlay(true);
            }
            // A finished download refreshes the download popup's list when that popup has been
            // opened, then recounts the badge the same way message 99 does.
            if (action.equals("downloadcomplete")) {
                if (downloadAdapter != null) {
                    downloadAdapter.notifyDataSetChanged();
                }
                List list2 = LessonDbManager.getInstance(LessonPlayActivity.this).getDownloadList(PrefsUtil.getString(LessonPlayActivity.this, "uid", ""));
                if (downloadCountView != null) {
                    if (list2.size() < 10) {
                        downloadCountView.setText(list2.size() + "");
                    } else {
                        downloadCountView.setText("...");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_play);
        initViews();
        loadLessonData();
        videoPlayer.setVideoPlayCallback(playCallback);
        videoPlayer.setMediaStateCallBack(controllerVisibleListener);
        videoPlayer.setVideoPlayListener(playStateListener);
        registerActionReceiver();
    }

    /**
     * Shows the ErrShow view as type 1 and fires the detail and comment requests; it is also the
     * retry action that the detail request installs on ErrShow for unknown statuses.
     */
    private void loadLessonData() {
        errShow.setType(1, this);
        errShow.setVisibility(View.VISIBLE);
        requestLessonDetail();
        requestComments();
    }

    /**
     * Hides both material views when the detail has no downloads. Otherwise it clears the list and
     * adds one LessonZiliaoView per download in a runnable posted to the list, which runs later on
     * the UI thread. Needs lessonDetail to be loaded.
     */
    private void showMaterials() {
        if (lessonDetail.getDownloads() == null || lessonDetail.getDownloads().size() == 0) {
            materialsContainer.setVisibility(View.GONE);
            materialsLayout.setVisibility(View.GONE);
        } else {
            materialsContainer.setVisibility(View.VISIBLE);
            materialsLayout.removeAllViews();
            materialsLayout.setVisibility(View.VISIBLE);
            Runnable loadRunnable = new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < lessonDetail.getDownloads().size(); i++) {
                        LessonZiliaoView ziliaoView = new LessonZiliaoView(LessonPlayActivity.this);
                        ziliaoView.setData(lessonDetail.getDownloads().get(i), lessonDetail.getCourse().getName());
                        materialsLayout.addView(ziliaoView);
                    }
                }
            };
            materialsLayout.post(loadRunnable);
        }
    }

    /**
     * Runs on a Timer thread, so it only sends message 3 and leaves the view change to uiHandler
     * on the main thread.
     */
    class DelayedDialogTask extends TimerTask {
        @Override
        public void run() {
            Log.e("playerrun", "111");
            uiHandler.sendEmptyMessage(3);

        }
    }

    /**
     * Does nothing until lessonDetail is parsed. Otherwise it logs an analytics event with the
     * course name, fills teachers and materials, then either shows the course cover in list mode
     * or prepares entry 0 for playback, and finally binds title, description and lesson rows.
     */
    private void populateDetail() {
        if (lessonDetail == null) {

        } else {
            Map<String, String> map = new HashMap<>();
            map.put("课程名称", lessonDetail.getCourse().getName() + "");
            MobclickAgent.onEvent(this, "COURSE_TI_PLAYPAGE_NUM", map);
            // Teacher cards appear only when is_coursetable is "1" and at least one speaker
            // exists; like the materials, the cards are added in a posted runnable.
            if (lessonDetail.getCourse().getIs_coursetable().equals("1")) {
                if (lessonDetail.getSpeaker() == null || lessonDetail.getSpeaker().size() == 0) {
                    teacherLayout2.setVisibility(View.GONE);

                } else {
                    teacherLayout2.setVisibility(View.VISIBLE);
                    teacherLayout.setVisibility(View.VISIBLE);
                    Runnable loadRunnable = new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < lessonDetail.getSpeaker().size(); i++) {
                                LiveDetailTeatherView teatherView = new LiveDetailTeatherView(LessonPlayActivity.this);
                                teatherView.setData(LessonPlayActivity.this, lessonDetail.getSpeaker().get(i));
                                teacherLayout.addView(teatherView);

                            }
                        }
                    };
                    teacherLayout.post(loadRunnable);

                }
            } else {
                teacherLayout2.setVisibility(View.GONE);
            }
            showMaterials();
            if (isListMode == null) {
                isListMode = "";
            }
            // List mode shows a 16:9 cover instead of starting playback. The height reduces to
            // width * 9 / 16 in integer math: width 1080 gives 9720 / 16 = 607, then (6070 + 5) /
            // 10 = 607.
            if (isListMode.equals("1")) {
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                int height = (width * 9 / 16 * 10 + 5) / 10;
                RelativeLayout.LayoutParams paramsFIm = new RelativeLayout.LayoutParams(width, height);
                coverImage.setVisibility(View.VISIBLE);
                coverImage.setLayoutParams(paramsFIm);
                coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // The cover is loaded only for a non-empty image URL, with the no-picture image as
                // placeholder and on load error.
                if (!lessonDetail.getCourse().getImg().equals("")) {
                    Picasso.with(LessonPlayActivity.this).load(lessonDetail.getCourse().getImg()).placeholder(R.mipmap.list_nopic).error(R.mipmap.list_nopic).into(coverImage);
                }
                shareButton2.setVisibility(View.VISIBLE);
                collectButton2.setVisibility(View.VISIBLE);

            } else {
                shareButton2.setVisibility(View.GONE);
                collectButton2.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                // Outside list mode the resume point comes from the local play record for entry 0;
                // a null or empty played time gives 0, and a missing record leaves
                // lastPlayedSeconds as it was.
                PlayRecord playRecord = LessonDbManager.getInstance(LessonPlayActivity.this).getPlayRecord(PrefsUtil.getString(this, "uid", ""), lessonDetail.getCatalog().get(0).getVid());
                if (playRecord != null) {
                    if (playRecord.getPlayedTime() == null || playRecord.getPlayedTime().equals("")) {
                        lastPlayedSeconds = 0;
                    } else {
                        lastPlayedSeconds = Integer.parseInt(playRecord.getPlayedTime());
                    }
                }
                Log.e("lessonplay", lastPlayedSeconds + "");
                // Playback starts at once only when getNetworkType returns 1; any other value
                // shows the onlineType overlay, whose agreePlay button starts entry 0 from 0.
                if (OkHttpManager.getNetworkType(this) == 1) {
                    playVideo(lessonDetail.getCatalog().get(0).getFile_url(), lastPlayedSeconds);
                    onlineTypeLayout.setVisibility(View.GONE);
                } else {
                    onlineTypeLayout.setVisibility(View.VISIBLE);
                }
            }
            bindCourseInfo();
        }
    }

    /*
    播放视频
     */
    public void playVideo(String url, int lastPlayed) {
        String uid = "";
        if (PrefsUtil.getBoolean(LessonPlayActivity.this, "isLogin", false)) {
            uid = PrefsUtil.getString(LessonPlayActivity.this, "uid", "");
        }
        if (!reportedStart) {
            reportPlayProgress(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "0", System.currentTimeMillis());
            reportedStart = true;
        }
        if (lastPlayed > 0) {
            seedingPending = true;
        }
        videoPlayer.setAutoHideController(false);
        Video video = new Video();
        VideoUrl videoUrl = new VideoUrl();
        videoUrl.setFormatUrl(url);
        video.setSingleUrl(videoUrl);
        videoPlayer.loadSingleVideo(video, 0, 0, lastPlayed);

    }

    /**
     * Must run before anything touches views or listeners: it reads the cid and islist extras,
     * finds every view, installs click, touch and error handlers, creates the two player listeners
     * that onCreate attaches, starts the hide timer and sizes the player to 16:9.
     */
    private void initViews() {
        toast = new ToastOnly(this);
        errShow = (ErrShow) findViewById(R.id.errshow_play);
        dialogView = (ViewDialogView) findViewById(R.id.viewdialog);
        ((TextView) (dialogView.findViewById(R.id.tv_video_quit))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessonPlayActivity.this.finish();
            }
        });
        ((TextView) (dialogView.findViewById(R.id.tv_video_towait))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.setVisibility(View.GONE);
            }
        });
        Intent intent = getIntent();
        courseId = intent.getStringExtra("cid");
        isListMode = getIntent().getStringExtra("islist");
        materialsContainer = (LinearLayout) findViewById(R.id.layout_ziliao);
        teacherLayout = (LinearLayout) findViewById(R.id.add_teacher);
        teacherLayout2 = (LinearLayout) findViewById(R.id.add_teacher2);
        rootLayout = (RelativeLayout) findViewById(R.id.activity_lesson_play);
        commentListLayout = (LinearLayout) findViewById(R.id.layout_pinglun_list);
        commentListLayout.setOnClickListener(this);
        lessonListLayout = (LinearLayout) findViewById(R.id.layout_lesson_list);
        materialsLayout = (LinearLayout) findViewById(R.id.layout_ziliao_list);
        backButton = (ImageView) findViewById(R.id.iv_back_title_bar);
        backButton.setOnClickListener(this);
        historyButton = (ImageView) findViewById(R.id.iv_history);
        historyButton.setOnClickListener(this);
        downloadButton = (ImageView) findViewById(R.id.iv_Download);
        downloadButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.iv_Share);
        shareButton2 = (ImageView) findViewById(R.id.iv_Share2);
        shareButton2.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        collectButton = (ImageView) findViewById(R.id.iv_Collection);
        collectButton2 = (ImageView) findViewById(R.id.iv_Collection2);
        collectButton2.setOnClickListener(this);
        collectButton.setOnClickListener(this);
        voiceButton = (ImageView) findViewById(R.id.iv_voice);
        voiceButton.setOnClickListener(this);
        coverImage = (ImageView) findViewById(R.id.iv_f_top);
        progressText = (TextView) findViewById(R.id.tv_progress);
        videoPlayer = (SuperVideoPlayer) findViewById(R.id.videoplay);
        // Any playback error stops the video view. Only extra -1004, the value of
        // MediaPlayer.MEDIA_ERROR_IO, also shows the progress view, a loading toast and, through
        // message 2, the delayed wait dialog. Returning true marks the error handled, so the
        // completion listener is not called.
        videoPlayer.getSuperVideoView().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {//网络问题,出现缓冲
                Log.e("playerr", "what+++" + what + "extra+++" + extra);
                videoPlayer.getSuperVideoView().stopPlayback();
                if (extra == -1004) {
                    videoPlayer.showProgressView(true);
                    toast.toastShowShort("努力加载中..请耐心等候");
                    uiHandler.sendEmptyMessage(2);
                }
                return true;
            }
        });
        // Horizontal drags on the player seek by one second per 50 pixels. During ACTION_MOVE the
        // label shows the whole seconds so far; on ACTION_UP a drag over 50 pixels seeks, e.g. 260
        // pixels right shows 5 and seeks to play time + 5000. A shorter drag counts as a tap.
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("superPlayerevent", event.getAction() + "");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.e("superPlayerACTION_MOVE", event.getAction() + "");
                    if ((event.getX() - touchDownX) > 0) {
                        int s = (int) ((event.getX() - touchDownX) / 50);
                        progressText.setText(">>  " + s + " 秒");
                        progressText.setVisibility(View.VISIBLE);

                    } else if ((touchDownX - (event.getX())) > 0) {
                        int s = (int) ((touchDownX - event.getX()) / 50);
                        progressText.setText("<<  " + s + " 秒");
                        progressText.setVisibility(View.VISIBLE);
                    }

                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    progressText.setVisibility(View.GONE);
                    touchUpX = event.getX();
                    if ((touchDownX - touchUpX) > 50) {//如果左滑动
                        // The offset is whole seconds times 1000: a 149 pixel left drag gives
                        // (int)(149 / 50) = 2 and moves back 2000 ms from the current play time.
                        int position = (int) ((touchDownX - touchUpX) / 50) * 1000;
                        videoPlayer.getSuperVideoView().seekTo(videoPlayer.getPlayTime() - position);


                    } else if ((touchUpX - touchDownX) > 50) {//如果右滑
                        int position = (int) ((touchUpX - touchDownX) / 50) * 1000;
                        videoPlayer.getSuperVideoView().seekTo(position + videoPlayer.getPlayTime());
                    } else {//如果滑动距离不够,那就是需要点击屏幕显示/隐藏 title 和控制器
                        // A tap toggles the controller, then animates the title toward the
                        // opposite state; visibility changes only in onAnimationEnd, so the title
                        // keeps its old state while the animation runs.
                        videoPlayer.showOrHideController();

                        if (titleLayout.getVisibility() == View.GONE) {
                            Animation start = AnimationUtils.loadAnimation(LessonPlayActivity.this, R.anim.video_top_out);
                            start.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    titleLayout.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            titleLayout.startAnimation(start);//显示title

                        } else if (titleLayout.getVisibility() == View.VISIBLE) {
                            Animation end = AnimationUtils.loadAnimation(LessonPlayActivity.this, R.anim.video_top_in);
                            end.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    titleLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            titleLayout.startAnimation(end);//隐藏title

                        }
                    }
                }
                // Returning true consumes every event, so the player view's own onTouchEvent is
                // not called for these gestures.
                return true;
            }
        });
        lineView = findViewById(R.id.line_showalllesson);
        writeCommentView = (TextView) findViewById(R.id.tv_write_pinglun);
        writeCommentView.setOnClickListener(this);
        expandButton = (ImageView) findViewById(R.id.class_more);
        // descExpanded true means the description is collapsed: the tap expands it to 99 lines
        // with the up arrow; false collapses it back to 3 lines.
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (descExpanded) {//展开
                    expandButton.setImageResource(R.mipmap.class_more_up);
                    descExpanded = false;
                    lessonContentView.setMaxLines(99);
                } else {//收起
                    expandButton.setImageResource(R.mipmap.class_more);
                    descExpanded = true;
                    lessonContentView.setMaxLines(3);
                }
            }
        });
        lessonTitleView = (TextView) findViewById(R.id.tv_lesson_title);
        lessonContentView = (TextView) findViewById(R.id.tv_lesson_content);
        showAllCommentView = (TextView) findViewById(R.id.tv_showallpinglun);
        showAllCommentView.setOnClickListener(this);
        redPointView = (TextView) findViewById(R.id.redpoint);
        showAllLessonView = (TextView) findViewById(R.id.tv_showalllesson);
        showAllLessonView.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.play_btn);
        agreePlayView = (TextView) findViewById(R.id.agreePlay);
        // Plays entry 0 from the start once the user accepts the network prompt, without reading
        // any saved resume point.
        agreePlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineTypeLayout.setVisibility(View.GONE);
                playVideo(lessonDetail.getCatalog().get(0).getFile_url(), 0);

            }
        });
        titleLayout = (FrameLayout) findViewById(R.id.title);
        // Five seconds after setup, HideControlsTask hides the controller and title once.
        hideTimer = new Timer();
        hideTimer.schedule(new HideControlsTask(), 5000);
        onlineTypeLayout = (FrameLayout) findViewById(R.id.onlineType);
        // Receives the play percentage i. Node reports: below 30 sends "1", 30 to 89 sends "2", 90
        // and above sends "3", each only while startReported is false, and "4" is sent once past
        // 40 seconds of play time. Progress reports: each of the 1, 25, 50 and 75 steps is sent
        // once when its band is reached.
        playStateListener = new SuperVideoPlayer.VideoPlayStateUpDate() {
            @Override
            public void videoStatePlay(int i) {
                String uid = "";
                if (PrefsUtil.getBoolean(LessonPlayActivity.this, "isLogin", false)) {
                    uid = PrefsUtil.getString(LessonPlayActivity.this, "uid", "");
                }
                LessonListView listView = null;
                // Only the first three entries have rows with fixed ids, so listView stays null
                // for a higher currentIndex and the row updates below are gated by currentIndex <=
                // 2.
                if (currentIndex == 0) {
                    listView = (LessonListView) (lessonListLayout.findViewById(R.id.lesson_f));

                } else if (currentIndex == 1) {
                    listView = (LessonListView) (lessonListLayout.findViewById(R.id.lesson_s));

                } else if (currentIndex == 2) {
                    listView = (LessonListView) (lessonListLayout.findViewById(R.id.lesson_t));

                }
                // startReported is shared by all three bands, so only the first node value reached
                // after a reset is sent from here; later bands still update the row icon.
                if (i > 0 && i < 30) {
                    if (!startReported) {
                        reportLessonStatus(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "1");
                        startReported = true;
                    }

                    // The play time is compared in milliseconds, so 40000 means 40 seconds into
                    // the video; reported40s keeps "4" to one send per lesson.
                    if (videoPlayer.getPlayTime() > 40000 && !reported40s) {
                        reportLessonStatus(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "4");
                        reported40s = true;
                    }
                }
                if (i >= 30 && i < 90) {
                    if (currentIndex <= 2) {
                        listView.setStates(LessonPlayActivity.this, lessonDetail.getCatalog().get(currentIndex).getVid(), "2");
                    }

                    if (!startReported) {
                        reportLessonStatus(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "2");
                        startReported = true;
                    }
                    if (videoPlayer.getPlayTime() > 40000 && !reported40s) {
                        reportLessonStatus(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "4");
                        reported40s = true;
                    }

                } else if (i >= 90) {
                    if (currentIndex <= 2) {
                        listView.setStates(LessonPlayActivity.this, lessonDetail.getCatalog().get(currentIndex).getVid(), "3");
                    }
                    if (!startReported) {
                        reportLessonStatus(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "3");
                        startReported = true;
                    }

                    if (videoPlayer.getPlayTime() > 40000 && !reported40s) {
                        reportLessonStatus(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "4");
                        reported40s = true;
                    }
                }

                // Bands are half-open: i = 24 falls in the 1 band and 25 in the 25 band. A jump
                // from 10 to 60 sends 1 and then 50, skipping 25, because only the band containing
                // i is checked.
                if (i >= 1 && i < 25) {//播放进度上报
                    if (!reported1s) {
                        reportPlayProgress(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "1", System.currentTimeMillis());
                        reported1s = true;
                    }

                } else if (i >= 25 && i < 50) {
                    if (!reported25) {
                        reportPlayProgress(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "25", System.currentTimeMillis());
                        reported25 = true;
                    }

                } else if (i >= 50 && i < 75) {
                    if (!reported50) {
                        reportPlayProgress(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "50", System.currentTimeMillis());
                        reported50 = true;
                    }

                } else if (i >= 75 && i < 100) {
                    if (!reported75) {
                        reportPlayProgress(uid, lessonDetail.getCatalog().get(currentIndex).getVid(), "75", System.currentTimeMillis());
                        reported75 = true;
                    }

                }

            }
        };
        // Mirrors the player's controller visibility onto the title bar with the same in and out
        // animations the tap handler uses, setting visibility when each animation ends.
        controllerVisibleListener = new SuperVideoPlayer.MediaControllerVisible() {
            @Override
            public void getMediaState(boolean visible) {
                if (visible) {
                    Animation start = AnimationUtils.loadAnimation(LessonPlayActivity.this, R.anim.video_top_out);
                    start.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            titleLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    titleLayout.startAnimation(start);//显示title
                } else {
                    Animation end = AnimationUtils.loadAnimation(LessonPlayActivity.this, R.anim.video_top_in);
                    end.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            titleLayout.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    titleLayout.startAnimation(end);//隐藏title
                }
            }
        };

        //适配
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = (width * 9 / 16 * 10 + 5) / 10;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        videoPlayer.setLayoutParams(params);
        onlineTypeLayout.setLayoutParams(params);
    }

    /**
     * Posts uid, user_token and cid to the lesson-detail endpoint with the client id and stored
     * access token in the query string; the status field of the JSON reply chooses the path.
     */
    private void requestLessonDetail() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("cid", courseId);
        String base = "client_id=YOUR_CLIENT_ID&access_token=";
        String token = PrefsUtil.getString(this, "access_token", "");
        String parms = base + token;
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LESSON_DETAIL + parms, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object o) {
                parseResponse((String) o);
            }

            @Override
            public void onError(Request request, Exception e) {

                Log.e("课程详情失败", "" + e.toString());
                errShow.setVisibility(View.GONE);
                toast.toastShowShort("数据异常，请稍后再试");
                finish();

            }

            // Status 1 with data that is neither empty nor "[]" is parsed by Gson into
            // lessonDetail and rendered; status 1 with empty data leaves the loading view showing.
            // -100 refreshes the token, -200 opens login, other statuses show the server's info;
            // all three finish the activity, as does a network error.
            public void parseResponse(String s) {
                LogUtils.LogShitou(s);
                try {
                    JSONObject obj = new JSONObject(s.toString());
                    int status = obj.getInt("status");
                    if (status == 1) {
                        if (obj.getString("data") != null && !obj.getString("data").equals("") && !obj.getString("data").equals("[]")) {
                            Gson gson = new Gson();
                            lessonDetail = gson.fromJson(obj.getString("data"), LessonDetailBean.class);
                            errShow.setVisibility(View.GONE);
                            populateDetail();

                        }

                    } else if (status == -100) {
                        refreshToken();
                        finish();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        toLogin();
                        finish();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {

                        ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                            @Override
                            public void execute() {
                                loadLessonData();
                            }
                        };
                        errShow.setCallBack(callBack);
                        errShow.setType(1, LessonPlayActivity.this);
                        toast.toastShowShort(obj.getString("info"));
                        finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Fetches the first comment page (next_page and init_time both "0") for this course. Runs from
     * loadLessonData, every onResume, the comment broadcast and after posting; unlike the detail
     * request, no failure here finishes the activity.
     */
    private void requestComments() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("next_page", "0");
        params[1] = new OkHttpClientManager.Param("init_time", "0");
        params[2] = new OkHttpClientManager.Param("cid", courseId);
        String base = "client_id=YOUR_CLIENT_ID&access_token=";
        String token = PrefsUtil.getString(this, "access_token", "");
        String parms = base + token;
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.COMMENT_LIST + parms, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object o) {
                parseResponse((String) o);
            }

            @Override
            public void onError(Request request, Exception e) {

                Log.e("课程列表失败", "" + e.toString());

            }

            public void parseResponse(String s) {
                Log.e("课程列表详情", "" + s);
                try {
                    JSONObject obj = new JSONObject(s.toString());
                    int status = obj.getInt("status");
                    if (status == 1) {
                        if (obj.getString("data") != null && !obj.getString("data").equals("") && !obj.getString("data").equals("[]")) {
                            Gson gson = new Gson();
                            commentBean = gson.fromJson(obj.getString("data"), LessonPingLunBean.class);
                            populateComments();
                        }
                    } else if (status == -100) {
                        refreshToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {

                        toast.toastShowShort(obj.getString("info"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Saves the course summary to the local database, then fills title, description, the collect
     * icon and up to three lesson rows. content_num must be a decimal integer, since
     * Integer.parseInt throws otherwise.
     */
    private void bindCourseInfo() {
        LessonDbManager.getInstance(this).saveCourse(lessonDetail.getCourse().getName(), lessonDetail.getCourse().getContent_num(), PrefsUtil.getString(this, "uid", ""), courseId, lessonDetail.getCourse().getPending(), lessonDetail.getCourse().getIs_yxscourse());
        lessonTitleView.setText(lessonDetail.getCourse().getName() + "");
        lessonContentView.setText(lessonDetail.getCourse().getInfo() + "");
        // The expand arrow appears when getTextLength of the description exceeds 85 or the text
        // holds more than two newlines, e.g. four lines separated by three newlines.
        if (getTextLength(lessonDetail.getCourse().getInfo()) > 85 || countOccurrences(lessonDetail.getCourse().getInfo(), "\n") > 2) {
            expandButton.setVisibility(View.VISIBLE);
            descExpanded = true;
        } else {
            expandButton.setVisibility(View.GONE);
        }
        if (lessonDetail.getCourse().getCollect().equals("1")) {
            collectButton.setImageResource(R.mipmap.class_collectd);
        } else {
            collectButton.setImageResource(R.mipmap.class_collect);
        }

        // With content_num over 3 only three rows are built and a "view all N" label opens the
        // full list: 12 shows the label with 12 and builds rows 0 to 2. The red point follows the
        // course is_new flag.
        int count = Integer.parseInt(lessonDetail.getCourse().getContent_num());
        if (count > 3) {
            if (lessonDetail.getCourse().getIs_new().equals("0")) {
                redPointView.setVisibility(View.GONE);
            } else {
                redPointView.setVisibility(View.VISIBLE);
            }
            showAllLessonView.setVisibility(View.VISIBLE);
            showAllLessonView.setText("查看全部" + count + "集目录");
            lineView.setVisibility(View.VISIBLE);
            count = 3;
        } else {

            redPointView.setVisibility(View.GONE);
            showAllLessonView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        final int total = count;
        // Rows get the fixed ids lesson_f, lesson_s and lesson_t by position, which switchLesson
        // and the state listener use to find them again. Each row's state starts from its catalog
        // node, and only the row at currentIndex starts selected.
        Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < total; i++) {
                    LessonListView listView = new LessonListView(LessonPlayActivity.this);
                    if (i == 0) {
                        listView.setId(R.id.lesson_f);

                    } else if (i == 1) {
                        listView.setId(R.id.lesson_s);
                    } else if (i == 2) {
                        listView.setId(R.id.lesson_t);
                    }
                    final int index = i;
                    boolean isLast = (i == (total - 1));
                    listView.setSelectd(currentIndex == i ? true : false);
                    listView.setStates(LessonPlayActivity.this, lessonDetail.getCatalog().get(i).getVid(), lessonDetail.getCatalog().get(i).getNode());
                    listView.setData(lessonDetail.getCatalog().get(i).getName(), lessonDetail.getCatalog().get(i).getTime_length(), isLast, lessonDetail.getCatalog().get(i).getPending(), lessonDetail.getCatalog().get(i).getIs_new());
                    listView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Pending entries only toast. Otherwise the flags reset and, when a
                            // different row was tapped, switchLesson saves the old entry's
                            // position, recorded as 0 when the player is not playing.
                            if (lessonDetail.getCatalog().get(index).getPending().equals("1")) {//是否预播状态
                                toast.toastShowShort("敬请期待");
                            } else {
                                resetReportFlags();
                                int lastIndex = currentIndex;
                                int currentPlayedTime = videoPlayer.getPlayTime();
                                currentIndex = index;
                                if (lastIndex != index) {
                                    String uid = "";
                                    if (PrefsUtil.getBoolean(LessonPlayActivity.this, "isLogin", false)) {
                                        uid = PrefsUtil.getString(LessonPlayActivity.this, "uid", "");
                                    }
                                    PlayRecord playRecord = LessonDbManager.getInstance(LessonPlayActivity.this).getPlayRecord(uid, lessonDetail.getCatalog().get(currentIndex).getVid());
                                    if (playRecord != null) {
                                        if (playRecord.getPlayedTime() == null || playRecord.getPlayedTime().equals("")) {
                                            lastPlayedSeconds = 0;
                                        } else {
                                            lastPlayedSeconds = Integer.parseInt(playRecord.getPlayedTime());
                                        }
                                    }
                                    if (!videoPlayer.getIsPlaying()) {
                                        currentPlayedTime = 0;
                                    }
                                    switchLesson(index, lastIndex, currentPlayedTime);
                                }
                            }
                        }
                    });
                    lessonListLayout.addView(listView);
                }
            }
        };
        lessonListLayout.post(loadRunnable);
    }

    /**
     * Shows at most three comment rows: totalCount is the list size capped at 3. The "view all"
     * label is set visible first and then hidden inside the posted runnable when there are fewer
     * than three comments.
     */
    private void populateComments() {
        if (commentBean == null || commentBean.getList().size() == 0) {
            showAllCommentView.setVisibility(View.GONE);

        } else {
            commentListLayout.removeAllViews();
            showAllCommentView.setVisibility(View.VISIBLE);
            showAllCommentView.setText("查看全部评论");
            Runnable loadRunnable = new Runnable() {
                @Override
                public void run() {
                    if (commentBean.getList().size() < 3) {
                        showAllCommentView.setVisibility(View.GONE);
                    } else {
                        showAllCommentView.setVisibility(View.VISIBLE);
                    }
                    int totalCount = commentBean.getList().size() < 3 ? commentBean.getList().size() : 3;
                    for (int i = 0; i < totalCount; i++) {

                        LessonPingLunListView pingLunListView = new LessonPingLunListView(LessonPlayActivity.this);
                        pingLunListView.setData(commentBean.getList().get(i));
                        commentListLayout.addView(pingLunListView);
                    }
                }
            };
            commentListLayout.post(loadRunnable);
        }

    }

    /**
     * Posts one progress step for vid with device brand, OS version, the seeding flag and the
     * seconds since the previous report: reports at 10,000 ms and 25,500 ms give step_seconds 15.
     * A percent of "0" sends 0 but still moves lastProgressTime, so the next step counts from
     * playback start.
     */
    private void reportPlayProgress(String uid, String vid, String percent, long now) {
        String brand = Build.BRAND + "";
        String ver = Build.VERSION.RELEASE + "";
        String seeding = "0";
        if (seedingPending) {
            seeding = "1";
            seedingPending = false;
        }
        String duration = "" + (int) ((now - lastProgressTime) / 1000);
        lastProgressTime = now;
        if (percent.equals("0")) {
            duration = "0";
        }
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[10];
        params[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("video_id", vid);
        params[3] = new OkHttpClientManager.Param("cid", courseId);
        params[4] = new OkHttpClientManager.Param("brand", brand);
        params[5] = new OkHttpClientManager.Param("os", "android");
        params[6] = new OkHttpClientManager.Param("ver", ver);
        params[7] = new OkHttpClientManager.Param("seeding", seeding);
        params[8] = new OkHttpClientManager.Param("percent", percent);
        params[9] = new OkHttpClientManager.Param("step_seconds", duration);
        String base = "client_id=YOUR_CLIENT_ID&access_token=";
        String token = PrefsUtil.getString(this, "access_token", "");
        String parms = base + token;
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.PLAY_PROGRESS + parms, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object o) {
                parseResponse((String) o);
            }

            @Override
            public void onError(Request request, Exception e) {

                Log.e("上传课程列表状态到服务器失败", "" + e.toString());

            }

            public void parseResponse(String s) {
                Log.e("上传课程列表状态到服务器", "" + s);
                try {
                    JSONObject obj = new JSONObject(s.toString());
                    int status = obj.getInt("status");
                    // Only a non-1 status is logged; the step is not retried.
                    if (status != 1) {
                        Log.e("ssb", obj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Sends a watch node for vid, never lower than the local play record already holds: a stored
     * node of 3 turns a new "2" into "3". Both node strings must be decimal integers for the
     * comparison. A node and vid equal to the last ones sent return without a request.
     */
    private void reportLessonStatus(String uid, String vid, String node) {
        PlayRecord record = LessonDbManager.getInstance(LessonPlayActivity.this).getPlayRecord(uid, vid);
        if (record != null && record.getNode() != null && !record.getNode().equals("")) {
            if (Integer.parseInt(record.getNode()) > Integer.parseInt(node)) {
                node = record.getNode();
            }
        }
        if (lastNode.equals("" + node) && lastVid.equals("" + vid)) {
            //方法执行过程中,记录重复次数
            repeatCount++;
            if (repeatCount > 0) {

                return;
            }
        } else {
            repeatCount = 0;
            nodeCount = 0;
        }
        // lastNode and lastVid change before the request completes, so a duplicate arriving while
        // it is in flight is dropped too.
        lastNode = node;
        lastVid = vid;
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[4];
        params[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("vid", vid);
        params[3] = new OkHttpClientManager.Param("node", node);
        String base = "client_id=YOUR_CLIENT_ID&access_token=";
        String token = PrefsUtil.getString(this, "access_token", "");
        String parms = base + token;
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LESSON_NODE + parms, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object o) {
                parseResponse((String) o);
            }

            @Override
            public void onError(Request request, Exception e) {

                Log.e("上传课程列表状态到服务器失败", "" + e.toString());
                repeatCount = 0;

            }

            public void parseResponse(String s) {
                Log.e("上传课程列表状态到服务器", "" + s);
                try {
                    JSONObject obj = new JSONObject(s.toString());
                    int status = obj.getInt("status");
                    if (status != 1) {
                        repeatCount = 0;
                        Log.e("ssb", obj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Switches from lastIndex to index: reads the target's resume seconds, saves pastTime with the
     * old entry's catalog node as the old entry's record, moves the row selection and calls
     * playVideo. Callers reset the report flags and set currentIndex to index first, because
     * playVideo reports against currentIndex.
     */
    private void switchLesson(int index, int lastIndex, int pastTime) {

        String uid = "";
        if (PrefsUtil.getBoolean(LessonPlayActivity.this, "isLogin", false)) {
            uid = PrefsUtil.getString(LessonPlayActivity.this, "uid", "");
        }
        PlayRecord playRecord = LessonDbManager.getInstance(LessonPlayActivity.this).getPlayRecord(uid, lessonDetail.getCatalog().get(index).getVid());
        int pastSeconds = 0;
        if (playRecord != null) {
            if (playRecord.getPlayedTime() == null || playRecord.getPlayedTime().equals("")) {
                pastSeconds = 0;
            } else {
                pastSeconds = Integer.parseInt(playRecord.getPlayedTime());
            }
        }
        LessonListView oldLessonView1;
        LessonListView oldLessonView2;
        LessonListView oldLessonView3;
        oldLessonView1 = (LessonListView) (lessonListLayout.findViewById(R.id.lesson_f));
        oldLessonView2 = (LessonListView) (lessonListLayout.findViewById(R.id.lesson_s));
        oldLessonView3 = (LessonListView) (lessonListLayout.findViewById(R.id.lesson_t));
        LessonDbManager.getInstance(this).savePlayRecord(pastTime + "", PrefsUtil.getString(LessonPlayActivity.this, "uid", ""), lessonDetail.getCatalog().get(lastIndex).getVid() + "", lessonDetail.getCatalog().get(lastIndex).getNode() + "");
        // Only indexes 0 to 2 have rows; other indexes match no case, so no selection changes for
        // them.
        switch (lastIndex) {
            case 0:
                oldLessonView1.setSelectd(false);
                break;
            case 1:
                oldLessonView2.setSelectd(false);
                break;
            case 2:
                oldLessonView3.setSelectd(false);
                break;
        }

        playVideo(lessonDetail.getCatalog().get(index).getFile_url(), pastSeconds);

        switch (index) {
            case 0:
                oldLessonView1.setSelectd(true);
                break;
            case 1:
                oldLessonView2.setSelectd(true);
                break;
            case 2:
                oldLessonView3.setSelectd(true);
                break;
        }

    }

    /**
     * Forwards the change to a snapshot of the registered callbacks, then resizes the player:
     * landscape sets fullscreen and gives the player the screen's measured height and width,
     * portrait clears the fullscreen and layout-no-limits flags and uses the full width with a 200
     * dp height.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Object fragments[] = snapshotCallbacks();
        if (fragments != null) {
            for (int i = 0; i < fragments.length; i++) {
                ComponentCallbacks f = (ComponentCallbacks) fragments[i];
                f.onConfigurationChanged(newConfig);
            }
        }

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            float height = DensityUtil.getWidthInPx(this);
            float width = DensityUtil.getHeightInPx(this);
            videoPlayer.getLayoutParams().height = (int) width;

            videoPlayer.getLayoutParams().width = (int) height;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏

            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            float height = DensityUtil.getWidthInPx(this);
            float width = DensityUtil.dip2px(this, 200.f);
            videoPlayer.getLayoutParams().height = (int) width;
            videoPlayer.getLayoutParams().width = (int) height;
        }

    }

    /**
     * Copies the list under its lock so the callbacks run outside it; returns null rather than an
     * empty array when the list is empty, which the caller checks.
     */
    private Object[] snapshotCallbacks() {
        Object[] active = null;
        synchronized (fragmentCallbacks) {
            if (fragmentCallbacks.size() > 0) {
                active = fragmentCallbacks.toArray();
            }
        }
        return active;
    }

    /**
     * Runs once on the timer thread: it posts message 1, then cancels hideTimer, so no further
     * task runs on that timer.
     */
    class HideControlsTask extends TimerTask {

        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1);
            hideTimer.cancel();
        }
    }

    /**
     * Used by the player's close callback: landscape returns to portrait, while portrait finishes
     * the activity.
     */
    private void exitFullscreenOrFinish() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            finish();
        }

    }

    /**
     * SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while this activity is in front;
     * the null check prevents acquiring a second lock while one is held.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * Setting the field to null after release lets acquireWakeLock create a new lock on the next
     * resume.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void onPageStart() {

    }

    private void onPageStop() {

    }

    private float touchDownX = 0;
    private float touchUpX = 0;
    /**
     * Set by the first back press during playback and cleared by a timer 2500 ms later; a press
     * while it is true finishes.
     */
    private boolean backPressedOnce = false;

    @Override
    protected void onStart() {
        super.onStart();
        onPageStart();

    }

    /**
     * Set true before opening the history or comment screens.
     */
    private boolean launchingSubPage = false;

    /**
     * Restores the position saved in onPause and leaves the player paused, then reloads comments
     * so a comment posted from another screen shows up. On the first resume savedPosition is 0.
     */
    @Override
    protected void onResume() {
        acquireWakeLock();
        videoPlayer.getSuperVideoView().seekTo(savedPosition);
        videoPlayer.pausePlay(true);
        super.onResume();
        requestComments();

    }

    /**
     * Play position captured in onPause and sought to in onResume.
     */
    private int savedPosition = 0;

    /**
     * Saves the current play time for the current entry with node "0", using an empty vid when the
     * catalog is not loaded, and keeps the same time for onResume.
     */
    @Override
    protected void onPause() {
        releaseWakeLock();
        super.onPause();
        String vid = "";
        if (lessonDetail != null && lessonDetail.getCatalog() != null && lessonDetail.getCatalog().size() != 0) {
            vid = lessonDetail.getCatalog().get(currentIndex).getVid();
        }
        LessonDbManager.getInstance(this).savePlayRecord(videoPlayer.getPlayTime() + "", PrefsUtil.getString(this, "uid", ""), vid, "0");
        savedPosition = videoPlayer.getPlayTime();
    }

    /**
     * Registers for the same action strings the receiver tests; SCREEN_OFF is added by its literal
     * action string, which matches Intent.ACTION_SCREEN_OFF.
     */
    public void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");
        filter.addAction("pinglun");
        filter.addAction("downloadcomplete");
        filter.addAction("ziliaoC");
        filter.addAction("android.intent.action.SCREEN_OFF");
        registerReceiver(actionReceiver, filter);
    }


    /**
     * Back leaves fullscreen first; during playback it needs a second press within 2.5 seconds;
     * otherwise it finishes.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (videoPlayer.getIsPlaying()) {
            exitOnDoublePress();
        } else {
            finish();
        }
    }

    /**
     * The flag is cleared on a Timer thread after 2500 ms, so a second press inside that window
     * finishes and a later one shows the toast again.
     */
    private void exitOnDoublePress() {

        if (!backPressedOnce) {
            backPressedOnce = true;
            Toast.makeText(this, "再按一次退出播放", Toast.LENGTH_SHORT).show();
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2500);
        } else {
            finish();

        }
    }

    /**
     * Posts cid to the collect endpoint; the server's collect value in data decides the new state,
     * 1 showing the collected icon and 0 the plain one, so the client keeps no toggle state of its
     * own. Only collectButton's image is updated.
     */
    private void toggleCollect() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[3];
        params[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("cid", courseId);
        String base = "client_id=YOUR_CLIENT_ID&access_token=";
        String token = PrefsUtil.getString(this, "access_token", "");
        String parms = base + token;
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.COLLECT + parms, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object o) {
                parseResponse((String) o);
            }

            @Override
            public void onError(Request request, Exception e) {

                Log.e("收藏、取消收藏失败", "" + e.toString());

            }

            public void parseResponse(String s) {
                Log.e("收藏", "" + s);
                try {
                    JSONObject obj = new JSONObject(s.toString());
                    int status = obj.getInt("status");
                    if (status == 1) {
                        if (obj.getString("data") != null && !obj.getString("data").equals("") && !obj.getString("data").equals("[]")) {
                            JSONObject objP = new JSONObject(obj.getString("data"));
                            int isCollected = objP.getInt("collect");
                            if (isCollected == 1) {
                                collectButton.setImageResource(R.mipmap.class_collectd);
                                toast.toastShowShort("收藏成功");
                            } else if (isCollected == 0) {
                                collectButton.setImageResource(R.mipmap.class_collect);
                                toast.toastShowShort("取消收藏");
                            }

                        }
                    } else {
                        toast.toastShowShort(obj.getString("info"));
                        Log.e("ssb", obj.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Collect and write-comment require the isLogin preference and otherwise open login; sharing
     * does nothing unless share_url is non-empty.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_title_bar:
                onBackPressed();
                break;
            case R.id.iv_Collection:
            case R.id.iv_Collection2:
                if (PrefsUtil.getBoolean(this, "isLogin", false)) {
                    toggleCollect();
                } else {
                    toLogin();
                }
                break;
            case R.id.iv_Share:
            case R.id.iv_Share2:
                if (lessonDetail == null || lessonDetail.getCourse() == null || (lessonDetail.getCourse().getShare_url() == null) || lessonDetail.getCourse().getShare_url().equals("")) {

                } else {
                    Map<String, String> map = new HashMap<>();
                    map.put("分享类型", "TI播放");
                    map.put("分享方式", "普通分享");
                    map.put("分享进度", "点击分享");
                    map.put("分享地址", lessonDetail.getCourse().getShare_url() + "");
                    MobclickAgent.onEvent(this, "SHARE_PAGE_NUM", map);
                    // Share image and text fall back to the course image and info when their
                    // share-specific values are empty strings.
                    String thumbUrl = (lessonDetail.getCourse().getShare_img().equals("") ? lessonDetail.getCourse().getImg() : lessonDetail.getCourse().getShare_img());
                    String content = (lessonDetail.getCourse().getShare_content().equals("") ? lessonDetail.getCourse().getInfo() : lessonDetail.getCourse().getShare_content());
                    UMImage thumb = new UMImage(this, thumbUrl);
                    thumb.compressStyle = UMImage.CompressStyle.SCALE;
                    shareWeb = new UMWeb(lessonDetail.getCourse().getShare_url());
                    shareWeb.setTitle(lessonDetail.getCourse().getShare_title());//标题
                    shareWeb.setThumb(thumb);  //缩略图
                    shareWeb.setDescription(content);
                    ShareAction shareAction = new ShareAction(this);
                    ShareBoardConfig config = new ShareBoardConfig();
                    config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                    config.setIndicatorVisibility(false);

                    config.setTitleVisibility(true);
                    config.setCancelButtonVisibility(false);
                    // Opens the bottom share board limited to four platforms; results reach
                    // shareListener.
                    shareAction.withMedia(shareWeb)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .open(config);
                }
                break;
            case R.id.tv_showalllesson:
                showLessonListPopup();
                break;
            case R.id.iv_history:
                launchingSubPage = true;
                startActivity(new Intent(LessonPlayActivity.this, HistoryActivity.class));
                break;
            case R.id.iv_Download:
                showDownloadPopup();
                break;
            case R.id.iv_voice:
                // Reloads the current entry's audio_url from the player's current play time
                // through the same playVideo path as video.
                playVideo(lessonDetail.getCatalog().get(currentIndex).getAudio_url(), videoPlayer.getPlayTime());

                break;
            case R.id.tv_write_pinglun:
                if (PrefsUtil.getBoolean(this, "isLogin", false)) {
                    showCommentPopup();
                } else {
                    toLogin();
                }

                break;
            case R.id.tv_showallpinglun:
            case R.id.layout_pinglun_list:
                launchingSubPage = true;
                Intent intent = new Intent(LessonPlayActivity.this, PingLunActivity.class);
                intent.putExtra("cid", courseId + "");
                startActivity(intent);
                break;
        }

    }

    /**
     * Set each time the download popup opens; stays null until then, which is why message 99 and
     * the receiver check it.
     */
    private TextView downloadCountView;

    /**
     * Opens a focusable, screen-high comment editor over rootLayout with a 200-character counter,
     * a back arrow that dismisses it and a publish button that calls submitComment. The page
     * behind is dimmed to half alpha until dismissal. backButton is reassigned to the popup's
     * arrow.
     */
    public void showCommentPopup() {
        //获取需要在其中安装浮动布局的Activity的View

        WindowManager wm = getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        View rootView = rootLayout;
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);

        View popupWindowView = getLayoutInflater().inflate(R.layout.activity_lesson_ping_lun, null, false);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        commentEdit = (EditText) popupWindowView.findViewById(R.id.ed_write_pinglun);
        final TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = commentEdit.getSelectionStart();
                selectionEnd = commentEdit.getSelectionEnd();

                if (lastText.length() > 200) {
                    toast.toastShowShort("您输入的字数已经超过了限制");
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    commentEdit.setText(s);
                    commentEdit.setSelection(tempSelection);
                } else if (lastText.length() > 185 && lastText.length() < 200) {
                    toast.toastShowShort("您还可以输入" + (200 - lastText.length()) + "字");
                } else if (lastText.length() == 200) {
                    toast.toastShowShort("您输入的字数已达到最大限制");
                }
            }
        };

        commentEdit.addTextChangedListener(watcher);
        titleBarTitle = (TextView) popupWindowView.findViewById(R.id.titlebar_title);
        titleBarTitle.setText("评论");
        backButton = (ImageView) popupWindowView.findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        titleBarButton = (TextView) popupWindowView.findViewById(R.id.titlebar_button);
        titleBarButton.setText("发表");
        titleBarButton.setVisibility(View.VISIBLE);
        titleBarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitComment();

            }
        });

        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BackgroundAlphaResetListener());
        setBackgroundAlpha(0.5f);
        // y is the root's bottom minus the popup height; with the popup as tall as the screen and
        // the root at 0, the popup sits at 0.
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, location[0], location[1] + rootView.getHeight() - popupWindow.getHeight());
    }

    private TextView titleBarTitle;
    private TextView titleBarButton;
    /**
     * Editor of the current comment popup, read by submitComment for the content to post.
     */
    private EditText commentEdit;
    private int matchCount;
    private int selectionStart;
    private int selectionEnd;
    private CharSequence lastText;
    private UMWeb shareWeb;
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media != null && share_media == SHARE_MEDIA.QQ) {
                shareWeb.setDescription("zqz");
                new ShareAction(LessonPlayActivity.this).setPlatform(share_media).withMedia(shareWeb)
                        .setCallback(shareListener).share();
            }
        }
    };
    /**
     * Share outcome callbacks: success logs an analytics event and toasts with the platform, while
     * error and cancel only toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Log.d("plat", "platform" + share_media);
            Map<String, String> map = new HashMap<>();
            map.put("分享类型", "TI播放");
            map.put("分享进度", "分享成功");
            MobclickAgent.onEvent(LessonPlayActivity.this, "SHARE_PAGE_NUM", map);
            Toast.makeText(LessonPlayActivity.this, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(LessonPlayActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(LessonPlayActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Posts the editor's text for this course; status 1 with data closes the popup and reloads
     * comments. -100 and -200 refresh the token or open login like the other requests, leaving the
     * popup open.
     */
    private void submitComment() {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[4];
        params[0] = new OkHttpClientManager.Param("uid", PrefsUtil.getString(this, "uid", ""));
        params[1] = new OkHttpClientManager.Param("user_token", PrefsUtil.getString(this, "user_token", ""));
        params[2] = new OkHttpClientManager.Param("cid", courseId);
        params[3] = new OkHttpClientManager.Param("content", commentEdit.getText().toString());
        String base = "client_id=YOUR_CLIENT_ID&access_token=";
        String token = PrefsUtil.getString(this, "access_token", "");
        String parms = base + token;
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.ADD_COMMENT + parms, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object o) {
                parseResponse((String) o);
            }

            @Override
            public void onError(Request request, Exception e) {

                Log.e("发表评论失败", "" + e.toString());

            }

            public void parseResponse(String s) {
                Log.e("发表评论成功", "" + s);
                try {
                    JSONObject obj = new JSONObject(s.toString());
                    int status = obj.getInt("status");
                    if (status == 1) {
                        if (obj.getString("data") != null && !obj.getString("data").equals("") && !obj.getString("data").equals("[]")) {
                            popupWindow.dismiss();
                            requestComments();
                            toast.toastShowShort("发表成功");
                        }
                    } else if (status == -100) {
                        refreshToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (status == -200) {
                        toLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {

                        toast.toastShowShort(obj.getString("info"));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Shared by both adapters; each fills only the fields its row layout has.
     */
    class ViewHolder {
        ImageView statusIcon;
        ImageView downloadStatusIcon;
        TextView timeView;
        TextView titleView;
        View lineView;
        TextView sizeView;
        TextView isNewView;
    }

    /**
     * Lists every catalog entry for the full-list popup, computing each row's state from the local
     * record and the server node.
     */
    class LessonListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return lessonDetail.getCatalog().size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(LessonPlayActivity.this).inflate(R.layout.lessonlist_view, null);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_lessonlist_stats);
                holder.isNewView = (TextView) convertView.findViewById(R.id.tv_isnew);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_lessonlist_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_lesson_time);

                holder.lineView = convertView.findViewById(R.id.line_lessonlist);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(lessonDetail.getCatalog().get(position).getName());
            holder.titleView.setTextColor(Color.parseColor("#666666"));
            if (lessonDetail.getCatalog().get(position).getIs_new().equals("0")) {
                holder.isNewView.setVisibility(View.GONE);
            } else {
                holder.isNewView.setVisibility(View.VISIBLE);
            }
            Log.e("Node", lessonDetail.getCatalog().get(position).getNode() + "");
            PlayRecord record = LessonDbManager.getInstance(LessonPlayActivity.this).getPlayRecord(PrefsUtil.getString(LessonPlayActivity.this, "uid", ""), lessonDetail.getCatalog().get(position).getVid());
            String serverNode = lessonDetail.getCatalog().get(position).getNode();
            String nodeText;
            // Uses the higher of local and server node: local 3 with server 2 keeps 3, and an
            // empty local node counts as 0 and yields the server node. A value other than 1, 2 or
            // 3 leaves the recycled icon as it was.
            if (record != null) {
                nodeText = record.getNode();
                if (nodeText == null || nodeText.equals("")) {
                    nodeText = "0";
                }
                if (Integer.parseInt(nodeText) <= Integer.parseInt(serverNode)) {
                    nodeText = serverNode;
                }
            } else {
                nodeText = serverNode;
            }
            int node = Integer.parseInt(nodeText);
            if (node == 1) {
                holder.statusIcon.setImageResource(R.mipmap.class_state_null);
            } else if (node == 2) {
                holder.statusIcon.setImageResource(R.mipmap.class_state_half);
            } else if (node == 3) {
                holder.statusIcon.setImageResource(R.mipmap.class_state_all);
            }
            if (position == currentIndex) {
                holder.titleView.setTextColor(Color.parseColor("#188eee"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#666666"));
            }
            // Pending entries override the current-row colour with grey and show an orange "coming
            // soon" label instead of the duration.
            if (lessonDetail.getCatalog().get(position).getPending().equals("1")) {//预告状态进行
                holder.titleView.setTextColor(Color.parseColor("#999999"));
                holder.timeView.setText(Html.fromHtml("<font color='#e85308'>敬请期待更新</font>"));
            } else {
                holder.timeView.setText(lessonDetail.getCatalog().get(position).getTime_length());
            }
            return convertView;
        }
    }

    /**
     * Lists every catalog entry with its duration and a download marker; records are looked up by
     * file URL, and status 99 selects a different icon from any other status.
     */
    class DownloadListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return lessonDetail.getCatalog().size();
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
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(LessonPlayActivity.this).inflate(R.layout.lessonlist_download, null);
                holder.downloadStatusIcon = (ImageView) convertView.findViewById(R.id.iv_download_staus);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.iv_lessonlist_stats);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_lessonlist_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_lesson_time);
                holder.sizeView = (TextView) convertView.findViewById(R.id.tv_lesson_size);
                holder.lineView = convertView.findViewById(R.id.line_lessonlist);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.titleView.setText(lessonDetail.getCatalog().get(position).getName());
            holder.timeView.setText("时长：" + lessonDetail.getCatalog().get(position).getTime_length());
            holder.sizeView.setText("大小：");
            DownloadRecord record = LessonDbManager.getInstance(LessonPlayActivity.this).getDownloadRecord(PrefsUtil.getString(LessonPlayActivity.this, "uid", ""), lessonDetail.getCatalog().get(position).getFile_url());
            if (record == null) {
                holder.downloadStatusIcon.setVisibility(View.GONE);
            } else {
                holder.downloadStatusIcon.setVisibility(View.VISIBLE);
                if (record.getStatus() == 99) {
                    holder.downloadStatusIcon.setImageResource(R.mipmap.allin1);
                } else {
                    holder.downloadStatusIcon.setImageResource(R.mipmap.allin2);
                }
            }

            return convertView;
        }
    }

    /**
     * Set when the download popup opens, so the receiver can refresh the list after a download
     * finishes.
     */
    private DownloadListAdapter downloadAdapter;

    /**
     * Shared by the download and lesson-list popups; each show method points it at its own popup's
     * list.
     */
    private ListView listView;

    /**
     * Builds the download popup under the 16:9 player: its height is the visible frame height
     * minus the player height, e.g. 1776 - 607 = 1169 on a 1080 wide screen. It shows the download
     * count, links to the downloads screen and sets downloadAdapter and downloadCountView for
     * later refreshes.
     */
    public void showDownloadPopup() {
        final List<DownloadRecord> list = LessonDbManager.getInstance(this).getDownloadList(PrefsUtil.getString(this, "uid", ""));
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = (width * 9 / 16 * 10 + 5) / 10;
        int statusBarHeight = rectangle.height();
        int contentViewHeight = statusBarHeight - height;
        View rootView = rootLayout;
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_download, null, false);
        popupWindowView.setBackgroundResource(R.color.fffColor);
        ImageView popdClose = (ImageView) popupWindowView.findViewById(R.id.popd_close);
        downloadCountView = (TextView) popupWindowView.findViewById(R.id.tv_down_num);
        TextView popdAll = (TextView) popupWindowView.findViewById(R.id.popd_all);
        LinearLayout show = (LinearLayout) popupWindowView.findViewById(R.id.popd_show);
        popdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (list.size() < 10) {
            downloadCountView.setText(list.size() + "");
        } else {
            downloadCountView.setText("...");
        }

        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LessonPlayActivity.this, DownloadShowActivity.class);
                startActivity(intent);
            }
        });
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, contentViewHeight, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        downloadAdapter = new DownloadListAdapter();
        listView = (ListView) popupWindowView.findViewById(R.id.list_base);
        popdAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs on a background thread. Each entry without a record is added with its size
                // parsed from file_size, which must be a decimal long, and the download service is
                // started. Message 99 and the final post move view updates back to the main
                // thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < lessonDetail.getCatalog().size(); i++) {
                            uiHandler.sendEmptyMessage(99);
                            DownloadRecord record = LessonDbManager.getInstance(LessonPlayActivity.this).getDownloadRecord(PrefsUtil.getString(LessonPlayActivity.this, "uid", ""), lessonDetail.getCatalog().get(i).getFile_url());
                            if (record == null) {
                                LessonDbManager.getInstance(LessonPlayActivity.this).addDownload(lessonDetail.getCatalog().get(i).getFile_url(), PrefsUtil.getString(LessonPlayActivity.this, "uid", ""), lessonDetail.getCatalog().get(i).getName().replace("/", "-"), lessonDetail.getCourse().getName(), lessonDetail.getCourse().getImg(), 0L, Long.parseLong(lessonDetail.getCatalog().get(i).getFile_size()), lessonDetail.getCatalog().get(i).getTime_length(), System.currentTimeMillis(), 0);
                                Intent intent = new Intent().setClass(LessonPlayActivity.this, DownloadService.class);
                                startService(intent);
                            }
                        }
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadAdapter.notifyDataSetChanged();
                            }
                        });

                    }
                }).start();

            }
        });


        // Single-entry download: pending and non-downloadable entries only toast; an entry without
        // a record is added, the badge refreshed through message 99 and the service started.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (lessonDetail.getCatalog().get(position).getPending().equals("1")) {
                    toast.toastShowShort("敬请期待");
                } else if (!lessonDetail.getCatalog().get(position).getIs_down().equals("1")) {
                    toast.toastShowShort("此课程不支持下载");
                } else {
                    DownloadRecord record = LessonDbManager.getInstance(LessonPlayActivity.this).getDownloadRecord(PrefsUtil.getString(LessonPlayActivity.this, "uid", ""), lessonDetail.getCatalog().get(position).getFile_url());
                    if (record == null) {
                        LessonDbManager.getInstance(LessonPlayActivity.this).addDownload(lessonDetail.getCatalog().get(position).getFile_url(), PrefsUtil.getString(LessonPlayActivity.this, "uid", ""), lessonDetail.getCatalog().get(position).getName().replace("/", "-"), lessonDetail.getCourse().getName(), lessonDetail.getCourse().getImg(), 0L, Long.parseLong(lessonDetail.getCatalog().get(position).getFile_size()), lessonDetail.getCatalog().get(position).getTime_length(), System.currentTimeMillis(), 0);
                        uiHandler.sendEmptyMessage(99);
                        Intent intent = new Intent().setClass(LessonPlayActivity.this, DownloadService.class);
                        startService(intent);

                    }
                    downloadAdapter.notifyDataSetChanged();
                }
            }
        });
        listView.setAdapter(downloadAdapter);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BackgroundAlphaResetListener());
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, location[0], location[1] + rootView.getHeight() - popupWindow.getHeight());
    }


    /**
     * Called before each lesson change, so every once-per-lesson report can be sent again for the
     * new entry.
     */
    public void resetReportFlags() {
        startReported = false;
        extraReportFlag = false;
        spareReportFlag = false;
        reported40s = false;
        reportedStart = false;
        reported1s = false;
        reported25 = false;
        reported50 = false;
        reported75 = false;
        reserveReportFlag = false;
    }


    /**
     * Uses the same sizing and placement as the download popup and lists every entry through
     * LessonListAdapter with a 30 pixel left margin.
     */
    public void showLessonListPopup() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = (width * 9 / 16 * 10 + 5) / 10;
        int statusBarHeight = rectangle.height();
        int contentViewHeight = statusBarHeight - height;
        View rootView = rootLayout;
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        View popupWindowView = getLayoutInflater().inflate(R.layout.pop_lessonlist, null, false);
        popupWindowView.setBackgroundResource(R.color.fffColor);
        popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, contentViewHeight, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        LessonListAdapter adapter = new LessonListAdapter();
        listView = (ListView) popupWindowView.findViewById(R.id.list_base);
        ImageView close = (ImageView) popupWindowView.findViewById(R.id.iv_lessonlist_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(30, 0, 0, 0);
        listView.setLayoutParams(layoutParams);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any tap closes the popup and resets the flags; choosing the current entry or a
                // pending one does not reload playback.
                resetReportFlags();
                popupWindow.dismiss();
                if (lessonDetail.getCatalog().get(position).getPending().equals("1")) {
                    toast.toastShowShort("敬请期待");
                } else {
                    int lastIndex = currentIndex;
                    int currentPlayedTime = videoPlayer.getPlayTime();
                    //防止重新加载
                    if (position != currentIndex) {
                        currentIndex = position;
                        String uid1 = "";
                        if (PrefsUtil.getBoolean(LessonPlayActivity.this, "isLogin", false)) {
                            uid1 = PrefsUtil.getString(LessonPlayActivity.this, "uid", "");
                        }
                        PlayRecord record1 = LessonDbManager.getInstance(LessonPlayActivity.this).getPlayRecord(uid1, lessonDetail.getCatalog().get(currentIndex).getVid());
                        if (record1 != null && record1.getPlayedTime() != null && !record1.getPlayedTime().equals("")) {
                            Integer.parseInt(record1.getPlayedTime());
                        }
                        switchLesson(position, lastIndex, currentPlayedTime);
                        onlineTypeLayout.setVisibility(View.GONE);
                    }
                }
            }
        });

        listView.setAdapter(adapter);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setOutsideTouchable(true); // 设置PopupWindow外部可触摸
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BackgroundAlphaResetListener());
        setBackgroundAlpha(0.5f);
        popupWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, location[0], location[1] + rootView.getHeight() - popupWindow.getHeight());

    }

    /**
     * Counts non-overlapping matches recursively, restarting after each match: "a\nb\nc\nd" with
     * "\n" gives 3. Each level also writes matchCount, which ends up holding the outermost total.
     */
    public int countOccurrences(String src, String find) {
        int count = 0;
        if (src.indexOf(find) != -1) {
            if (src.indexOf(find) != -1) {
                matchCount = 1 + countOccurrences(src.substring(src.indexOf(find) + find.length()), find);
                count = matchCount;
            }
        }
        return count;
    }

    /**
     * Unregisters the receiver that onCreate registered through registerActionReceiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(actionReceiver);

    }
}
