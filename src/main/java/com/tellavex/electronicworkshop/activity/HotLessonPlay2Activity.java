/*
 * Plays a course's lessons in an embedded video player and keeps the rest of the page in step with
 * playback. onCreate builds the views, the three tab fragments and their pager, then requests the
 * course detail and the comment list. The detail response fills the fragments and runs
 * applyLessonDetail, which may start the first lesson. Player callbacks then save progress through
 * LessonDbManager and send once-per-lesson reports to the server, guarded by the reported* flags
 * that resetReportFlags clears before the next lesson. Timers post to uiHandler to hide overlays
 * or show a dialog, a broadcast receiver reacts to token, comment, download and screen-off events,
 * and popups handle comments, downloads and lesson switching.
 */
package com.tellavex.electronicworkshop.activity;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.ContextWrapper;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.tellavex.electronicworkshop.db.LessonDbManager;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;
import com.tellavex.electronicworkshop.bean.LessonDetailCatalogBean;
import com.tellavex.electronicworkshop.bean.LessonPingLunBean;
import com.tellavex.electronicworkshop.listener.ScrollViewListener;
import com.tellavex.electronicworkshop.fragment.HotLessonInfo2Fragment;
import com.tellavex.electronicworkshop.fragment.HotLessonList2Fragment;
import com.tellavex.electronicworkshop.fragment.HotLessonPoint2Fragment;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.service.DownloadService;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.InnerScrollView;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.ViewDialogView;
import com.squareup.picasso.Picasso;
import com.squareup.okhttp.Request;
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
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class HotLessonPlay2Activity extends BaseActivity implements View.OnClickListener {


    private ImageView playButton;
    private ImageView backButton;
    private ImageView historyButton;
    private ImageView shareButton2;
    private SuperVideoPlayer videoPlayer;
    private ErrShow errorView;
    private ImageView downloadButton;
    private ImageView collectButton;
    private ImageView collectButton2;
    private ImageView voiceButton;
    private ImageView topCoverImage;
    private TextView agreePlayView;
    /**
     * Set by the first back press while a video plays and cleared by a timer thread 2.5 s later; a
     * second press inside that window finishes the activity.
     */
    private boolean exitPending = false;
    /**
     * Play position captured in onPause and sought back to in onResume; it is 0 on the first
     * resume.
     */
    private int savedPlayTime = 0;
    /**
     * Counts uploadLessonStatus calls that repeat the last vid and node pair; because it is
     * incremented before the check, any repeat returns without sending.
     */
    private int sameRequestCount = 0;
    private String courseId = "";
    /**
     * lastVid and lastNode hold the pair from the last status upload and are compared against to
     * skip identical uploads.
     */
    private String lastVid = "";
    private String lastNode = "";
    private int retryCount = 0;
    /**
     * Holds the "islist" intent extra, which can be null; applyLessonDetail turns null into "" and
     * shows the course cover instead of starting playback when the value is "1".
     */
    private String isListMode = "";
    private UMWeb webShare;
    private boolean isLandscape = false;
    /**
     * Components that receive the configuration changes this activity forwards;
     * copyConfigListeners locks on this list while taking a snapshot.
     */
    private ArrayList<ComponentCallbacks> configListeners = new ArrayList<>();
    /**
     * Player controller callbacks for closing, toggling fullscreen and reaching the end of a
     * lesson; registered in onCreate through setVideoPlayCallback.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl videoCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        // Closes the player, then leaves fullscreen if the requested orientation is landscape and
        // finishes the activity otherwise.
        @Override
        public void onCloseVideo() {
            videoPlayer.close();
            exitFullscreenOrFinish();
        }

        // Toggles on the requested orientation rather than the measured one: landscape goes to
        // portrait with the SHRINK page type, anything else goes to landscape with EXPAND.
        @Override
        public void onSwitchPageType() {
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayFinish() {
            // uid stays "" for a user who is not logged in, so the server report carries no user,
            // while the local database writes below still use the stored uid.
            String uid = "";
            if (PrefsUtil.getBoolean(HotLessonPlay2Activity.this, "isLogin", false)) {
                uid = PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "");
            }
            // Reports 100 percent for the lesson that just ended; this must run before the index
            // advances so the finished lesson's vid is sent.
            reportPlayRecord(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "100", System.currentTimeMillis());
            // Clears the once-only report flags so the next lesson's thresholds fire again.
            resetReportFlags();
            // Marks the finished lesson complete locally, with play time "0" and node "3".
            LessonDbManager.getInstance(HotLessonPlay2Activity.this).savePlayProgress("0", PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), lessonDetail.getCatalog().get(currentLessonIndex).getVid() + "", "3");
            // Advances only if a next entry exists. With 5 lessons at index 3, 4 >= 4 holds and
            // the index becomes 4. At index 4 the check fails and the finished toast shows
            // instead.
            if (lessonDetail.getCatalog().size() - 1 >= currentLessonIndex + 1) {
                currentLessonIndex = currentLessonIndex + 1;
                // switchLesson plays its first argument (the new index) from the start and stores
                // progress under its second argument (the lesson just finished), using that
                // lesson's catalog node.
                switchLesson(currentLessonIndex, currentLessonIndex - 1, 0);
                // Writes node "3" again for the finished lesson, because switchLesson has just
                // stored the catalog node for it; this order leaves the completed state as the
                // saved one.
                LessonDbManager.getInstance(HotLessonPlay2Activity.this).savePlayProgress("0", PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), lessonDetail.getCatalog().get(currentLessonIndex - 1).getVid() + "", "3");
                // Moves the list tab's highlight to the new lesson.
                listFragment.setSelectedIndex(currentLessonIndex);
            } else {
                toast.toastShowShort("视频播放完成");
            }
        }
    };
    private ImageView shareButton;
    private View contentView;
    private ListView lessonListView;
    private PopupWindow popupWindow;
    private EditText commentInput;
    private TextView titleText;
    private TextView publishButton;
    private LinearLayout bottomButtons;
    private RelativeLayout smallPlayLayout;
    private ImageView continuePlayButton;
    /**
     * Touch coordinates recorded by the player's touch listener on down and up; the horizontal
     * distance between them decides whether the gesture seeks or counts as a tap.
     */
    private float touchDownX = 0;
    private float touchUpX = 0;
    private float touchDownY = 0;
    private float touchUpY = 0;
    /**
     * Index into the catalog of the lesson now playing; every report, progress save and list
     * highlight reads it.
     */
    private int currentLessonIndex = 0;
    /**
     * Null until the course-detail response is parsed; most handlers dereference it without a
     * check, so they assume the detail has arrived.
     */
    private LessonDetailBean lessonDetail;
    private RelativeLayout rootLayout;
    /**
     * One-shot timer created in initViews that fires HideOverlayTask after 5 s; the task cancels
     * the timer itself.
     */
    private Timer hideTimer;
    private FrameLayout titleLayout;
    private FrameLayout onlineLayout;
    /**
     * Runs on the thread that created the activity the messages posted from timer threads and
     * other code: 1 hides the controller and title bar, 2 arms a 30 s timer for the waiting
     * dialog, 3 shows that dialog, and 99 refreshes the download count.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                videoPlayer.getMedioColler().setVisibility(View.GONE);
                titleLayout.setVisibility(View.GONE);

            } else if (msg.what == 2) {
                // Each message 2 creates its own Timer, so repeated load errors each schedule a
                // separate dialog display.
                Timer dialogTimer = new Timer();
                dialogTimer.schedule(new ShowDialogTask(), 30000);
            } else if (msg.what == 3) {
                dialogView.setVisibility(View.VISIBLE);
            } else if (msg.what == 99) {
                // Reads the current download list for the stored uid so the count reflects rows
                // just added by the download popup.
                List<DownloadRecord> records = LessonDbManager.getInstance(HotLessonPlay2Activity.this).getDownloadList(PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""));
                // downloadCountText exists only after the download popup has been opened at least
                // once.
                if (downloadCountText != null) {
                    // Shows the number for up to 9 records, for example "7"; at 10 or more the
                    // text becomes "...".
                    if (records.size() < 10) {
                        downloadCountText.setText(records.size() + "");
                    } else {
                        downloadCountText.setText("...");
                    }
                }
            }
            // Any message may carry an "fy" value; messages sent with sendEmptyMessage have no
            // data, read 0 and do not scroll. scrollContentBy is the sender that sets it.
            if (msg.getData().getInt("fy") != 0) {
                scrollView.scrollTo(0, msg.getData().getInt("fy"));
            }
        }
    };
    private TextView progressText;
    private TextView downloadCountText;
    private TextView infoTab;
    private TextView listTab;
    private TextView pointTab;
    private TextView infoTabLine;
    private TextView listTabLine;
    private TextView pointTabLine;
    private HotLessonInfo2Fragment infoFragment;
    private HotLessonList2Fragment listFragment;
    private HotLessonPoint2Fragment pointFragment;
    /**
     * Page order fixed in initViews: list at 0, info at 1, point at 2. The pager adapter and the
     * tab click handlers depend on this order.
     */
    private ArrayList<Fragment> fragments;
    private ViewPager viewPager;
    private InnerScrollView scrollView;
    private ViewDialogView dialogView;
    private DownloadListAdapter downloadAdapter;
    private ToastOnly toast;
    /**
     * Share outcome handler: success records an analytics event with the course share URL and
     * shows a toast, while error and cancel only show toasts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            HashMap map = new HashMap<String, String>();
            map.put("分享类型", "精品播放");
            map.put("分享进度", "分享成功");
            // Reads the course from lessonDetail, so it relies on the detail having loaded before
            // any share could start.
            map.put("分享地址", lessonDetail.getCourse().getShare_url() + "");
            MobclickAgent.onEvent(HotLessonPlay2Activity.this, "SHARE_PAGE_NUM", map);
            Toast.makeText(HotLessonPlay2Activity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(HotLessonPlay2Activity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HotLessonPlay2Activity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Acts only on the QQ target: it overwrites the description of the last built webShare and
     * shares it. webShare is assigned in the share branch of onClick, so it is null before the
     * first link share.
     */
    private ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform) {
            if (platform != null && platform == SHARE_MEDIA.QQ) {
                webShare.setDescription("zqz");
                new ShareAction(HotLessonPlay2Activity.this).setPlatform(platform).withMedia(webShare)
                        .setCallback(shareListener).share();
            }
        }
    };
    /**
     * Parsed comment page from loadComments, passed to pointFragment for display.
     */
    private LessonPingLunBean commentList;
    /**
     * Result holder written by countOccurrences at each recursion level.
     */
    private int matchCount;
    /**
     * Cursor range read after each edit in the comment box, used to delete the overflowing
     * character.
     */
    private int selectionStart;
    private int selectionEnd;
    /**
     * Text before the latest edit, captured in beforeTextChanged; the length checks in
     * afterTextChanged use this earlier length.
     */
    private CharSequence previousText;
    /**
     * Pager heights computed in initViews: the first for the page at rest below the player, the
     * second once the page has scrolled up.
     */
    private int initialPagerHeight;
    private int scrolledPagerHeight;
    /**
     * Display width in pixels, used for the pager and player widths.
     */
    private int screenWidth;

    /**
     * Order matters here: initViews must create errorView, the fragments and the player before
     * initLoading sends requests whose responses use them. The receiver registered last is
     * unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_lesson_play2);
        initViews();

        initLoading();
        videoPlayer.setVideoPlayCallback(videoCallback);
        videoPlayer.setMediaStateCallBack(controllerVisibleListener);
        videoPlayer.setVideoPlayListener(playStateListener);
        registerActionReceiver();
    }

    /**
     * Wraps the base context so AUDIO_SERVICE is fetched from the application context instead of
     * the activity; every other service name passes through unchanged.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Context newBases = new ContextWrapper(newBase) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name))
                    return getApplicationContext().getSystemService(name);
                return super.getSystemService(name);
            }
        };
        super.attachBaseContext(newBases);
    }

    /**
     * Shows errorView in type 1 until a response hides it. Both requests are asynchronous, so the
     * comments may arrive before or after the detail.
     */
    private void initLoading() {
        errorView.setType(1, HotLessonPlay2Activity.this);
        errorView.setVisibility(View.VISIBLE);
        loadLessonDetail();
        loadComments();
    }

    /**
     * Called after the detail is parsed; does nothing if lessonDetail is null. Logs the course
     * name to analytics, then either shows the cover (list mode) or prepares playback of the first
     * lesson.
     */
    private void applyLessonDetail() {
        if (lessonDetail != null) {
            HashMap map = new HashMap<String, String>();
            map.put("课程名称", lessonDetail.getCourse().getName() + "");
            MobclickAgent.onEvent(HotLessonPlay2Activity.this, "COURSE_US_PLAYPAGE_NUM", map);

            if (isListMode == null) {
                isListMode = "";
            }
            if (isListMode.equals("1")) {
                WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                int width = wm.getDefaultDisplay().getWidth();
                // Adding 5 before dividing by 10 never carries into the result, so this equals
                // width * 9 / 16; width 1080 gives 6075 / 10 = 607, a 16:9 box.
                int height = (width * 9 / 16) * 10 + 5;
                height = height / 10;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
                topCoverImage.setVisibility(View.VISIBLE);
                topCoverImage.setLayoutParams(lp);
                topCoverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                // An empty image string leaves the cover without a picture; otherwise Picasso
                // loads it with list_nopic as placeholder and error image.
                if (!lessonDetail.getCourse().getImg().equals("")) {
                    Picasso.with(HotLessonPlay2Activity.this).load(lessonDetail.getCourse().getImg()).placeholder(R.mipmap.list_nopic).error(R.mipmap.list_nopic).into(topCoverImage);
                }
                shareButton2.setVisibility(View.VISIBLE);
                collectButton2.setVisibility(View.VISIBLE);
            } else {
                shareButton2.setVisibility(View.GONE);
                collectButton2.setVisibility(View.GONE);
                topCoverImage.setVisibility(View.GONE);

                // Looks up the saved play time for the first catalog entry, which becomes the
                // resume offset.
                PlayRecord record = LessonDbManager.getInstance(this).getPlayRecord(PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), lessonDetail.getCatalog().get(0).getVid());
                int offset = 0;
                if (record != null) {
                    if (record.getPlayTime() != null && !record.getPlayTime().equals("")) {
                        // Play time is stored as a string; an empty or null value keeps the offset
                        // at 0, and a value such as "125000" resumes from there.
                        offset = Integer.parseInt(record.getPlayTime());
                    }
                }
                Log.e("lessonplay", offset + "");
                // Auto-plays only when OkHttpManager.getNetworkType returns 1; any other result
                // shows onlineLayout, and a tap on agreePlayView then starts lesson 0 from 0.
                if (OkHttpManager.getNetworkType(this) == 1) {
                    playVideo(lessonDetail.getCatalog().get(0).getFile_url(), offset);
                    onlineLayout.setVisibility(View.GONE);
                } else {
                    onlineLayout.setVisibility(View.VISIBLE);
                }
            }
            // Stores the course locally and sets the collect icon from the detail's collect flag.
            updateCollectState();
        }
    }

    /**
     * Shared entry for first playback, lesson switches and the audio button; the offset is in the
     * same unit as getPlayTime, which the touch seek treats as milliseconds.
     */
    public void playVideo(String url, int offset) {
        String uid = "";
        if (PrefsUtil.getBoolean(HotLessonPlay2Activity.this, "isLogin", false)) {
            uid = PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "");
        }
        // Sends the "0" percent report once per lesson until resetReportFlags runs;
        // reportPlayRecord forces step_seconds to 0 for that label.
        if (!reportedOpen) {
            reportPlayRecord(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "0", System.currentTimeMillis());
            reportedOpen = true;
        }
        // A nonzero start offset marks this as a resumed play, which the next reportPlayRecord
        // sends as seeding "1" and then clears.
        if (offset > 0) {
            resumeFlag = true;
        }
        onlineLayout.setVisibility(View.GONE);
        // Turns off the player's own auto-hide; the overlay is hidden by HideOverlayTask and by
        // taps instead.
        videoPlayer.setAutoHideController(false);
        Video video = new Video();
        VideoUrl url1 = new VideoUrl();
        url1.setFormatUrl(url);
        video.setSingleUrl(url1);
        // Wraps the URL as a single-URL Video and loads it starting at the given offset.
        videoPlayer.loadSingleVideo(video, 0, 0, offset);

    }

    private void initViews() {
        toast = new ToastOnly(this);
        errorView = (ErrShow) findViewById(R.id.errshow_play);
        dialogView = (ViewDialogView) findViewById(R.id.viewdialog);
        // The waiting dialog offers two choices: quit finishes the activity, wait only hides the
        // dialog.
        TextView quitText = (TextView) dialogView.findViewById(R.id.tv_video_quit);
        quitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView toWaitText = (TextView) dialogView.findViewById(R.id.tv_video_towait);
        toWaitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogView.setVisibility(View.GONE);
            }
        });
        bottomButtons = (LinearLayout) findViewById(R.id.layout_3button);
        smallPlayLayout = (RelativeLayout) findViewById(R.id.tv_smallplay);
        continuePlayButton = (ImageView) findViewById(R.id.iv_goonplay);
        // Resumes playback, scrolls back to the top and locks the page scroll so the player stays
        // in view.
        continuePlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPlayer.goOnPlay();
                scrollView.smoothScrollTo(0, 0);
                scrollView.setCanScroll(false);
            }
        });
        scrollView = (InnerScrollView) findViewById(R.id.sc_all);
        // Page scroll starts locked; a "spause" broadcast unlocks it in portrait and "splay" locks
        // it again.
        scrollView.setCanScroll(false);
        // Adjusts the player overlay and the pager height as the outer page scrolls.
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldX, int oldY) {
                // On the first scroll away from the top, a visible title bar is hidden and the
                // controller visibility toggled once; later scrolls find the title already gone.
                if (y > 0) {
                    //滑动隐藏播放器上多余栏
                    if (titleLayout.getVisibility() == View.VISIBLE) {
                        titleLayout.setVisibility(View.GONE);
                        videoPlayer.showOrHideController();
                    }
                    // The small "continue playing" bar shows once the player has mostly scrolled
                    // away. With a 607 px player and 48 dp at 144 px, the threshold is 463, so y =
                    // 500 shows it and y = 300 hides it.
                    if (y >= topScrollThreshold) {
                        //滑动隐藏播放器
                        smallPlayLayout.setVisibility(View.VISIBLE);
                    } else {
                        smallPlayLayout.setVisibility(View.GONE);
                    }
                    // While scrolled, the pager and all three fragments use the taller height,
                    // since the player area has moved off screen.
                    LinearLayout.LayoutParams layouParams = new LinearLayout.LayoutParams(screenWidth, scrolledPagerHeight);
                    viewPager.setLayoutParams(layouParams);
                    infoFragment.setChildHeight(scrolledPagerHeight);
                    listFragment.setListHeight(scrolledPagerHeight);
                    pointFragment.setScrollHeight(scrolledPagerHeight);
                } else {
                    // Back at the top, the pager keeps the scrolled height while the three
                    // fragments are set back to the initial height.
                    LinearLayout.LayoutParams layouParams = new LinearLayout.LayoutParams(screenWidth, scrolledPagerHeight);
                    viewPager.setLayoutParams(layouParams);
                    infoFragment.setChildHeight(initialPagerHeight);
                    listFragment.setListHeight(initialPagerHeight);
                    pointFragment.setScrollHeight(initialPagerHeight);
                }
            }
        });
        // The course id from the intent is sent with every request this activity makes.
        courseId = getIntent().getStringExtra("cid");
        isListMode = getIntent().getStringExtra("islist");
        rootLayout = (RelativeLayout) findViewById(R.id.activity_lesson_play);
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
        topCoverImage = (ImageView) findViewById(R.id.iv_f_top);
        videoPlayer = (SuperVideoPlayer) findViewById(R.id.videoplay);
        // Replaces the player's error handling: every error stops playback, and only extra -1004
        // (MediaPlayer's I/O error code) shows the loading spinner, a toast and arms the waiting
        // dialog through message 2.
        videoPlayer.getSuperVideoView().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e("playerr", "what+++" + what + "extra+++" + extra);
                videoPlayer.getSuperVideoView().stopPlayback();
                if (extra == -1004) {
                    videoPlayer.showProgressView(true);
                    toast.toastShowShort("努力加载中..请耐心等候");
                    uiHandler.sendEmptyMessage(2);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // its completion listener.
                return true;
            }
        });
        // Turns horizontal drags on the player into seeks and short taps into showing or hiding
        // the controls; returns true so the player consumes every event.
        videoPlayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("superPlayerevent", event.getAction() + "");
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.e("superPlayerACTION_MOVE", event.getAction() + "");
                    if (event.getX() - touchDownX > 0) {
                        // The preview counts one second per 50 px of drag: 260 px to the right
                        // shows ">>  5 秒".
                        int offset = (int) ((event.getX() - touchDownX) / 50);
                        progressText.setText(">>  " + offset + " 秒");
                        progressText.setVisibility(View.VISIBLE);
                    } else if (touchDownX - event.getX() > 0) {
                        int offset = (int) ((touchDownX - event.getX()) / 50);
                        progressText.setText("<<  " + offset + " 秒");
                        progressText.setVisibility(View.VISIBLE);
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    progressText.setVisibility(View.GONE);
                    touchUpX = event.getX();
                    touchUpY = event.getY();
                    // A drag longer than 50 px seeks; 50 px or less counts as a tap.
                    if (touchDownX - touchUpX > 50) {
                        // Same 50 px per second rule in milliseconds: 260 px to the left gives
                        // (int)(260 / 50) * 1000 = 5000, seeking 5 s back from the current play
                        // time.
                        int offset = (int) ((touchDownX - touchUpX) / 50) * 1000;
                        videoPlayer.getSuperVideoView().seekTo(videoPlayer.getPlayTime() - offset);
                    } else if (touchUpX - touchDownX > 50) {
                        int offset = (int) ((touchUpX - touchDownX) / 50) * 1000;
                        videoPlayer.getSuperVideoView().seekTo(offset + videoPlayer.getPlayTime());
                    } else {
                        // Taps toggle the controls only while the page sits at the top, where the
                        // player is fully visible.
                        if (scrollView.getScrollY() == 0) {
                            videoPlayer.showOrHideController();
                            if (titleLayout.getVisibility() == View.GONE) {
                                // When the title bar is hidden, the video_top_out animation runs
                                // on it and the bar becomes visible when that animation ends.
                                Animation invisAnim = AnimationUtils.loadAnimation(HotLessonPlay2Activity.this, R.anim.video_top_out);
                                invisAnim.setAnimationListener(new Animation.AnimationListener() {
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
                                titleLayout.startAnimation(invisAnim);
                            } else if (titleLayout.getVisibility() == View.VISIBLE) {
                                // When the title bar is visible, video_top_in runs and the bar is
                                // set gone at the end of the animation.
                                Animation goneAnim = AnimationUtils.loadAnimation(HotLessonPlay2Activity.this, R.anim.video_top_in);
                                goneAnim.setAnimationListener(new Animation.AnimationListener() {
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
                                titleLayout.startAnimation(goneAnim);
                            }
                        }
                    }
                }
                return true;
            }
        });
        // The fragments are created here but receive data only once the detail response is parsed.
        infoFragment = new HotLessonInfo2Fragment();
        listFragment = new HotLessonList2Fragment();
        pointFragment = new HotLessonPoint2Fragment();
        progressText = (TextView) findViewById(R.id.tv_progress);
        infoTab = (TextView) findViewById(R.id.tv_info_text);
        infoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab clicks map to the page order in fragments: info is page 1, list page 0,
                // point page 2.
                viewPager.setCurrentItem(1);
            }
        });
        infoTabLine = (TextView) findViewById(R.id.tv_info_line);
        listTab = (TextView) findViewById(R.id.tv_list_text);
        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        listTabLine = (TextView) findViewById(R.id.tv_list_line);
        pointTab = (TextView) findViewById(R.id.tv_point_text);
        pointTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });
        pointTabLine = (TextView) findViewById(R.id.tv_point_line);

        viewPager = (ViewPager) findViewById(R.id.vp_lesson_info);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Rect rect = new Rect();
        // Measures the visible window area, the base for the pager heights below.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        screenWidth = wm.getDefaultDisplay().getWidth();
        int height = screenWidth * 9 / 16;
        height = height * 10 + 5;
        height = height / 10;
        // Example with a 1080 px width, a 1920 px visible frame and dip2px giving 3 px per dp:
        // player height 607, threshold 607 - 144 = 463, initial pager height 1920 - (177 + 607) =
        // 1136, scrolled pager height 1920 - 321 = 1599.
        topScrollThreshold = height - DensityUtil.dip2px(HotLessonPlay2Activity.this, 48);
        initialPagerHeight = rect.height() - (DensityUtil.dip2px(HotLessonPlay2Activity.this, 59) + height);
        scrolledPagerHeight = rect.height() - DensityUtil.dip2px(HotLessonPlay2Activity.this, 107);
        LinearLayout.LayoutParams layouParams = new LinearLayout.LayoutParams(screenWidth, initialPagerHeight);
        viewPager.setLayoutParams(layouParams);
        // Keeps all three pages attached, so the scroll resets in onPageSelected reach live views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab gets blue text and a mainColor underline while the others turn
                // grey with fffColor; the newly shown page is scrolled back to its start.
                if (position == 0) {
                    listTab.setTextColor(Color.parseColor("#188eee"));
                    infoTab.setTextColor(Color.parseColor("#333333"));
                    pointTab.setTextColor(Color.parseColor("#333333"));
                    listTabLine.setBackgroundResource(R.color.mainColor);
                    infoTabLine.setBackgroundResource(R.color.fffColor);
                    pointTabLine.setBackgroundResource(R.color.fffColor);
                    listFragment.getListView().setSelection(0);
                } else if (position == 1) {
                    listTab.setTextColor(Color.parseColor("#333333"));
                    infoTab.setTextColor(Color.parseColor("#188eee"));
                    pointTab.setTextColor(Color.parseColor("#333333"));
                    listTabLine.setBackgroundResource(R.color.fffColor);
                    infoTabLine.setBackgroundResource(R.color.mainColor);
                    pointTabLine.setBackgroundResource(R.color.fffColor);
                    infoFragment.getChildScrollView().scrollTo(0, 0);

                } else if (position == 2) {
                    listTab.setTextColor(Color.parseColor("#333333"));
                    infoTab.setTextColor(Color.parseColor("#333333"));
                    pointTab.setTextColor(Color.parseColor("#188eee"));
                    listTabLine.setBackgroundResource(R.color.fffColor);
                    infoTabLine.setBackgroundResource(R.color.fffColor);
                    pointTabLine.setBackgroundResource(R.color.mainColor);
                    pointFragment.getScrollView().scrollTo(0, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        fragments = new ArrayList<>();
        fragments.add(listFragment);
        fragments.add(infoFragment);
        fragments.add(pointFragment);
        // All three fragments share the outer scroll view so their inner scrolling can coordinate
        // with the page scroll.
        listFragment.setParentScrollView(scrollView);
        infoFragment.setParentScrollView(scrollView);
        pointFragment.setParentScrollView(scrollView);
        LessonPagerAdapter adapter = new LessonPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        playButton = (ImageView) findViewById(R.id.play_btn);
        agreePlayView = (TextView) findViewById(R.id.agreePlay);
        // Shown when auto-play was skipped in applyLessonDetail; a tap plays lesson 0 from the
        // start.
        agreePlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineLayout.setVisibility(View.GONE);
                playVideo(lessonDetail.getCatalog().get(0).getFile_url(), 0);
            }
        });
        titleLayout = (FrameLayout) findViewById(R.id.title);
        // Hides the overlay 5 s after the views are built.
        hideTimer = new Timer();
        hideTimer.schedule(new HideOverlayTask(), 5000);
        onlineLayout = (FrameLayout) findViewById(R.id.onlineType);
        // The player and the online prompt share one width by 16:9 box, so the prompt covers
        // exactly the player area.
        FrameLayout.LayoutParams flLP = new FrameLayout.LayoutParams(screenWidth, height);
        videoPlayer.setLayoutParams(flLP);
        onlineLayout.setLayoutParams(flLP);
    }

    /**
     * Fetches the course detail. The access token from preferences goes into the URL query, and
     * uid, user_token and cid go in the POST body.
     */
    private void loadLessonDetail() {
        OkHttpClientManager.Param[] cpParams = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(HotLessonPlay2Activity.this, "user_token", "")),
                new OkHttpClientManager.Param("cid", courseId),
        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(HotLessonPlay2Activity.this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.LESSON_DETAIL + url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("课程详情失败", e.toString() + "");
                errorView.setVisibility(View.GONE);
                toast.toastShowShort("数据异常，请稍后再试");
                finish();
            }

            public void parseResponse(String response) {
                LogUtils.LogShitou(response);

                Log.e("课程详情", response + "");
                try {
                    JSONObject jresponse = new JSONObject(response.toString());
                    int code = jresponse.getInt("status");
                    if (code == 1) {
                        // A data value of "" or "[]" does nothing, so the loading view stays
                        // visible.
                        if (jresponse.getString("data") != null && !jresponse.getString("data").equals("") && !jresponse.getString("data").equals("[]")) {
                            Gson gson = new Gson();
                            lessonDetail = gson.fromJson(jresponse.getString("data"), LessonDetailBean.class);
                            errorView.setVisibility(View.GONE);
                            // The fragments are filled before applyLessonDetail, and pointFragment
                            // is bound to the first catalog entry.
                            infoFragment.showLesson(rootLayout,scrollView,lessonDetail,courseId);
                            listFragment.setupList(videoPlayer, lessonDetail, 0);
                            pointFragment.bindLesson(lessonDetail.getCatalog().get(0), courseId, rootLayout);
                            applyLessonDetail();
                        }
                    } else if (code == -100) {
                        // Status -100 refreshes the access token and -200 sends the user to login;
                        // both then finish this activity.
                        refreshAccessToken();
                        finish();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (code == -200) {
                        goToLogin();
                        finish();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        // Any other status sets initLoading as errorView's retry action, shows the
                        // server's info message and finishes.
                        ErrShow.ErrCallBack errCallback = new ErrShow.ErrCallBack() {

                            @Override
                            public void execute() {
                                initLoading();
                            }
                        };
                        errorView.setCallBack(errCallback);
                        errorView.setType(1, HotLessonPlay2Activity.this);
                        toast.toastShowShort(jresponse.getString("info"));
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    errorView.setVisibility(View.GONE);
                    toast.toastShowShort("数据异常，请稍后再试");
                    finish();
                }
            }
        }, cpParams);

    }

    /**
     * Requests the first comment page (next_page and init_time both 0). It also runs on every
     * onResume, after a comment is posted and on the "pinglun" broadcast. Unlike the detail
     * request, its errors do not finish the activity.
     */
    private void loadComments() {
        OkHttpClientManager.Param[] cpParams = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("next_page", 0 + ""),
                new OkHttpClientManager.Param("init_time", 0 + ""),
                new OkHttpClientManager.Param("cid", courseId),
        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(HotLessonPlay2Activity.this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.COMMENT_LIST + url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("课程列表失败", e.toString() + "");
            }

            public void parseResponse(String response) {
                Log.e("课程列表详情", response + "");
                try {
                    JSONObject jresponse = new JSONObject(response.toString());
                    int code = jresponse.getInt("status");
                    if (code == 1) {
                        if (jresponse.getString("data") != null && !jresponse.getString("data").equals("") && !jresponse.getString("data").equals("[]")) {
                            Gson gson = new Gson();
                            // Only a non-empty data value replaces commentList and refreshes the
                            // point tab.
                            commentList = gson.fromJson(jresponse.getString("data"), LessonPingLunBean.class);
                            pointFragment.showComments(commentList);
                        }
                    } else if (code == -100) {
                        refreshAccessToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (code == -200) {
                        goToLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        toast.toastShowShort(jresponse.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, cpParams);

    }

    /**
     * Called from applyLessonDetail after its null check. Null name or content_num are stored as
     * "". The local course row is saved before the collect icon is set from the flag "1".
     */
    private void updateCollectState() {
        String courseName = "";
        String courseInfo = "";
        if (lessonDetail.getCourse() != null) {
            if (lessonDetail.getCourse().getName() != null) {
                courseName = lessonDetail.getCourse().getName();
            }
            if (lessonDetail.getCourse().getContent_num() != null) {
                courseInfo = lessonDetail.getCourse().getContent_num();
            }
            LessonDbManager.getInstance(HotLessonPlay2Activity.this).saveCourse(courseName, courseInfo, PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), courseId, lessonDetail.getCourse().getPending(), lessonDetail.getCourse().getIs_coursetable());
            if (lessonDetail.getCourse().getCollect().equals("1")) {
                collectButton.setImageResource(R.mipmap.class_collectd);
            } else {
                collectButton.setImageResource(R.mipmap.class_collect);
            }
        }
    }

    private boolean reportedStart = false;
    private boolean reportedMid = false;

    /**
     * Sends a playback statistic. percent takes the labels "0", "1", "25", "50", "75" and "100",
     * and step_seconds is the time since the previous report.
     */
    private void reportPlayRecord(String uid, String vid, String percent, long now) {

        String brand = Build.BRAND + "";
        String ver = Build.VERSION.RELEASE + "";
        String seed = 0 + "";
        // The seeding flag is consumed here, so only the first report after a resumed start
        // carries "1".
        if (resumeFlag) {
            seed = 1 + "";
            resumeFlag = false;
        }
        // Whole seconds since the last report: last 1,000,000 ms and now 1,030,000 ms give "30".
        // lastReportTime is updated even for the "0" label, so that report sets the baseline for
        // the next one.
        String step_seconds = (int) ((now - lastReportTime) / 1000) + "";
        lastReportTime = now;
        // The "0" label sent when a lesson opens always reports 0 seconds.
        if (percent.equals("0")) {
            step_seconds = 0 + "";
        }
        OkHttpClientManager.Param[] cpParams = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(HotLessonPlay2Activity.this, "user_token", "")),
                new OkHttpClientManager.Param("video_id", vid),
                new OkHttpClientManager.Param("cid", courseId),
                new OkHttpClientManager.Param("brand", brand),
                new OkHttpClientManager.Param("os", "android"),
                new OkHttpClientManager.Param("ver", ver),
                new OkHttpClientManager.Param("seeding", seed),
                new OkHttpClientManager.Param("percent", percent),
                new OkHttpClientManager.Param("step_seconds", step_seconds),

        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(HotLessonPlay2Activity.this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.PLAY_STATISTICS + url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("上传课程列表状态到服务器失败", e.toString() + "");
            }

            public void parseResponse(String response) {
                Log.e("上传课程列表状态到服务器", response + "");
                try {
                    JSONObject jresponse = new JSONObject(response.toString());
                    int code = jresponse.getInt("status");
                    // A success status needs no action; any other status only logs the server's
                    // info message.
                    if (code == 1) {

                    } else {
                        Log.e("ssb", jresponse.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, cpParams);
    }

    /**
     * Plays catalog[from] from the start and saves position as the play time of catalog[to],
     * together with catalog[to]'s catalog node. It leaves currentLessonIndex alone, so callers set
     * it first. The first getPlayRecord result is discarded.
     */
    private void switchLesson(int from, int to, int position) {
        String uid = "";
        if (PrefsUtil.getBoolean(HotLessonPlay2Activity.this, "isLogin", false)) {
            uid = PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "");
        }
        LessonDbManager.getInstance(HotLessonPlay2Activity.this).getPlayRecord(uid, lessonDetail.getCatalog().get(from).getVid());
        LessonDbManager.getInstance(HotLessonPlay2Activity.this).savePlayProgress(position + "", PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), lessonDetail.getCatalog().get(to).getVid() + "", lessonDetail.getCatalog().get(to).getNode() + "");
        playVideo(lessonDetail.getCatalog().get(from).getFile_url(), 0);
    }

    /**
     * Uploads a lesson's progress node, taking the larger of the requested node and the locally
     * saved one.
     */
    private void uploadLessonStatus(String uid, String vid, String node) {
        PlayRecord record = LessonDbManager.getInstance(HotLessonPlay2Activity.this).getPlayRecord(uid, vid);
        if (record != null) {
            // The saved node wins when it is larger: saved "3" and requested "2" sends "3". Both
            // sides go through Integer.parseInt.
            if (record.getNode() != null && !record.getNode().equals("")) {
                int localNode;
                localNode = Integer.parseInt(record.getNode());
                if (localNode > Integer.parseInt(node)) {
                    node = record.getNode();
                }
            }
        }
        // An identical vid and node pair increments the counter to at least 1 and returns before
        // sending; a new pair resets both counters and continues.
        if (lastNode.equals(node + "") && lastVid.equals(vid + "")) {
            sameRequestCount = sameRequestCount + 1;
            if (sameRequestCount > 0) {
                return;
            }
        } else {
            sameRequestCount = 0;
            retryCount = 0;
        }
        // The pair is remembered before the request completes, so a second identical call made
        // while the first is in flight is also skipped.
        lastNode = node;
        lastVid = vid;
        OkHttpClientManager.Param[] cpParams = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(HotLessonPlay2Activity.this, "user_token", "")),
                new OkHttpClientManager.Param("vid", vid),
                new OkHttpClientManager.Param("node", node)
        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(HotLessonPlay2Activity.this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.UPLOAD_NODE + url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("上传课程列表状态到服务器失败", e.toString() + "");
                // Failure and non-success statuses set the repeat counter back to 0 and log the
                // error.
                sameRequestCount = 0;
            }

            public void parseResponse(String response) {
                Log.e("上传课程列表状态到服务器", response + "");
                try {
                    JSONObject jresponse = new JSONObject(response.toString());
                    int code = jresponse.getInt("status");
                    if (code == 1) {

                    } else {
                        sameRequestCount = 0;
                        Log.e("ssb", jresponse.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, cpParams);
    }

    /**
     * Forwards the change to every registered listener, then switches the window and player
     * between fullscreen landscape and the portrait layout.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A snapshot is iterated instead of the live list, so listeners can be added or removed
        // during the callbacks.
        Object[] configListenerList = copyConfigListeners();
        if (configListenerList != null) {
            for (int i = 0; i < configListenerList.length; ++i) {
                ((ComponentCallbacks) configListenerList[i]).onConfigurationChanged(newConfig);
            }
        }
        // Decides by the current resources configuration rather than the newConfig argument.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //设置全屏
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().invalidate();
            // The local names are swapped: the width reading is stored in "height" and then
            // assigned as the player's width, so the player fills the screen in landscape.
            float height = DensityUtil.getWidthInPx(this);
            float width = DensityUtil.getHeightInPx(this);
            videoPlayer.getLayoutParams().height = (int) width;
            videoPlayer.getLayoutParams().width = (int) height;
            // Fullscreen locks the page scroll, and isLandscape stops the spause and splay
            // broadcasts from changing the scroll state.
            scrollView.setCanScroll(false);
            isLandscape = true;
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Leaving fullscreen: FLAG_FULLSCREEN is cleared on the window attributes and
            // FLAG_LAYOUT_NO_LIMITS cleared as well.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(attrs);
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            float height = DensityUtil.getWidthInPx(this);
            // In portrait the player is set to 200 dp tall, not the 16:9 height used in initViews.
            float width = DensityUtil.dip2px(this, 200.f);
            videoPlayer.getLayoutParams().height = (int) width;
            videoPlayer.getLayoutParams().width = (int) height;

            isLandscape = false;

        }
    }

    /**
     * Returns null instead of an empty array when no listeners are registered, which the caller
     * checks.
     */
    private Object[] copyConfigListeners() {
        Object[] array = null;
        synchronized (configListeners) {
            if (configListeners.size() > 0) {
                array = configListeners.toArray();
            }
        }
        return array;
    }

    /**
     * Same rule as the close callback: landscape returns to portrait with SHRINK, anything else
     * finishes the activity.
     */
    private void exitFullscreenOrFinish() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setPageType(MediaController.PageType.SHRINK);
        } else {
            finish();
        }
    }

    private PowerManager.WakeLock wakeLock;

    /**
     * Created only when none is held, so repeated onResume calls do not stack locks;
     * SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, during playback.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, this.getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * Releases and drops the lock so the next onResume creates a new one.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    private void onStartHook() {

    }

    private void onReserved() {

    }

    /**
     * onStartHook has no body, so onStart adds nothing beyond the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
        onStartHook();

    }

    /**
     * Takes the wake lock, seeks back to the position saved in onPause, passes true to pausePlay,
     * then reloads the comments.
     */
    @Override
    protected void onResume() {
        acquireWakeLock();
        videoPlayer.getSuperVideoView().seekTo(savedPlayTime);
        videoPlayer.pausePlay(true);
        super.onResume();
        loadComments();
    }

    /**
     * Saves the current play time under the current lesson with node "0" and remembers it for
     * onResume.
     */
    @Override
    protected void onPause() {
        releaseWakeLock();
        super.onPause();

        // vid stays "" if the detail has not loaded or the catalog is empty, so the save still
        // runs without an index error.
        String vid = "";
        if (lessonDetail != null && lessonDetail.getCatalog() != null && lessonDetail.getCatalog().size() != 0) {
            vid = lessonDetail.getCatalog().get(currentLessonIndex).getVid();
        }
        LessonDbManager.getInstance(HotLessonPlay2Activity.this).savePlayProgress(videoPlayer.getPlayTime() + "", PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), vid, "0");
        savedPlayTime = videoPlayer.getPlayTime();
    }

    private long lastReportTime = 0;
    private boolean resumeFlag = false;

    /**
     * Asks the server to toggle the collected state. The response's collect value 1 or 0 sets the
     * icon and toast; any other value leaves the icon as it was.
     */
    private void toggleCollect() {
        OkHttpClientManager.Param[] cpParams = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(HotLessonPlay2Activity.this, "user_token", "")),
                new OkHttpClientManager.Param("cid", courseId),
        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(HotLessonPlay2Activity.this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.COLLECT + url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("收藏、取消收藏失败", e.toString() + "");
            }

            public void parseResponse(String response) {
                Log.e("收藏", response + "");
                try {
                    JSONObject jresponse = new JSONObject(response.toString());
                    int code = jresponse.getInt("status");
                    if (code == 1) {
                        if (jresponse.getString("data") != null && !jresponse.getString("data").equals("") && !jresponse.getString("data").equals("[]")) {
                            JSONObject jdata = new JSONObject(jresponse.getString("data"));
                            int collected = jdata.getInt("collect");
                            if (collected == 1) {
                                collectButton.setImageResource(R.mipmap.class_collectd);
                                toast.toastShowShort("收藏成功");
                            } else if (collected == 0) {
                                collectButton.setImageResource(R.mipmap.class_collect);
                                toast.toastShowShort("已取消收藏");
                            }
                        }
                    } else {
                        toast.toastShowShort(jresponse.getString("info"));
                        Log.e("ssb", jresponse.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, cpParams);
    }

    /**
     * Dispatches clicks for the title bar buttons and the comment entries registered with this
     * activity as listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_title_bar:
                onBackPressed();
                break;
            case R.id.iv_history:
                Intent historyIntent = new Intent(this, HistoryActivity.class);
                startActivity(historyIntent);
                break;
            case R.id.iv_Download:
                showDownloadPopup();
                break;
            case R.id.iv_Collection:
            case R.id.iv_Collection2:
                // Collecting requires a logged-in user; otherwise the login flow starts.
                if (PrefsUtil.getBoolean(HotLessonPlay2Activity.this, "isLogin", false)) {
                    toggleCollect();
                } else {
                    goToLogin();
                }
                break;
            case R.id.iv_Share:
            case R.id.iv_Share2:
                // Sharing needs the loaded detail. Its course must also be present, since
                // getIs_share_head_imgs is read before the course null checks below.
                if (lessonDetail != null && lessonDetail.getCatalog() != null) {
                    if (lessonDetail.getCourse().getIs_share_head_imgs() != null) {
                        // A flag of "1" shares the course's share_head_imgs image; any other value
                        // shares a link.
                        if (lessonDetail.getCourse().getIs_share_head_imgs().equals("1")) {
                            if (lessonDetail != null && lessonDetail.getCourse() != null && lessonDetail.getCourse().getShare_head_imgs() != null) {
                                if (!lessonDetail.getCourse().getShare_head_imgs().equals("")) {
                                    HashMap map = new HashMap<String, String>();
                                    map.put("分享类型", "精品播放");
                                    map.put("分享方式", "图片分享");
                                    map.put("分享进度", "点击分享");
                                    map.put("分享地址", lessonDetail.getCourse().getShare_head_imgs() + "");
                                    MobclickAgent.onEvent(HotLessonPlay2Activity.this, "SHARE_PAGE_NUM", map);
                                    String shareImgUrl = lessonDetail.getCourse().getShare_head_imgs();

                                    UMImage image = new UMImage(HotLessonPlay2Activity.this, shareImgUrl);
                                    image.compressStyle = UMImage.CompressStyle.SCALE;
                                    //图片的分享
                                    ShareAction shareAction = new ShareAction(this);
                                    ShareBoardConfig config = new ShareBoardConfig();
                                    config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                                    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                                    config.setIndicatorVisibility(false);
                                    config.setTitleVisibility(true);
                                    config.setCancelButtonVisibility(false);
                                    // Image sharing offers only the WEIXIN and WEIXIN_CIRCLE
                                    // targets on a bottom board with circular icons and no cancel
                                    // button.
                                    shareAction.withMedia(image).setDisplayList(
                                                    (SHARE_MEDIA.WEIXIN), (SHARE_MEDIA.WEIXIN_CIRCLE))
                                                    .setCallback(shareListener)
                                                    .open(config);
                                }
                            }
                        } else {
                            if (lessonDetail != null && lessonDetail.getCourse() != null && lessonDetail.getCourse().getShare_url() != null) {
                                if (!lessonDetail.getCourse().getShare_url().equals("")) {
                                    HashMap map = new HashMap<String, String>();
                                    map.put("分享类型", "精品播放");
                                    map.put("分享方式", "普通分享");
                                    map.put("分享进度", "点击分享");
                                    map.put("分享地址", lessonDetail.getCourse().getShare_url() + "");
                                    MobclickAgent.onEvent(HotLessonPlay2Activity.this, "SHARE_PAGE_NUM", map);

                                    String imgUrl;
                                    // Link sharing falls back to the course image when share_img
                                    // is empty and to the course info when share_content is empty.
                                    // webShare is kept in the field so shareBoardListener can
                                    // reuse it.
                                    if (lessonDetail.getCourse().getShare_img().equals("")) {
                                        imgUrl = lessonDetail.getCourse().getImg();
                                    } else {
                                        imgUrl = lessonDetail.getCourse().getShare_img();
                                    }
                                    String contents;
                                    if (lessonDetail.getCourse().getShare_content().equals("")) {
                                        contents = lessonDetail.getCourse().getInfo();
                                    } else {
                                        contents = lessonDetail.getCourse().getShare_content();
                                    }
                                    String url = lessonDetail.getCourse().getShare_url();
                                    String title = lessonDetail.getCourse().getShare_title();
                                    UMImage image = new UMImage(HotLessonPlay2Activity.this, imgUrl);
                                    image.compressStyle = UMImage.CompressStyle.SCALE;
                                    webShare = new UMWeb(url);
                                    webShare.setTitle(title);
                                    webShare.setThumb(image);
                                    webShare.setDescription(contents);
                                    //链接的分享
                                    ShareAction shareAction = new ShareAction(this);
                                    ShareBoardConfig config = new ShareBoardConfig();
                                    config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                                    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                                    config.setIndicatorVisibility(false);
                                    config.setTitleVisibility(true);
                                    config.setCancelButtonVisibility(false);
                                    // Link sharing offers four targets: WEIXIN, WEIXIN_CIRCLE, QQ
                                    // and SINA.
                                    shareAction.withMedia(webShare).setDisplayList(
                                                    (SHARE_MEDIA.WEIXIN), (SHARE_MEDIA.WEIXIN_CIRCLE),
                                                    (SHARE_MEDIA.QQ), (SHARE_MEDIA.SINA))

                                                    .setCallback(shareListener)
                                                    .open(config);
                                }
                            }
                        }
                    } else {
                        // A null image-share flag takes the same link-sharing path as a flag other
                        // than "1".
                        if (lessonDetail != null && lessonDetail.getCourse() != null && lessonDetail.getCourse().getShare_url() != null) {
                            if (!lessonDetail.getCourse().getShare_url().equals("")) {
                                HashMap map = new HashMap<String, String>();
                                map.put("分享类型", "精品播放");
                                map.put("分享方式", "普通分享");
                                map.put("分享进度", "点击分享");
                                map.put("分享地址", lessonDetail.getCourse().getShare_url() + "");
                                MobclickAgent.onEvent(HotLessonPlay2Activity.this, "SHARE_PAGE_NUM", map);

                                String imgUrl;
                                if (lessonDetail.getCourse().getShare_img().equals("")) {
                                    imgUrl = lessonDetail.getCourse().getImg();
                                } else {
                                    imgUrl = lessonDetail.getCourse().getShare_img();
                                }
                                String contents;
                                if (lessonDetail.getCourse().getShare_content().equals("")) {
                                    contents = lessonDetail.getCourse().getInfo();
                                } else {
                                    contents = lessonDetail.getCourse().getShare_content();
                                }
                                String url = lessonDetail.getCourse().getShare_url();
                                String title = lessonDetail.getCourse().getShare_title();
                                UMImage image = new UMImage(HotLessonPlay2Activity.this, imgUrl);
                                image.compressStyle = UMImage.CompressStyle.SCALE;
                                webShare = new UMWeb(url);
                                webShare.setTitle(title);
                                webShare.setThumb(image);
                                webShare.setDescription(contents);
                                //链接的分享
                                ShareAction shareAction = new ShareAction(this);
                                ShareBoardConfig config = new ShareBoardConfig();
                                config.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                                config.setIndicatorVisibility(false);
                                config.setTitleVisibility(true);
                                config.setCancelButtonVisibility(false);
                                shareAction.withMedia(webShare).setDisplayList(
                                                (SHARE_MEDIA.WEIXIN), (SHARE_MEDIA.WEIXIN_CIRCLE),
                                                (SHARE_MEDIA.QQ), (SHARE_MEDIA.SINA))

                                                .setCallback(shareListener)
                                                .open(config);
                            }
                        }
                    }
                }
                break;
            // Switches to the current lesson's audio, starting at the current play time.
            case R.id.iv_voice:
                // currentLessonIndex is unchanged and reportedOpen is still set for this lesson,
                // so playVideo sends no new "0" report for the switch to audio.
                playVideo(lessonDetail.getCatalog().get(currentLessonIndex).getAudio_url(), videoPlayer.getPlayTime());
                break;
            case R.id.tv_showallpinglun:
            case R.id.layout_pinglun_list:
                // Opens the full comment list for this course.
                Intent intent = new Intent(HotLessonPlay2Activity.this, PingLunActivity.class);
                intent.putExtra("cid", courseId + "");
                startActivity(intent);
                break;
            case R.id.tv_write_pinglun:
                // Writing a comment requires a logged-in user.
                if(PrefsUtil.getBoolean(HotLessonPlay2Activity.this, "isLogin", false)){
                    showCommentPopup();
                }
                else{
                    goToLogin();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the comment editor as a focusable popup as tall as the display. It is anchored at the
     * bottom of rootLayout: y = location[1] + parent height - popup height.
     */
    public void showCommentPopup() {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        View parent = rootLayout;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        LayoutInflater mLayoutInflater = getLayoutInflater();

        View popView = mLayoutInflater.inflate(R.layout.activity_lesson_ping_lun, null, false);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        commentInput = (EditText) popView.findViewById(R.id.ed_write_pinglun);
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the text as it was before this edit; the limit checks below use its
                // length.
                previousText = charSequence;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = commentInput.getSelectionStart();
                selectionEnd = commentInput.getSelectionEnd();
                // The 200-character limit is checked on the length before the edit. Typing at
                // length 200 only shows the "reached" toast; the next keystroke, seeing 201,
                // deletes the character before the cursor.
                if (previousText.length() > 200) {
                    toast.toastShowShort("您输入的字数已经超过了限制");
                    // Removes the just-typed character and puts the cursor back one step; setText
                    // runs the watcher again with the shortened text.
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart - 1;
                    commentInput.setText(editable);
                    commentInput.setSelection(tempSelection);
                } else if (previousText.length() > 185 && previousText.length() < 200) {
                    // Between 186 and 199 characters a countdown toast shows: at 190 it offers 10
                    // more.
                    toast.toastShowShort("您还可以输入" + (200 - previousText.length()) + "字");
                } else if (previousText.length() == 200) {
                    toast.toastShowShort("您输入的字数已达到最大限制");
                }
            }
        });
        titleText = (TextView) popView.findViewById(R.id.titlebar_title);
        titleText.setText("评论");
        // backButton now points at the popup's back arrow, which only dismisses the popup.
        backButton = (ImageView) popView.findViewById(R.id.ivback);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        publishButton = (TextView) popView.findViewById(R.id.titlebar_button);
        publishButton.setText("发表");
        publishButton.setVisibility(View.VISIBLE);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishComment();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BackgroundAlphaResetListener());
        // setWindowAlpha(0.5f) while the popup is open is paired with BackgroundAlphaResetListener
        // on dismiss.
        setWindowAlpha(0.5f);
        popupWindow.showAtLocation(parent, 0, location[0], location[1] + parent.getHeight() - popupWindow.getHeight());
    }

    /**
     * Posts the comment text for this course. A success with non-empty data closes the editor and
     * reloads the first comment page; an empty data value leaves the editor open with no toast.
     */
    private void publishComment() {
        OkHttpClientManager.Param[] cpParams = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", PrefsUtil.getString(HotLessonPlay2Activity.this, "user_token", "")),
                new OkHttpClientManager.Param("cid", courseId),
                new OkHttpClientManager.Param("content", commentInput.getText().toString()),
        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(HotLessonPlay2Activity.this, "access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL + ApiUrls.PUBLISH_COMMENT + url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            @Override
            public void onError(Request request, Exception e) {
                Log.e("发表评论失败", e.toString() + "");
            }

            public void parseResponse(String response) {
                Log.e("发表评论成功", response + "");
                try {
                    JSONObject jresponse = new JSONObject(response.toString());
                    int code = jresponse.getInt("status");
                    if (code == 1) {
                        if (jresponse.getString("data") != null && !jresponse.getString("data").equals("") && !jresponse.getString("data").equals("[]")) {
                            popupWindow.dismiss();
                            loadComments();
                            toast.toastShowShort("发表成功");
                        }
                    } else if (code == -100) {
                        refreshAccessToken();
                        toast.toastShowShort("网络不好，请稍后再试");
                    } else if (code == -200) {
                        goToLogin();
                        toast.toastShowShort("账号异常，请重新登陆");
                    } else {
                        toast.toastShowShort(jresponse.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, cpParams);

    }

    /**
     * Opens the download list below the player area: visible height minus the 16:9 player height,
     * 1920 - 607 = 1313 px in the earlier example.
     */
    public void showDownloadPopup() {
        // The records are read once here for the initial count; later changes update it through
        // message 99 or the downloadcomplete broadcast.
        final List<DownloadRecord> records = LessonDbManager.getInstance(HotLessonPlay2Activity.this).getDownloadList(PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""));
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = (width * 9 / 16) * 10 + 5;
        height = height / 10;
        height = rect.height() - height;
        View parent = rootLayout;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        LayoutInflater mLayoutInflater = getLayoutInflater();

        View popView = mLayoutInflater.inflate(R.layout.pop_download, null, false);
        popView.setBackgroundResource(R.color.fffColor);
        ImageView close = (ImageView) popView.findViewById(R.id.popd_close);
        downloadCountText = (TextView) popView.findViewById(R.id.tv_down_num);
        TextView down = (TextView) popView.findViewById(R.id.popd_all);
        LinearLayout show = (LinearLayout) popView.findViewById(R.id.popd_show);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        if (records.size() < 10) {
            downloadCountText.setText(records.size() + "");
        } else {
            downloadCountText.setText("...");
        }
        show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotLessonPlay2Activity.this, DownloadShowActivity.class);
                startActivity(intent);
            }
        });
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        downloadAdapter = new DownloadListAdapter();
        lessonListView = (ListView) popView.findViewById(R.id.list_base);
        lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Per-lesson checks: a pending lesson shows "coming soon", a lesson whose is_down
                // is not "1" cannot be downloaded, and otherwise a download is queued.
                if (lessonDetail.getCatalog().get(i).getPending().equals("1")) {
                    toast.toastShowShort("敬请期待");
                } else {
                    if (!lessonDetail.getCatalog().get(i).getIs_down().equals("1")) {
                        toast.toastShowShort("此课程不支持下载");
                    } else {
                        // Downloads are keyed by uid and file URL, so tapping a lesson already in
                        // the list adds nothing.
                        DownloadRecord record = LessonDbManager.getInstance(HotLessonPlay2Activity.this).getDownload(PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), lessonDetail.getCatalog().get(i).getFile_url());
                        if (record == null) {
                            // Slashes in the lesson name are replaced with "-". The file size
                            // string is parsed as a long, and a non-numeric size throws.
                            LessonDbManager.getInstance(HotLessonPlay2Activity.this).addDownload(
                                    lessonDetail.getCatalog().get(i).getFile_url(),
                                    PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""),
                                    lessonDetail.getCatalog().get(i).getName().replace("/", "-"),
                                    lessonDetail.getCourse().getName(),
                                    lessonDetail.getCourse().getImg(),
                                    0,
                                    Long.parseLong(lessonDetail.getCatalog().get(i).getFile_size()),
                                    lessonDetail.getCatalog().get(i).getTime_length(),
                                    System.currentTimeMillis(),
                                    0);
                            // Refreshes the count through the handler, then starts DownloadService
                            // for each added row.
                            uiHandler.sendEmptyMessage(99);
                            Intent intent = new Intent().setClass(HotLessonPlay2Activity.this, DownloadService.class);
                            startService(intent);
                        }
                        downloadAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queues every catalog entry not yet recorded, on a background thread. This loop
                // skips the pending and is_down checks made for a single tap, and message 99
                // carries each count refresh back to the handler's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < lessonDetail.getCatalog().size(); i++) {
                            DownloadRecord record = LessonDbManager.getInstance(HotLessonPlay2Activity.this).getDownload(PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), lessonDetail.getCatalog().get(i).getFile_url());
                            if (record == null) {
                                LessonDbManager.getInstance(HotLessonPlay2Activity.this).addDownload(
                                        lessonDetail.getCatalog().get(i).getFile_url(),
                                        PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""),
                                        lessonDetail.getCatalog().get(i).getName().replace("/", "-"),
                                        lessonDetail.getCourse().getName(),
                                        lessonDetail.getCourse().getImg(),
                                        0,
                                        Long.parseLong(lessonDetail.getCatalog().get(i).getFile_size()),
                                        lessonDetail.getCatalog().get(i).getTime_length(),
                                        System.currentTimeMillis(),
                                        0);
                                uiHandler.sendEmptyMessage(99);
                                Intent intent = new Intent().setClass(HotLessonPlay2Activity.this, DownloadService.class);
                                startService(intent);
                            }
                        }
                    }
                }).start();
                // Runs right after the thread starts, on the main thread; rows added later appear
                // on a later refresh such as the downloadcomplete broadcast.
                downloadAdapter.notifyDataSetChanged();
            }
        });
        lessonListView.setAdapter(downloadAdapter);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BackgroundAlphaResetListener());
        setWindowAlpha(0.5f);
        popupWindow.showAtLocation(parent, 0, location[0], location[1] + parent.getHeight() - popupWindow.getHeight());
    }

    /**
     * Opens the lesson catalog as a popup of the same size as the download list, with a 30 px left
     * margin on the list.
     */
    public void showLessonListPopup() {
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = (width * 9 / 16) * 10 + 5;
        height = height / 10;
        height = rect.height() - height;
        View parent = rootLayout;
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        LayoutInflater mLayoutInflater = getLayoutInflater();

        View popView = mLayoutInflater.inflate(R.layout.pop_lessonlist, null, false);
        popView.setBackgroundResource(R.color.fffColor);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        LessonListAdapter adapter = new LessonListAdapter();
        lessonListView = (ListView) popView.findViewById(R.id.list_base);
        ImageView close = (ImageView) popView.findViewById(R.id.iv_lessonlist_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(30, 0, 0, 0);
        lessonListView.setLayoutParams(lp);
        lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup closes before the choice is handled, including pending lessons, which
                // only show a toast.
                popupWindow.dismiss();
                if (lessonDetail.getCatalog().get(i).getPending().equals("1")) {
                    toast.toastShowShort("敬请期待");
                } else {
                    // Remembers the outgoing lesson and its play time so switchLesson can save
                    // them against that lesson.
                    int lastVideoIndex = currentLessonIndex;
                    int lastVideoPlayOffset = videoPlayer.getPlayTime();
                    // Tapping the lesson already playing does nothing.
                    if (i != currentLessonIndex) {
                        String uid = "";
                        currentLessonIndex = i;
                        if (PrefsUtil.getBoolean(HotLessonPlay2Activity.this, "isLogin", false)) {
                            uid = PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "");
                        }
                        PlayRecord recordNow = LessonDbManager.getInstance(HotLessonPlay2Activity.this).getPlayRecord(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid());
                        if (recordNow != null && recordNow.getPlayTime() != null && !recordNow.getPlayTime().equals("")) {
                            int offset = Integer.parseInt(recordNow.getPlayTime());
                        }
                        // Clears the report flags before switchLesson so playVideo sends the new
                        // lesson's "0" report.
                        resetReportFlags();
                        // Plays lesson i from the start and stores the previous lesson's play time
                        // under its own vid.
                        switchLesson(i, lastVideoIndex, lastVideoPlayOffset);
                        onlineLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        lessonListView.setAdapter(adapter);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BackgroundAlphaResetListener());
        setWindowAlpha(0.5f);
        popupWindow.showAtLocation(parent, 0, location[0], location[1] + parent.getHeight() - popupWindow.getHeight());
    }

    public void setOnlineLayout(FrameLayout onlineLayout) {
        this.onlineLayout = onlineLayout;
    }

    /**
     * Counts non-overlapping occurrences by recursing on the text after each match. For example,
     * "a,b,,c" with "," gives 3, and the recursion is as deep as the count.
     */
    public int countOccurrences(String content, String sign) {
        if (content.indexOf(sign) != -1 && content.indexOf(sign) != -1) {
            matchCount = 1 + countOccurrences(content.substring(content.indexOf(sign) + sign.length()), sign);
        } else {
            return 0;
        }
        return matchCount;
    }

    /**
     * Unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(actionReceiver);
    }

    /**
     * Listens for the app's own actions plus the system screen-off broadcast; onReceive handles
     * each one.
     */
    public void registerActionReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("newactoken");
        filter.addAction("actoken");
        filter.addAction("pinglun");
        filter.addAction("downloadcomplete");
        filter.addAction("ziliaoC");
        filter.addAction("spause");
        filter.addAction("splay");
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        this.registerReceiver(actionReceiver, filter);
    }

    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // "newactoken" reloads the course detail and "actoken" starts a token refresh.
            if (action.equals("newactoken")) {
                loadLessonDetail();
            }
            if (action.equals("actoken")) {
                refreshAccessToken();
            }
            if (action.equals("pinglun")) {
                loadComments();
            }
            // "spause" unlocks page scrolling and "splay" locks it and scrolls to the top; both
            // are ignored in landscape.
            if (action.equals("spause")) {
                if (!isLandscape) {
                    scrollView.setCanScroll(true);
                }
            }
            if (action.equals("splay")) {
                if (!isLandscape) {
                    scrollView.setCanScroll(false);
                    scrollView.smoothScrollTo(0, 0);

                }
            }
            if (action.equals("ziliaoC")) {

            }
            // Screen off passes true to the player's pausePlay.
            if(action.equals("android.intent.action.SCREEN_OFF")){
                videoPlayer.pausePlay(true);
            }
            // A finished download refreshes the open download list and its count with the same
            // under-10 rule as uiHandler's message 99.
            if (action.equals("downloadcomplete")) {
                if (downloadAdapter != null) {
                    downloadAdapter.notifyDataSetChanged();
                }

                List<DownloadRecord> records = LessonDbManager.getInstance(HotLessonPlay2Activity.this).getDownloadList(PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""));
                if (downloadCountText != null) {
                    if (records.size() < 10) {
                        downloadCountText.setText(records.size() + "");
                    } else {
                        downloadCountText.setText("...");
                    }
                }
            }
        }
    };

    /**
     * First press shows a toast and starts a 2500 ms timer that clears exitPending; a second press
     * before that finishes the activity.
     */
    private void confirmExitOnBack() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(this, "再按一次退出播放", Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2500);
        } else {
            finish();
        }
    }

    /**
     * Back first leaves fullscreen, then asks for confirmation while a video plays, and otherwise
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setPageType(MediaController.PageType.SHRINK);
        } else if (videoPlayer.getIsPlaying()) {
            confirmExitOnBack();
        } else {
            finish();
        }
    }

    /**
     * Sets the current lesson and sends its "0" report. It neither plays nor resets the other
     * report flags.
     */
    public void selectLesson(int in) {
        currentLessonIndex = in;
        String uid = "";
        if (PrefsUtil.getBoolean(HotLessonPlay2Activity.this, "isLogin", false)) {
            uid = PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "");
        }
        reportPlayRecord(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "0", System.currentTimeMillis());
    }

    /**
     * Binds the point tab to catalog[in], resumes playback and locks the page at the top;
     * currentLessonIndex is not changed.
     */
    public void playLessonAt(int in) {
        if (lessonDetail != null && lessonDetail.getCatalog() != null) {
            pointFragment.bindLesson(lessonDetail.getCatalog().get(in), courseId, rootLayout);
            videoPlayer.goOnPlay();
            scrollView.smoothScrollTo(0, 0);
            scrollView.setCanScroll(false);
        }
    }

    /**
     * Serves the fixed fragments list to the pager, so page positions match its order.
     */
    class LessonPagerAdapter extends FragmentPagerAdapter {

        public LessonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Row view cache shared by both list adapters; each adapter fills only the fields its layout
     * has.
     */
    class ViewHolder {
        ImageView downloadStatusImage;
        ImageView statusImage;
        TextView titleView;
        TextView timeView;
        TextView sizeView;
        TextView newTagView;
        View divider;

    }

    /**
     * Lists the catalog in the lesson popup. getItem returns null because rows read lessonDetail
     * directly by position.
     */
    class LessonListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lessonDetail.getCatalog() == null ? 0 : lessonDetail.getCatalog().size();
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(HotLessonPlay2Activity.this).inflate(R.layout.lessonlist_view, null);
                holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_lessonlist_stats);
                holder.newTagView = (TextView) convertView.findViewById(R.id.tv_isnew);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_lessonlist_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_lesson_time);
                holder.divider = convertView.findViewById(R.id.line_lessonlist);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(lessonDetail.getCatalog().get(position).getName());
            holder.titleView.setTextColor(Color.parseColor("#666666"));
            if (lessonDetail.getCatalog().get(position).getIs_new().equals("0")) {
                holder.newTagView.setVisibility(View.GONE);
            } else {
                holder.newTagView.setVisibility(View.VISIBLE);
            }

            Log.e("Node", lessonDetail.getCatalog().get(position).getNode() + "");
            // Progress icon node: the saved record's node is used only when larger than the
            // catalog's. Saved "2" with catalog "1" gives 2, a half icon. A saved "" counts as 0,
            // which falls back to the catalog node.
            PlayRecord record = LessonDbManager.getInstance(HotLessonPlay2Activity.this).getPlayRecord(PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), lessonDetail.getCatalog().get(position).getVid());
            String node = lessonDetail.getCatalog().get(position).getNode();
            if (record != null) {
                node = record.getNode();
                if (node == null || node.equals("")) {
                    node = 0 + "";
                }
                if (Integer.parseInt(node) <= Integer.parseInt(lessonDetail.getCatalog().get(position).getNode())) {
                    node = lessonDetail.getCatalog().get(position).getNode();
                }
            }
            // Values 1, 2 and 3 map to the empty, half and full icons; any other value leaves the
            // image the recycled row already had.
            int nodeToUpdate = Integer.parseInt(node);
            if (nodeToUpdate == 1) {
                holder.statusImage.setImageResource(R.mipmap.class_state_null);
            } else if (nodeToUpdate == 2) {
                holder.statusImage.setImageResource(R.mipmap.class_state_half);
            } else if (nodeToUpdate == 3) {
                holder.statusImage.setImageResource(R.mipmap.class_state_all);
            }
            // The playing lesson is blue, and a pending lesson is then greyed with an orange
            // "coming soon" note in place of its duration.
            if (position == currentLessonIndex) {
                holder.titleView.setTextColor(Color.parseColor("#188eee"));
            } else {
                holder.titleView.setTextColor(Color.parseColor("#666666"));
            }
            if (lessonDetail.getCatalog().get(position).getPending().equals("1")) {
                holder.titleView.setTextColor(Color.parseColor("#999999"));
                holder.timeView.setText(Html.fromHtml("<font color=\'#e85308\'>敬请期待更新</font>"));
            } else {
                holder.timeView.setText(lessonDetail.getCatalog().get(position).getTime_length());
            }
            return convertView;
        }
    }

    /**
     * Lists the catalog in the download popup. The size label is set without a value, and the
     * status icon reflects the saved download record.
     */
    class DownloadListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lessonDetail.getCatalog() == null ? 0 : lessonDetail.getCatalog().size();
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(HotLessonPlay2Activity.this).inflate(R.layout.lessonlist_download, null);
                holder.downloadStatusImage = (ImageView) convertView.findViewById(R.id.iv_download_staus);
                holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_lessonlist_stats);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_lessonlist_name);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_lesson_time);
                holder.sizeView = (TextView) convertView.findViewById(R.id.tv_lesson_size);
                holder.divider = convertView.findViewById(R.id.line_lessonlist);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.titleView.setText(lessonDetail.getCatalog().get(position).getName());
            holder.timeView.setText("时长：" + lessonDetail.getCatalog().get(position).getTime_length());
            holder.sizeView.setText("大小：");
            DownloadRecord record = LessonDbManager.getInstance(HotLessonPlay2Activity.this).getDownload(PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", ""), lessonDetail.getCatalog().get(position).getFile_url());
            if (record == null) {
                holder.downloadStatusImage.setVisibility(View.GONE);
            } else {
                holder.downloadStatusImage.setVisibility(View.VISIBLE);
                // A record with state 99 shows allin1 and any other state shows allin2; no record
                // hides the icon.
                if (record.getState() == 99) {
                    holder.downloadStatusImage.setImageResource(R.mipmap.allin1);
                } else {
                    holder.downloadStatusImage.setImageResource(R.mipmap.allin2);
                }
            }

            return convertView;
        }
    }

    /**
     * Receives playback updates; the code treats position as a percentage of the lesson.
     */
    private SuperVideoPlayer.VideoPlayStateUpDate playStateListener = new SuperVideoPlayer.VideoPlayStateUpDate() {

        @Override
        public void videoStatePlay(int position) {
            String uid = "";
            if (PrefsUtil.getBoolean(HotLessonPlay2Activity.this, "isLogin", false)) {
                uid = PrefsUtil.getString(HotLessonPlay2Activity.this, "uid", "");
            }
            // Under 30 percent saves node "1" and uploads it once; 30 to 89 saves "2"; 90 and
            // above saves "3". Each band uploads its node once per lesson, and position 0 saves
            // nothing.
            if (position > 0 && position < 30) {
                if (lessonDetail.getCatalog() != null) {
                    LessonDbManager.getInstance(HotLessonPlay2Activity.this).savePlayProgress(videoPlayer.getPlayTime() + "", uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "1");
                    listFragment.setSelectedIndex(currentLessonIndex);
                    if (!reportedStart) {
                        uploadLessonStatus(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "1");
                        reportedStart = true;
                    }

                    // Once play time passes 40000, node "4" is uploaded once per lesson whatever
                    // the band.
                    if (videoPlayer.getPlayTime() > 40000) {
                        if (!reportedLong) {
                            uploadLessonStatus(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "4");
                            reportedLong = true;
                        }
                    }
                }
            }
            if (position >= 30 && position < 90) {
                if (lessonDetail.getCatalog() != null) {
                    LessonDbManager.getInstance(HotLessonPlay2Activity.this).savePlayProgress(videoPlayer.getPlayTime() + "", uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "2");
                    listFragment.setSelectedIndex(currentLessonIndex);
                    if (!reportedMid) {
                        uploadLessonStatus(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "2");
                        reportedMid = true;
                    }

                    if (videoPlayer.getPlayTime() > 40000) {
                        if (!reportedLong) {
                            uploadLessonStatus(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "4");
                            reportedLong = true;
                        }
                    }
                }
            } else if (position >= 90) {
                if (lessonDetail.getCatalog() != null) {
                    LessonDbManager.getInstance(HotLessonPlay2Activity.this).savePlayProgress(videoPlayer.getPlayTime() + "", uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "3");
                    listFragment.setSelectedIndex(currentLessonIndex);
                    if (!reportedEnd) {
                        uploadLessonStatus(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "3");
                        reportedEnd = true;
                    }

                    if (videoPlayer.getPlayTime() > 40000) {
                        if (!reportedLong) {
                            uploadLessonStatus(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "4");
                            reportedLong = true;
                        }
                    }
                }
            }
            // Percentage reports use their own bands: 40 percent sends "25" once, 60 sends "50",
            // 80 sends "75". Position 100 sends none here; onPlayFinish sends "100".
            if (position >= 1 && position < 25) {
                if (!reportedPercent1) {
                    reportPlayRecord(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "1", System.currentTimeMillis());
                    reportedPercent1 = true;
                }
            } else if (position >= 25 && position < 50) {
                if (!reportedPercent25) {
                    reportPlayRecord(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "25", System.currentTimeMillis());
                    reportedPercent25 = true;
                }
            } else if (position >= 50 && position < 75) {
                if (!reportedPercent50) {
                    reportPlayRecord(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "50", System.currentTimeMillis());
                    reportedPercent50 = true;
                }

            } else if (position >= 75 && position < 100) {
                if (!reportedPercent75) {
                    reportPlayRecord(uid, lessonDetail.getCatalog().get(currentLessonIndex).getVid(), "75", System.currentTimeMillis());
                    reportedPercent75 = true;
                }
            }
        }
    };
    /**
     * Once-per-lesson guards for the status uploads and percentage reports; all are cleared
     * together by resetReportFlags.
     */
    private boolean reportedEnd = false;
    private boolean reportedLong = false;
    private boolean reportedOpen = false;
    private boolean reportedPercent1 = false;
    private boolean reportedPercent25 = false;
    private boolean reportedPercent50 = false;
    private boolean reportedPercent75 = false;
    private boolean reportedExtra = false;


    /**
     * Shrinks the player and the online prompt to a full-width strip 35 dp tall.
     */
    public void resizePlayer() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = (width * 9 / 16) * 10 + 5;
        height = height / 10;
        FrameLayout.LayoutParams flLP = new FrameLayout.LayoutParams(width, DensityUtil.dip2px(this, 35));
        videoPlayer.setLayoutParams(flLP);
        onlineLayout.setLayoutParams(flLP);
    }

    /**
     * Runs on the timer thread, so it posts message 1 for uiHandler to hide the overlay, then
     * cancels its timer.
     */
    class HideOverlayTask extends TimerTask {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(1);
            hideTimer.cancel();
        }
    }

    /**
     * Scrolls the page to an absolute offset on the handler's thread. The argument is negated, so
     * y = -300 scrolls to 300; y = 0 does nothing.
     */
    public void scrollContentBy(int y) {
        Log.e("zuobiaofy", y + "");
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putInt("fy", -y);
        msg.setData(bundle);

        uiHandler.sendMessage(msg);
    }

    /**
     * Controller visibility changes are received but ignored.
     */
    private SuperVideoPlayer.MediaControllerVisible controllerVisibleListener = new SuperVideoPlayer.MediaControllerVisible() {

        @Override
        public void getMediaState(boolean state) {

        }
    };
    /**
     * Scroll offset at which the small play bar appears; set in initViews to player height minus
     * 48 dp.
     */
    private int topScrollThreshold;

    /**
     * Registers the fragments' inner scroll views with the outer InnerScrollView so it can
     * coordinate nested scrolling.
     */
    public void setFirstChildScroll(InnerScrollView scrollView) {
        this.scrollView.setChildScrollView1(scrollView);
    }

    public void setSecondChildScroll(InnerScrollView scrollView) {
        this.scrollView.setChildScrollView2(scrollView);
    }

    /**
     * Runs on the timer thread 30 s after a load error and posts message 3 to show the waiting
     * dialog.
     */
    class ShowDialogTask extends TimerTask {
        @Override
        public void run() {
            uiHandler.sendEmptyMessage(3);
        }
    }

    /**
     * Clears every once-per-lesson flag. It leaves lastReportTime, resumeFlag and
     * uploadLessonStatus's repeat tracking unchanged.
     */
    public void resetReportFlags() {
        reportedStart = false;
        reportedMid = false;
        reportedEnd = false;
        reportedLong = false;
        reportedOpen = false;
        reportedPercent1 = false;
        reportedPercent25 = false;
        reportedPercent50 = false;
        reportedPercent75 = false;
        reportedExtra = false;
    }

}
