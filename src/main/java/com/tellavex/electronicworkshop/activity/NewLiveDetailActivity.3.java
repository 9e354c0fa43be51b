package com.tellavex.electronicworkshop.activity;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.PDFBean;
import com.tellavex.electronicworkshop.bean.RePlayZLBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.java_websocket.client.WebSocketClient;

public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {


    private AliPlayer mAliyunVodPlayer = null;


    private boolean isPausePlayer = false; //判斷播放器是否手動暫停
    private String mTid = "";
    private LiveDetailInfo detailInfo;

    private String jsonString = "";

    private String adds_show = "noshow"; //是否點擊廣告了

    private String room_id = "";

    private int playposition = 0;
    private int mPlayerState = 0;
    private int step = 1;

    private Timer bottomTimer;

    private ImageView iv_closeadd;
    private ImageView iv_more_ziliao;
    private ImageView iv_showadd;
    private RelativeLayout layout_live_top;
    private RelativeLayout layout_pro2;
    private LinearLayout layout_myask;
    private LinearLayout layout_questionnaire;


    private boolean toAsk = false; //是否去問問題
    private String last_chat_id = ""; //滾動獲取信息
    private String last_ask_id = ""; //滾動獲取信息


    private long drawSecond;
    private Thread drawThread;
    private RelativeLayout layout_cj_time;
    private TextView tv_cj_timer;


    @SuppressLint("HandlerLeak")
    private Handler drawHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                layout_cj_time.setVisibility(View.GONE);
                drawSecond = 0;
                if (drawThread != null) {
                    drawThread.interrupt();
                    drawThread = null;
                }
            } else {
                layout_cj_time.setVisibility(View.VISIBLE);
                tv_cj_timer.setText(TimeUtil.secondToTime(msg.what));
            }
        }
    };


    private int reconnect_count = 0; //重连计数

    /**
     * Message 1 is the socket tick. If there is no client, or sending "1" throws, the client is
     * dropped and OpenConn runs again. Retries stop once reconnect_count reaches 10, so at most 10
     * reconnects happen while the count stays below that.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (mSocketClient == null) {
                    if (reconnect_count < 10) {
                        Log.e("新长连接", "重连");
                        reconnect_count++;
                        OpenConn();
                    }
                } else {
                    try {
                        mSocketClient.send("1");
                    } catch (Exception e) {
                        if (reconnect_count < 10) {
                            Log.e("新长连接", "重连2");
                            reconnect_count++;
                            mSocketClient = null;
                            OpenConn();
                        }
                    }
                }
            }
        }
    };


    private WebSocketClient mSocketClient; //长连接服务
    private boolean isConnect = false; //长连接是否成功

    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();



    private ArrayList<RePlayZLBean> rePlayZLBeans;


    private LinearLayout layout_live_people; //顶部 人数显示
    private LinearLayout layout_live_people_gone; //消失人数显示
    private TextView tv_live_people;
    private TextView tv_live_people_gone;
    private TextView tv_live_talk;
    private TextView tv_live_talk_gone;


    private WebView webView_question;


    private String is_watch = "";
    private String pull_addr = "";

    private long wait_time = 0;
    private long lm_index = -1;
    private boolean iswait = false; //录播前等待时间

    private TextView tv_waiting_time;

    @SuppressLint("HandlerLeak")
    private Handler waitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (tv_waiting_time != null) {
                tv_waiting_time.setText(TimeUtil.secondToTime(msg.what));
            }
        }
    };

    private String defaultAddr = "高清";

    private FrameLayout layout_pdf;

    private boolean isTimetoPlay = true; //是否可以进行视频播放


    private boolean hasAsk = false;
    private UMWeb web;


    private boolean horToAsk = false;

    //键盘
    private int inputType = -1; //0：聊天 1：提问 2：回复问题


    private boolean mIsSoftKeyBoardShowing = false;

    private String reply_id = "";
    private String reply_ask_id = "";

    private int keyboardheight_start = -1; //刚进入直播间时的键盘高度
    private int keyboardheight_change = -1; //改变时的键盘高度
    private int keybord_height = 0; //键盘高度

    private boolean gotoYuyue = false; //是否跳预约页面


    private ToastOnly toastOnly;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_live_detail230);

        StatusBarUtils.setRootViewFitsSystemWindows(NewLiveDetailActivity.this, true);
        StatusBarUtils.setStatusBarColor(NewLiveDetailActivity.this, 0xFF000000);


        acquireWakeLock();
        mTid = getIntent().getStringExtra("tid");
        // "" plus a boolean is always "true" or "false" and never empty, so this always reads the
        // extra. A missing extra gives false.
        if (!TextUtils.isEmpty("" + getIntent().getBooleanExtra("gotoYuyue", false))) {
            gotoYuyue = getIntent().getBooleanExtra("gotoYuyue", false);
        }
        // A missing tid is kept as "" so later string use does not meet null.
        if (mTid == null) {
            mTid = "";
        }

        this.toastOnly = new ToastOnly(this);



        // TimerTask runs off the main thread, so the timers only post to handler. This one sends 1
        // once after 5 * 60 * 1000 = 300000 ms.
        bottomTimer = new Timer();
        bottomTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 5 * 60 * 1000);
        // Sends 2 once after 7 * 1000 = 7000 ms. This timer is not kept in a field.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 7 * 1000);

        init();

        // Other players are paused and the music service is told to stop before this page loads
        // its own stream.
        sendBroadcast(new Intent(IntentFlag.PLAY_PAUSE));
        Intent intent = new Intent(NewLiveDetailActivity.this, PlayingMusicServices.class);
        intent.putExtra("type", "stop");
        startService(intent);

        getData("");

        // Watches layout changes on the whole window so keyboard show and hide can be tracked.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardOnGlobalChangeListener());


        registerBoradcastReceiver();



    }


    private long sendTime = 0;


    //播放画面的 SurfaceHolder 回调
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // When the player already exists, as when the surface is rebuilt after leaving the
            // page, it is only rebound to the new surface and redrawn. Otherwise playback starts
            // here.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            surfaceHolder.setKeepScreenOn(true);
            if (mAliyunVodPlayer != null) {
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.setDisplay(surfaceHolder);
                    mAliyunVodPlayer.redraw();
                }
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.redraw();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            // Detaches the player so it does not keep drawing into a surface that is being
            // released.
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setDisplay(null);
            }
        }
    };


    /**
     * A successful share also calls shareForPoint. Error, cancel and start do not.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            toastOnly.toastShowShort(" 分享成功啦");
            shareForPoint();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            toastOnly.toastShowShort(share_media + " 分享失败啦");
            if (throwable != null) {
                Log.d("throw", "throw:" + throwable.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            toastOnly.toastShowShort(share_media + " 分享取消了");
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Every action is tested separately with no early return, so one receiver serves all
            // these broadcasts.
            if (intent.getAction().equals(IntentFlag.CLICKYY)) {
                String chatContent = intent.getStringExtra("chat_content");
                creatYinYong(chatContent);
            }

            // Finishes this page and restarts it with its own intent, so the page loads again once
            // the live starts.
            if (intent.getAction().equals(IntentFlag.LIVE_BEGIN)) {
                finish();
                Intent intent1 = getIntent();
                intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
            }

            if (intent.getAction().equals(IntentFlag.PLAY_PAUSE)) {
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.pause();
                    isPausePlayer = true;
                }
            }

            // The materials list is replaced, not appended to. The more-materials icon shows only
            // when the theme status is not "0" and the new list is non-empty. A null list leaves
            // the icon as it was.
            if (intent.getAction().equals("newPDF")) {
                String jsonString = intent.getStringExtra("jsonString");
                PDFBean bean = gson.fromJson(jsonString, PDFBean.class);
                rePlayZLBeans.clear();
                rePlayZLBeans.addAll(bean.getPdf_file());
                if (!detailInfo.getTheme().getStatus().equals("0")) {
                    if (bean.getPdf_file() != null) {
                        if (bean.getPdf_file().size() > 0) {
                            iv_more_ziliao.setVisibility(View.VISIBLE);
                        } else {
                            iv_more_ziliao.setVisibility(View.GONE);
                        }
                    }
                } else {
                    iv_more_ziliao.setVisibility(View.GONE);
                }
            }

            if (intent.getAction().equals("closepdf")) {
                layout_pdf.setVisibility(View.GONE);
            }


            if (intent.getAction().equals("login")) {
                getData("");
            }

            if (intent.getAction().equals("sigout")) {
                getData("");
            }

            if (intent.getAction().equals("info_bottom_share")) {
                toShare();
            }


            if (intent.getAction().equals(IntentFlag.LIVEBIGPIC)) {
                String url = intent.getStringExtra("url");
                creatBigPic(url);
                // Collapses an expanded ad banner when a large picture opens. The reopen icon
                // returns only if layout_pro2 is visible and the theme has at least one top
                // banner.
                if (adds_show.equals("show")) {
                    adds_show = "noshow";
                    iv_closeadd.setVisibility(View.GONE);
                    layout_live_top.setVisibility(View.GONE);
                    if (layout_pro2.getVisibility() == View.VISIBLE) {
                        if (detailInfo.getTheme() != null && detailInfo.getTheme().getTop_banners() != null && detailInfo.getTheme().getTop_banners().size() != 0) {
                            iv_showadd.setVisibility(View.VISIBLE);
                        }
                    } else {
                        iv_showadd.setVisibility(View.GONE);
                    }
                }
            }

            if (intent.getAction().equals(IntentFlag.YUYUE_SUCCESS)) {
                getData("");
                String img_code = intent.getStringExtra("img_code");
                // The data is always reloaded. The remind page opens only when status is "1" and
                // img_code is non-empty.
                if (intent.getStringExtra("status").equals("1") && !TextUtils.isEmpty(img_code)) {
                    Intent intent1 = new Intent(NewLiveDetailActivity.this, OpenRemindActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.putExtra("url", "" + img_code);
                    startActivity(intent1);
                }
            }

            if (intent.getAction().equals("cancle_yuyue")) {
                finish();
            }

            // Stops the current stream before the extra item at playPosition is loaded. The
            // position defaults to 0.
            if (intent.getAction().equals("muluplay")) {
                mAliyunVodPlayer.stop();
                playposition = intent.getIntExtra("playPosition", 0);
                getData(detailInfo.getTheme().getAdditional_theme().get(playposition).getAdditional_id());
            }
            if (intent.getAction().equals("update_num")) {
                String talk_num = intent.getStringExtra("talk_num");
                String people_num = intent.getStringExtra("people_num");
                // Null or empty counts leave the display unchanged. "-1" shows "--" and hides both
                // people blocks. Any other value is shown as is.
                if (people_num != null && !people_num.equals("")) {
                    if (people_num.equals("-1")) {
                        tv_live_people.setText("--");
                        tv_live_people_gone.setText("--");
                        layout_live_people.setVisibility(View.GONE);
                        layout_live_people_gone.setVisibility(View.GONE);
                    } else {
                        tv_live_people.setText("" + people_num);
                        tv_live_people_gone.setText("" + people_num);
                        layout_live_people.setVisibility(View.VISIBLE);
                        layout_live_people_gone.setVisibility(View.VISIBLE);
                    }
                }
                // The talk count updates only when a non-empty value is sent.
                if (talk_num != null && !talk_num.equals("")) {

                    tv_live_talk.setText("" + talk_num);
                    tv_live_talk_gone.setText("" + talk_num);
                }
            }

            if (intent.getAction().equals("toOpen")) {
                String name = intent.getStringExtra("name");
                String path = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + name + ".pdf";
                File file = new File(path);
                // Opens the viewer only for a file that already exists and whose name stays inside
                // download/pdf. Otherwise the broadcast is ignored.
                if (file.exists() && isPdfInDownloadFolder(name)) {
                    Intent intent1 = new Intent(NewLiveDetailActivity.this, PDFActivity.class);
                    intent1.putExtra("filePath", "" + path);
                    intent1.putExtra("filename", "" + name);
                    startActivity(intent1);
                }
            }

            // The name must resolve inside download/pdf before anything is recorded or fetched,
            // because it is used below to build the local path.
            if (intent.getAction().equals("toDownload") && isPdfInDownloadFolder(intent.getStringExtra("name"))) {
                String url = intent.getStringExtra("url");
                String name = intent.getStringExtra("name");
                String from = intent.getStringExtra("type");
                // A missing type downloads without writing a database record. It is then set to ""
                // so the equals check below cannot throw. Only "tid" records the file and
                // downloads it; any other non-null type does nothing here.
                if (from == null) {
                    uploadNewApk(NewLiveDetailActivity.this, url, name);
                    from = "";
                }
                if (from.equals("tid")) {
                    String local_url = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + name + ".pdf";
                    ZiLiaoDownload ziLiaoDownload = new ZiLiaoDownload();
                    ziLiaoDownload.setUid(CacheUtil.getString(NewLiveDetailActivity.this, "uid", ""));
                    ziLiaoDownload.setTitle(name);
                    ziLiaoDownload.setTime("" + System.currentTimeMillis());
                    ziLiaoDownload.setLocalurl(local_url);
                    ziLiaoDownload.setInfo("类型：PDF");
                    ziLiaoDownload.setFrom(from);
                    ziLiaoDownload.setIdfrom(detailInfo.getTheme().getTid());
                    ziLiaoDownload.setDownloadurl(url);
                    ziLiaoDownload.setIs_buy("0");
                    DbManager.getInstance(NewLiveDetailActivity.this).insertZiliaoDownload(ziLiaoDownload);
                    uploadNewApk(NewLiveDetailActivity.this, url, name);
                }


            }

            if (intent.getAction().equals(IntentFlag.QUESTIONNAIRE)) {
                layout_questionnaire.setVisibility(View.VISIBLE);
                WebSettings webSettings = webView_question.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView_question.getSettings().setDomStorageEnabled(true);
                webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放
                webSettings.setLoadWithOverviewMode(true);
                webView_question.getSettings().setSupportZoom(true);
                webView_question.getSettings().setDisplayZoomControls(false);
                webSettings.setBuiltInZoomControls(true); // 设置支持缩放
                webSettings.setBlockNetworkImage(false); // 加载图片
                // Mixed content mode exists only from API 21 (LOLLIPOP), hence the version check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }
                // Appends " yanxishe" to the existing user agent instead of replacing it.
                webSettings.setUserAgentString(webSettings.getUserAgentString() + " yanxishe");//增加标识
                webView_question.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Loads every link inside the questionnaire panel instead of handing it to
                        // another app.
                        view.loadUrl(url);
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
                if (TextUtils.isEmpty(detailInfo.getLive_data().getQuestionnaire().getUrl())) {
                    webView_question.loadUrl("www.baidu.com");
                } else if (detailInfo.getLive_data().getQuestionnaire().getUrl().contains("jump_surface=1")) {
                    Intent intent1 = new Intent();
                    intent1.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("" + detailInfo.getLive_data().getQuestionnaire().getUrl());
                    intent1.setData(content_url);
                    startActivity(intent1);
                    layout_questionnaire.setVisibility(View.GONE);

                } else {
                    webView_question.loadUrl(detailInfo.getLive_data().getQuestionnaire().getUrl());
                }

            }

            if (intent.getAction().equals(IntentFlag.OPENLIVETALK)) {
                inputType = 0;
                ShowInput2();
            }

            if (intent.getAction().equals(IntentFlag.OPENLIVEQUESTION)) {
                inputType = 1;
                ShowInput2();
            }

            // The extras are stored crosswise: "ask_id" goes into reply_ask_id and "reply_ask_id"
            // into reply_id.
            if (intent.getAction().equals(IntentFlag.ASKREPLY)) {
                reply_ask_id = intent.getStringExtra("ask_id");
                reply_id = intent.getStringExtra("reply_ask_id");
                inputType = 2;
                ShowInput2();
            }

            if (intent.getAction().equals(IntentFlag.MYQUESTION)) {
                // Loads this user's questions from last_ask_id before the panel is shown.
                getHisQuestion(last_ask_id, true);
                layout_myask.setVisibility(View.VISIBLE);
            }

            if (intent.getAction().equals(IntentFlag.LIVEGGOPEN)) {
                String type = intent.getStringExtra("type");
                creatGGList(type);
            }

            if (intent.getAction().equals(IntentFlag.LIVESHARE)) {
                toShare();
            }

            if (intent.getAction().equals(IntentFlag.CLICKMYASKREPLY)) {
                // A reply list is requested only when an ask_id is present.
                if (!TextUtils.isEmpty(intent.getStringExtra("ask_id"))) {
                    getMyAskRrplyList(intent.getStringExtra("ask_id"));
                }

            }


        }
    };

    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {

        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {


            // A null platform means a custom board button was tapped, and only "生成海报" is matched.
            // A real platform shares web with umShareListener as the callback.
            if (share_media == null) {
                if (snsPlatform.mKeyword.equals("生成海报")) {

                }
            } else {

                new ShareAction(NewLiveDetailActivity.this).setPlatform(share_media)//传入平台
                        .setCallback(umShareListener)//回调监听器
                        .withMedia(web).share();
            }
        }

    };

    /**
     * Resolves both paths canonically, so a name holding ".." or a separator that lands outside
     * download/pdf gives false. The trailing separator keeps a sibling folder such as "pdf2" from
     * passing the prefix test. If resolving fails, the result is false. A null name becomes the
     * file "null.pdf" through string concatenation.
     */
    private static boolean isPdfInDownloadFolder(String name) {
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/download/pdf/");
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + name + ".pdf");
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }


}
