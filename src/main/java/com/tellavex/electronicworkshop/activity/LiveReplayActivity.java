/*
 * Plays back a recorded session and lists its sub-themes and questions, all keyed by the "tid"
 * extra of the starting intent. onCreate binds the views, then starts two async POSTs: one fills
 * the shared playBack field and the other fills questionList. Play, download, share and theme-list
 * code all read playBack, so they work only after the first playback response arrives. Picking
 * another theme stores its position in selectedIndex and re-runs both requests with that theme's
 * additional_id. The player callback switches between portrait SHRINK and landscape EXPAND, and
 * onConfigurationChanged then resizes the player; a wake lock and the saved play position follow
 * onPause and onResume.
 */
package com.tellavex.electronicworkshop.activity;

import android.Manifest;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.PlayBackBean;
import com.tellavex.electronicworkshop.bean.QuestionListBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.LivingListView;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.NoDataView;
import com.tellavex.electronicworkshop.utils.QuestionListView;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener only for the share button, which initViews registers with this; other
 * views get their own anonymous listeners.
 */
public class LiveReplayActivity extends BaseActivity  implements ActivityCompat.OnRequestPermissionsResultCallback,View.OnClickListener {
    private ErrShow errorView;
    private ImageView noDataImage;
    private LinearLayout livingListLayout;
    private LinearLayout livingListContainer;
    private LinearLayout showAllLivingLayout;
    private View livingListLine;
    /**
     * Position in playBack's additional_theme list of the highlighted theme. The inline rows, the
     * popup adapter and the question-list intents all read it, and every theme click writes it
     * before reloading.
     */
    private int selectedIndex = 0;

    /**
     * Set by the first back press during playback and cleared by a timer 2.5 s later; a second
     * press while it is set closes the screen.
     */
    private boolean exitPending = false;
    private FrameLayout onlineTypeLayout;
    private TextView onlineTitleText;
    private TextView agreePlayText;

    private TextView titleText;
    private TextView showAllTiwenText;
    private TextView downloadText;
    private LinearLayout addListLayout;
    private ToastOnly toastOnly;

    private PowerManager.WakeLock wakeLock;
    private RelativeLayout videoTopLayout;
    private SuperVideoPlayer videoPlayer;

    private View rootView;

    private ImageView shareButton;
    private PopupWindow popupWindow;
    private ListView lessonListView;
    private ImageView backButton;
    private View showAllLivingLine;
    private ImageView playButton;
    /**
     * Filled from the playback response's "data" object. It stays null until the first successful
     * parse, and a later empty response keeps the previous value.
     */
    private PlayBackBean playBack;
    /**
     * Replaced on every non-empty question response and read only by refreshQuestionList.
     */
    private QuestionListBean questionList;

    /******       友盟 分享      ********/
    private UMWeb web;

    private String pendingTid;
    private String pendingName;

    private SuperVideoPlayer.VideoPlayStateUpDate playStateListener;

    private SuperVideoPlayer.MediaControllerVisible mediaStateListener;

     //切换配置时通知组件更新

    private int savedPlayTime = 0;
    /**
     * Listeners that onConfigurationChanged passes the new Configuration to; reads go through
     * snapshotCallbacks, which locks on this list.
     */
    private ArrayList<ComponentCallbacks> componentCallbacks = new ArrayList<ComponentCallbacks>();

    /**
     * Player callback: the close button routes through exitLandscapeOrFinish and the full-screen
     * toggle flips the requested orientation; the end of playback is ignored.
     */
    private SuperVideoPlayer.VideoPlayCallbackImpl videoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            videoPlayer.close();
            exitLandscapeOrFinish();
        }

        @Override
        public void onSwitchPageType() {
            // Only an explicit LANDSCAPE request counts as full screen, so any other requested
            // orientation, unspecified included, leads to landscape and EXPAND.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                // 把该页面强制转为竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                // 把页面强制转为横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayFinish() {

        }

    };//视频回调

    /**
     * Leaves landscape first and finishes only from portrait, so closing the video from full
     * screen takes two steps: back to portrait, then exit.
     */
    private void exitLandscapeOrFinish() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setPageType(MediaController.PageType.SHRINK);
        } else {
            this.finish();
        }
    }

    /**
     * Creates and acquires a new SCREEN_DIM lock only when none is held, so repeated resumes do
     * not stack locks; the class name serves as the lock tag.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getCanonicalName());
            wakeLock.acquire();
        }
    }

    /**
     * Clears the field after release so that the next acquireWakeLock builds a fresh lock.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /******       友盟 分享      ********/
    private UMShareListener shareListener=new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Every share outcome shows a toast with the platform name; onError also logs the
            // throwable's message when there is one.
            Log.d("plat","platform"+platform);
            Toast.makeText(LiveReplayActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(LiveReplayActivity.this,platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(LiveReplayActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_replay);

        // Views must be bound before the requests start, because both response handlers write
        // straight into them.
        initViews();

        // Both first requests send an empty additional_id; theme clicks later send that theme's id
        // in the same parameter.
        loadPlayback("");

        loadQuestionList("");

    }

    private void initViews() {

        // One ToastOnly instance is used for every message, including those from the network
        // callbacks.
        toastOnly = new ToastOnly(this);

        //视频未加载通知界面
        agreePlayText = (TextView)findViewById(R.id.agreePlay);
        // The overlay's confirm button hides the overlay and plays callback_video; it depends on
        // playBack, which is set before the overlay can become visible.
        agreePlayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onlineTypeLayout.setVisibility(View.GONE);
                playVideo(playBack.getCallback_video(),0);
            }
        });

        //缺省界面
        errorView = (ErrShow)findViewById(R.id.errshow_live_replay);

        //视频未准备好显示图片
        noDataImage = (ImageView)findViewById(R.id.iv_none_data);
        //非wifi网络提醒
        onlineTitleText = (TextView)findViewById(R.id.onlinetitle);
        onlineTypeLayout = (FrameLayout)findViewById(R.id.onlineType);

        //播放视频提示...
        playButton = (ImageView)findViewById(R.id.play_btn);

        //视频界面
        videoTopLayout = (RelativeLayout)findViewById(R.id.videoTop);

        //视频处理控件,这里面是整个视频样式和逻辑，cover,controller,播放器。
        videoPlayer = (SuperVideoPlayer) findViewById(R.id.videoplay);

        //用来改变原来视频播放视图是否显示的状态
        playStateListener = new SuperVideoPlayer.VideoPlayStateUpDate() {
            @Override
            public void videoStatePlay(int state) {

            }
        };

        // 用来改变原来底部视图是否显示的状态,无作用
        mediaStateListener = new SuperVideoPlayer.MediaControllerVisible() {
            @Override
            public void getMediaState(boolean isGone) {

            }
        };

        //视频界面大小处理，按16:9计算高度
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();

        // Player height is 9/16 of the display width. For 1080 px: 1080*9/16 = 607 in integer
        // math, then (607*10+5)/10 = 6075/10 = 607, so the value equals the width times 9/16,
        // rounded down.
        int screenWidth = dis.getWidth();
        int videoPlayerHeight = ((screenWidth*9/16)*10+5)/10;

        ViewGroup.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(screenWidth,videoPlayerHeight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth,videoPlayerHeight);
        // One FrameLayout.LayoutParams object is shared by the player, the network overlay and the
        // placeholder image, so all three sit in the same 16:9 box.
        videoPlayer.setLayoutParams(videoLayoutParams);
        onlineTypeLayout.setLayoutParams(videoLayoutParams);
        noDataImage.setLayoutParams(videoLayoutParams);

        //返回按钮
        backButton = (ImageView)findViewById(R.id.iv_back_title_bar);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //分享按钮
        shareButton = (ImageView)findViewById(R.id.iv_Share);
        shareButton.setOnClickListener(this);

        //课程标题显示
        titleText = (TextView)findViewById(R.id.tv_title);

        // Opens the full question list with tid and from=replay; when the playback has themes, it
        // also passes the additional_id of the theme at selectedIndex.
        showAllTiwenText = (TextView)findViewById(R.id.tv_showalltiwen);
        showAllTiwenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playBack.getAdditional_theme() == null||playBack.getAdditional_theme().size() == 0) {
                    Intent intent = new Intent(LiveReplayActivity.this, QuestionListActivity.class);
                    //直播id
                    intent.putExtra("tid",getIntent().getStringExtra("tid"));
                    intent.putExtra("from","replay");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LiveReplayActivity.this, QuestionListActivity.class);
                    intent.putExtra("tid", getIntent().getStringExtra("tid"));
                    intent.putExtra("additional_id", playBack.getAdditional_theme().get(selectedIndex).getAdditional_id());
                    intent.putExtra("from","replay");
                    startActivity(intent);

                }
            }
        });

        downloadText = (TextView)findViewById(R.id.tv_download);
        downloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    //老师讲义：已下载则直接打开，否则下载
                    new ArrayList<String>();
                    // findDeniedPermissions returns the denied subset, so a size of 0 means both
                    // storage permissions are held. The existence check and the download then run
                    // right away.
                    if(MPermission.findDeniedPermissions(LiveReplayActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).size()==0) {

                        // If the PDF is already under download/pdf/ (where uploadNewApk puts it)
                        // with the playback name, it is opened instead of downloaded again. Any
                        // exception in this handler is swallowed.
                        String fileString = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + playBack.getName() + ".pdf";
                        File file = new File(fileString);
                        if (file.exists()) {
                            Intent docIntent = openDocumentIntent(fileString);
                            startActivity(docIntent);
                        } else {
                            uploadNewApk(LiveReplayActivity.this, playBack.getDoc_download().getUrl(), playBack.getName());
                        }
                    }else {
                        // Request code 6 is the only code handled in onRequestPermissionsResult,
                        // where the same open-or-download step repeats once the user answers.
                        MPermission.requestPermisstion(LiveReplayActivity.this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE},6);
                    }
                }catch (Exception e){

                }

            }
        });

        // The question preview area opens the same QuestionListActivity, with the same extras as
        // the "show all" text.
        addListLayout = (LinearLayout)findViewById(R.id.add_listview);
        addListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playBack.getAdditional_theme() == null||playBack.getAdditional_theme().size() == 0) {
                    Intent intent = new Intent(LiveReplayActivity.this, QuestionListActivity.class);
                    //直播id
                    intent.putExtra("tid",getIntent().getStringExtra("tid"));
                    intent.putExtra("from","replay");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LiveReplayActivity.this, QuestionListActivity.class);
                    intent.putExtra("tid", getIntent().getStringExtra("tid"));
                    intent.putExtra("additional_id", playBack.getAdditional_theme().get(selectedIndex).getAdditional_id());
                    intent.putExtra("from","replay");
                    startActivity(intent);

                }
            }
        });


        // Callbacks are attached after the view lookups and before any response can call
        // playVideo.
        videoPlayer.setVideoPlayCallback(videoPlayCallback);
        videoPlayer.setMediaStateCallBack(mediaStateListener);
        videoPlayer.setVideoPlayListener(playStateListener);

        livingListLayout = (LinearLayout)findViewById(R.id.layout_livinglist);
        livingListContainer = (LinearLayout)findViewById(R.id.layout_living_list);
        showAllLivingLayout = (LinearLayout)findViewById(R.id.layout_showallliving);
        livingListLine = findViewById(R.id.line_livinglist);
        showAllLivingLine = findViewById(R.id.line_showallliving);
        rootView = findViewById(R.id.activity_live_replay);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request 6, the handout permission request, is handled here; other codes fall
        // through after the super call.
        switch (requestCode) {
            case 6:
                boolean isPermissionRequestSuccess = true;
                // Any non-granted entry fails the whole request. An empty grantResults array skips
                // the loop and leaves the flag true.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        isPermissionRequestSuccess = false;
                        break;
                    }
                }
                if(isPermissionRequestSuccess){

                    // Uses the same download/pdf/<name>.pdf path as the click handler and
                    // loadPlayback, so all three agree on whether the handout exists.
                    String fileString = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + playBack.getName() + ".pdf";
                    File file = new File(fileString);
                    if (file.exists()) {
                        Intent docIntent = openDocumentIntent(fileString);
                        startActivity(docIntent);
                    } else {
                        uploadNewApk(LiveReplayActivity.this, playBack.getDoc_download().getUrl(), playBack.getName());
                    }

                }else{
                    //权限被拒绝
                    showPermissionDenied("");
                }
        }
    }


    /** Opens a downloaded PDF in PDFActivity. */
    private Intent openDocumentIntent(String filePath) {
        // Builds the intent but does not start it; PDFActivity receives the full path as
        // "filePath" and the playback name as "filename".
        Intent intent = new Intent(LiveReplayActivity.this, PDFActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("filename", playBack.getName());
        return intent;
    }

    private void autoPlayIfWifi() {
        // Playback starts by itself only when getNetworkType returns 1. Any other value shows the
        // onlineType overlay, and its agreePlay button starts the same call.
        if (OkHttpManager.getNetworkType(this) == 1) {
            onlineTypeLayout.setVisibility(View.GONE);

            playVideo(playBack.getCallback_video(),0);
        } else {
            onlineTypeLayout.setVisibility(View.VISIBLE);
        }
    }

    public void playVideo(String url,int title){

        // Turns off controller auto-hide before loading, then wraps the single URL in a Video with
        // one VideoUrl and hands it to loadSingleVideo with 0, 0 and the int passed as title.
        videoPlayer.setAutoHideController(false);

        Video video = new Video();
        VideoUrl videoUrl = new VideoUrl();
        videoUrl.setFormatUrl(url);
        video.setSingleUrl(videoUrl);

        videoPlayer.loadSingleVideo(video, 0, 0,title);
    }


    private void loadPlayback(String additional_id){

        // errorView is shown in mode 1 at the start of each load, and every branch of the response
        // handler, refreshLivingList included, hides it again.
        errorView.setVisibility(View.VISIBLE);
        errorView.setType(1,LiveReplayActivity.this);

        // Sends the uid and user_token saved in PrefsUtil plus the intent's tid. A missing tid
        // extra is sent as the text "null", because of the "" + concatenation.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(LiveReplayActivity.this,"uid", "")),
                new OkHttpClientManager.Param("user_token",PrefsUtil.getString(LiveReplayActivity.this,"user_token", "")),
                new OkHttpClientManager.Param("tid","" + getIntent().getStringExtra("tid")),
                new OkHttpClientManager.Param("additional_id",additional_id),
        };

        // The query suffix carries the client id and the access_token saved in PrefsUtil; it is
        // appended directly after ApiUrls.LIVE_REPLAY.
        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(LiveReplayActivity.this,"access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL+ApiUrls.LIVE_REPLAY+urlSuffix,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure closes the screen, the same as a bad JSON body.
                        Log.e("直播主题回放失败", "" + e.toString());
                        errorView.setVisibility(View.GONE);
                        toastOnly.toastShowShort("数据异常，请稍后再试");
                        finish();
                    }

                    public void handleResponse(String response) {
                        Log.e("直播主题回放获取成功", "" + response);

                        try {
                            Gson gson = new Gson();
                            JSONObject object = new JSONObject(response.toString());
                            int status = object.getInt("status");
                            if (status == 1) {
                                // A "data" value that is the empty string or "[]" counts as no
                                // data; getString throws JSONException when the key is absent,
                                // which the catch below handles.
                                if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                                    //空数据相关显示
                                    toastOnly.toastShowShort("暂无更多数据");
                                    errorView.setVisibility(View.GONE);
                                    // Closes the screen only if no earlier load succeeded. On a
                                    // theme switch the previous playBack and its views stay up.
                                    if (playBack == null) {
                                        finish();
                                    }

                                } else {
                                    // Gson can return null here, for example when "data" is the
                                    // JSON null literal; that closes the screen after showing the
                                    // placeholder.
                                    playBack = gson.fromJson(object.getString("data"), PlayBackBean.class);

                                    if(playBack == null){

                                        noDataImage.setVisibility(View.VISIBLE);
                                        errorView.setVisibility(View.GONE);
                                        finish();
                                        return;
                                    }
                                    Log.e("getTv_live_more",playBack.getCallback_img()+"");

                                    // With no video URL the placeholder image is shown, with
                                    // callback_img loaded into it when that is not empty;
                                    // class_nopic covers loading and errors.
                                    if (playBack.getCallback_video() == null || playBack.getCallback_video().equals("")) {

                                        noDataImage.setVisibility(View.VISIBLE);
                                        // getCallback_img is compared with equals, so this branch
                                        // expects the field to be present in the response.
                                        if (!playBack.getCallback_img().equals("")) {
                                            Picasso picassos = Picasso.with(LiveReplayActivity.this);
                                            picassos.load(playBack.getCallback_img()).placeholder(R.mipmap.class_nopic).error(R.mipmap.class_nopic).into(noDataImage);
                                        }

                                    } else {

                                        noDataImage.setVisibility(View.GONE);

                                        // With a video, the placeholder is hidden and
                                        // autoPlayIfWifi either starts playback or shows the
                                        // confirm overlay.
                                        autoPlayIfWifi();
                                    }

                                    // The title and the handout label are set on every successful
                                    // load, including theme switches.
                                    titleText.setText(playBack.getName());

                                    //资料已下载时，老师讲义显示为打开资料
                                    String fileString = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + playBack.getName() + ".pdf";
                                    File file = new File(fileString);
                                    // The label switches to 打开资料 only when the file exists under
                                    // download/pdf/. Nothing here sets it back on a later load.
                                    if (file.exists()){
                                        downloadText.setText("打开资料");
                                    }
                                    //刷新直播列表
                                    refreshLivingList();

                                }

                            } else if (status == -100) {
                                // Status -100 and -200 each run their handler from the base class,
                                // close the screen, then show a toast.
                                handleNetworkError();
                                finish();
                                toastOnly.toastShowShort("网络不好，请稍后再试");

                            } else if (status == -200) {
                                handleAccountError();
                                finish();
                                toastOnly.toastShowShort("账号异常，请重新登陆");
                            } else {
                                // Any other status closes the screen and shows the server's "info"
                                // text.
                                errorView.setVisibility(View.GONE);
                                finish();
                                //其它错误提示，错误信息
                                toastOnly.toastShowShort(object.getString("info"));

                            }

                        } catch (JSONException e) {
                            // Malformed JSON, or a missing status, data or info key, ends here and
                            // closes the screen.
                            e.printStackTrace();
                            errorView.setVisibility(View.GONE);
                            toastOnly.toastShowShort("数据异常，请稍后再试");
                            finish();
                        }
                    }
                }, params);
    }

    //直播主题获取成功之后，刷新数据
    private void refreshLivingList(){

        //隐藏之前加载的所有，重新显示
        livingListContainer.removeAllViews();
        // Clears the old rows first so that repeated loads do not pile up views. With no themes,
        // the whole theme section and both divider lines are hidden.
        if(playBack.getAdditional_theme()==null||playBack.getAdditional_theme().size()==0){

            livingListLayout.setVisibility(View.GONE);
            livingListContainer.setVisibility(View.GONE);
            livingListLine.setVisibility(View.GONE);
            showAllLivingLayout.setVisibility(View.GONE);
            showAllLivingLine.setVisibility(View.GONE);

        }else {
            //判断显示直播列表长度，目前写的是>3
            if (playBack.getAdditional_theme().size() > 3) {

                livingListLayout.setVisibility(View.VISIBLE);
                livingListContainer.setVisibility(View.VISIBLE);
                livingListLine.setVisibility(View.VISIBLE);
                showAllLivingLayout.setVisibility(View.VISIBLE);
                showAllLivingLine.setVisibility(View.VISIBLE);

                // With more than three themes, only the first three are shown inline and the "show
                // all" row opens the popup. With five themes, rows 0 to 2 appear, and themes 3 and
                // 4 are reachable only from the popup.
                for (int i = 0; i < 3; i++) {

                    boolean isSelect = false; //自定义直播主题实体中没有状态属性，通过在此处判断是否选中，再传值给实体调整样式

                    // LivingListView gets the selected state as an argument, because the theme
                    // entries carry no state of their own.
                    if (selectedIndex == i) {
                        isSelect = true;
                    } else {
                        isSelect = false;
                    }

                    LivingListView view = new LivingListView(LiveReplayActivity.this);
                    view.setData(LiveReplayActivity.this, playBack.getAdditional_theme().get(i), isSelect);
                    livingListContainer.addView(view);

                    final int position = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Clicking the current theme does nothing. Otherwise the index is set
                            // first, so the reload and the rebuilt rows use the new position.
                            if (selectedIndex != position) {
                                selectedIndex = position;
                                loadPlayback(playBack.getAdditional_theme().get(position).getAdditional_id());
                                loadQuestionList(playBack.getAdditional_theme().get(position).getAdditional_id());
                            }
                        }
                    });

                }

                // The listener is set again on every rebuild; each assignment replaces the
                // previous one.
                showAllLivingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLessonPopup();
                    }
                });

            } else {

                livingListLayout.setVisibility(View.VISIBLE);
                livingListContainer.setVisibility(View.VISIBLE);
                livingListLine.setVisibility(View.VISIBLE);
                showAllLivingLayout.setVisibility(View.GONE);
                showAllLivingLine.setVisibility(View.GONE);

                // With one to three themes, all are shown inline and the "show all" row and its
                // line stay hidden.
                for (int i = 0; i < playBack.getAdditional_theme().size(); i++) {

                    boolean isSelect = false;

                    if (selectedIndex == i) {
                        isSelect = true;
                    } else {

                        isSelect = false;
                    }

                    LivingListView view = new LivingListView(LiveReplayActivity.this);
                    view.setData(LiveReplayActivity.this, playBack.getAdditional_theme().get(i), isSelect);
                    livingListContainer.addView(view);

                    final int position = i;
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectedIndex != position) {
                                selectedIndex = position;
                                loadPlayback(playBack.getAdditional_theme().get(position).getAdditional_id());
                                loadQuestionList(playBack.getAdditional_theme().get(position).getAdditional_id());
                            }
                        }
                    });
                }
            }
        }
        // Runs on every path through refreshLivingList, ending the loading state that loadPlayback
        // started.
        errorView.setVisibility(View.GONE);
    }

    private void loadQuestionList(String additional_id){

        // Always asks for the first page (next_page 0, init_time 0) with an empty search, narrowed
        // by additional_id when a theme is chosen.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", PrefsUtil.getString(LiveReplayActivity.this,"uid", "")),
                new OkHttpClientManager.Param("user_token",PrefsUtil.getString(LiveReplayActivity.this,"user_token", "")),
                new OkHttpClientManager.Param("tid","" + getIntent().getStringExtra("tid")),
                new OkHttpClientManager.Param("next_page","0"),
                new OkHttpClientManager.Param("init_time","0"),
                new OkHttpClientManager.Param("search",""),
                new OkHttpClientManager.Param("additional_id",additional_id),
        };

        String urlSuffix = "client_id=YOUR_CLIENT_ID&access_token=" + PrefsUtil.getString(LiveReplayActivity.this,"access_token", "");
        OkHttpClientManager.postAsyn(ApiUrls.BASE_URL+ApiUrls.QUESTION_LIST +urlSuffix,
                new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Unlike loadPlayback, a failure here only logs; the screen stays open and
                        // the old question list is kept.
                        Log.e("直播详情获取失败", "" + e.toString());
                    }

                    public void handleResponse(String response) {
                        Log.e("直播详情获取成功", "" + response);

                        try {

                            Gson gson = new Gson();

                            JSONObject object = new JSONObject(response.toString());
                            int status = object.getInt("status");

                            if (status == 1) {
                                // An empty "data" only shows a toast and keeps the previous
                                // questionList and views.
                                if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                                    //空数据相关显示
                                    toastOnly.toastShowShort("暂无更多数据");

                                } else {

                                    // Parsing and refreshQuestionList run in this callback, so a
                                    // later question response for a theme replaces the views built
                                    // from an earlier one.
                                    questionList = gson.fromJson(object.getString("data"), QuestionListBean.class);

                                    refreshQuestionList();


                                }

                            } else if (status == -100) {
                                handleNetworkError();
                                toastOnly.toastShowShort("网络不好，请稍后再试");

                            } else if (status == -200) {
                                handleAccountError();
                                toastOnly.toastShowShort("账号异常，请重新登陆");

                            } else {
                                //其它错误提示，错误信息
                                toastOnly.toastShowShort(object.getString("info"));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);


    }

    private void refreshQuestionList() {

        // Old rows are removed first. When questionList is null the area is left empty, and the
        // "show all" text keeps whatever visibility it had.
        addListLayout.removeAllViews();

        if (questionList != null) {

            // An empty list shows one NoDataView and hides the "show all" text.
            if (questionList.getList().size() == 0) {
                NoDataView view = new NoDataView(LiveReplayActivity.this);
                addListLayout.addView(view);
                showAllTiwenText.setVisibility(View.GONE);
            } else {

                int showLength = 0;

                // At most three questions are previewed. With 2 questions, 2 rows appear and "show
                // all" is hidden; with 5 questions, 3 rows appear and it is shown. Exactly 3
                // questions also shows it.
                if (questionList.getList().size() < 3) {
                    showLength = questionList.getList().size();
                } else {
                    showLength = 3;
                }
                if (showLength < 3) {
                    showAllTiwenText.setVisibility(View.GONE);
                }else {
                    showAllTiwenText.setVisibility(View.VISIBLE);
                }


                for (int i = 0; i < showLength; i++) {

                    QuestionListView view = new QuestionListView(LiveReplayActivity.this);
                    view.setData(questionList.getList().get(i));
                    addListLayout.addView(view);

                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Registered callbacks are notified before the layout changes below.
        Object[] callbacks = snapshotCallbacks();
        if (callbacks != null) {
            for (int i = 0; i < callbacks.length; i++) {
                ((ComponentCallbacks) callbacks[i]).onConfigurationChanged(newConfig);
            }
        }
        // Reads the resources' current orientation rather than newConfig; in landscape the window
        // goes full screen and the player takes the full screen size.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏模式
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().invalidate();
            // The local names are swapped: the player height ends up with getHeightInPx and its
            // width with getWidthInPx.
            float height = DensityUtil.getWidthInPx(this);
            float width = DensityUtil.getHeightInPx(this);
            videoPlayer.getLayoutParams().height = (int) width;
            videoPlayer.getLayoutParams().width = (int) height;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 竖屏

            final WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Leaving landscape clears FLAG_FULLSCREEN through the window attributes and also
            // clears FLAG_LAYOUT_NO_LIMITS.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            float width = DensityUtil.getWidthInPx(this);
            // In portrait the player is set to a fixed 200 dp high at full width, not the 16:9
            // height computed in initViews.
            float height = DensityUtil.dip2px(this, 200.f);
            videoPlayer.getLayoutParams().height = (int) height;
            videoPlayer.getLayoutParams().width = (int) width;

        }

    }

    private Object[] snapshotCallbacks() {
        // Copies the list while holding its lock so the callbacks run without it; returns null
        // when the list is empty, which the caller checks.
        synchronized (componentCallbacks) {
            Object[] callbacks = null;
            if (componentCallbacks.size() > 0) {
                callbacks = componentCallbacks.toArray();
            }
            return callbacks;
        }
    }

    @Override
    protected void onPause() {
        // The wake lock is released before super.onPause, and the play position is read afterwards
        // so onResume can restore it.
        releaseWakeLock();
        super.onPause();
        savedPlayTime = videoPlayer.getPlayTime();
    }

    @Override
    protected void onResume() {
        // Takes the wake lock again, seeks the video view to the position saved in onPause (0 on
        // the first resume) and calls pausePlay(true), all before super.onResume.
        acquireWakeLock();
        videoPlayer.getSuperVideoView().seekTo(savedPlayTime);
        videoPlayer.pausePlay(true);
        super.onResume();
    }

    private void handleDoubleBackExit(){
        // The Timer thread resets the flag 2500 ms after the first press; each first press starts
        // a new Timer.
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(LiveReplayActivity.this, "再按一次退出播放",Toast.LENGTH_SHORT).show();
            new Timer().schedule(new TimerTask(){
                public void run() {
                    exitPending = false;
                }
            }, 2500);
        } else {
            LiveReplayActivity.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only requests portrait and does not leave the screen.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {

            // The double-press guard applies only while the player reports it is playing;
            // otherwise one press closes the screen.
            if (videoPlayer.getIsPlaying()) {

                //返回一次提示是否退出播放
                handleDoubleBackExit();

            } else {
                finish();
            }

        }
    }

    /**
     * Caches the four row views of livinglist_view so ThemeListAdapter finds them once per
     * inflated row.
     */
    class ViewHolder {
        ImageView statusImage;
        TextView nameText;
        TextView timeText;
        View lineView;
    }

    @Override
    public void onClick(View v) {

        // Only the share button is routed here. playBack must already be loaded, since every
        // branch dereferences it.
        switch (v.getId()){

            case R.id.iv_Share:

                //分享
                if (playBack.getIs_share_head_imgs() != null) {
                    // When is_share_head_imgs is "1", only the image at share_head_imgs is shared,
                    // and only to WEIXIN and WEIXIN_CIRCLE.
                    if (playBack.getIs_share_head_imgs().equals("1")) {


                        String is_head = playBack.getShare_head_imgs();

                        UMImage umImage = new UMImage(LiveReplayActivity.this, is_head);
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;

                        ShareAction shareAction = new ShareAction(LiveReplayActivity.this);

                        ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
                        shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                        shareBoardConfig.setIndicatorVisibility(false);
                        shareBoardConfig.setTitleVisibility(true);
                        shareBoardConfig.setCancelButtonVisibility(false);
                        shareAction
                                .withMedia(umImage)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                                .setCallback(shareListener)
                                .open(shareBoardConfig);

                    } else {
                        // Any other non-null value shares a web link to share_url. share_img falls
                        // back to callback_img, and share_content falls back to the name, when
                        // either is empty.
                        String imgUrl = "";
                        String contentText = "";
                        if (playBack.getShare_img().equals("")) {

                            imgUrl = playBack.getCallback_img();

                        } else {

                            imgUrl = playBack.getShare_img();

                        }
                        if (playBack.getShare_content().equals("")) {

                            contentText = playBack.getName();

                        } else {

                            contentText = playBack.getShare_content();
                        }

                        // The image is scaled, per CompressStyle.SCALE, and set as the link's
                        // thumbnail; the playback name is always the link title.
                        UMImage umImage = new UMImage(LiveReplayActivity.this, imgUrl);
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;
                        web = new UMWeb(playBack.getShare_url());
                        web.setTitle(playBack.getName());
                        web.setThumb(umImage);
                        web.setDescription(contentText);

                        ShareAction shareAction = new ShareAction(LiveReplayActivity.this);

                        ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
                        shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                        shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                        shareBoardConfig.setIndicatorVisibility(false);
                        shareBoardConfig.setTitleVisibility(true);
                        shareBoardConfig.setCancelButtonVisibility(false);
                        shareAction
                                .withMedia(web)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
                                .setCallback(shareListener)
                                .open(shareBoardConfig);

                    }

                }else{
                    // A null is_share_head_imgs takes the same web-link path as any value other
                    // than "1".
                    String imgUrl = "";
                    String contentText = "";
                    if (playBack.getShare_img().equals("")) {

                        imgUrl = playBack.getCallback_img();

                    } else {

                        imgUrl = playBack.getShare_img();

                    }
                    if (playBack.getShare_content().equals("")) {

                        contentText = playBack.getName();

                    } else {

                        contentText = playBack.getShare_content();
                    }

                    UMImage umImage = new UMImage(LiveReplayActivity.this, imgUrl);
                    umImage.compressStyle = UMImage.CompressStyle.SCALE;
                    web = new UMWeb(playBack.getShare_url());
                    web.setTitle(playBack.getName());
                    web.setThumb(umImage);
                    web.setDescription(contentText);

                    ShareAction shareAction = new ShareAction(LiveReplayActivity.this);

                    ShareBoardConfig shareBoardConfig = new ShareBoardConfig();
                    shareBoardConfig.setShareboardPostion(ShareBoardConfig.SHAREBOARD_POSITION_BOTTOM);
                    shareBoardConfig.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);
                    shareBoardConfig.setIndicatorVisibility(false);
                    shareBoardConfig.setTitleVisibility(true);
                    shareBoardConfig.setCancelButtonVisibility(false);
                    shareAction
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
                            .setCallback(shareListener)
                            .open(shareBoardConfig);
                }

                break;

        }

    }

    /**
     * Feeds the popup list straight from playBack's additional_theme; no items are exposed, and
     * ids are plain positions.
     */
    class ThemeListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // The count follows playBack at the time of the call, so a theme switch that replaces
            // playBack changes what the list shows.
            return playBack.getAdditional_theme().size();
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


            // Rows are inflated only when there is no view to reuse; a reused row gets its holder
            // back from the tag.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = LayoutInflater.from(LiveReplayActivity.this).inflate(R.layout.livinglist_view, null);

                holder.statusImage = (ImageView) convertView.findViewById(R.id.iv_livinglist_stats);
                holder.nameText = (TextView) convertView.findViewById(R.id.tv_livinglist_name);
                holder.timeText = (TextView) convertView.findViewById(R.id.tv_living_time);
                holder.lineView = convertView.findViewById(R.id.line_lessonlist);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both branches set the icon and the text color, so a reused row never keeps a stale
            // highlight.
            if (selectedIndex == position) {

                holder.statusImage.setImageResource(R.mipmap.liveplaybacked);
                holder.nameText.setTextColor(getResources().getColor(R.color.mainColor));

            } else {

                holder.statusImage.setImageResource(R.mipmap.liveplayback);
                holder.nameText.setTextColor(getResources().getColor(R.color.mmaintextColor));
            }
            holder.nameText.setText(playBack.getAdditional_theme().get(position).getName());
            holder.timeText.setText(playBack.getAdditional_theme().get(position).getLive_date());


            return convertView;
        }
    }

    public void showLessonPopup() {

        // Gets the window's visible display frame, which sets the popup height below.
        Rect rect = new Rect();
        //获取到整个界面的Rect
        LiveReplayActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        Display dis = wm.getDefaultDisplay();
        int screenWidth = dis.getWidth();



        // Uses the same 16:9 height as initViews. For a visible frame 1800 px tall and 1080 px
        // wide, the popup is 1800 - 607 = 1193 px tall.
        int videoPlayerHeight = ((screenWidth*9/16)*10+5)/10;
        //弹框高度为可见区域减去视频高度
        int popwindowHeight = rect.height() - videoPlayerHeight;

        // The popup is placed against the activity's root view, whose screen position is read
        // next.
        View anchor = rootView;

        // 获取位置
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);

        //设置一个View来作为PopupWindow显示的View
        View view = getLayoutInflater().inflate(R.layout.pop_lessonlist, null, false);
        // The inflated popup content gets a solid background color, separate from the popup's own
        // background set below.
        view.setBackgroundResource(R.color.fffColor);
        //将这个View作为参数，加入到新建的popWindow当中
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, popwindowHeight, true);

//        设置动画
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        // A new adapter is created each time the popup opens, so it reflects the current playBack
        // and selectedIndex.
        ThemeListAdapter themeListAdapter=new ThemeListAdapter();

        lessonListView = (ListView)view.findViewById(R.id.list_base);

        ImageView dismissImage = (ImageView)view.findViewById(R.id.iv_lessonlist_close);
        dismissImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();

            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Indents the list 30 px from the left; the margin is raw pixels, not dp.
        params.setMargins(30,0,0,0);
        lessonListView.setLayoutParams(params);
        lessonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // A different theme closes the popup, sets the index, and reloads both the
                // playback and the questions for it. Tapping the current theme leaves the popup
                // open.
                if (selectedIndex != position) {

                    popupWindow.dismiss();
                    selectedIndex = position;
                    loadPlayback(playBack.getAdditional_theme().get(position).getAdditional_id());
                    loadQuestionList(playBack.getAdditional_theme().get(position).getAdditional_id());
                }


            }
        });
        lessonListView.setAdapter(themeListAdapter);

        // Focusable, outside-touchable and a non-null background together let a tap outside or the
        // back key dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new BackgroundAlphaResetListener());

        // The window alpha is set to 0.5 before showing. The popup's top is then at the root
        // view's bottom minus the popup height: root at y 0 and 1920 tall with a 1193 px popup
        // gives y 727.
        setWindowAlpha(0.5F);

        //弹框底部与根布局底部对齐
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] +anchor.getHeight()-popupWindow.getHeight());

    }


}
