/*
 * Shows one live session. getData fetches its details and builds the video surface, then hands the
 * JSON to setData, which picks live, not-yet-started or replay mode and feeds one AliPlayer
 * through urlSource. OpenConn opens a WebSocket whose onMessage runs off the main thread.
 * onMessage passes each server event on either as an int code for the main-thread handler or as a
 * broadcast that mBroadcastReceiver applies to the shared newchats and questions lists. Chat,
 * questions, replies, quiz answers and draw sign-ups are posted to the live API, with a popup
 * built on demand for each feature. detailInfo must be loaded before most methods run, and
 * onDestroy stops the timers, threads, socket, wake lock and player started along the way.
 */
package com.tellavex.electronicworkshop.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.adapter.GGAdapter;
import com.tellavex.electronicworkshop.adapter.RecyAnsWerResultAdapter;
import com.tellavex.electronicworkshop.adapter.RecyAnswerAdapter;
import com.tellavex.electronicworkshop.adapter.TTTAdapter;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.GGListBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerResultBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewChat;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewWinBean;
import com.tellavex.electronicworkshop.bean.TTTConnectListBean;
import com.tellavex.electronicworkshop.bean.TalkListBean;
import com.tellavex.electronicworkshop.bean.WordListBean;
import com.tellavex.electronicworkshop.ttt.ApplyInfoBean;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.HeightProvider;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.Porlive1View;
import com.tellavex.electronicworkshop.utils.Porlive2View;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.VpPlayBackView;
import com.umeng.socialize.media.UMWeb;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Timer;

import org.java_websocket.client.WebSocketClient;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import com.alibaba.fastjson.JSON;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.squareup.okhttp.Request;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.ZiLiaoDownload;
import com.tellavex.electronicworkshop.adapter.DefaultAdapter;
import com.tellavex.electronicworkshop.bean.AskListBean;
import com.tellavex.electronicworkshop.bean.LianMai31003;
import com.tellavex.electronicworkshop.bean.NewQuestion;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.bean.NewReply;
import com.tellavex.electronicworkshop.bean.RoomBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.fragment.ErweimaDialogFragment;
import com.tellavex.electronicworkshop.fragment.LiveInfoFragment;
import com.tellavex.electronicworkshop.fragment.LiveRandomFragment;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.ResultCallback;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.ttt.LianMaiActivity;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ZoomImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import taobe.tec.jcc.JChineseConvertor;

/**
 * Views mostly come in pairs suffixed _hor and _por, and an update to one usually needs the same
 * change on its twin. The activity handles its own clicks through View.OnClickListener.
 *
 * Live detail page. A single receiver handles every pushed event by comparing the action against
 * each branch in turn, so one action can match several branches.
 *
 * Live-room screen: view setup and event wiring for the player, chat lists and controls.
 *
 * Portrait-layout live detail screen. getData loads the live info and, for an open live, sets up
 * the player surface, its data, the socket and the chat lists.
 *
 * Live detail screen. It renders one live session from detailInfo and plays either the live stream
 * or the replay through a single AliPlayer.
 *
 * 直播详情界面
 *
 * Portrait live-detail screen. It keeps two chat lists, listview_talk and listview_talk_hor, fed
 * from one newchats list. It shows answer popups and posts chat, questions, replies and answers to
 * the live API.
 *
 * Live detail screen: pages through a live session's question list, tracks a co-host request, runs
 * countdown timers and releases the player, socket and timers on destroy.
 */
@SuppressLint("NewApi")
public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Landscape chat list inside porlive1View. It shares talkAdapter and newchats with
     * listview_talk, so one notifyDataSetChanged refreshes both. Each list keeps its own scroll
     * position and its own last-row flag: isLastRow_h here, isLastRow for the portrait list.
     */
    private PullToRefreshListView listview_talk_hor;
    private PullToRefreshListView listview_talk;
    /**
     * Question list of the ask popup. creatAskList and creatMyAskList reassign it each time they
     * inflate a new popup, so it is null until the first of those runs; the broadcast branches
     * check it for null before they touch it.
     */
    private PullToRefreshListView listview_question;
    private CircleImageView iv_live_logo_hor;
    private CircleImageView iv_live_logo;
    /**
     * Chat paging cursor that getHisChat sends as last_chat_id. Each loaded batch sets it to the
     * chat_id of the batch's first row, so the empty start value asks for the first page and every
     * pull-down sends the id taken from the previous batch.
     */
    private String last_chat_id = "";
    /**
     * Question paging cursor for getHisQuestion pull-downs. A first load sets it to the first
     * row's ask_id and a pull-down load to the last row's ask_id of that page; the popup's first
     * request always sends an empty id instead.
     */
    private String last_ask_id = "";
    private ImageView iv_por_wj;
    /**
     * porlive1View holds the main overlay (chat lists, buttons, landscape player frame);
     * porlive2View is the other pager page, and init wires only its close and share buttons.
     */
    private Porlive1View porlive1View;
    private Porlive2View porlive2View;
    private ImageView iv_por_ask;

    private ViewPager viewpager_porlive;

    private TextView tv_talk_hor;
    private TextView tv_talk_por;
    private PopupWindow pop_bigpic;
    private ImageView iv_por_close;
    private ImageView iv_por_close2;
    private ImageView iv_por_share;
    private ImageView iv_por_share2;
    private ImageView iv_pro_background;


    private EditText ed_livetalk_hor;
    private EditText tv_livetalk_hor;
    private ImageView iv_toAsk_hor;
    private ImageView iv_live_background;
    private RelativeLayout layout_toAsk_hor;
    private LinearLayout layout_hor_send;
    private ImageView icon_liveoutlink;
    private ImageView icon_liveoutlink_close;
    private TextView tv_liveoutline;
    private RelativeLayout layout_link;


    private TextView tv_people_hor;
    private TextView tv_people_por;
    private ImageView iv_toPor;
    private ImageView iv_toHor;
    private ImageView iv_collect;
    private TextView tv_live_name;
    private TextView tv_live_stu;
    private ImageView iv_por_gg;
    /**
     * Quiz question from socket event 31005, parsed from long_data. openAnswer renders it, the
     * 310053 countdown reads its seconds and SubmitAnswer sends its question_id.
     */
    private LiveAnswerBean liveAnswerBean;
    private TextView tv_live_name_hor;
    private TextView tv_live_send_hor;
    private ImageView iv_hor_share;

    private TextView tv_live_time;
    private TextView tv_livetalk_por;
    private TextView tv_play_time;
    private TextView tv_all_time;
    private View view_horplayer_bottom;
    private View view_horplayer_top;
    private PopupWindow pop_input;
    private PopupWindow pop_answer;
    private LinearLayout layout_bottom;
    private RelativeLayout layout_nodata;
    private LinearLayout layout_ask_reply;
    private TextView tv_replay;
    private TextView tv_live_err;
    private LinearLayout layout_seekbar;
    private RelativeLayout layout_hor_stu;
    private ProgressBar progressbar_hor;
    private ProgressBar progressbar_por;
    final static public int Nomal_ITEM = 1;
    final static public int TWO_ITEM = 2;

    private PopupWindow pop_share;
    private PopupWindow pop_ask;
    private FrameLayout layout_por_player;
    private FrameLayout layout_hor_player;
    private LinearLayout layout_onplayer;
    private AlertDialog dialog;
    /**
     * One adapter instance, attached to both chat lists, rendering newchats.
     */
    private TalkListAdapter talkAdapter;
    private QuestionAdapter questionAdapter;
    private NewChat newChat;
    /**
     * All chat rows shown in both chat lists, oldest first. History loads insert at the head and
     * socket pushes append at the tail. Only rows whose is_pass is "1" are ever added, and
     * deleteChats removes rows by chat_id.
     */
    private ArrayList<NewChatDetail> newchats;
    /**
     * Rows of the question popup. It is cleared whenever an ask popup opens and filled by
     * getHisQuestion and by the new and pass ask broadcasts. AskReplyAdapter indexes it by row
     * position to read and flip each row's noshow fold flag.
     */
    private ArrayList<NewQuestionDetail> questions;
    /**
     * Common words from getWordList. creatInputView shows the word row and uses the taller 91dp
     * input only when this list is non-empty, and LiveWordAdapter sends a tapped word directly.
     */
    private ArrayList<WordListBean> wordListBeans;

    private LinearLayout layout_live_info;
    private TextView tv_info_title;
    private HeightProvider heightProvider;
    /**
     * True after an input was opened by a tap. While it is set, the new-chat and new-ask branches
     * always scroll to the newest row; the keyboard listener clears it when the keyboard closes.
     */
    private boolean keyboardshow = false;
    /**
     * Whether a list is scrolled to its last row. The portrait chat list and the question list
     * both write it from their scroll listeners, so it reflects whichever list scrolled last.
     * Incoming rows auto-scroll only when it is true or keyboardshow is set.
     */
    private boolean isLastRow = true;
    private PowerManager.WakeLock mWakeLock = null;
    private TalkListBean talkListBean;
    /**
     * Parsed live details from getData. Nearly every method dereferences it without a null check,
     * so they run only after the first successful getData response. Socket events 31009 and 31010
     * modify it in place.
     */
    private LiveDetailInfo detailInfo;
    private ToastOnly toastOnly;
    /**
     * Chooses where the player surface and loading bar live: true uses layout_por_player and
     * progressbar_por, false uses layout_hor_player and progressbar_hor. getData sets it from
     * is_vertical.
     */
    private boolean usePorplayer = false;
    private int playposition = 0;//上次进行到多少s
    /**
     * Live id from the launching intent's "tid" extra, sent as tid or live_id by most requests.
     */
    private String mTid = "";
    /**
     * Raw "data" JSON of the last getData response, passed unchanged to the info fragments as the
     * "theme" argument.
     */
    private String jsonString = "";
    private ImageView iv_home_bac;
    private SeekBar seekBar;
    private TextView tv_gg_title;
    private TextView tv_gg_finish;
    private LinearLayout layout_new_gg;
    private String adds_show = "noshow";
    private TextView tv_info_title1;
    private PopupWindow popupWindow;
    private RelativeLayout layout_hor_group;
    private LinearLayout tv_new_msg;
    private AnimationDrawable animationDrawable;
    private WebSocketClient mSocketClient;//websocket
    /**
     * onOpen sets it and onClose clears it; getData and onDestroy close the socket only while it
     * is true.
     */
    private boolean isConnect = false;
    private ImageView iv_huifang_status;
    private ErrShow errShow;
    private RecyAnswerAdapter answerAdapter;
    private boolean isLastRow_h = true;
    private RelativeLayout layout_answer_success;
    private Timer timer;
    private Timer xttimer;
    private String answerString;
    private Timer ansTimer;
    private TextView tv_lm_full;
    private CountDownTimer cdTimer_lm;
    /**
     * Head image URLs of the co-host queue. Socket events 31007 and 31008 replace them, and so
     * does getTTTList's first load, with at most three entries.
     */
    private ArrayList<String> headListlm;
    private RelativeLayout layout_choujiang;
    private RelativeLayout layout_has_img;
    private RelativeLayout layout_cj_time;
    private TextView tv_cj_timer;
    private ImageView iv_cj_close;
    private DrawBean drawBean;
    /**
     * Seconds left in the draw sign-up countdown. drawThread sends it to drawHandler once a second
     * and decrements it, TimeDescDraw overwrites it, and zero means no countdown.
     */
    private long drawSecond;
    private Timer drawTimer;
    private NewWinBean winBean;
    private LiveAnswerResultBean answerBean;
    private Timer liveTimer;
    private CountDownTimer countDownTimer;
    /**
     * Room number from getRoomid. Socket events 31007 and 31008 act only when their room_id equals
     * it, and joinChannel passes it to LianMaiActivity.
     */
    private String room_id = "";
    /**
     * Display width and height, read once in onCreate in whatever orientation the activity starts
     * in. Every later size calculation uses these values, and they are not re-read after a
     * rotation.
     */
    private int pWidth = 0;
    private int pHeight = 0;
    private UMWeb web;
    /**
     * Single Gson instance, with the project's NullStringToEmptyAdapterFactory registered, used to
     * parse every bean in this class.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();

    /**
     * Latest counts pushed by the socket, kept as strings. "-1" hides the counters, and an empty
     * value becomes "0" before parsing. The handler adds chat_num and ask_num for the interaction
     * label.
     */
    private String chat_num = "";
    private String audience_num = "";

    private ImageView gif_gg;//公告动画效果
    private ListView lv_gg;//公告
    private GGAdapter ggAdapter;
    private ArrayList<GGListBean> ggListBeans;
    private TextView tv_waiting_rank, tv_waiting_time;
    /**
     * True once the live may play. The 305021 re-pull branch starts the stream only when it is
     * set. setData sets it false while a start countdown is pending, and handler message 5 sets it
     * true.
     */
    private boolean isTimetoPlay = false;
    private TextView tv_djs_time;

    private Thread waitThread;
    private boolean hasAsk = false;
    private Thread drawThread;
    private Timer changeTimer;
    private RelativeLayout activity_por_live;
    private Timer bottomTimer;
    private RecyAnsWerResultAdapter answerResultAdapter;
    private ArrayList<VpPlayBackView> playBackViews;
    private String ask_num = "";//互动数量
    private TTTAdapter tttAdapter;
    private ArrayList<TTTConnectListBean> tttConnectListBeans;
    private ApplyInfoBean applyInfoBean;

    /**
     * This user's 0-based position in the co-host queue from socket event 31008, or -1 when the
     * uid is not in sort_arr; handler message 31003 is ignored while it is -1.
     */
    private long lm_index = -1;
    /**
     * "1" when the viewer may watch the live. setData copies it from live_data and socket event
     * 30501 rewrites it; handler message 5 starts playback only when it is "1".
     */
    private String is_watch = "";
    /**
     * Stream address from live_data, kept for handler message 305011, which plays it when socket
     * event 30501 allows watching.
     */
    private String pull_addr = "";
    /**
     * Address currently loaded into urlSource. Every start, replay and retry path reads it, so it
     * must be set before setDataSource; socket event 30502 replaces it with a new stream URL.
     */
    private String msURI = "";

    //-----------------视频播放器封装------------------------
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * True while the user drags the seek bar. The 300 ms timer in toPlay skips progress updates
     * until handler message 99 has sought and cleared the flag.
     */
    private boolean isSeekBarChanging = false;

    /**
     * One UrlSource reused for every load. Each path calls setUri, then setDataSource, then
     * prepare, and VideoPlayerPreparedListener starts playback once prepare finishes.
     */
    private UrlSource urlSource = new UrlSource();
    /**
     * 键盘高度
     */
    private int keyboardheight_start = -1;

    /**
     * Main-thread handler for events raised by timers, the socket thread and other methods. Each
     * if below is tested on its own, so a message runs every branch whose condition it meets. A
     * message without a bundle gives getInt 0 and the "num" text "null", so it skips the first
     * three branches.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A non-zero "keyboardheight" comes from the 789 listener in landscape. The branch
            // moves the landscape send bar to sit just above the keyboard and focuses its text
            // field.
            if (msg.getData().getInt("keyboardheight") != 0) {
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(PorLiveDetailActivity.this, 54));
                // The bar's top margin is pWidth, the display width read in onCreate, minus the
                // keyboard height and the bar's own 54dp. With pWidth 1080, a 600 px keyboard and
                // 54dp = 162 px, the margin is 1080 - 600 - 162 = 318.
                params2.topMargin = pWidth - msg.getData().getInt("keyboardheight") - DensityUtil.dip2px(PorLiveDetailActivity.this, 54);
                layout_hor_send.setLayoutParams(params2);
                ed_livetalk_hor.setFocusable(true);
                ed_livetalk_hor.setFocusableInTouchMode(true);
                ed_livetalk_hor.requestFocus();
            }
            if ("30204".equals("" + msg.getData().getString("num"))) {

                String pass_chat = msg.getData().getString("new_chat");
                NewChat newChat = gson.fromJson(pass_chat, NewChat.class);

            }

            if ("30205".equals("" + msg.getData().getString("num"))) {

                String pass_chat = msg.getData().getString("pass_chat");
                NewChat newChat = gson.fromJson(pass_chat, NewChat.class);

            }
            // Message 999 closes the input popup.
            if (msg.what == 999) {
                if (pop_input != null) {
                    pop_input.dismiss();
                }
            }
            // 2.处理定时拖动逻辑
            if (msg.what == 99) {
                // Message 99 comes from onStopTrackingTouch after a drag. It seeks to the bar's
                // progress, which is in milliseconds because setMax uses the player duration, then
                // clears isSeekBarChanging so the update timer resumes.
                Log.e("2回放", seekBar.getProgress() + "");
                mAliyunVodPlayer.seekTo(seekBar.getProgress());
                mAliyunVodPlayer.seekTo(seekBar.getProgress(), IPlayer.SeekMode.Accurate);
                // 定位完成
                isSeekBarChanging = false;
            }
            if (msg.what == 2) {

            }
            if (msg.what == 1) {

            }
            // Message 3 refreshes the current popup's layout.
            if (msg.what == 3) {
                popupWindow.update();
            }
            // 重新打开当前页面
            if (msg.what == 4) {
                // TimeDesc posts message 4 when the not-started countdown ends. Finishing and
                // restarting the same intent with FLAG_ACTIVITY_CLEAR_TOP rebuilds the page, so
                // getData reads the new live status.
                finish();
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            if (msg.what == 5) {
                // 开始直播
                isTimetoPlay = true;
                // TimeDescLive posts message 5 when the start countdown ends. Playback starts only
                // if watching is allowed and the stream address is known. The background, status
                // overlay and landscape group are then hidden, and the loading bar for the current
                // player side is shown.
                if (is_watch.equals("1")) {//在直播时间内
                    if (!TextUtils.isEmpty(detailInfo.getLive_data().getLhd_rtmp_play_addr())) {
                        if (mAliyunVodPlayer != null) {
                            msURI = detailInfo.getLive_data().getLhd_rtmp_play_addr();//拉流地址


                            iv_live_background.setVisibility(View.GONE);
                            layout_onplayer.setVisibility(View.GONE);
                            layout_hor_group.setVisibility(View.INVISIBLE);
                            if (usePorplayer) {
                                progressbar_por.setVisibility(View.VISIBLE);
                                progressbar_hor.setVisibility(View.GONE);
                            } else {
                                progressbar_por.setVisibility(View.GONE);
                                progressbar_hor.setVisibility(View.VISIBLE);

                            }

                            urlSource.setUri(msURI);

                            mAliyunVodPlayer.setDataSource(urlSource);

                            mAliyunVodPlayer.prepare();
                        } else {
                            finish();
                            Intent intent = getIntent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        }
                    }
                }


            }
            if (msg.what == 22) {//关闭弹出框
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

            }
            // Message 33 fires two seconds after openCj(3) starts the draw animation. It stops the
            // animation and reopens the popup as the winner list.
            if (msg.what == 33) {//停止动画
                animationDrawable.stop();
                openCj(4);
            }

            // Message 30401 follows a chat count push. Ended lives (status "0") show no counters.
            // A "-1" in either count hides both labels; otherwise empty counts become "0" and
            // their sum is shown.
            if (msg.what == 30401) {//互动数有更新
                if (detailInfo.getTheme().getStatus().equals("0")) {
                    return;
                }
                if (chat_num.equals("-1") || ask_num.equals("-1")) {
                    tv_talk_por.setVisibility(View.GONE);
                    tv_talk_hor.setVisibility(View.GONE);
                } else {
                    tv_talk_por.setVisibility(View.VISIBLE);
                    tv_talk_hor.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(chat_num)) {
                        chat_num = "0";
                    }
                    if (TextUtils.isEmpty(ask_num)) {
                        ask_num = "0";
                    }
                    // Sum of both counts: chat_num "12000" and ask_num "345" give 12345.
                    int talk_num = Integer.parseInt(chat_num) + Integer.parseInt(ask_num);
                    // Above 10000 the value is shown in units of ten thousand with two decimals:
                    // 12345 / 10000 = 1.2345, which "#.00" formats as "1.23", followed by the 万
                    // suffix. At or below 10000 the plain integer is shown.
                    if (talk_num > 10000) {
                        double value = talk_num;
                        value = value / 10000;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_talk_por.setText("互动：" + df.format(value) + "万");
                        tv_talk_hor.setText("互动：" + df.format(value) + "万");

                    } else {
                        tv_talk_por.setText("互动：" + talk_num);
                        tv_talk_hor.setText("互动：" + talk_num);

                    }
                }

            }
            // Message 30402 follows an ask count push and repeats the 30401 logic on the same two
            // fields, so either push refreshes the combined label.
            if (msg.what == 30402) {//直播互动有更新
                if (detailInfo.getTheme().getStatus().equals("0")) {
                    return;
                }
                if (ask_num.equals("-1") || chat_num.equals("-1")) {
                    tv_talk_por.setVisibility(View.GONE);
                    tv_talk_hor.setVisibility(View.GONE);
                } else {
                    tv_talk_por.setVisibility(View.VISIBLE);
                    tv_talk_hor.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(chat_num)) {
                        chat_num = "0";
                    }
                    if (TextUtils.isEmpty(ask_num)) {
                        ask_num = "0";
                    }
                    int talk_num = Integer.parseInt(chat_num) + Integer.parseInt(ask_num);
                    if (talk_num > 10000) {
                        double value = talk_num;
                        value = value / 10000;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_talk_por.setText("互动：" + df.format(value) + "万");
                        tv_talk_hor.setText("互动：" + df.format(value) + "万");

                    } else {
                        tv_talk_por.setText("互动：" + talk_num);
                        tv_talk_hor.setText("互动：" + talk_num);

                    }
                }

            }
            // Message 30405 updates the audience label. "-1" hides it, a value above 10000 uses
            // the same ten-thousand format as the interaction label, and any other value is shown
            // as the raw string.
            if (msg.what == 30405) {//直播人气有更新
                if (audience_num.equals("-1")) {
                    tv_people_por.setVisibility(View.GONE);
                    tv_people_hor.setVisibility(View.GONE);
                } else {
                    int audience_i = Integer.parseInt(audience_num);
                    if (audience_i > 10000) {
                        double value = audience_i;
                        value = value / 10000;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_people_por.setText("人气：" + df.format(value) + "万");
                        tv_people_hor.setText("人气：" + df.format(value) + "万");

                    } else {
                        tv_people_por.setText("人气：" + audience_num);
                        tv_people_hor.setText("人气：" + audience_num);

                    }
                }


            }


            // Message 30801 follows a draw update from the socket. The draw entry appears only
            // while live (status "2"). A non-zero open_gap shows and starts the sign-up countdown;
            // zero clears drawSecond and hides the countdown.
            if (msg.what == 30801) {//抽奖开始
                if (detailInfo.getTheme().getStatus().equals("2")) {
                    layout_choujiang.setVisibility(View.VISIBLE);
                    if (drawBean.getOpen_gap() != 0) {
                        layout_cj_time.setVisibility(View.VISIBLE);
                        tv_cj_timer.setText(TimeUtil.secondToTime(drawBean.getOpen_gap()));
                        TimeDescDraw(drawBean.getOpen_gap());
                    } else {
                        drawSecond = 0;
                        layout_cj_time.setVisibility(View.GONE);
                    }

                }


            }


            // Message 305011 is posted when socket event 30501 allows watching. It loads pull_addr
            // and switches the overlay to loading, but only when setData stored an address.
            if (msg.what == 305011 && !TextUtils.isEmpty(pull_addr)) {
                msURI = pull_addr;//拉流地址(推流端拉流地址)
                urlSource.setUri(msURI);
                mAliyunVodPlayer.setDataSource(urlSource);
                //将加载好的直播源播放出来
                mAliyunVodPlayer.prepare();
                iv_live_background.setVisibility(View.GONE);
                layout_onplayer.setVisibility(View.GONE);
                layout_hor_group.setVisibility(View.INVISIBLE);
                if (usePorplayer) {
                    progressbar_por.setVisibility(View.VISIBLE);
                    progressbar_hor.setVisibility(View.GONE);
                } else {
                    progressbar_por.setVisibility(View.GONE);
                    progressbar_hor.setVisibility(View.VISIBLE);

                }
            }

            // Message 30501 stops playback when watching is withdrawn, restores the background
            // image and shows a toast.
            if (msg.what == 30501) {//直播已下线
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.stop();
                }

                layout_hor_group.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);
                tv_live_err.setVisibility(View.GONE);
                toastOnly.toastShowShort("直播已下线");
            }

            // Message 30802 follows the winners stored in winBean. The draw entry is hidden and
            // the drawing animation popup opens.
            if (msg.what == 30802) {//通知抽奖结束


                layout_choujiang.setVisibility(View.GONE);
                openCj(3);
            }
            // Message 305021 follows socket event 30502 with in_play "1", after msURI was replaced
            // with the new stream. The stream reloads only if isTimetoPlay is set, so a live that
            // has not started stays idle.
            if (msg.what == 305021) {//重新拉流

                urlSource.setUri(msURI);
                if (isTimetoPlay) {
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();

                    iv_pro_background.setVisibility(View.GONE);
                    iv_live_background.setVisibility(View.GONE);
                    layout_onplayer.setVisibility(View.GONE);
                    layout_hor_group.setVisibility(View.INVISIBLE);
                    if (usePorplayer) {
                        progressbar_por.setVisibility(View.VISIBLE);
                        progressbar_hor.setVisibility(View.GONE);
                    } else {
                        progressbar_por.setVisibility(View.GONE);
                        progressbar_hor.setVisibility(View.VISIBLE);

                    }
                }
            }
            // Message 30502 means the stream signal was lost. The player stops, the screen returns
            // to portrait, and the status overlay with both background images replaces the video.
            if (msg.what == 30502) {//直播信号断开
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.stop();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏

                layout_hor_group.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);
                iv_pro_background.setVisibility(View.VISIBLE);
                layout_onplayer.setVisibility(View.VISIBLE);
                tv_live_err.setVisibility(View.GONE);
                tv_live_stu.setText("直播信号已断开");
                tv_live_time.setVisibility(View.GONE);

                progressbar_por.setVisibility(View.GONE);
                progressbar_hor.setVisibility(View.GONE);
            }
            // Message 30902 marks the live as ended. The player stops, portrait is forced and the
            // overlay shows the ended text and the replay notice.
            if (msg.what == 30902) {//直播结束
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.stop();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏


                layout_hor_group.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);
                layout_onplayer.setVisibility(View.VISIBLE);
                tv_live_time.setVisibility(View.VISIBLE);
                tv_live_err.setVisibility(View.GONE);
                tv_live_stu.setText("-直播已结束-");
                tv_live_time.setText("回放视频将在近期开放");

            }
            // Message 310021 follows a co-host signal of type "1" aimed at this user and room; it
            // opens the five-second join prompt.
            if (msg.what == 310021) {
                creatWaringLm();//刷新等待队伍
            }

            // Message 31003 refreshes the queue rank text while the waiting view is visible.
            // lm_index is 0-based, so 0 shows the first-place text and an index of 2 shows place
            // 3.
            if (msg.what == 31003 && lm_index != -1) {//更新队伍实时信息

                if (tv_waiting_time != null && tv_waiting_time.getVisibility() == View.VISIBLE) {
                    applyInfoBean.setMy_num(lm_index);
                    if (applyInfoBean.getMy_num() == 0) {
                        tv_waiting_rank.setText("您在队列首位");
                    } else {
                        tv_waiting_rank.setText("您在队列第" + (applyInfoBean.getMy_num() + 1) + "位");
                    }
                }
            }


            // Message 31005 opens the quiz popup for liveAnswerBean.
            if (msg.what == 31005) {
                openAnswer();

            }
            // openAnswer posts this when the quiz has a countdown. Each tick shows the remaining
            // whole seconds, counting down from liveAnswerBean's seconds, and onFinish closes the
            // quiz popup. The timer is kept in countDownTimer so a successful submit can cancel
            // it.
            if (msg.what == 310053) {
                countDownTimer = new CountDownTimer(liveAnswerBean.getSeconds() * 1000L, 1000) {
                    @Override
                    public void onTick(long l) {
                        tv_djs_time.setText(l / 1000 + "");
                    }

                    @Override
                    public void onFinish() {
                        if (pop_answer != null) {
                            pop_answer.dismiss();
                        }
                    }
                }.start();

            }
            // Message 31006 shows the answer result popup for answerBean.
            if (msg.what == 31006) {
                openAnswerResult();
            }
            // Message 310063 follows a successful SubmitAnswer. The quiz popup's success panel
            // appears, and its countdown is cancelled so onFinish does not close the popup.
            if (msg.what == 310063) {
                if (layout_answer_success != null) {
                    layout_answer_success.setVisibility(View.VISIBLE);
                }

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
            // Message 31010 redraws the product link from the fields that socket event 31010 has
            // just written into detailInfo.
            if (msg.what == 31010) {

                setOutLink();
            }
            if (msg.what == 31011) {
                layout_link.setVisibility(View.GONE);
            }

            // Message 799 is sent when returning to portrait; it stops the keyboard height
            // listener started by 789.
            if (msg.what == 799) {

                heightProvider.stoplistener();
            }
            // Message 789 is sent when entering landscape. A new HeightProvider reports keyboard
            // heights, and only changes are acted on.
            if (msg.what == 789) {
                heightProvider = new HeightProvider(PorLiveDetailActivity.this);
                heightProvider.init()
                        .setHeightListener(new HeightProvider.HeightListener() {
                            @Override
                            public void onHeightChanged(int height) {
                                Log.e("onGlobalLayout11", "onHeightChanged``" + height);
                                // keyboardheight_start remembers the last reported height, so
                                // repeated callbacks with the same value do nothing. A non-zero
                                // height goes back through this handler to place the send bar,
                                // which is then shown; zero means the keyboard closed, and the bar
                                // is hidden.
                                if (keyboardheight_start != height) {
                                    Log.e("onGlobalLayout22", "onHeightChanged``" + height);
                                    keyboardheight_start = height;
                                    if (keyboardheight_start != 0) {
                                        Message msg = new Message();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("keyboardheight", height);
                                        //将数据放入到消息当中
                                        msg.setData(bundle);
                                        handler.sendMessage(msg);
                                        layout_hor_send.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_hor_send.setVisibility(View.GONE);
                                    }

                                }
                            }
                        });
            }

            // Message 101 arrives 30 seconds after OpenConn starts. It starts the heartbeat timer
            // that asks mHandler every 30 seconds to ping or reconnect the socket.
            if (msg.what == 101) {

                // The null check keeps a single heartbeat timer; getData and onDestroy cancel it
                // and set it back to null.
                if (xttimer == null) {
                    xttimer = new Timer();
                    xttimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    }, 0, 1000 * 30);//无延时，每30秒执行一次
                }


            }


        }
    };

    /**
     * When true, onDestroy withdraws a pending co-host request with applyToRoom(false);
     * joinChannel sets it back to false.
     */
    private boolean iswait = false;
    /**
     * Shows a waiting time passed as the message's what value, in seconds, formatted through
     * TimeUtil.secondToTime; it does nothing until the waiting view exists.
     */
    private Handler waitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (tv_waiting_time != null) {
                tv_waiting_time.setText(TimeUtil.secondToTime(msg.what));
            }
        }
    };
    /**
     * Reconnect attempts since the last successful open. onOpen resets it, and mHandler stops
     * reconnecting once it reaches 10.
     */
    private int reconnect_count=0;
    /**
     * Heartbeat target for xttimer's message 1, which runs on the main thread every 30 seconds.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // No client yet (the first connect failed or the client was cleared): open a new
                // one, at most 10 times in a row.
                if (mSocketClient == null) {
                    if (reconnect_count < 10) {
                        Log.e("新长连接","重连");
                        reconnect_count++;
                        OpenConn();
                    }
                }
                else{
                    // Sending "1" keeps the connection in use. If send throws, the client is
                    // dropped and a new connection opens under the same 10-attempt limit.
                    try {
                        mSocketClient.send("1");
                    }
                    catch (Exception e) {
                        if (reconnect_count < 10) {
                            Log.e("新长连接","重连2");
                            reconnect_count++;
                            mSocketClient = null;
                            OpenConn();
                        }
                    }
                }
            }
        }
    };
    private long wait_time = 0;//等待奖品时长
    private String mUid = "";//点击查看别人信息的开放uid

    /**
     * reply_id and reply_ask_id are set just before a reply input opens, from the newest reply of
     * the chosen question, and sendReply sends them as pid and ask_id.
     */
    private String reply_id = "";//回复的时候的父id
    private String reply_ask_id = "";//回复的那个问题的id
    /**
     * Landscape send target: false posts chat, true posts a question. layout_toAsk_hor toggles it,
     * and it resets after a question is sent.
     */
    private boolean horToAsk = false;
    /**
     * Same switch for the portrait input popup. layout_toAsk toggles it, and both the send button
     * and hot-word taps read it.
     */
    private boolean toAsk = false;
    private boolean popShowkeyboard = false;//是否是弹窗调用的软键盘的弹出
    /**
     * Reset to -1 together with keyboardheight_start when returning to portrait.
     */
    private int keyboardheight_change=-1;
    private int keybord_height = 0;
    /**
     * Receives drawSecond from drawThread once a second. A non-zero value shows the remaining
     * time; zero hides the timer, resets drawSecond and stops the thread.
     */
    private Handler drawHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what != 0) {
                layout_cj_time.setVisibility(View.VISIBLE);
                tv_cj_timer.setText(TimeUtil.secondToTime(msg.what));
            }
            else{
                layout_cj_time.setVisibility(View.GONE);
                drawSecond=0;
                if(drawThread!=null){
                    drawThread.interrupt();
                    drawThread=null;
                }
            }
        }
    };

    /**
     * Ask id of this user's question that received a new reply. Tapping layout_ask_reply loads
     * that question's detail.
     */
    private String my_ask_id = "";//自己的问题的ID
    /**
     * The two pager pages in display order: index 0 is porlive2View, index 1 is porlive1View.
     */
    private ArrayList<View> lists = new ArrayList<>();
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;
    /**
     * Armed by the first back press while playing; a second press within 2.5 seconds finishes the
     * activity.
     */
    private boolean isCanFinish = false;
    /**
     * Last playback position in milliseconds, reported by VideoPlayerInfoListener; the seek bar
     * timer and its time label read it.
     */
    private long mCurrentPosition = 0;
    /**
     * Latest player state from VideoPlayerStateChangedListener. Play/pause and back-press handling
     * compare it with IPlayer.started.
     */
    private int mPlayerState = IPlayer.idle;
    private boolean isStopPlayer = false;
    /**
     * Edge flag for KeyboardOnGlobalChangeListener, so the input popup opens once per keyboard
     * show rather than on every layout pass.
     */
    private boolean mIsSoftKeyBoardShowing = false;
    /**
     * What the next keyboard is for: 0 chat, 1 question, 2 reply, 4 landscape chat.
     * showMyInputView builds an input popup only for 0, 1 and 2, so -1 and 4 open none.
     * popinputDismissListener resets it to -1.
     */
    private int inputType = -1;//弹出软键盘是用来干嘛的。。。-1表示不做任何操作

    /**
     * Binds the player to the SurfaceView that getData adds. The display is detached in
     * surfaceDestroyed, then reattached with a redraw when a surface is created again.
     */
    private SurfaceHolder.Callback mSurfaceHolderCB = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // Keeps the screen on while this surface is shown.
            surfaceHolder.setKeepScreenOn(true);
            if (mAliyunVodPlayer != null) {
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.setDisplay(surfaceHolder);
                    mAliyunVodPlayer.redraw();
                }
            } else {
                // If no player exists yet, startToPlay creates and configures one; it does not
                // attach this surface.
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
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.setDisplay(null);
            }

        }
    };

    /**
     * 分享的监听设置
     **/
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            toastOnly.toastShowShort(" 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toastOnly.toastShowShort(platform + " 分享失败啦");
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toastOnly.toastShowShort(platform + " 分享取消了");
        }
    };
    /**
     * Runs on the main thread for every action registered in registerBoradcastReceiver. Socket
     * events reach the lists through here: onMessage sends broadcasts such as LIVENEWTALK, and the
     * branches below parse the JSON extra and update newchats or questions.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            //直播开始后重新打开页面
            if (action.equals(IntentFlag.LIVE_BEGIN)) {
                // LIVE_BEGIN restarts this activity with its own intent, so the page reloads in
                // live mode.
                PorLiveDetailActivity.this.finish();
                Intent intentbegin = getIntent();
                intentbegin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentbegin);
            }
            // PLAY_PAUSE pauses this player. onCreate sends this action before the receiver is
            // registered, so this activity does not receive its own broadcast.
            if (action.equals(IntentFlag.PLAY_PAUSE)) {
                if (mAliyunVodPlayer != null)
                    mAliyunVodPlayer.pause();
            }

            // Login and sign-out reload the details with the uid and token now cached in
            // CacheUtil.
            if (action.equals("login")) {
                getData("");

            }
            if (action.equals("sigout")) {
                getData("");

            }
            //直播详情中的分享
            if (action.equals("info_bottom_share")) {
                toShare();
            }
            // LIVEBIGPIC opens the full-screen image popup for the "url" extra.
            if (action.equals(IntentFlag.LIVEBIGPIC)) {
                //查看大图
                String bigpicurl = intent.getStringExtra("url");
                creatBigPic(bigpicurl);

            }

            //预约成功后刷新页面
            if (action.equals(IntentFlag.YUYUE_SUCCESS)) {
                // After a booking succeeds the page reloads. With status "1" and a non-empty
                // img_code, OpenRemindActivity opens with that image URL.
                getData("");
                String codeurl = intent.getStringExtra("img_code");
                String status = intent.getStringExtra("status");
                if (status.equals("1")) {
                    if (!TextUtils.isEmpty(codeurl)) {
                        Intent intentcode = new Intent(PorLiveDetailActivity.this, OpenRemindActivity.class);
                        intentcode.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentcode.putExtra("url", "" + codeurl);
                        startActivity(intentcode);
                    }
                }

            }

            //取消预约
            if (action.equals("cancle_yuyue")) {
                // Cancelling a booking closes this page.
                PorLiveDetailActivity.this.finish();
            }


            // muluplay switches to another part of the same live. The player stops, and getData
            // reloads with the additional_id found at playPosition in additional_theme, which
            // becomes the additional_id request parameter.
            if (action.equals("muluplay")) {

                //切换直播内容
                mAliyunVodPlayer.stop();

                playposition = intent.getIntExtra("playPosition", 0);


                getData(detailInfo.getTheme().getAdditional_theme().get(playposition).getAdditional_id());

            }
            //刷新人气和底部参与人数（互动方面）
            if (action.equals("update_num")) {

                // Ended lives keep their counters hidden, so updates are dropped.
                if (detailInfo.getTheme().getStatus().equals("0")) return;


                String talk_num = intent.getStringExtra("talk_num");
                String people_num = intent.getStringExtra("people_num");
                // Only non-empty extras change the labels, and "-1" hides the audience labels.
                // Unlike the handler branches, these strings are shown as sent, without the
                // ten-thousand format.
                if (people_num != null && !people_num.equals("")) {
                    if (people_num.equals("-1")) {
                        tv_people_por.setVisibility(View.GONE);
                        tv_people_hor.setVisibility(View.GONE);
                    } else {
                        tv_people_por.setText("人气：" + people_num);
                        tv_people_hor.setText("人气：" + people_num);
                    }
                }
                if (talk_num != null && !talk_num.equals("")) {
                    tv_talk_por.setText("互动：" + talk_num);
                    tv_talk_hor.setText("互动：" + talk_num);
                }

            }
            //打开pdf
            if (action.equals("toOpen")) {
                // toOpen opens a PDF at /download/pdf/<name>.pdf on external storage. The path
                // must resolve inside that folder (isInPdfFolder) and the file must exist;
                // otherwise nothing happens.
                String pdfname = intent.getStringExtra("name");
                String localurl = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + pdfname + ".pdf";

                File file = new File(localurl);
                if (!isInPdfFolder(file))
                    return;
                if (!file.exists())
                    return;
                Intent intentpdf = new Intent(PorLiveDetailActivity.this, PDFActivity.class);
                intentpdf.putExtra("filePath", "" + localurl);
                intentpdf.putExtra("filename", "" + pdfname);

                startActivity(intentpdf);

            }
            //下载pdf
            if (action.equals("toDownload")) {
                String pdfurl = intent.getStringExtra("url");
                String pdfname = intent.getStringExtra("name");
                String pdftype = intent.getStringExtra("type");
                if (!isInPdfFolder(new File(Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + pdfname + ".pdf"))) {
                    return;
                }
                if (pdftype == null) {
                    uploadNewApk(PorLiveDetailActivity.this, pdfurl, pdfname);
                    pdftype = "";

                }
                // Type "tid" first stores a download record through DbManager (uid, title, time,
                // local path, source type, live id, not bought), then downloads.
                if (pdftype.equals("tid")) {
                    //记录下载信息后再下载
                    String localurl = Environment.getExternalStorageDirectory().getPath() + "/download/pdf/" + pdfname + ".pdf";
                    ZiLiaoDownload ziLiaoDownload = new ZiLiaoDownload();
                    ziLiaoDownload.setUid(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""));
                    ziLiaoDownload.setTitle(pdfname);
                    ziLiaoDownload.setTime(System.currentTimeMillis() + "");
                    ziLiaoDownload.setLocalurl(localurl);
                    ziLiaoDownload.setInfo("类型：PDF");
                    ziLiaoDownload.setFrom(pdftype);
                    ziLiaoDownload.setIdfrom(detailInfo.getTheme().getTid());
                    ziLiaoDownload.setDownloadurl(pdfurl);
                    ziLiaoDownload.setIs_buy("0");

                    DbManager mgr = DbManager.getInstance(PorLiveDetailActivity.this);
                    mgr.insertZiliaoDownload(ziLiaoDownload);
                    uploadNewApk(PorLiveDetailActivity.this, pdfurl, pdfname);

                }
            }
            if (action.equals(IntentFlag.LIVESHARE)) {
                //分享
                toShare();
            }

            //直播新提问
            if (action.equals(IntentFlag.LIVENEWASK)) {
                // New questions pushed by socket event 30304.
                String newask = intent.getStringExtra("new_ask");
                NewQuestion newQuestion = gson.fromJson(newask, NewQuestion.class);
                //第一次有数据来了  把第一页的动画去掉
                if (questions.size() == 0 && listview_question != null && layout_nodata != null) {
                    // The first pushed question replaces the empty-state view and attaches the
                    // adapter to the question list.
                    layout_nodata.setVisibility(View.GONE);
                    listview_question.setAdapter(questionAdapter);
                }
                // Only questions with is_pass "1" and is_gag "0" are kept. Each starts folded
                // ("noshow"), so a long reply thread shows two rows and a fold footer.
                for (int i = 0; i < newQuestion.getNew_ask().size(); i++) {
                    if (newQuestion.getNew_ask().get(i).getIs_pass().equals("1")) {
                        if (newQuestion.getNew_ask().get(i).getIs_gag().equals("0")) {
                            newQuestion.getNew_ask().get(i).setNoshow("noshow");
                            questions.add(newQuestion.getNew_ask().get(i));
                        }
                    }
                }
                questionAdapter.notifyDataSetChanged();

                // Scrolls to the newest question only when the user is at the bottom or typing.
                if ((keyboardshow || isLastRow) && listview_question != null) {
                    listview_question.getRefreshableView().setSelection(questions.size() - 1);
                }
            }
            if (action.equals(IntentFlag.PASSASK)) {
                // Approved questions from socket event 30305, filtered and scrolled like new ones;
                // this branch does not touch the empty-state view.
                String newask = intent.getStringExtra("pass_ask");
                NewQuestion newQuestion = gson.fromJson(newask, NewQuestion.class);
                //第一次有数据来了  设置列表的适配器
                if (questions.size() == 0 && listview_question != null) {
                    listview_question.setAdapter(questionAdapter);
                }


                for (int i = 0; i < newQuestion.getPass_ask().size(); i++) {
                    if (newQuestion.getPass_ask().get(i).getIs_pass().equals("1")) {
                        if (newQuestion.getPass_ask().get(i).getIs_gag().equals("0")) {
                            newQuestion.getPass_ask().get(i).setNoshow("noshow");
                            questions.add(newQuestion.getPass_ask().get(i));
                        }
                    }
                }
                questionAdapter.notifyDataSetChanged();

                if ((keyboardshow || isLastRow) && listview_question != null) {
                    listview_question.getRefreshableView().setSelection(questions.size() - 1);
                }
            }


            //新聊天
            if (action.equals(IntentFlag.LIVENEWTALK)) {
                // New chat from socket event 30204. The last-row flag of the list visible in the
                // current orientation decides whether the list follows the tail.
                String newchat = intent.getStringExtra("new_chat");
                //横竖屏来区分
                boolean temIsLastRow = false;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    temIsLastRow = isLastRow;
                } else {
                    temIsLastRow = isLastRow_h;
                }
                // Scrolled up and not typing: rows are added without moving the list, and the
                // new-message badge appears; tapping it jumps to the end. Otherwise both lists
                // jump to the newest row.
                if (!temIsLastRow && !keyboardshow) {
                    //说明不是最后一页 是中间
                    newChat = gson.fromJson(newchat, NewChat.class);
                    for (int i = 0; i < newChat.getNew_chat().size(); i++) {
                        if (newChat.getNew_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getNew_chat().get(i));
                        }
                    }
                    talkAdapter.notifyDataSetChanged();
                    tv_new_msg.setVisibility(View.VISIBLE);
                } else {
                    newChat = gson.fromJson(newchat, NewChat.class);
                    for (int i = 0; i < newChat.getNew_chat().size(); i++) {
                        if (newChat.getNew_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getNew_chat().get(i));
                        }
                    }
                    talkAdapter.notifyDataSetChanged();
                    listview_talk.getRefreshableView().setSelection(newchats.size() - 1);
                    listview_talk_hor.getRefreshableView().setSelection(newchats.size() - 1);

                }
            }


            // Approved chat from socket event 30205. The logic matches new chat, but it always
            // reads the portrait list's isLastRow.
            if (action.equals(IntentFlag.PASSTALK)) {
                String newreply = intent.getStringExtra("pass_chat");
                if (!isLastRow && !keyboardshow) {
                    newChat = gson.fromJson(newreply, NewChat.class);
                    for (int i = 0; i < newChat.getPass_chat().size(); i++) {
                        if (newChat.getPass_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getPass_chat().get(i));
                        }
                    }
                    talkAdapter.notifyDataSetChanged();
                    tv_new_msg.setVisibility(View.VISIBLE);
                } else {//最后一页
                    newChat = gson.fromJson(newreply, NewChat.class);
                    for (int i = 0; i < newChat.getPass_chat().size(); i++) {
                        if (newChat.getPass_chat().get(i).getIs_pass().equals("1")) {
                            newchats.add(newChat.getPass_chat().get(i));
                        }
                    }

                    talkAdapter.notifyDataSetChanged();
                    listview_talk.getRefreshableView().setSelection(newchats.size() - 1);
                    listview_talk_hor.getRefreshableView().setSelection(newchats.size() - 1);

                }
            }

            if (action.equals(IntentFlag.LIVEDELETEASK)) {
                // A deletion pushed by socket event 30307 removes the question with that ask_id.
                String deleteid = intent.getStringExtra("ask_id");
                deleteQuestions(deleteid, true);

                questionAdapter.notifyDataSetChanged();
            }

            //回复了我/或者回复了别人的评论
            if (action.equals(IntentFlag.LIVENEWREPLY)) {
                // New replies from socket event 30312 are appended to the question with the same
                // ask_id. A question whose reply list is still null gets an empty one first, and
                // only replies with is_pass "1" are added.
                String newreply = intent.getStringExtra("new_reply");
                NewReply newReply = gson.fromJson(newreply, NewReply.class);

                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).getAsk_id().equals(newReply.getAsk_id())) {
                        for (int j = 0; j < newReply.getNew_reply().size(); j++) {
                            if (newReply.getNew_reply().get(j).getIs_pass().equals("1")) {
                                //回复列表是空就初始化一个
                                if (questions.get(i).getReplys().getReply_list() == null) {
                                    ArrayList<NewQuestionReplyDetail> replydetails = new ArrayList<>();
                                    questions.get(i).getReplys().setReply_list(replydetails);
                                }
                                //将新回复放进来
                                questions.get(i).getReplys().getReply_list().add(newReply.getNew_reply().get(j));

                            }
                        }
                    }
                }


                // The newest reply in the push decides the prompt. If its question was asked by
                // this user (ask_yxs_uid equals mUid) and it is an is_ask "2" reply, the ask_id is
                // stored and the reply prompt is shown.
                if (mUid.equals("" + newReply.getNew_reply().get(newReply.getNew_reply().size() - 1).getAsk_yxs_uid())) {//如果是别人引用我的提问  别人的回复
                    if (newReply.getNew_reply().get(newReply.getNew_reply().size() - 1).getIs_ask().equals("2")) {
                        my_ask_id = newReply.getAsk_id();

                        layout_ask_reply.setVisibility(View.VISIBLE);

                    }
                }


                questionAdapter.notifyDataSetChanged();

            }

            if (action.equals(IntentFlag.LIVEGG)) {
                //开启公告
                String notice_title = intent.getStringExtra("notice_title");
                // is_notice "1" shows the notice banner with its title, or a default title when
                // the title is empty; any other value hides the banner.
                String is_notice = intent.getStringExtra("is_notice");
                if("1".equals(is_notice+"")){
                    layout_new_gg.setVisibility(View.VISIBLE);
                    tv_gg_finish.setVisibility(View.GONE);
                    if(TextUtils.isEmpty(notice_title)){
                        tv_gg_title.setText("公告");
                    }else {
                        tv_gg_title.setText(""+notice_title);
                    }
                }else {
                    layout_new_gg.setVisibility(View.GONE);
                }

             }
            // Approved replies from socket event 30308 are merged and checked for the reply prompt
            // exactly like new replies.
            if (action.equals(IntentFlag.PASSREPLY)) {
                //回复了我/或者回复了别人的评论
                String newreply = intent.getStringExtra("pass_reply");
                NewReply newReply = gson.fromJson(newreply, NewReply.class);

                for (int i = 0; i < questions.size(); i++) {
                    if (questions.get(i).getAsk_id().equals(newReply.getAsk_id())) {
                        for (int j = 0; j < newReply.getPass_reply().size(); j++) {
                            if (newReply.getPass_reply().get(j).getIs_pass().equals("1")) {
                                //回复列表是空就初始化一个
                                if (questions.get(i).getReplys().getReply_list() == null) {
                                    ArrayList<NewQuestionReplyDetail> replydetails = new ArrayList<>();
                                    questions.get(i).getReplys().setReply_list(replydetails);
                                }
                                //将新回复放进来
                                questions.get(i).getReplys().getReply_list().add(newReply.getPass_reply().get(j));

                            }
                        }
                    }
                }
                if (mUid.equals("" + newReply.getPass_reply().get(newReply.getPass_reply().size() - 1).getAsk_yxs_uid())) {//如果是别人引用我的提问  别人的回复
                    if (newReply.getPass_reply().get(newReply.getPass_reply().size() - 1).getIs_ask().equals("2")) {
                        my_ask_id = newReply.getAsk_id();
                        layout_ask_reply.setVisibility(View.VISIBLE);
                    }

                }

                questionAdapter.notifyDataSetChanged();

            }

            if (action.equals(IntentFlag.LIVEDELETEREPLY)) {
                // Socket event 30309 removes one reply, matched by reply_id within the question
                // with this ask_id.
                String deleteid = intent.getStringExtra("ask_id");
                String replyid = intent.getStringExtra("reply_id");

                deleteReply(deleteid,
                        replyid
                );
                questionAdapter.notifyDataSetChanged();
            }


        }
    };

    /**
     * True only when the file's canonical path lies inside <external storage>/download/pdf/.
     * Canonical paths resolve "..": a name of "a" gives .../download/pdf/a.pdf and passes, while
     * "../../x" resolves to <storage>/x.pdf and fails. An IOException while resolving also gives
     * false.
     */
    private static boolean isInPdfFolder(File file) {
        try {
            File base = new File(Environment.getExternalStorageDirectory().getPath() + "/download/pdf/").getCanonicalFile();
            String target = file.getCanonicalFile().getPath();
            // The separator suffix makes the folder itself, or a sibling such as
            // .../download/pdfx, fail the prefix test.
            return target.startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Pager adapter over the fixed views in lists. Views are added and removed but never
     * recreated, so init must fill lists before it sets the adapter.
     */
    class Myadapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(lists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(lists.get(position));
            return lists.get(position);

        }

    }

    /**
     * Startup order: read display size and uid, hold the wake lock, read tid, build views (init),
     * create the player, load details, then listen for keyboard layout changes and register the
     * receiver. The player is created before getData, so setData finds it when the response
     * arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_por_live_detail);


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Both values are read in whatever orientation the activity starts in, and all layout
        // sizes below are derived from them.
        pWidth = wm.getDefaultDisplay().getWidth();
        pHeight = wm.getDefaultDisplay().getHeight();
        mUid = CacheUtil.getString(PorLiveDetailActivity.this, "uid", "");

        StatusBarUtils.setRootViewFitsSystemWindows(PorLiveDetailActivity.this, true);
        StatusBarUtils.setStatusBarColor(PorLiveDetailActivity.this, Color.BLACK);

        // Screen-bright wake lock, held until releaseWakeLock runs in onDestroy.
        acquireWakeLock();

        // A missing extra becomes "", so request parameters built from it start out non-null.
        mTid = getIntent().getStringExtra("tid");
        if (mTid == null) {
            mTid = "";
        }
        bottomTimer = new Timer();

        bottomTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 5 * 60 * 1000);

        Timer timer1 = new Timer();

        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 7000);

        // Tells PLAY_PAUSE listeners to pause. This activity's receiver is registered at the end
        // of onCreate, so it does not pause itself.
        Intent intent = new Intent(IntentFlag.PLAY_PAUSE);
        sendBroadcast(intent);
        init();
        startToPlay();
        mTid = getIntent().getStringExtra("tid");
        getData("");
        // Global layout listener that detects the soft keyboard and opens the matching input
        // popup.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new PorLiveDetailActivity.KeyboardOnGlobalChangeListener());
        registerBoradcastReceiver();
    }

    /**
     * Creates the lists and adapters, then finds and wires the views. Most overlay controls live
     * in porlive1View rather than the activity layout, so they are looked up there.
     */
    private void init() {
        questionAdapter = new QuestionAdapter();

        questions = new ArrayList<NewQuestionDetail>();
        headListlm = new ArrayList<String>();
        tttConnectListBeans = new ArrayList<TTTConnectListBean>();
        wordListBeans = new ArrayList<WordListBean>();
        ggListBeans = new ArrayList<GGListBean>();
        playBackViews = new ArrayList<VpPlayBackView>();
        newchats = new ArrayList<>();
        toastOnly = new ToastOnly(PorLiveDetailActivity.this);

        activity_por_live = (RelativeLayout) findViewById(R.id.activity_por_live);
        errShow = (ErrShow) findViewById(R.id.errshow_por_live);
        viewpager_porlive = (ViewPager) findViewById(R.id.viewpager_porlive);
        porlive1View = new Porlive1View(PorLiveDetailActivity.this);
        porlive2View = new Porlive2View(PorLiveDetailActivity.this);
        lists.add(porlive2View);
        lists.add(porlive1View);
        Myadapter myadapter = new Myadapter();
        viewpager_porlive.setAdapter(myadapter);
        // Index 1 is porlive1View, so the page with the main controls shows first.
        viewpager_porlive.setCurrentItem(1);
        iv_por_close2 = (ImageView) porlive2View.findViewById(R.id.iv_por_close2);
        iv_por_close2.setOnClickListener(this);
        iv_por_share2 = (ImageView) porlive2View.findViewById(R.id.iv_por_share2);
        iv_por_share2.setOnClickListener(this);
        layout_seekbar = (LinearLayout) findViewById(R.id.layout_seekbar);
        seekBar = (SeekBar) findViewById(R.id.tv_huifang_progress);
        // Seek bar for replays; its progress and max are player positions in milliseconds.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String time1;
                String time2;
                // The label shows mCurrentPosition, not the dragged progress, and adds hours from
                // one hour up. Formatting in GMT treats the milliseconds as a duration: 125000 ms
                // gives "02:05".
                if (mCurrentPosition >= 3600000) {
                    DateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    time1 = formatter.format(new Date(mCurrentPosition));
                } else {
                    DateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    time1 = formatter.format(new Date(mCurrentPosition));
                }

                // Total duration label, using the same one-hour threshold.
                if (mAliyunVodPlayer.getDuration() >= 3600 * 1000) {
                    DateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    time2 = formatter.format(new Date(mAliyunVodPlayer.getDuration()));
                } else {
                    DateFormat formatter = new SimpleDateFormat("mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    time2 = formatter.format(new Date(mAliyunVodPlayer.getDuration()));
                }

                tv_play_time.setText(time1);
                tv_all_time.setText(time2);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the 300 ms timer from overwriting the bar while the user drags.
                isSeekBarChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("2回放", "onStopTrackingTouch++" + seekBar.getProgress());
                // The seek itself runs on the main thread through message 99.
                handler.sendEmptyMessage(99);
            }
        });

        tv_all_time = (TextView) findViewById(R.id.tv_all_time);
        tv_play_time = (TextView) findViewById(R.id.tv_play_time);
        tv_replay = (TextView) findViewById(R.id.tv_replay);
        tv_replay.setOnClickListener(this);
        iv_huifang_status = (ImageView) findViewById(R.id.iv_huifang_status);
        iv_huifang_status.setOnClickListener(this);


        layout_hor_send = (LinearLayout) porlive1View.findViewById(R.id.layout_hor_send);
        ed_livetalk_hor = (EditText) porlive1View.findViewById(R.id.ed_livetalk_hor);

        layout_toAsk_hor = (RelativeLayout) porlive1View.findViewById(R.id.layout_toAsk_hor);
        // Toggles the landscape send target between question and chat and swaps the icon to match.
        layout_toAsk_hor.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (!horToAsk) {
                                                        horToAsk = true;
                                                        iv_toAsk_hor.setImageResource(R.mipmap.icon_hor_toask);
                                                    } else {
                                                        horToAsk = false;
                                                        iv_toAsk_hor.setImageResource(R.mipmap.icon_hor_totalk);
                                                    }
                                                }
                                            }
        );
        iv_toAsk_hor = (ImageView) porlive1View.findViewById(R.id.iv_toAsk_hor);
        tv_live_send_hor = (TextView) porlive1View.findViewById(R.id.tv_live_send_hor);
        tv_live_send_hor.setOnClickListener(this);
        iv_cj_close = (ImageView) porlive1View.findViewById(R.id.iv_cj_close);
        iv_cj_close.setOnClickListener(this);
        layout_choujiang = (RelativeLayout) porlive1View.findViewById(R.id.layout_choujiang);
        layout_choujiang.setOnClickListener(this);
        layout_cj_time = (RelativeLayout) porlive1View.findViewById(R.id.layout_cj_time);
        tv_cj_timer = (TextView) porlive1View.findViewById(R.id.tv_cj_timer);
        icon_liveoutlink = (ImageView) porlive1View.findViewById(R.id.icon_liveoutlink);
        icon_liveoutlink_close = (ImageView) porlive1View.findViewById(R.id.icon_liveoutlink_close);
        icon_liveoutlink_close.setOnClickListener(this);

        layout_link = (RelativeLayout) porlive1View.findViewById(R.id.layout_link);
        layout_link.setOnClickListener(this);
        tv_liveoutline = (TextView) porlive1View.findViewById(R.id.tv_liveoutline);
        iv_por_share = (ImageView) porlive1View.findViewById(R.id.iv_por_share);
        iv_por_share.setOnClickListener(this);
        layout_live_info = (LinearLayout) porlive1View.findViewById(R.id.layout_live_info);
        layout_live_info.setOnClickListener(this);
        tv_livetalk_por = (TextView) porlive1View.findViewById(R.id.tv_livetalk_por);
        tv_livetalk_por.setOnClickListener(this);
        iv_por_ask = (ImageView) porlive1View.findViewById(R.id.iv_por_ask);
        iv_por_ask.setOnClickListener(this);
        iv_por_gg = (ImageView) porlive1View.findViewById(R.id.iv_por_gg);
        iv_por_gg.setOnClickListener(this);
        iv_por_wj = (ImageView) porlive1View.findViewById(R.id.iv_por_wj);
        iv_por_wj.setOnClickListener(this);
        iv_por_share = (ImageView) porlive1View.findViewById(R.id.iv_por_share);
        iv_por_share.setOnClickListener(this);
        iv_por_close = (ImageView) porlive1View.findViewById(R.id.iv_por_close);
        iv_por_close.setOnClickListener(this);
        tv_new_msg = (LinearLayout) porlive1View.findViewById(R.id.tv_new_msg);
        tv_new_msg.setOnClickListener(this);
        layout_new_gg = (LinearLayout) porlive1View.findViewById(R.id.layout_new_gg);
        layout_new_gg.setOnClickListener(this);
        layout_ask_reply = (LinearLayout) porlive1View.findViewById(R.id.layout_ask_reply);
        layout_ask_reply.setOnClickListener(this);
        tv_gg_finish = (TextView) porlive1View.findViewById(R.id.tv_gg_finish);
        tv_gg_finish.setOnClickListener(this);
        tv_gg_title = (TextView) porlive1View.findViewById(R.id.tv_gg_title);
        tv_info_title = (TextView) findViewById(R.id.tv_info_title);
        tv_info_title1 = (TextView) porlive1View.findViewById(R.id.tv_info_title1);
        talkAdapter = new TalkListAdapter();
        listview_talk = (PullToRefreshListView) porlive1View.findViewById(R.id.listview_talk);
        listview_talk_hor = (PullToRefreshListView) porlive1View.findViewById(R.id.listview_talk_hor);
        listview_talk.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview_talk_hor.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Labels for the pull-from-start gesture, which loads older chat.
        ILoadingLayout startLabels = listview_talk_hor.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉加载更多");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("加载中");// 刷新时
        startLabels.setReleaseLabel("放开加载更多");// 下来达到一定距离时，显示的提示
        // Pulling down loads older chat and inserts it at the head of newchats.
        listview_talk_hor.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHisChat(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listview_talk_hor.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e("onScroll", "scrollState``" + scrollState);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list counts as at its last row when the visible range ends at the last item
                // or the one before it. With 20 rows, first 12 and 8 visible gives 20 (true);
                // first 10 and 8 visible gives 18 (false).
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && firstVisibleItem + visibleItemCount <= totalItemCount && totalItemCount > 0) {
                    isLastRow_h = true;
                } else {
                    isLastRow_h = false;
                }
            }
        });
        ILoadingLayout startLabels2 = listview_talk.getLoadingLayoutProxy(
                true, false);
        startLabels2.setPullLabel("下拉加载更多");// 刚下拉时，显示的提示
        startLabels2.setRefreshingLabel("加载中");// 刷新时
        startLabels2.setReleaseLabel("放开加载更多");// 下来达到一定距离时，显示的提示
        listview_talk.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getHisChat(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        listview_talk.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.e("onScroll", "scrollState``" + scrollState);

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Same test for the portrait list; reaching the bottom also hides the new-message
                // badge.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && firstVisibleItem + visibleItemCount <= totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                    if (tv_new_msg != null) {
                        tv_new_msg.setVisibility(View.GONE);
                    }
                } else {
                    isLastRow = false;
                }
            }
        });
        // One adapter on both lists, so both always show the same rows.
        listview_talk.setAdapter(talkAdapter);
        listview_talk_hor.setAdapter(talkAdapter);

        iv_hor_share = (ImageView) porlive1View.findViewById(R.id.iv_hor_share);
        iv_hor_share.setOnClickListener(this);
        iv_toPor = (ImageView) porlive1View.findViewById(R.id.iv_toPor);
        iv_toPor.setOnClickListener(this);
        tv_livetalk_hor = (EditText) porlive1View.findViewById(R.id.tv_livetalk_hor);
        tv_livetalk_hor.setOnClickListener(this);
        tv_live_name_hor = (TextView) porlive1View.findViewById(R.id.tv_live_name_hor);
        iv_live_logo_hor = (CircleImageView) porlive1View.findViewById(R.id.iv_live_logo_hor);
        layout_hor_stu = (RelativeLayout) porlive1View.findViewById(R.id.layout_hor_stu);
        layout_has_img = (RelativeLayout) findViewById(R.id.layout_has_img);
        iv_home_bac = (ImageView) findViewById(R.id.iv_home_bac);
        layout_bottom = (LinearLayout) porlive1View.findViewById(R.id.layout_bottom);

        iv_toHor = (ImageView) porlive1View.findViewById(R.id.iv_toHor);
        iv_toHor.setOnClickListener(this);
        iv_live_background = (ImageView) findViewById(R.id.iv_live_background);
        iv_pro_background = (ImageView) findViewById(R.id.iv_pro_background);
        view_horplayer_top = porlive1View.findViewById(R.id.view_horplayer_top);
        view_horplayer_bottom = porlive1View.findViewById(R.id.view_horplayer_bottom);
        iv_collect = (ImageView) porlive1View.findViewById(R.id.iv_collect);
        iv_collect.setOnClickListener(this);
        progressbar_hor = (ProgressBar) porlive1View.findViewById(R.id.progressbar_hor);
        progressbar_por = (ProgressBar) findViewById(R.id.progressbar_por);
        tv_live_err = (TextView) findViewById(R.id.tv_live_err);
        iv_live_logo = (CircleImageView) porlive1View.findViewById(R.id.iv_live_logo);
        tv_live_name = (TextView) porlive1View.findViewById(R.id.tv_live_name);
        tv_talk_por = (TextView) porlive1View.findViewById(R.id.tv_talk_por);
        tv_talk_hor = (TextView) porlive1View.findViewById(R.id.tv_talk_hor);
        tv_people_por = (TextView) porlive1View.findViewById(R.id.tv_people_por);
        tv_people_hor = (TextView) porlive1View.findViewById(R.id.tv_people_hor);
        layout_onplayer = (LinearLayout) findViewById(R.id.layout_onplayer);
        tv_live_time = (TextView) findViewById(R.id.tv_live_time);
        tv_live_stu = (TextView) findViewById(R.id.tv_live_stu);
        layout_por_player = (FrameLayout) findViewById(R.id.layout_por_player);
        layout_hor_player = (FrameLayout) porlive1View.findViewById(R.id.layout_hor_player);
        layout_hor_group = (RelativeLayout) findViewById(R.id.layout_hor_group);

    }

    /**
     * Loads the live details for mTid; time is the additional_id of a sub-part, or "" for the main
     * live. This method also runs for reloads after login, booking and retries, so everything
     * started for a previous load (socket, timers, countdown threads) is stopped first.
     */
    private void getData(String time) {
        if (mSocketClient != null && isConnect) {
            isConnect = false;
            mSocketClient.close();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (xttimer != null) {
            xttimer.cancel();
            xttimer = null;
        }

        if (changeTimer != null) {
            changeTimer.cancel();
            changeTimer = null;
        }

        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
        if (drawTimer != null) {
            drawTimer.cancel();
            drawTimer = null;
        }
        if (drawThread != null) {
            drawThread.interrupt();
            drawThread = null;
        }
        if (waitThread != null) {
            waitThread.interrupt();
            waitThread = null;
        }
        // Shows the loading state on the error view until setData hides it; errors switch it to
        // the retry state.
        errShow.setType(1, PorLiveDetailActivity.this);
        errShow.setVisibility(View.VISIBLE);
        OkHttpClientManager.Param uidParam = new OkHttpClientManager.Param("uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""));
        OkHttpClientManager.Param tokenParam = new OkHttpClientManager.Param("user_token", CacheUtil.getString(PorLiveDetailActivity.this, "user_token", ""));
        OkHttpClientManager.Param tidParam = new OkHttpClientManager.Param("tid", mTid + "");
        OkHttpClientManager.Param timeParam = new OkHttpClientManager.Param("additional_id", time);
        // The base URL comes from a cached override when CHANGE_BASE_URL is set, otherwise from
        // Constants; the query with the cached access token follows the endpoint path.
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        if (CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL84_LIVE_GO2 + url;
        } else {
            url = Constants.BASE_URL + Constants.URL84_LIVE_GO2 + url;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure shows the retry view. Retrying calls getData(""), which loads
                // the main live, not a sub-part.
                Log.e("直播详情获取失败", e.toString() + "");
                errShow.setType(0, PorLiveDetailActivity.this);
                ErrShow.ErrCallBack callBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData("");
                    }
                };
                errShow.setCallBack(callBack);
            }

            @Override
            public void onResponse(String response) {

                LogUtils.LogShitou(response + "");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // "data" that is empty or "[]" means nothing to show: a toast appears and
                        // the loading view stays.
                        if (jsonObject.getString("data") == null ||
                                jsonObject.getString("data").equals("") ||
                                jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            //已经没有更多的数据
                        } else {
                            // The raw JSON is kept for the fragments. getRoomid is requested for
                            // every non-empty result, whether or not the live is open.
                            jsonString = jsonObject.getString("data");
                            detailInfo = gson.fromJson(jsonObject.getString("data"), LiveDetailInfo.class);
                            // is_vertical is set to "2" right after parsing, so usePorplayer below
                            // becomes true.
                            detailInfo.getTheme().setIs_vertical("2");

                            // is_open "1" builds the player, and any other non-empty value opens
                            // CanNotSeeActivity and finishes. An empty is_open skips both.
                            if (!TextUtils.isEmpty(detailInfo.getLive_data().getIs_open())) {
                                if (detailInfo.getLive_data().getIs_open().equals("1")) {
                                    //公开的，可以看直播
                                    drawBean = detailInfo.getLive_data().getDraw();
                                    //是否竖屏
                                    if (detailInfo.getTheme().getIs_vertical().equals("2")) {
                                        usePorplayer = true;
                                    } else {
                                        usePorplayer = false;
                                    }
                                    if (usePorplayer) {
                                        //竖屏

                                        layout_hor_group.setVisibility(View.INVISIBLE);
                                        //高按 375:210 的比例由屏幕宽算出
                                        int hei = pWidth * 210 / 375;
                                        // The group height keeps a 375:210 ratio to the screen
                                        // width, truncated: pWidth 1080 gives 226800 / 375 = 604,
                                        // and (604 * 10 + 5) / 10 is again 604.
                                        hei = (hei * 10 + 5) / 10;
                                        RelativeLayout.LayoutParams fl_params = new RelativeLayout.LayoutParams(pWidth, hei);
                                        LinearLayout.LayoutParams group_params = new LinearLayout.LayoutParams(pWidth, hei);
                                        layout_hor_group.setLayoutParams(group_params);
                                        layout_hor_player.setLayoutParams(fl_params);

                                        mSurfaceView = new SurfaceView(PorLiveDetailActivity.this);
                                        // The surface fills pWidth by pHeight inside
                                        // layout_por_player, while the landscape frame is sized to
                                        // the 375:210 height.
                                        FrameLayout.LayoutParams surface_params = new FrameLayout.LayoutParams(pWidth, pHeight);
                                        mSurfaceView.setLayoutParams(surface_params);
                                        // Each load replaces the previous SurfaceView; the holder
                                        // callback binds the player when the new surface is
                                        // created.
                                        layout_por_player.removeAllViews();
                                        layout_por_player.addView(mSurfaceView);
                                        mSurfaceView.setZOrderOnTop(false);
                                        mSurfaceHolder = mSurfaceView.getHolder();
                                        mSurfaceHolder.addCallback(mSurfaceHolderCB);

                                    } else {
                                        //横屏

                                        layout_hor_group.setVisibility(View.VISIBLE);
                                        int vps_h = ((pWidth * 210 / 375 * 10) + 5) / 10;
                                        RelativeLayout.LayoutParams fl_params = new RelativeLayout.LayoutParams(pWidth, vps_h);
                                        LinearLayout.LayoutParams group_params = new LinearLayout.LayoutParams(pWidth, vps_h);
                                        layout_hor_group.setLayoutParams(group_params);
                                        layout_hor_player.setLayoutParams(fl_params);

                                        mSurfaceView = new SurfaceView(PorLiveDetailActivity.this);
                                        FrameLayout.LayoutParams surface_params = new FrameLayout.LayoutParams(pWidth, vps_h);
                                        mSurfaceView.setLayoutParams(surface_params);
                                        layout_hor_player.removeAllViews();
                                        layout_hor_player.addView(mSurfaceView);
                                        mSurfaceView.setZOrderOnTop(false);
                                        mSurfaceHolder = mSurfaceView.getHolder();
                                        mSurfaceHolder.addCallback(mSurfaceHolderCB);
                                    }
                                    // Order matters: the player must exist before setData prepares
                                    // a source, and setData, OpenConn, getWordList and getHisChat
                                    // all read the detailInfo set above.
                                    startToPlay();//开始播放器
                                    //设置它的其他信息
                                    setData(jsonObject.getString("data") + "");
                                    OpenConn();
                                    getWordList();
                                    getHisChat(true);
                                } else {
                                    //不公开的，跳转到无法观看页面
                                    Intent intent = new Intent(PorLiveDetailActivity.this, CanNotSeeActivity.class);
                                    startActivity(intent);
                                    PorLiveDetailActivity.this.finish();
                                }

                            }
                            //得到的房间号的网络请求
                            getRoomid(detailInfo.getTheme().getTid());
                        }
                    } else if (status == -100) {
                        // Status -100: a new token is requested and the page closes with a retry
                        // message.
                        getNewToken();
                        PorLiveDetailActivity.this.finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        // Status -200: the login screen opens and the page closes; the toast
                        // depends on whether a uid is cached.
                        goToLogin();
                        PorLiveDetailActivity.this.finish();

                        if (CacheUtil.getString(PorLiveDetailActivity.this, "uid", "").equals("")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                        } else {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                    } else {
                        // Any other status closes the page. The server's info text is shown as is
                        // for languageType 1, converted with s2t for 2, and not at all otherwise.
                        PorLiveDetailActivity.this.finish();
                        if (CacheUtil.getInt(PorLiveDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(PorLiveDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    // An unparseable response shows the retry view.
                    e.printStackTrace();
                    errShow.setType(0, PorLiveDetailActivity.this);
                    errShow.setCallBack(new ErrShow.ErrCallBack() {
                        @Override
                        public void execute() {
                            getData("");
                        }
                    });
                }
            }

        }, uidParam, tokenParam, tidParam, timeParam);
    }


    /**
     * Applies detailInfo to the screen. live_id is the raw data JSON from getData; it is only
     * checked for emptiness and forwarded to NewYuyueActivity. Order: sign-up gate, header and
     * buttons, then one branch per theme status ("2" live, "1" not started, "0" ended) that
     * decides what the player loads, then the counters.
     */
    private void setData(String live_id) {
        if (mAliyunVodPlayer == null) {
            setData(live_id);
            return;
        }
        // Empty JSON leaves the screen as it is.
        if (live_id == null || live_id.equals("")) {
            return;
        }
        // && binds tighter than ||, so this reads: sign "1" OR (sign "0" AND status not "2").
        // Those cases go on to the display code. Sign "0" while live goes to the sign-up branch
        // and returns; any other sign value falls through and also continues.
        if (detailInfo.getTheme().getSign().equals("1") ||
                detailInfo.getTheme().getSign().equals("0") &&
                        !detailInfo.getTheme().getStatus().equals("2")) {


        } else if (detailInfo.getTheme().getSign().equals("0") &&
                detailInfo.getTheme().getStatus().equals("2")) {
            // sign_type chooses the sign-up screen: "1" LiveSignUp236Activity, "2" FormsActivity
            // with type "1", "4" NewYuyueActivity with the raw JSON. Other values open nothing,
            // and in every case the rest of setData is skipped.
            if (TextUtils.isEmpty(detailInfo.getTheme().getSign_type())) {
                return;
            }
            if (detailInfo.getTheme().getSign_type().equals("1")) {
                Intent intent = new Intent(PorLiveDetailActivity.this, LiveSignUp236Activity.class);
                intent.putExtra("live_id", mTid + "");
                intent.putExtra("needSignIn", false);
                startActivity(intent);
            } else if (detailInfo.getTheme().getSign_type().equals("2")) {
                Intent intent = new Intent(PorLiveDetailActivity.this, FormsActivity.class);
                intent.putExtra("table_id", mTid + "");
                intent.putExtra("type", "1");
                startActivity(intent);

            }else if (detailInfo.getTheme().getSign_type().equals("4")) {
                Intent intent = new Intent(PorLiveDetailActivity.this, NewYuyueActivity.class);
                intent.putExtra("jsonString", live_id);
                startActivity(intent);

            }
            return;
        }

        // collect "1" shows the filled collection icon.
        if (detailInfo.getTheme().getCollect().equals("1")) {
            iv_collect.setImageResource(R.mipmap.top_coled);
        } else {
            iv_collect.setImageResource(R.mipmap.top_col);
        }

        // The ask button shows only when the menu contains an entry of type "2".
        boolean has_desr = false;
        for (int i = 0; i < detailInfo.getLive_data().getMenu().size(); i++) {
            if (detailInfo.getLive_data().getMenu().get(i).getType().equals("2")) {
                has_desr = true;
            }
        }
        if (has_desr) {
            iv_por_ask.setVisibility(View.VISIBLE);
        } else {
            iv_por_ask.setVisibility(View.GONE);
        }
        // The questionnaire button needs a URL.
        if (!TextUtils.isEmpty(detailInfo.getLive_data().getQuestionnaire().getUrl())) {
            iv_por_wj.setVisibility(View.VISIBLE);
        } else {
            iv_por_wj.setVisibility(View.GONE);
        }
        // Caches the watching permission and stream address for later socket-driven starts.
        if (!TextUtils.isEmpty(detailInfo.getLive_data().getIs_watch())) {
            is_watch = detailInfo.getLive_data().getIs_watch();
        }
        if (!TextUtils.isEmpty(detailInfo.getLive_data().getLhd_rtmp_play_addr())) {
            pull_addr = detailInfo.getLive_data().getLhd_rtmp_play_addr();
        }


        // The live background image loads here only for the landscape player; the block below
        // loads it again for every player.
        if (!usePorplayer) {
            if (!detailInfo.getTheme().getGo_live_img().equals("")) {

                RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_living).error(R.mipmap.nopic_living).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getGo_live_img()).apply(options).into(iv_live_background);
            }
        }
        tv_live_name_hor.setText(detailInfo.getTheme().getName());
        tv_live_name.setText(detailInfo.getTheme().getName());

        // Logos load only when tacit_logo is set; the landscape logo uses the theme logo instead.
        if (!detailInfo.getLive_data().getTacit_logo().equals("")) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.user_head).error(R.mipmap.user_head).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getLive_data().getTacit_logo()).apply(options).into(iv_live_logo);
            Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getLogo()).apply(options).into(iv_live_logo_hor);
        }
        iv_pro_background.setImageResource(R.mipmap.iv_gray_liveback);
        if (!detailInfo.getTheme().getGo_live_img().equals("")) {

            RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_living).error(R.mipmap.nopic_living).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getGo_live_img()).apply(options).into(iv_live_background);
        }

        // Default input hint, replaced for ended lives below. The seek bar stays hidden until the
        // replay branch shows it.
        tv_livetalk_por.setText("说点什么吧");
        layout_seekbar.setVisibility(View.GONE);
        // Status "2": live now.
        if (detailInfo.getTheme().getStatus().equals("2")) {
            iv_pro_background.setImageResource(R.mipmap.iv_gray_liveback);
            if (!detailInfo.getTheme().getIng_bg().equals("")) {
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.iv_gray_liveback).error(R.mipmap.iv_gray_liveback).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getIng_bg()).apply(options).into(iv_pro_background);
            }
            // The product link and draw entry reflect live_data at load time; socket events 31010
            // and 30801 update them later.
            setOutLink();
            // Without a draw_id there is no draw entry. Otherwise the entry shows, and a positive
            // open_gap (seconds) starts the sign-up countdown.
            if (TextUtils.isEmpty(detailInfo.getLive_data().getDraw().getDraw_id())){
                layout_choujiang.setVisibility(View.GONE);
            }else {

                drawBean = detailInfo.getLive_data().getDraw();

                layout_choujiang.setVisibility(View.VISIBLE);

                if (detailInfo.getLive_data().getDraw().getIs_auto_open().equals("1")){
                }
                if (detailInfo.getLive_data().getDraw().getOpen_gap() > 0) {
                    layout_cj_time.setVisibility(View.VISIBLE);
                    tv_cj_timer.setText(TimeUtil.secondToTime(detailInfo.getLive_data().getDraw().getOpen_gap()));
                    TimeDescDraw(detailInfo.getLive_data().getDraw().getOpen_gap());
                }else {
                    drawSecond = 0;
                    layout_cj_time.setVisibility(View.GONE);
                }

            }

            // is_app "1" hands the live to a web page at mobile_live_url and closes this screen.
            if (detailInfo.getTheme().getIs_app().equals("1")) {
                Intent intent = new Intent(PorLiveDetailActivity.this, TIWebviewActivity.class);
                intent.putExtra("path", detailInfo.getMobile_live_url());
                startActivity(intent);
                finish();
                return;
            }
            // Plays now when there is a stream address, watching is allowed and live_cutdown is 0.
            // Otherwise the not-started overlay shows, and a positive live_cutdown starts a
            // countdown that begins playback later.
            if (detailInfo.getLive_data() != null && detailInfo.getLive_data().getLhd_rtmp_play_addr() != null && !detailInfo.getLive_data().getLhd_rtmp_play_addr().equals("") && detailInfo.getLive_data().getIs_watch().equals("1") && detailInfo.getLive_data().getLive_cutdown() == 0) {
                //正常播放
                msURI = detailInfo.getLive_data().getLhd_rtmp_play_addr();
                iv_live_background.setVisibility(View.GONE);

                layout_onplayer.setVisibility(View.GONE);
                layout_hor_group.setVisibility(View.INVISIBLE);
                if (usePorplayer) {
                    progressbar_por.setVisibility(View.VISIBLE);
                    progressbar_hor.setVisibility(View.GONE);
                } else {
                    progressbar_por.setVisibility(View.GONE);
                    progressbar_hor.setVisibility(View.VISIBLE);
                }


                // Network type 1 plays at once. Other types play only if "go_on" is cached as
                // "yes"; otherwise noWifiConfirm asks first.
                if (OkHttpManager.getNetworkType(PorLiveDetailActivity.this) == 1) {

                    if (usePorplayer) {
                        progressbar_por.setVisibility(View.VISIBLE);
                        progressbar_hor.setVisibility(View.GONE);
                    } else {
                        progressbar_por.setVisibility(View.GONE);
                        progressbar_hor.setVisibility(View.VISIBLE);
                    }

                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();

                } else {

                    if (CacheUtil.getString(PorLiveDetailActivity.this, "go_on", "").equals("yes")) {
                        if (usePorplayer) {
                            progressbar_por.setVisibility(View.VISIBLE);
                            progressbar_hor.setVisibility(View.GONE);
                        } else {
                            progressbar_por.setVisibility(View.GONE);
                            progressbar_hor.setVisibility(View.VISIBLE);
                        }
                        urlSource.setUri(msURI);
                        mAliyunVodPlayer.setDataSource(urlSource);
                        mAliyunVodPlayer.prepare();
                    } else {
                        PorLiveDetailActivity.this.noWifiConfirm();
                    }
                }
                // Marks the live as playable even while the confirm dialog is open, so a 305021
                // re-pull starts the stream.
                isTimetoPlay = true;
            } else {
                layout_hor_group.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);
                tv_live_err.setVisibility(View.GONE);

                tv_live_time.setVisibility(View.VISIBLE);
                layout_onplayer.setVisibility(View.VISIBLE);
                // live_cutdown + "" is never empty, so the outcome rests on live_cutdown > 0; zero
                // or a negative value marks the live as playable without a countdown.
                if (!TextUtils.isEmpty(detailInfo.getLive_data().getLive_cutdown() + "") ) {
                    if (detailInfo.getLive_data().getLive_cutdown() > 0) {
                        layout_hor_group.setVisibility(View.VISIBLE);
                        iv_live_background.setVisibility(View.VISIBLE);
                        tv_live_err.setVisibility(View.GONE);
                        layout_onplayer.setVisibility(View.VISIBLE);
                        tv_live_time.setVisibility(View.VISIBLE);
                        layout_hor_group.setVisibility(View.VISIBLE);
                        isTimetoPlay = false;
                        // Two extra seconds: a live_cutdown of 58 posts message 5 after 60
                        // seconds.
                        TimeDescLive(detailInfo.getLive_data().getLive_cutdown() + 2);
                    } else {
                        isTimetoPlay = true;
                    }
                } else {
                    isTimetoPlay = true;
                }

                // languageType 1 shows the text as written and 2 converts it with s2t; other
                // values leave the labels as they were.
                if (CacheUtil.getInt(this, "languageType", -1) == 1) {
                    tv_live_stu.setText("-直播未开始-");
                    tv_live_time.setText(detailInfo.getTheme().getLive_time() + "开始");
                } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        tv_live_stu.setText(jChineseConvertor.s2t("-直播未开始-"));
                        tv_live_time.setText(jChineseConvertor.s2t(detailInfo.getTheme().getLive_time() + "开始"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

        } else if (detailInfo.getTheme().getStatus().equals("1")) {//未直播
            // Status "1": not started yet. The counters are hidden, and a countdown reloads the
            // page when the live begins.
            tv_people_por.setVisibility(View.GONE);
            tv_people_hor.setVisibility(View.GONE);
            tv_talk_por.setVisibility(View.GONE);
            tv_talk_hor.setVisibility(View.GONE);
            layout_hor_group.setVisibility(View.VISIBLE);
            iv_live_background.setVisibility(View.VISIBLE);

            tv_live_err.setVisibility(View.GONE);

            layout_onplayer.setVisibility(View.VISIBLE);
            tv_live_time.setVisibility(View.VISIBLE);
            layout_hor_group.setVisibility(View.VISIBLE);

            if (!detailInfo.getTheme().getNot_start_bg().equals("")) {//竖版背景
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.iv_gray_liveback).error(R.mipmap.iv_gray_liveback).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getNot_start_bg()).apply(options).into(iv_pro_background);
            }
            tv_live_stu.setText("-直播未开始-");
            tv_live_time.setText(detailInfo.getTheme().getLive_time() + "开始");
            // A positive go_cutdown schedules message 4 ten seconds after the start time: 50 gives
            // a reload after 60 seconds. TimeDesc ignores waits above one day.
            if (!TextUtils.isEmpty(detailInfo.getLive_data().getGo_cutdown() + "")) {


                if (detailInfo.getLive_data().getGo_cutdown() > 0) {
                    TimeDesc(detailInfo.getLive_data().getGo_cutdown() + 10);
                }
            }
        } else if (detailInfo.getTheme().getStatus().equals("0")) {

            // Status "0": ended. The counters stay hidden.
            tv_people_por.setVisibility(View.GONE);
            tv_people_hor.setVisibility(View.GONE);
            tv_talk_por.setVisibility(View.GONE);
            tv_talk_hor.setVisibility(View.GONE);

            tv_livetalk_hor.setText("直播已结束");
            // playback_type "1" shows the replay in a web page and closes this screen.
            if (detailInfo.getTheme().getPlayback_type().equals("1")) {
                //直接播放URL
                Intent intent = new Intent(PorLiveDetailActivity.this, TIWebviewActivity.class);
                intent.putExtra("path",
                        detailInfo.getTheme().getMobile_playback_url());
                startActivity(intent);
                finish();
                return;
            }


            // A callback_video URL plays as a replay with the seek bar; network handling matches
            // the live branch.
            if (detailInfo.getTheme().getCallback_video() != null && !detailInfo.getTheme().getCallback_video().equals("")) { //有回放URL


                iv_live_background.setVisibility(View.GONE);
                layout_hor_group.setVisibility(View.GONE);
                layout_onplayer.setVisibility(View.GONE);
                tv_livetalk_por.setText("直播已结束");
                layout_seekbar.setVisibility(View.VISIBLE);
                msURI = detailInfo.getTheme().getCallback_video();
                if (OkHttpManager.getNetworkType(PorLiveDetailActivity.this) == 1) {

                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    if (usePorplayer) {
                        progressbar_por.setVisibility(View.VISIBLE);
                        progressbar_hor.setVisibility(View.GONE);
                    } else {

                        progressbar_por.setVisibility(View.GONE);
                        progressbar_hor.setVisibility(View.VISIBLE);
                    }

                } else {

                    if (CacheUtil.getString(PorLiveDetailActivity.this, "go_on", "").equals("yes")) {
                        if (usePorplayer) {
                            progressbar_por.setVisibility(View.VISIBLE);
                            progressbar_hor.setVisibility(View.GONE);
                        } else {

                            progressbar_por.setVisibility(View.GONE);
                            progressbar_hor.setVisibility(View.VISIBLE);
                        }
                        urlSource.setUri(msURI);
                        mAliyunVodPlayer.setDataSource(urlSource);
                        mAliyunVodPlayer.prepare();
                    } else {
                        PorLiveDetailActivity.this.noWifiConfirm();
                    }

                }

            } else {
                // No replay yet: the overlay shows how many days remain, using countdown_day, or
                // "3" when it is null.
                String ts = detailInfo.getTheme().getCountdown_day() != null ? detailInfo.getTheme().getCountdown_day() : "3";
                layout_hor_group.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);

                tv_live_time.setVisibility(View.VISIBLE);
                layout_onplayer.setVisibility(View.VISIBLE);

                tv_live_err.setVisibility(View.GONE);
                tv_live_stu.setText("-直播已结束-");
                String content = "距离回放上线还有<font color='#fc3030'>" + ts + "</font>天";
                tv_live_time.setText(Html.fromHtml(content));
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.live_nopic).error(R.mipmap.live_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(PorLiveDetailActivity.this.getApplicationContext()).load(detailInfo.getTheme().getCallback_img()).apply(options).into(iv_live_background);
            }
        }


        // The interaction counters need both comment and ask counts; if either is empty the labels
        // keep their current state. "-1" hides them. Otherwise the counts are stored for later
        // socket updates and their sum is shown, unless the live has not started.
        if (TextUtils.isEmpty(detailInfo.getCensus().getComment()) || TextUtils.isEmpty(detailInfo.getCensus().getAsk())) {
        } else {
            if (detailInfo.getCensus().getComment().equals("-1") || detailInfo.getCensus().getAsk().equals("-1")) {
                tv_talk_por.setVisibility(View.GONE);
                tv_talk_hor.setVisibility(View.GONE);
            } else {
                ask_num = detailInfo.getCensus().getAsk();
                chat_num = detailInfo.getCensus().getComment();
                if (!detailInfo.getTheme().getStatus().equals("1")) {
                    tv_talk_por.setVisibility(View.VISIBLE);
                    tv_talk_hor.setVisibility(View.VISIBLE);
                }

                // comment "9000" and ask "2000" give 11000, shown as "1.10" in the ten-thousand
                // format.
                int totalAns = Integer.parseInt(detailInfo.getCensus().getAsk()) + Integer.parseInt(detailInfo.getCensus().getComment());
                if (totalAns > 10000) {
                    double totalAns_p = (double) totalAns / 10000;
                    DecimalFormat df_p = new DecimalFormat("#.00");

                    tv_talk_por.setText("互动：" + df_p.format(totalAns_p) + "万");
                    tv_talk_hor.setText("互动：" + df_p.format(totalAns_p) + "万");

                } else {
                    tv_talk_por.setText("互动：" + totalAns);
                    tv_talk_hor.setText("互动：" + totalAns);

                }
            }
        }

        // 未看过引导图时显示，点击后记录并隐藏
        if (CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.GLIDE_PORLIVE, false)) {
            // Guide image already seen: hide it.
            layout_has_img.setVisibility(View.GONE);

        } else {
            layout_has_img.setVisibility(View.VISIBLE);
            iv_home_bac.setImageResource(R.mipmap.glide_238);
            iv_home_bac.setVisibility(View.VISIBLE);
            iv_home_bac.setScaleType(ImageView.ScaleType.FIT_END);
            iv_home_bac.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout_has_img.setVisibility(View.GONE);
                    CacheUtil.putBoolean(PorLiveDetailActivity.this, IntentFlag.GLIDE_PORLIVE, true);
                }
            });
        }
        // Tapping anywhere on the guide layer records it as seen and hides it, the same as tapping
        // the image.
        layout_has_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CacheUtil.putBoolean(PorLiveDetailActivity.this, IntentFlag.GLIDE_PORLIVE, true);
                layout_has_img.setVisibility(View.GONE);
            }
        });
        // Audience label: an empty value hides it. A number is formatted like the interaction
        // label and made visible unless the live has not started; "-1" hides it again, which is
        // why that test comes after the visibility line.
        if (TextUtils.isEmpty(detailInfo.getCensus().getPopulation())) {
            tv_people_por.setVisibility(View.GONE);
            tv_people_hor.setVisibility(View.GONE);
        } else {
            int population_int = Integer.parseInt(detailInfo.getCensus().getPopulation());
            if (population_int > 10000) {
                double population_p = (double) population_int / 10000;
                DecimalFormat df_p = new DecimalFormat("#.00");

                tv_people_por.setText("人气：" + df_p.format(population_p) + "万");
                tv_people_hor.setText("人气：" + df_p.format(population_p) + "万");

            } else {

                tv_people_por.setText("人气：" + detailInfo.getCensus().getPopulation());
                tv_people_hor.setText("人气：" + detailInfo.getCensus().getPopulation());
            }
            if (!detailInfo.getTheme().getStatus().equals("1")) {
                tv_people_por.setVisibility(View.VISIBLE);
                tv_people_hor.setVisibility(View.VISIBLE);
            }
            if (detailInfo.getCensus().getPopulation().equals("-1")) {
                tv_people_por.setVisibility(View.GONE);
                tv_people_hor.setVisibility(View.GONE);
            }
        }


        // Loading is finished. Ended lives hide every counter whatever the checks above decided.
        errShow.setVisibility(View.GONE);
        if (detailInfo.getTheme().getStatus().equals("0")) {

            tv_people_por.setVisibility(View.GONE);
            tv_people_hor.setVisibility(View.GONE);
            tv_talk_por.setVisibility(View.GONE);
            tv_talk_hor.setVisibility(View.GONE);
        }
    }


    // Builds and shows a confirmation dialog for playing live video on a non-Wi-Fi
    // connection, and starts the player once the user accepts.
    private void noWifiConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_ios, null);

        TextView tv_dialog_title = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        TextView tv_dialog_message = (TextView) dialogView.findViewById(R.id.tv_dialog_message);
        TextView tv_left = (TextView) dialogView.findViewById(R.id.tv_left);
        TextView tv_right = (TextView) dialogView.findViewById(R.id.tv_right);
        tv_dialog_message.setText("当前非wifi网络，继续会消耗手机流量");
        tv_left.setText("取消");
        tv_right.setText("我知道了");
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the whole screen, not only the dialog.
                finish();
                dialog.dismiss();
            }
        });

        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm loads msURI, and the prepared listener then starts playback. The choice
                // is not saved to "go_on".
                dialog.dismiss();
                urlSource.setUri(msURI);
                mAliyunVodPlayer.setDataSource(urlSource);
                mAliyunVodPlayer.prepare();

                if (usePorplayer) {
                    progressbar_por.setVisibility(View.VISIBLE);
                    progressbar_hor.setVisibility(View.GONE);
                } else {
                    progressbar_por.setVisibility(View.GONE);
                    progressbar_hor.setVisibility(View.VISIBLE);
                }

            }
        });
        builder.setView(dialogView);
        dialog = builder.show();
        // Touches outside the dialog do not close it, so one of its two buttons must be chosen.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Opens the live WebSocket for detailInfo's gateway; nothing happens without a host. The
     * client is created and connected on a new thread, and its callbacks run off the main thread.
     */
    private void OpenConn() {
        if (TextUtils.isEmpty(detailInfo.getGateway_live().getHost_live())) {
            return;
        }
        if (handler != null) {
            // In 30 seconds message 101 starts the heartbeat, which also reconnects a missing
            // client.
            handler.sendEmptyMessageDelayed(101, 30 * 1000);
        }

        final String connUrl = "wss://" + detailInfo.getGateway_live().getHost_live() + ":" + detailInfo.getGateway_live().getPort_live() + "/";
        new Thread(new Runnable() {
            @Override
            public void run() {
                URI mUri;
                try {
                    mUri = new URI(connUrl);
                    // The client is stored in mSocketClient before connect, so the heartbeat and
                    // teardown see it even if the connection fails.
                    mSocketClient = new WebSocketClient(mUri) {
                        @Override
                        public void onOpen(ServerHandshake handshakedata) {
                            // A successful open resets the reconnect counter.
                            Log.e("新长连接", "打开通道" + handshakedata.getHttpStatus());
                            reconnect_count = 0;
                            isConnect = true;
                        }

                        @Override
                        public void onMessage(String message) {
                            // Each message has the form {"data": {"long_status": code,
                            // "long_data": {...}}}. This runs on the socket's thread, so UI work
                            // is passed on as a handler message or a broadcast.
                            LogUtils.LogShitou("新长连接消息" + message);
                            try {
                                JSONObject json = new JSONObject(message);
                                JSONObject dataJson = new JSONObject(json.getString("data"));
                                int long_status = dataJson.getInt("long_status");
                                JSONObject longdata = new JSONObject(dataJson.getString("long_data"));
                                // Codes this switch does not list are ignored; JSON errors are
                                // printed and the message is dropped.
                                switch (long_status) {
                                    //连接成功,需要绑定分组
                                    case 30101:
                                        // 30101: the server assigned a long_id, and BindGroup
                                        // registers it with the channel on another thread.
                                        final String longId = "" + longdata.getString("long_id");
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                BindGroup(longId);
                                            }
                                        }).start();


                                        break;
                                    //有新回答
                                    case 30312:
                                        // 30312: a new reply, forwarded as LIVENEWREPLY.
                                        Intent intent = new Intent(IntentFlag.LIVENEWREPLY);
                                        intent.putExtra("new_reply", longdata.toString());
                                        sendBroadcast(intent);
                                        break;
                                    //聊天数更新
                                    case 30401:
                                        // Counter pushes store the new value and refresh the
                                        // labels unless the live has not started.
                                        chat_num = longdata.getString("chat_num");
                                        if (!detailInfo.getTheme().getStatus().equals("1")) {
                                            handler.sendEmptyMessage(30401);
                                        }
                                        break;
                                    case 30402:
                                        //提问数更新
                                        ask_num = longdata.getString("ask_num");
                                        if (!detailInfo.getTheme().getStatus().equals("1")) {
                                            handler.sendEmptyMessage(30402);
                                        }
                                        break;
                                    //观众数更新
                                    case 30405:
                                        audience_num = longdata.getString("audience_num");
                                        if (!detailInfo.getTheme().getStatus().equals("1")) {
                                            handler.sendEmptyMessage(30405);
                                        }
                                        break;
                                    case 30501:
                                        try {
                                            // 30501: is_watch "1" allows playing pull_addr
                                            // (305011); any other non-empty value stops playback
                                            // (30501). The local variable shadows the field, hence
                                            // the explicit PorLiveDetailActivity.this.is_watch.
                                            String is_watch = longdata.getString("is_watch");
                                            Log.e("is_watch30501", "" + is_watch);
                                            if (!TextUtils.isEmpty(is_watch)) {
                                                if (is_watch.equals("1")) {
                                                    PorLiveDetailActivity.this.is_watch = "1";
                                                    handler.sendEmptyMessage(305011);
                                                } else {
                                                    PorLiveDetailActivity.this.is_watch = "0";
                                                    handler.sendEmptyMessage(30501);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30502:
                                        // 30502: in_play "1" brings a fresh stream URL in
                                        // stream.play_lhd_url_rtmp and triggers a reload (305021);
                                        // any other value reports the signal as lost.
                                        String isplay = longdata.getString("in_play");
                                        if (!TextUtils.isEmpty(isplay)) {
                                            if (isplay.equals("1")) {
                                                JSONObject streamJson = new JSONObject(longdata.getString("stream"));
                                                msURI = streamJson.getString("play_lhd_url_rtmp");
                                                handler.sendEmptyMessage(305021);
                                            } else {
                                                handler.sendEmptyMessage(30502);
                                            }
                                        }
                                        break;
                                    case 30801:
                                        // 30801 replaces drawBean with renew_draw; 30802 stores
                                        // new_win for the winner popup.
                                        drawBean = gson.fromJson(longdata.getJSONObject("renew_draw").toString(), DrawBean.class);
                                        handler.sendEmptyMessage(30801);
                                        break;
                                    case 30802:
                                        winBean = gson.fromJson(longdata.getJSONObject("new_win").toString(), NewWinBean.class);
                                        handler.sendEmptyMessage(30802);
                                        break;
                                    //新聊天
                                    case 30204:
                                        // 30204: new chat rows go to the receiver as LIVENEWTALK,
                                        // and the handler also gets the raw JSON with "num" 30204.
                                        Intent livenewtalk = new Intent(IntentFlag.LIVENEWTALK);
                                        livenewtalk.putExtra("new_chat", longdata.toString());
                                        sendBroadcast(livenewtalk);
                                        Bundle newChatData = new Bundle();
                                        newChatData.putString("num", "30204");
                                        newChatData.putString("new_chat", longdata.toString());
                                        Message newChatMsg = new Message();
                                        newChatMsg.setData(newChatData);
                                        handler.sendMessage(newChatMsg);
                                        break;
                                    //聊天审核通过
                                    case 30205:
                                        // 30205: approved chat rows, forwarded as PASSTALK and to
                                        // the handler.
                                        Intent livenewchat = new Intent(IntentFlag.PASSTALK);
                                        livenewchat.putExtra("pass_chat", longdata.toString());
                                        sendBroadcast(livenewchat);
                                        Bundle data = new Bundle();
                                        data.putString("num", "30205");
                                        data.putString("pass_chat", longdata.toString());
                                        Message msg = new Message();
                                        msg.setData(data);
                                        handler.sendMessage(msg);
                                        break;
                                    //删除聊天
                                    case 30209:
                                        // 30209: the deletion runs on the UI thread because it
                                        // changes newchats, which the adapters read.
                                        final String chatId = longdata.getString("chat_id");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                deleteChats(chatId, true);
                                                talkAdapter.notifyDataSetChanged();
                                            }
                                        });
                                        break;
                                    // 30902: the live has ended.
                                    case 30902:
                                        handler.sendEmptyMessage(30902);
                                        break;
                                    //新公告
                                    case 31004:
                                        // 31004: notice on or off with its title, forwarded as
                                        // LIVEGG.
                                        String notice = longdata.getString("is_notice");
                                        String noticetitle = longdata.getString("title");
                                        Intent livegg = new Intent(IntentFlag.LIVEGG);
                                        livegg.putExtra("notice_title", "" + noticetitle);
                                        livegg.putExtra("is_notice", "" + notice);
                                        sendBroadcast(livegg);
                                        break;
                                    case 31005:
                                        // 31005 and 31006 parse the whole long_data into the quiz
                                        // and quiz-result beans before the handler opens their
                                        // popups.
                                        liveAnswerBean = gson.fromJson(dataJson.getString("long_data"), LiveAnswerBean.class);
                                        handler.sendEmptyMessage(31005);
                                        break;
                                    case 31006:
                                        answerBean = gson.fromJson(dataJson.getString("long_data"), LiveAnswerResultBean.class);
                                        handler.sendEmptyMessage(31006);
                                        break;
                                    //连麦信号
                                    case 31007:
                                        // 31007: co-host signal. Only a signal for this room and
                                        // this uid opens or closes the join prompt; the head list
                                        // is refreshed either way.
                                        String type = longdata.getString("type");
                                        String canal_uid = longdata.getString("canal_uid");
                                        if (longdata.getString("room_id").equals(room_id) && canal_uid.equals(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""))) {
                                            if (type.equals("1")) {
                                                handler.sendEmptyMessage(310021);
                                            } else {
                                                handler.sendEmptyMessage(310022);
                                            }
                                        }
                                        List<String> headimgs = JSON.parseArray(dataJson.getString("headimgurl"), String.class);
                                        headListlm.clear();
                                        headListlm.addAll(headimgs);
                                        handler.sendEmptyMessage(310023);
                                        break;
                                    //直播间号
                                    case 31009:
                                        // 31009: type "1" stores a non-empty new room id in the
                                        // theme.
                                        String newRoomId = longdata.getString("room_id");
                                        if (longdata.getString("type").equals("1")) {
                                            if (!TextUtils.isEmpty(newRoomId)) {
                                                detailInfo.getTheme().setRoom_id(newRoomId);
                                            }
                                            handler.sendEmptyMessage(310011);
                                        } else {
                                            handler.sendEmptyMessage(310012);
                                        }
                                        break;
                                    //开启/关闭推荐位
                                    case 31010:
                                        // 31010: the recommended product is copied into
                                        // detailInfo's product, and setOutLink, run through the
                                        // handler, shows it.
                                        String product_id = longdata.getString("product_id");
                                        String name = longdata.getString("name");
                                        String url = longdata.getString("url");
                                        String img = longdata.getString("img");
                                        int status = longdata.getInt("status");
                                        int is_taobao = longdata.getInt("is_taobao");

                                        detailInfo.getLive_data().getProduct().setProduct_id(product_id);
                                        detailInfo.getLive_data().getProduct().setName(name);
                                        detailInfo.getLive_data().getProduct().setUrl(url);
                                        detailInfo.getLive_data().getProduct().setImg(img);
                                        detailInfo.getLive_data().getProduct().setStatus(status);
                                        detailInfo.getLive_data().getProduct().setIs_taobao("" + is_taobao);
                                        handler.sendEmptyMessage(31010);

                                        break;
                                    //连麦排序位置变化
                                    case 31008:
                                        // 31008: the queue order changed. For this room, the wait
                                        // count is updated if apply info was loaded, and lm_index
                                        // becomes this uid's index in sort_arr: ["7","42","9"]
                                        // with uid "9" gives 2, shown as third place; an absent
                                        // uid gives -1.
                                        String room_id31003 = longdata.getString("room_id");
                                        LianMai31003 lianMai = gson.fromJson(dataJson.getString("long_data"), LianMai31003.class);
                                        if (room_id31003.equals(room_id)) {
                                            if (applyInfoBean != null) {
                                                applyInfoBean.setWait_num("" + lianMai.getCount_num());
                                            }
                                            lm_index = lianMai.getSort_arr().indexOf(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""));
                                            handler.sendEmptyMessage(31003);
                                        }
                                        // The head images are replaced whatever the room.
                                        headListlm.clear();
                                        Log.e("310023", "" + lianMai.getHeadimgurl().size());
                                        headListlm.addAll(lianMai.getHeadimgurl());
                                        handler.sendEmptyMessage(310023);

                                        break;
                                    case 31011:
                                        handler.sendEmptyMessage(31011);
                                        break;
                                    //新提问
                                    case 30304:
                                        // Question events 30304 to 30309 are forwarded as
                                        // broadcasts, and the receiver applies them to questions.
                                        Intent livenewask = new Intent(IntentFlag.LIVENEWASK);
                                        livenewask.putExtra("new_ask", longdata.toString());
                                        sendBroadcast(livenewask);
                                        break;
                                    case 30305:
                                        Intent passask = new Intent(IntentFlag.PASSASK);
                                        passask.putExtra("pass_ask", longdata.toString());
                                        sendBroadcast(passask);
                                        break;
                                    case 30306:

                                        break;
                                    //删除提问
                                    case 30307:
                                        Intent delask = new Intent(IntentFlag.LIVEDELETEASK);
                                        delask.putExtra("ask_id", longdata.getString("ask_id"));
                                        sendBroadcast(delask);
                                        break;
                                    case 30308:
                                        Intent passreply = new Intent(IntentFlag.PASSREPLY);
                                        passreply.putExtra("pass_reply", longdata.toString());
                                        sendBroadcast(passreply);
                                        break;
                                    case 30309:
                                        Intent delreply = new Intent(IntentFlag.LIVEDELETEREPLY);
                                        delreply.putExtra("ask_id", longdata.getString("ask_id"));
                                        delreply.putExtra("reply_id", longdata.getString("reply_id"));
                                        sendBroadcast(delreply);
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClose(int code, String reason, boolean remote) {
                            // Closing only clears isConnect; reconnecting is left to the
                            // heartbeat.
                            isConnect = false;
                            Log.e("新长连接", "通道关闭" + reason + "``code``" + code + "``remote``" + remote);

                        }

                        @Override
                        public void onError(Exception ex) {
                            Log.e("新长连接", "链接错误" + ex.toString());
                        }
                    };

                    // A TLS context with null key and trust managers, which selects the platform
                    // defaults, is installed as the client's socket factory before connect.
                    SSLContext sc = SSLContext.getInstance("TLS");
// 使用系统默认的证书校验

                    sc.init(null, null, new SecureRandom());
                    SSLSocketFactory factory = sc.getSocketFactory();
//这行代码去执行把factory装到WebSocketImpl里面去。
                    mSocketClient.setSocketFactory(factory);

                    // connect returns at once; onOpen or onError reports the outcome.
                    mSocketClient.connect();

                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e1) {
                    e1.printStackTrace();
                } catch (Exception e1) {
                }
            }
        }).start();
    }

    /**
     * Starts playback as soon as any prepare finishes, so callers only need to set the source and
     * prepare.
     */
    public class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {
        @Override
        public void onPrepared() {
            Log.e("urlSource", "onPrepared");
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.start();
            }
        }
    }

    private class VideoPlayerInfoListener implements IPlayer.OnInfoListener {
        @Override
        public void onInfo(InfoBean infoBean) {
            // Position updates feed mCurrentPosition, which the seek bar timer and labels read.
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                mCurrentPosition = infoBean.getExtraValue();
            }
        }
    }

    private class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {
        @Override
        public void onCompletion() {
            // At the end of a replay the replay button and background image appear; tv_replay
            // reloads msURI.
            tv_replay.setVisibility(View.VISIBLE);
            iv_pro_background.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the socket's long_id, this user's uid, name and head image, the channel and the canal
     * id to the bind endpoint, authorised by live_token.
     */
    private void BindGroup(String long_id) {
        Param[] params = new Param[]{
                new Param("canal_uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("long_id", long_id),
                new Param("nickname", CacheUtil.getString(PorLiveDetailActivity.this, "username", "")),
                new Param("headimgurl", CacheUtil.getString(PorLiveDetailActivity.this, "head_url", ""))
        };
        String url_1 = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");

        OkHttpClientManager.postLiveAsyn((CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) ? CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL1_LONG_BIND
                : Constants.BASE_LIVE_URL + Constants.LIVE_URL1_LONG_BIND, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("新长连接绑定房间失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("新长连接绑定房间成功", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Success needs no further action; a status other than 1 shows the server
                    // message.
                    if (jsonObject.getInt("status") == 1) {
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        }
                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Creates and configures the player once; later calls only log. Its listeners drive the
     * screen: prepared starts playback, rendering start hides the loading UI, error shows retry,
     * completion shows replay, and state and info feed mPlayerState and mCurrentPosition.
     */
    private boolean startToPlay() {
        Log.d("aliplay", "start play.");
        if (mAliyunVodPlayer == null) {
            mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
            mAliyunVodPlayer.setOnPreparedListener(new VideoPlayerPreparedListener());
            mAliyunVodPlayer.setOnErrorListener(new VideoPlayerErrorListener());
            mAliyunVodPlayer.setOnSeekCompleteListener(new IPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete() {
                }
            });
            mAliyunVodPlayer.setOnInfoListener(new VideoPlayerInfoListener());
            mAliyunVodPlayer.setOnStateChangedListener(new VideoPlayerStateChangedListener());
            mAliyunVodPlayer.setOnCompletionListener(new VideoPlayerCompletionListener());
            // 渲染开始监听事件
            mAliyunVodPlayer.setOnRenderingStartListener(new VideoPlayerRenderingStartListener());
            // 播放内嵌的sei消息的监听器
            mAliyunVodPlayer.setOnSeiDataListener(new IPlayer.OnSeiDataListener() {
                @Override
                public void onSeiData(int type, byte[] data) {
                    Log.e("onSeiData", "213123");
                    if (data != null && data.length > 0) {
                        String sei = new String(data);
                        Log.e("onSeiData", "i``" + type + "``bytes```" + data.length + "`ss`" + sei);
                    }
                }
            });
            // Fills the surface while keeping the aspect ratio, cropping any excess.
            mAliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FILL);
            PlayerConfig config = mAliyunVodPlayer.getConfig();
            // SEI reporting is enabled so the SEI listener above receives embedded data, which it
            // only logs.
            config.mEnableSEI = true;
            mAliyunVodPlayer.setConfig(config);
        }
        // Always returns true.
        Log.e("startPlay", "" + (mAliyunVodPlayer == null));
        return true;
    }


    /**
     * 停止播放
     */
    private void stop() {
        // Stops and releases the player and drops the reference; onDestroy calls it.
        Log.d("aliplay", "AudioRender: stop play");
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.stop();
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }
    }

    /**
     * The first press arms isCanFinish and shows a hint, and a Timer disarms it after 2500 ms, so
     * only a second press inside that window finishes.
     */
    private void exitBy2Click() {
        if (!isCanFinish) {
            isCanFinish = true;
            toastOnly.toastShowShort("再按一次退出播放");

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isCanFinish = false;
                }
            }, 2500);
        } else finish();
    }


    /**
     * Click dispatch for every view that init registers with this activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both close buttons go through onBackPressed, so the orientation and double-press
            // rules apply.
            case R.id.iv_por_close: //竖屏关闭
            case R.id.iv_por_close2: //竖屏关闭
                onBackPressed();
                break;
            case R.id.layout_live_info: //竖屏-介绍
                creatLiveInfo();
                break;
            // The draw entry asks the server for this user's draw state before showing a popup.
            case R.id.layout_choujiang: //竖屏-抽奖
                choujiang();
                break;
            // Opens the product URL in another app through ACTION_VIEW.
            case R.id.layout_link: //竖屏-抽奖-关联产品
                Uri uri = Uri.parse("" + detailInfo.getLive_data().getProduct().getUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it);
                break;
            case R.id.iv_cj_close://竖屏-抽奖-关闭
                layout_choujiang.setVisibility(View.GONE);
                break;
            // The notice list button asks for all notices ("1"); the banner asks with "2", which
            // getGGList sends as an empty is_all.
            case R.id.iv_por_gg://竖屏-公告列表
                creatGGList("1");
                break;
            case R.id.layout_new_gg://竖屏-公告
                tv_gg_finish.setVisibility(View.VISIBLE);
                creatGGList("2"); //调用获取列表的函数
                break;
            // Closing the banner also reports the notice as watched through GGClick.
            case R.id.tv_gg_finish://竖屏-公告-关闭
                layout_new_gg.setVisibility(View.GONE);
                tv_gg_finish.setVisibility(View.GONE);
                GGClick();
                break;
            case R.id.icon_liveoutlink_close:
                layout_link.setVisibility(View.GONE);
                break;
            case R.id.iv_por_wj://竖屏-问卷
                creatQuesAire(detailInfo.getLive_data().getQuestionnaire().getUrl());
                break;
            // The ask popup reloads its list from scratch.
            case R.id.iv_por_ask://竖屏-提问
                questions.clear();
                creatAskList();
                break;
            case R.id.iv_toHor://转横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.iv_toPor://转竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case R.id.iv_huifang_status: //播放、暂停
                // Any state other than started is treated as paused and calls start(). A player must
                // already exist for this case.
                if (mPlayerState == IPlayer.started) {
                    iv_huifang_status.setImageResource(R.mipmap.icon_por_toplay);
                    mAliyunVodPlayer.pause();
                } else {
                    iv_huifang_status.setImageResource(R.mipmap.icon_por_topause);
                    mAliyunVodPlayer.start();
                }
                break;
            // Replay reloads the same source from the start and shows the loading bar.
            case R.id.tv_replay: //重新播放
                tv_replay.setVisibility(View.GONE);
                urlSource.setUri(msURI);
                mAliyunVodPlayer.setDataSource(urlSource);
                mAliyunVodPlayer.prepare();
                if (usePorplayer) {
                    progressbar_por.setVisibility(View.VISIBLE);
                    progressbar_hor.setVisibility(View.GONE);
                } else {
                    progressbar_por.setVisibility(View.GONE);
                    progressbar_hor.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_collect: //收藏
                setCollection();
                break;
            case R.id.iv_hor_share:
            // Sharing switches to portrait first.
            case R.id.iv_por_share:
            case R.id.iv_por_share2:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                toShare();
                break;
            case R.id.tv_live_send_hor:
                // Landscape send posts a question or a chat depending on horToAsk, then clears the
                // field and hides the keyboard.
                if (horToAsk) {
                    keyboardshow = false;
                    sendQuestion(ed_livetalk_hor.getText().toString());
                    if (ed_livetalk_hor != null && iv_toAsk_hor != null) {
                        ed_livetalk_hor.setText("");
                        HideInput();

                        horToAsk = false;
                        iv_toAsk_hor.setImageResource(R.mipmap.icon_hor_totalk);
                    }
                } else {
                    sendChat(ed_livetalk_hor.getText().toString());
                    ed_livetalk_hor.setText("");
                    HideInput();
                }
                break;
            // The portrait input opens only for lives that have not ended; inputType 0 makes the
            // keyboard listener show the chat input popup.
            case R.id.tv_livetalk_por: //竖屏-说点什么
                if (!detailInfo.getTheme().getStatus().equals("0")) {
                    keyboardshow = true;
                    inputType = 0;
                    ShowInput2();
                }
                break;
            case R.id.tv_livetalk_hor: //横屏-说点什么
                if (detailInfo.getTheme().getStatus().equals("0")) {
                    keyboardshow = true;
                    inputType = 4;
                    ShowInput2();
                }
                break;
            // Hides the reply prompt and opens the detail of the question that got the reply.
            case R.id.layout_ask_reply:
                layout_ask_reply.setVisibility(View.GONE);
                getMyAskRrplyList(my_ask_id);
                break;
            // Tapping the badge jumps both chat lists to the newest row.
            case R.id.tv_new_msg:
                tv_new_msg.setVisibility(View.GONE);
                listview_talk.getRefreshableView().setSelection(newchats.size() - 1);
                listview_talk_hor.getRefreshableView().setSelection(newchats.size() - 1);
                break;
            default:
                break;

        }
    }

    //收藏
    private void setCollection() {
        // Toggles the collection with type "2". The server's collect value (1 or 0) sets the icon,
        // so the icon follows the server result.
        Param[] params = new Param[]{
                new Param("uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("user_token", CacheUtil.getString(PorLiveDetailActivity.this, "user_token", "")),
                new Param("tid", mTid),
                new Param("type", "2")
        };
        String url_1 = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");

        OkHttpClientManager.postAsyn((CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) ? CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + url_1
                : Constants.BASE_URL + Constants.URL101_USER_COLLECT + url_1, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("收藏、取消收藏失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("收藏", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("status") == 1) {
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            return;
                        } else {
                            JSONObject object = new JSONObject(jsonObject.getString("data"));
                            int tag = object.getInt("collect");
                            if (tag == 1) {
                                iv_collect.setImageResource(R.mipmap.top_coled);
                                toastOnly.toastShowShort("收藏成功");
                            } else if (tag == 0) {
                                iv_collect.setImageResource(R.mipmap.top_col);
                                toastOnly.toastShowShort("已取消收藏");
                            }
                        }

                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }


    /**
     * Loads the common-word list into wordListBeans; it must finish before an input popup opens
     * for the word row to appear.
     */
    private void getWordList() {
        Param[] params = new Param[]{
                new Param("", ""),
        };
        String url_1 = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");

        OkHttpClientManager.postLiveAsyn((CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) ? CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL8_WORDS_LIST
                : Constants.BASE_LIVE_URL + Constants.LIVE_URL8_WORDS_LIST, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("常用词列表Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("常用词列表成功", "" + response.toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    if (jsonObject.getInt("status") == 1) {
                        Type type = new TypeToken<List<WordListBean>>() {
                        }.getType();
                        wordListBeans = gson.fromJson(jsonObject.getString("data"), type);

                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    /**
     * Full-width image popup whose height is the visible window minus a 16:9 band, aligned to the
     * bottom of the root view. A tap closes it and a long press saves it to the gallery.
     */
    private void creatBigPic(String daurl) {
        int[] location = new int[2];
        RelativeLayout link = (RelativeLayout) findViewById(R.id.activity_por_live);
        link.getLocationOnScreen(location);

        View mainView = getLayoutInflater().inflate(R.layout.pop_big_pic, null, false);

        Rect visibleRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
        WindowManager windowManager = ((WindowManager) getSystemService(Context.WINDOW_SERVICE));
        int screenWidth = windowManager.getDefaultDisplay().getWidth(); // 屏幕宽度
        // 16:9 band for the screen width: 1080 gives 607, so with a visible height of 2200 the
        // popup is 1593 tall.
        int picHeight = screenWidth * 9 / 16;
        int height1 = (picHeight * 10 + 5) / 10;
        int height = visibleRect.height() - height1;

        pop_bigpic = new PopupWindow(mainView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        pop_bigpic.setAnimationStyle(R.style.popwin_anim_style);

        RelativeLayout layout_pic = (RelativeLayout) mainView.findViewById(R.id.layout_pic);
        ZoomImageView img_big_pic = (ZoomImageView) mainView.findViewById(R.id.iv_big_pic);
        img_big_pic.setMaxWidth(pWidth);
        img_big_pic.setMaxHeight(visibleRect.height() - 60);

        Glide.with(getApplicationContext()).load(daurl).into(img_big_pic);
        layout_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop_bigpic != null) {
                    pop_bigpic.dismiss();
                }
            }
        });
        img_big_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop_bigpic != null) {
                    pop_bigpic.dismiss();
                }
            }
        });

        img_big_pic.setOnLongOnClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SaveBitmapFromView(layout_pic);
                return false;
            }
        });

        pop_bigpic.setFocusable(true);
        pop_bigpic.setOutsideTouchable(false);
        pop_bigpic.setBackgroundDrawable(new BitmapDrawable());
        pop_bigpic.setOnDismissListener(new poponDismissListener());

        // y = root top + root height - popup height, which puts the popup's bottom edge on the
        // root's bottom edge.
        if (!this.isFinishing()) pop_bigpic.showAtLocation(link, Gravity.NO_GRAVITY, location[0], location[1] + link.getHeight() - pop_bigpic.getHeight());

    }

    /**
     * Renders the view into an ARGB bitmap of the same size, scales it to about half on each side,
     * and saves it under a yyyyMMddHHmmss timestamp name with a .JPEG suffix.
     */
    public void SaveBitmapFromView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        //如果不设置canvas画布为白色，则生成透明
        view.layout(0, 0, w, h);
        // Draws the laid-out view; areas without content stay transparent.
        view.draw(c);
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        String mFileName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".JPEG";

        saveBitmap(resizeBmp, mFileName);
    }

	/**
	 * 保存方法
	 */
	public void saveBitmap(Bitmap bm, String picName) {
		// 首先保存图片
		String path;
		// Saves into DCIM/Camera when that folder exists, otherwise into DCIM, then inserts a
		// MediaStore row and sends a media-scan broadcast.
		if (new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/").exists()) {
			path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName;
		} else {
			path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
		}
		File file = new File(path);
		try {
			// mkdirs creates the whole path, including a directory with the file's own name;
			// deleting that directory right after leaves the parent folders in place and frees the
			// name for the stream.
			file.mkdirs();
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream fos = new FileOutputStream(file);
			try {
				// JPEG at quality 90. The stream is flushed only after a successful compress and
				// closed either way.
				if (bm.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
					fos.flush();
				}
			} finally {
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 其次把文件插入到系统图库
		ContentValues values = new ContentValues();
		// The gallery registration runs even when writing failed.
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// 最后通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
		toastOnly.toastShowShort("已保存图片");
	}

	/*
	 * 分享弹窗
	 * */
	private void toShare() {
		// Share popup for the theme's share_url; nothing opens without one. Any earlier share
		// popup is closed first.
		if (pop_share != null) {
			pop_share.dismiss();
		}
		String share_img = "";//分享使用的图片地址
		String share_content = "";//分享显示文字
		if (detailInfo != null && detailInfo.getTheme() != null && detailInfo.getTheme().getShare_url() != null && !detailInfo.getTheme().getShare_url().equals("")) {
			// An empty share_img falls back to callback_img, and empty share_content falls back to
			// the theme's info.
			share_img = detailInfo.getTheme().getShare_img().equals("") ? detailInfo.getTheme().getCallback_img() : detailInfo.getTheme().getShare_img();
			share_content = detailInfo.getTheme().getShare_content().equals("") ? detailInfo.getTheme().getInfo() : detailInfo.getTheme().getShare_content();

			UMImage image = new UMImage(PorLiveDetailActivity.this, share_img);
			image.compressStyle = UMImage.CompressStyle.SCALE;
			web = new UMWeb(detailInfo.getTheme().getShare_url());
			web.setThumb(image);  //缩略图
			web.setTitle(detailInfo.getTheme().getShare_title());//标题
			web.setDescription(share_content);//描述
			int[] location = new int[2];
			RelativeLayout activity_por_live = (RelativeLayout) this.findViewById(R.id.activity_por_live);
			activity_por_live.getLocationOnScreen(location);
			View vPopWindow = PorLiveDetailActivity.this.getLayoutInflater().inflate(R.layout.pop_lesson_share, null, false);
			// Two share targets are wired and the other three rows are hidden. Each target
			// dismisses the popup and shares web, with umShareListener reporting the outcome.
			pop_share = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
			pop_share.setAnimationStyle(R.style.popwin_anim_style);
			RelativeLayout layout_wx = (RelativeLayout) vPopWindow.findViewById(R.id.layout_wx);
			TextView tv_pop_title = (TextView) vPopWindow.findViewById(R.id.tv_pop_title);
			tv_pop_title.setText("邀请好友观看直播获得积分兑换好礼");
			//分享至微信
			layout_wx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new ShareAction(PorLiveDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
					if (pop_share != null) {
						pop_share.dismiss();
					}
				}
			});

			//分享至朋友圈
			RelativeLayout layout_wx_circle = (RelativeLayout) vPopWindow.findViewById(R.id.layout_circle);
			layout_wx_circle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pop_share != null) {
						pop_share.dismiss();
					}
					new ShareAction(PorLiveDetailActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share();
				}
			});

			RelativeLayout layout_qq = (RelativeLayout) vPopWindow.findViewById(R.id.layout_qq);
			layout_qq.setVisibility(View.GONE);

			RelativeLayout layout_sina = (RelativeLayout) vPopWindow.findViewById(R.id.layout_sina);
			layout_sina.setVisibility(View.GONE);

			RelativeLayout layout_haibao = (RelativeLayout) vPopWindow.findViewById(R.id.layout_haibao);
			layout_haibao.setVisibility(View.GONE);

			TextView tv_share_cancle = (TextView) vPopWindow.findViewById(R.id.tv_share_cancle);
			tv_share_cancle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pop_share != null) {
						pop_share.dismiss();
					}
				}
			});
			// The popup is not focusable and is not closed by outside touches; the cancel row
			// closes it.
			pop_share.setFocusable(false);// 不取得焦点
			//注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
			pop_share.setOutsideTouchable(false);
			pop_share.setBackgroundDrawable(new BitmapDrawable());
			pop_share.setOnDismissListener(new poponDismissListener());
			if (!isFinishing()) {
				// Gravity.BOTTOM with y = 250dp - pHeight: pHeight 2340 and 250dp = 750 px give
				// -1590.
				pop_share.showAtLocation(activity_por_live, Gravity.BOTTOM, location[0], DensityUtil.dip2px(this, 250) - pHeight);
			}
		}
	}

	/**
	 * Enters the co-host screen. The waiting state is cleared, any popup closed and playback
	 * paused before LianMaiActivity starts with the room, live id and title.
	 */
	private void joinChannel() {
		iswait = false;
		wait_time = 0;
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		if (mAliyunVodPlayer != null) {
			mAliyunVodPlayer.pause();
		}

		Intent intent = new Intent(PorLiveDetailActivity.this, LianMaiActivity.class);
		intent.putExtra("room_id", "" + room_id);//直播间ID
		intent.putExtra("tid", "" + mTid);//视频栏目ID
		intent.putExtra("title", "" + detailInfo.getTheme().getName());//房间名字
		startActivity(intent);
	}

	/*
	*
	获取连麦列表
	*
	* */
	private void getTTTList(final boolean is_first) {
		// Co-host list for this live. A first load (is_first) keeps up to three icons for the head
		// row and posts 310023 once; later loads replace tttConnectListBeans.
		Param[] param = new Param[]{
				new Param("live_id", mTid),
		};
		String url = "";
		if (CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
			url = CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL197_CONNECT_LIST + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
		} else {
			url = Constants.BASE_URL + Constants.URL197_CONNECT_LIST + "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
		}
		OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("requestErr", e.toString() + "");
			}

			@Override
			public void onResponse(String response) {
				Log.e("连麦列表成功", response.toString() + "");
				JSONObject jso_response;
				try {
					jso_response = new JSONObject(response.toString());
					if (jso_response.getInt("status") == 1) {//请求成功
						Type listType = new TypeToken<List<TTTConnectListBean>>() {
						}.getType();
						ArrayList<TTTConnectListBean> connectList = gson.fromJson(jso_response.getString("data"), listType);
						if (is_first) {
							if (connectList != null && connectList.size() != 0) {
								headListlm.clear();
								// Five entries give three icons; two entries give two.
								int size = connectList.size() > 3 ? 3 : connectList.size();
								for (int i = 0; i < size; i++) {
									headListlm.add(connectList.get(i).getIcon_url());
									if (i == size - 1) {
										PorLiveDetailActivity.this.handler.sendEmptyMessage(310023);//头像加载
									}
								}
							}
						} else {
							tttConnectListBeans.clear();
							tttConnectListBeans.addAll(connectList);
							tttAdapter.notifyDataSetChanged();
						}
					} else {
						toastOnly.toastShowShort(jso_response.getString("info"));// 简略信息
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, param);
	}

	/*
	* 获取公告列表
	* */
	private void getGGList(String is_all) {
		// is_all "1" asks for all notices; any other value is sent as empty.
		if (is_all.equals("1")) {
			is_all = "1";
		} else {
			is_all = "";
		}
		final String allFlag = is_all;
		Param[] param = new Param[]{
				new Param("canal_uid", CacheUtil.getString(this, "uid", "")),
				new Param("channel_id", detailInfo.getLive_data().getChannel_id()),//频道唯一标识 这里是channel_id
				new Param("canal_id", detailInfo.getLive_cancal_id()),//数据渠道 这里是 live_canal_id
				new Param("is_all", is_all),
		};
		String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
		String url = "";
		if (CacheUtil.getBoolean(PorLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
			url = CacheUtil.getString(PorLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL9_GET_NOTICE;
		} else {
			url = Constants.BASE_LIVE_URL + Constants.LIVE_URL9_GET_NOTICE;
		}
		OkHttpClientManager.postLiveAsyn(url, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("公告列表Err", e.toString() + "");
				toastOnly.toastShowShort("发送提问失败");
			}

			@Override
			public void onResponse(String response) {
				Log.e("公告列表成功", response.toString() + "");
				JSONObject jso_response;
				try {
					jso_response = new JSONObject(response.toString());
					if (jso_response.getInt("status") == 1) {//请求成功
						// Empty data clears the list and swaps in a placeholder adapter.
						if (jso_response.getString("data") == null || jso_response.getString("data").equals("") || jso_response.getString("data").equals("[]")) {//没有数据
							ggListBeans.clear();
							lv_gg.setAdapter(new DefaultAdapter(PorLiveDetailActivity.this, "暂无数据"));
						} else {//正常返回数据
							ggListBeans.clear();
							Type listType = new TypeToken<List<GGListBean>>() {
							}.getType();
							ggListBeans.addAll((Collection<? extends GGListBean>) gson.fromJson(jso_response.getString("data"), listType));
							// A full-list request that parsed to nothing also shows the
							// placeholder.
							if (allFlag.equals("1") && ggListBeans.size() == 0) {
								lv_gg.setAdapter(new DefaultAdapter(PorLiveDetailActivity.this, "暂无数据"));
							}
							ggAdapter.notifyDataSetChanged();
						}
					} else {
						toastOnly.toastShowShort(jso_response.getString("info"));// 简略信息
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
				, param);
	}

	/*
	*创建问卷弹窗
	*
	* */
	@SuppressLint("SetJavaScriptEnabled")
	private void creatQuesAire(final String url) {
		// Questionnaire popup with a WebView. A URL containing jump_surface=1 opens outside the
		// app instead; the popup still shows, with nothing loaded.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		int[] location = new int[2];
		RelativeLayout activity_por_live = (RelativeLayout) this.findViewById(R.id.activity_por_live);
		activity_por_live.getLocationOnScreen(location);
		View vPopWindow = PorLiveDetailActivity.this.getLayoutInflater().inflate(R.layout.pop_ques_aire, null, false);
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		popupWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		View view_close = vPopWindow.findViewById(R.id.view_close);
		view_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		WebView webview = (WebView) vPopWindow.findViewById(R.id.webview_ques_aire);
		WebSettings webSettings = webview.getSettings();
		// Turns on JavaScript, DOM storage, wide viewport and pinch zoom without on-screen
		// buttons, allows mixed content on Lollipop and later, and appends an extra tag to the
		// user agent.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 加载自适应
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 设置可以支持缩放
		webSettings.setSupportZoom(true);
		// 隐藏缩放按钮，启用内置缩放
		webSettings.setDisplayZoomControls(false);
		webSettings.setBuiltInZoomControls(true);
		//是否阻塞加载网络图片 协议http or https
		webSettings.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//允许https和http混合使用
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		//在UA后追加标识
		String useAgent = webSettings.getUserAgentString();
		useAgent += " yanxishe";
		webSettings.setUserAgentString(useAgent);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load inside the same WebView.
				view.loadUrl(url);  // 在当前的webview中跳转到新的url
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		if (TextUtils.isEmpty(detailInfo.getLive_data().getQuestionnaire().getUrl())) {
			webview.loadUrl("www.baidu.com");
		} else {
			// When called from onClick, the url argument and detailInfo's questionnaire URL are
			// the same value.
			if (detailInfo.getLive_data().getQuestionnaire().getUrl().contains("jump_surface=1")) {//如果链接里面有jump_surface=1,那么就跳转到外部
				Intent intentZb = new Intent();
				intentZb.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url + "");
				intentZb.setData(content_url);
				startActivity(intentZb);
			} else {
				webview.loadUrl(url);
			}
		}
		popupWindow.setFocusable(true);// 取得焦点
		//注意  要是点击外部空白处弹框消息  那么必须给弹框设置一个背景色  不然是不起作用的
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOnDismissListener(new poponDismissListener());
		if (!isFinishing()) {
			popupWindow.showAtLocation(activity_por_live, Gravity.NO_GRAVITY, location[0], location[1] + activity_por_live.getHeight() - popupWindow.getHeight());
		}
	}

    /**
     * Full-screen question popup. It resets questions, attaches questionAdapter to the new list
     * and loads the first page with no uid filter; pulling down loads older questions.
     */
    private void creatAskList() {
        //创建PopupWindow实例
        if (pop_ask != null) {
            pop_ask.dismiss();
        }

        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_por_live);
        layout.getLocationOnScreen(location);
        View contentView = getLayoutInflater().inflate(R.layout.pop_ask, null, false);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        pop_ask = new PopupWindow(contentView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pop_ask.setAnimationStyle(R.style.popwin_anim_style);
        layout_nodata = (RelativeLayout) contentView.findViewById(R.id.layout_nodata);
        TextView tv_toask = (TextView) contentView.findViewById(R.id.tv_toask);
        RelativeLayout layout_ask_bottom = (RelativeLayout) contentView.findViewById(R.id.layout_ask_bottom);
        // For ended lives the ask bar only shows a toast; otherwise it opens the question input
        // (inputType 1).
        if (detailInfo.getTheme().getStatus().equals("0")){
            tv_toask.setText("\u76f4\u64ad\u5df2\u7ed3\u675f");
            tv_toask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toastOnly.toastShowShort("\u76f4\u64ad\u5df2\u7ed3\u675f");
                }
            });
        }else {
            tv_toask.setText("\u95ee\u70b9\u4ec0\u4e48\u5427");
            tv_toask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyboardshow = true;
                    inputType = 1;
                    ShowInput2();
                }
            });
        }
        contentView.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_ask.dismiss();
            }
        });
        final TextView tv_ask_all = contentView.findViewById(R.id.tv_ask_all);
        TextView tv_my_ask = contentView.findViewById(R.id.tv_my_ask);
        tv_my_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_ask.dismiss();
                creatMyAskList();
            }
        });
        listview_question = (PullToRefreshListView) contentView.findViewById(R.id.listview_question);
        listview_question.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout endLabels = listview_question.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("\u4e0b\u62c9\u52a0\u8f7d\u66f4\u591a");
        endLabels.setRefreshingLabel("\u52a0\u8f7d\u4e2d");
        endLabels.setReleaseLabel("\u653e\u5f00\u52a0\u8f7d\u66f4\u591a");
        listview_question.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // When the header text equals the fixed label compared here, the request goes
                // without a uid; otherwise the cached uid is sent.
                String uid = "";
                if (tv_ask_all.getText().equals("\u63d0\u95ee\u533a")){
                    uid = "";
                }else {
                    uid = CacheUtil.getString(PorLiveDetailActivity.this, "uid", "");

                }
                getHisQuestion(last_ask_id, false, uid);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }


        });
        listview_question.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                // Writes the same isLastRow as the chat list; the ask broadcasts read it to decide
                // whether to auto-scroll.
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && firstVisibleItem + visibleItemCount <= totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }

            }
        });
        questions.clear();
        listview_question.setAdapter(questionAdapter);
        getHisQuestion("", true, "");
        pop_ask.setFocusable(true);
        pop_ask.setOutsideTouchable(true);
        pop_ask.setBackgroundDrawable(new BitmapDrawable());
        pop_ask.setOnDismissListener(new poponDismissListener());
        if (!isFinishing())
            pop_ask.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * The same popup filtered to this user's questions. The header text changes, the "my
     * questions" link is hidden, and both close controls return to the full list.
     */
    private void creatMyAskList() {

        //创建PopupWindow实例
        if (pop_ask != null) {
            pop_ask.dismiss();
        }

        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_por_live);
        layout.getLocationOnScreen(location);
        View contentView = getLayoutInflater().inflate(R.layout.pop_ask, null, false);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        pop_ask = new PopupWindow(contentView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        pop_ask.setAnimationStyle(R.style.popwin_anim_style);
        layout_nodata = (RelativeLayout) contentView.findViewById(R.id.layout_nodata);
        RelativeLayout layout_ask_bottom = (RelativeLayout) contentView.findViewById(R.id.layout_ask_bottom);
        // Ended lives hide the ask bar here.
        if (detailInfo.getTheme().getStatus().equals("0")){
            layout_ask_bottom.setVisibility(View.GONE);
        }else {
            layout_ask_bottom.setVisibility(View.VISIBLE);
        }
        final TextView tv_toask = (TextView) contentView.findViewById(R.id.tv_toask);
        tv_toask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailInfo.getTheme().getStatus().equals("0")){
                    tv_toask.setText("\u76f4\u64ad\u5df2\u7ed3\u675f");
                }else {
                    tv_toask.setText("\u95ee\u70b9\u4ec0\u4e48\u5427");
                    keyboardshow = true;
                    inputType = 1;
                    ShowInput2();
                }
            }
        });
        contentView.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_ask.dismiss();
                creatAskList();
            }
        });
        final TextView tv_ask_all = contentView.findViewById(R.id.tv_ask_all);
        tv_ask_all.setText("\u6211\u7684\u63d0\u95ee");
        final ImageView iv_ask_detail_close = contentView.findViewById(R.id.iv_ask_detail_close);
        iv_ask_detail_close.setVisibility(View.VISIBLE);
        iv_ask_detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop_ask.dismiss();
                creatAskList();
            }
        });
        TextView tv_my_ask = contentView.findViewById(R.id.tv_my_ask);
        tv_my_ask.setVisibility(View.GONE);
        listview_question = (PullToRefreshListView) contentView.findViewById(R.id.listview_question);
        listview_question.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout endLabels = listview_question.getLoadingLayoutProxy(true, false);
        endLabels.setPullLabel("\u4e0b\u62c9\u52a0\u8f7d\u66f4\u591a");
        endLabels.setRefreshingLabel("\u52a0\u8f7d\u4e2d");
        endLabels.setReleaseLabel("\u653e\u5f00\u52a0\u8f7d\u66f4\u591a");
        listview_question.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String uid = "";
                if (tv_ask_all.getText().equals("\u63d0\u95ee\u533a")){
                    uid = "";
                }else {
                    uid = CacheUtil.getString(PorLiveDetailActivity.this, "uid", "");

                }
                getHisQuestion(last_ask_id, false, uid);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }


        });
        listview_question.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

            }

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                if (firstVisibleItem + visibleItemCount >= totalItemCount - 1 && firstVisibleItem + visibleItemCount <= totalItemCount && totalItemCount > 0) {
                    isLastRow = true;
                } else {
                    isLastRow = false;
                }

            }
        });
        questions.clear();
        listview_question.setAdapter(questionAdapter);
        // The first page is requested with this user's uid.
        getHisQuestion("", true, CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""));
        pop_ask.setFocusable(true);
        pop_ask.setOutsideTouchable(true);
        pop_ask.setBackgroundDrawable(new BitmapDrawable());
        pop_ask.setOnDismissListener(new poponDismissListener());
        if (!isFinishing())
            pop_ask.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1]);
    }

    /**
     * Full-screen detail of one question with all its replies. Continuing to ask is offered only
     * when the newest reply is a follow-up ("2").
     */
    private void creatQuesDetail(final NewQuestionDetail questionDetail) {
        //创建PopupWindow实例
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_por_live);
        layout.getLocationOnScreen(location);
        View contentView = getLayoutInflater().inflate(R.layout.pop_quesdetail, null, false);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);

        popupWindow = new PopupWindow(contentView,
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
        contentView.findViewById(R.id.view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        RelativeLayout layout_livetalk_bottom = (RelativeLayout) contentView.findViewById(R.id.layout_livetalk_bottom);
        ImageView iv_badge = contentView.findViewById(R.id.iv_badge);
        TextView tv_user = (TextView) contentView.findViewById(R.id.tv_user);
        TextView tv_talk_content = (TextView) contentView.findViewById(R.id.tv_talk_content);
        TextView tv_newlive_guan = (TextView) contentView.findViewById(R.id.tv_newlive_guan);
        ImageView iv_others_head = (ImageView) contentView.findViewById(R.id.iv_others_head);
        RecyclerView recy_replay = (RecyclerView) contentView.findViewById(R.id.recy_replay);
        RelativeLayout layout_new_ask = (RelativeLayout) contentView.findViewById(R.id.layout_new_ask);
        TextView tv_goon_ask = (TextView) contentView.findViewById(R.id.tv_goon_ask);

        // The badge image shows only when set; tapping it opens the badge detail.
        if(TextUtils.isEmpty(questionDetail.getBadge_img())){
            iv_badge.setVisibility(View.GONE);
        }else {
            iv_badge.setVisibility(View.VISIBLE);
            Glide.with(this).load(questionDetail.getBadge_img()).into(iv_badge);
        }
        iv_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PorLiveDetailActivity.this, BadgeDetailActivity.class);
                intent.putExtra("badge_id", ""+ questionDetail.getBadge_id());
                intent.putExtra("yxs_uid", ""+ questionDetail.getYxs_uid());
                startActivity(intent);
            }
        });

        RoundedCorners roundedCornersTransformation = new RoundedCorners(DensityUtil.dip2px(getApplicationContext(), 3));
        RequestOptions options = new RequestOptions();
        options = RequestOptions.bitmapTransform(roundedCornersTransformation)
                .placeholder(R.mipmap.teacher_nopic_fang)
                .error(R.mipmap.teacher_nopic_fang)
                .transform(new MultiTransformation(new CenterCrop(), roundedCornersTransformation))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // The head view first gets the user's own image when logged in, then just below it is
        // overwritten by the asker's image or the default.
        if (CacheUtil.getBoolean(PorLiveDetailActivity.this, "isLogin", false)) {
            if (!CacheUtil.getString(PorLiveDetailActivity.this, "head_url", "").equals("")) {
                Glide.with(getApplicationContext()).load(CacheUtil.getString(PorLiveDetailActivity.this, "head_url", ""))
                        .apply(options).into(iv_others_head);
            }
        } else {
            Glide.with(getApplicationContext()).load(R.mipmap.nopic_teacher)
                    .apply(options).into(iv_others_head);
        }
        tv_goon_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyboardshow = true;

                // Continuing answers the newest reply: its ask_id and reply_id become reply_ask_id
                // and reply_id for sendReply.
                reply_ask_id = questionDetail.getReplys().getReply_list().get(questionDetail.getReplys().getReply_list().size() - 1).getAsk_id();
                reply_id = questionDetail.getReplys().getReply_list().get(questionDetail.getReplys().getReply_list().size() - 1).getReply_id();
                inputType = 2;
                ShowInput2();
            }
        });
        if (!TextUtils.isEmpty(questionDetail.getHeadimgurl())) {
            Glide.with(getApplicationContext()).load(questionDetail.getHeadimgurl())
                    .apply(options).into(iv_others_head);
        } else {
            Glide.with(getApplicationContext()).load(R.mipmap.nopic_teacher)
                    .apply(options).into(iv_others_head);
        }

        if (questionDetail.getReplys().getReply_list() == null) {
            ArrayList<NewQuestionReplyDetail> newQuestionReplyDetails = new ArrayList<>();
            questionDetail.getReplys().setReply_list(newQuestionReplyDetails);
        }
        if (questionDetail.getIs_operator().equals("1")) {
            tv_newlive_guan.setVisibility(View.VISIBLE);
            tv_newlive_guan.setText(questionDetail.getIdentity());
        } else {
            tv_newlive_guan.setVisibility(View.GONE);
        }
        tv_user.setText(questionDetail.getNickname());
        tv_talk_content.setText(questionDetail.getAsk_content());
        layout_new_ask.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                {
                    try {
                        ClipboardManager cm = (ClipboardManager) PorLiveDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData clipData = ClipData.newPlainText("Label", questionDetail.getAsk_content());
                        cm.setPrimaryClip(clipData);
                        toastOnly.toastShowShort("\u5df2\u590d\u5236\u8be5\u63d0\u95ee");
                    } catch (Exception e) {

                    }
                }
                return false;
            }
        });
        // Replies go through AskReplyAdapter2, and the list does not scroll by itself.
        if (questionDetail.getReplys() != null && questionDetail.getReplys().getReply_list() != null && questionDetail.getReplys().getReply_list().size() != 0) {
            recy_replay.setVisibility(View.VISIBLE);
            recy_replay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recy_replay.setAdapter(new AskReplyAdapter2(questionDetail.getReplys().getReply_list(), 0, questionDetail));
        } else {
            recy_replay.setVisibility(View.GONE);
        }
        if (questionDetail.getReplys().getReply_list().size() != 0
                && questionDetail.getReplys().getReply_list().get(questionDetail.getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
            tv_goon_ask.setVisibility(View.VISIBLE);
        } else {
            tv_goon_ask.setVisibility(View.GONE);
        }
        //设置弹出框消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing())
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1]);
    }


    /**
     * Shows the info panel. While live, a menu entry of type "3" selects LiveRandomFragment with
     * that entry's position (the last such entry wins); otherwise LiveInfoFragment is used. Both
     * get the raw details JSON.
     */
    private void creatLiveInfo() {
        LinearLayout layout_liveinfo = findViewById(R.id.layout_liveinfo);
        View view_info_close = findViewById(R.id.view_info_close);
        layout_liveinfo.setVisibility(View.VISIBLE);
        view_info_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_liveinfo.setVisibility(View.GONE);
            }
        });
        if (detailInfo.getLive_data().getMenu() != null && detailInfo.getTheme().getStatus().equals("2")) {
            boolean isHasExit = false;
            int position = 0;
            for (int i = 0; i < detailInfo.getLive_data().getMenu().size(); i++) {
                if (detailInfo.getLive_data().getMenu().get(i).getType().equals("3")) {
                    isHasExit = true;
                    position = i;
                }
            }
            if (isHasExit) {
                Bundle bundle = new Bundle();
                bundle.putString("theme", jsonString);
                bundle.putInt("position", position);
                Fragment fragment = new LiveRandomFragment();
                fragment.setArguments(bundle);
                // commitAllowingStateLoss lets the replace run even after the activity state has
                // been saved.
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_framlayout, fragment).commitAllowingStateLoss();
            } else {
                tv_info_title.setText("\u76f4\u64ad\u4ecb\u7ecd");
                tv_info_title1.setText("\u76f4\u64ad\u4ecb\u7ecd");
                Fragment fragment = new LiveInfoFragment();
                Bundle bundle = new Bundle();
                bundle.putString("theme", jsonString);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.layout_framlayout, fragment).commitAllowingStateLoss();
            }
        } else {
            tv_info_title.setText("\u76f4\u64ad\u4ecb\u7ecd");
            tv_info_title1.setText("\u76f4\u64ad\u4ecb\u7ecd");
            Fragment fragment = new LiveInfoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("theme", jsonString);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_framlayout, fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Runs when the input popup closes. It re-enables outside touches on popupWindow, which
     * showMyInputView turned off, clears inputType and restores full window alpha.
     */
    public class popinputDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            if(popupWindow !=null){
                popupWindow.setOutsideTouchable(true);
            }
            inputType = -1;
            backgroundAlpha(1f);
        }
    }

    /**
     * Notice list popup, pHeight minus 230dp tall, aligned to the bottom of the root view, with
     * the background dimmed. chanel_id goes to getGGList as the is_all flag.
     */
    private void creatGGList(String chanel_id){

        if(popupWindow !=null){
            popupWindow.dismiss();
        }
        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_por_live);
        layout.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_gg_list, null, false);
        Rect rect = new Rect();
        // 获取Activity的窗口可视区域
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // pHeight 2340 and 230dp = 690 px give 1650.
        int popHeight = pHeight-DensityUtil.dip2px(this, 230.0f);
        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,popHeight,true);
        lv_gg = (ListView) view.findViewById(R.id.lv_gg);
        ImageView iv_my_ask_close = (ImageView) view.findViewById(R.id.iv_my_ask_close);

        iv_my_ask_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
        });
        ggAdapter = new GGAdapter(this, ggListBeans);
        lv_gg.setAdapter(ggAdapter);
        getGGList(chanel_id);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            backgroundAlpha(0.5f);
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0],
                    location[1] + layout.getHeight() - popupWindow.getHeight());
        }

    }

    /**
     * Five-second prompt to join as co-host. It closes by itself at the end; the join button
     * cancels the countdown and enters the co-host screen.
     */
    private void creatWaringLm() {
        if(popupWindow !=null){
            popupWindow.dismiss();
        }
        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_waring_lm, null, false);

        popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);

        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        final TextView tv_lm_djs = (TextView) view.findViewById(R.id.tv_lm_djs);

        // Each tick shows the remaining seconds and plays a one-second zoom from half to double
        // size around the centre.
        cdTimer_lm = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                tv_lm_djs.setText(millisUntilFinished / 1000 + "");
                ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 2.0f, 0.5f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1000);
                tv_lm_djs.startAnimation(scaleAnimation);
            }

            public void onFinish() {
                popupWindow.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }.start();

        ImageView iv_lm_rightnow = (ImageView) view.findViewById(R.id.iv_lm_rightnow);
        iv_lm_rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cdTimer_lm != null) {
                    cdTimer_lm.cancel();
                    cdTimer_lm = null;
                }
                popupWindow.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinChannel();
                    }
                });

            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0],
                    location[1] + layout.getHeight() - popupWindow.getHeight());
        }

    }

    /**
     * Creates the lock once and acquires it on each call; releaseWakeLock drops it in onDestroy.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    , "SmsSyncService.sync() wakelock.");
        }
        mWakeLock.acquire();
    }

    /**
     * The product link shows while product_id is set, and its image loads only when img is
     * non-empty.
     */
    private void setOutLink() {
        if(TextUtils.isEmpty(detailInfo.getLive_data().getProduct().getProduct_id())){
            layout_link.setVisibility(View.GONE);
        }else{
            layout_link.setVisibility(View.VISIBLE);
            tv_liveoutline.setText(""+detailInfo.getLive_data().getProduct().getName());
            if(!detailInfo.getLive_data().getProduct().getImg().equals("")){
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.nopic_liveoutlink)
                        .error(R.mipmap.nopic_liveoutlink)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext())
                        .load(detailInfo.getLive_data().getProduct().getImg())
                        .apply(options)
                        .into(icon_liveoutlink);
            }
        }
    }

    /**
     * Opens the input popup for type 0, 1 or 2 above a keyboard of the given height; other types
     * do nothing. Outside touches on an open popupWindow are turned off first, and
     * popinputDismissListener turns them back on.
     */
    private void showMyInputView(int type ,int keyboardheight) {
        if(type ==0){//点击聊天
            if(popupWindow !=null){
                popupWindow.setOutsideTouchable(false);
            }
            creatInputView(type,keyboardheight);

        }else if(type ==1){//点击提问
            if(popupWindow !=null){
                popupWindow.setOutsideTouchable(false);
            }
            creatInputView(type,keyboardheight);

        }else if(type ==2){//点击回复
            if(popupWindow !=null){
                popupWindow.setOutsideTouchable(false);
            }
            creatInputView(type,keyboardheight);
        }
    }

    /**
     * Builds the input popup: an edit field, a send button, an optional question toggle and, for
     * chat with common words, a word row. Send routes by type: 0 sends chat or a question, 1 a
     * question, 2 a reply.
     */
    private void creatInputView(final int type, final int keyboardHeight) {

        int[] location = new int[2];
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.activity_por_live);
        layout.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_input_view, null, false);

        RecyclerView recy_word = (RecyclerView) view.findViewById(R.id.recy_word);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_word.setLayoutManager(linearLayoutManager);

        final RelativeLayout layout_toAsk = (RelativeLayout) view.findViewById(R.id.layout_toAsk);
        final ImageView iv_toAsk = (ImageView) view.findViewById(R.id.iv_toAsk);
        TextView tvSend = (TextView) view.findViewById(R.id.tv_live_send);
        final EditText ed_livetalk = (EditText) view.findViewById(R.id.ed_livetalk);
        LinearLayout layout_recy = (LinearLayout) view.findViewById(R.id.layout_recy);

        // Focus goes to the field at once.
        ed_livetalk.requestFocus();

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tv_live_send",""+type);
                // Empty text only shows a toast; no request is sent.
                if(TextUtils.isEmpty(ed_livetalk.getText().toString())){
                    toastOnly.toastShowShort("请输入内容");
                }else{
                    if(type ==0){
                        // Each send first checks for a network; "none" only shows a toast.
                        if (!NetWorkUtil.getNetWorkType(PorLiveDetailActivity.this).equals("none")){
                            String content = ed_livetalk.getText().toString();
                            // With the question toggle on, chat input is posted as a question.
                            // popShowkeyboard false makes a successful sendQuestion hide the input
                            // with HideInput.
                            if(toAsk){
                                popShowkeyboard = false;
                                sendQuestion(content);
                                if(ed_livetalk!=null &&iv_toAsk!=null){
                                    ed_livetalk.setText("");
                                    pop_input.dismiss();
                                    HideInput();
                                    toAsk = false;
                                    iv_toAsk.setImageResource(R.mipmap.live_unselect);
                                }

                            }else{
                                sendChat(content);
                                ed_livetalk.setText("");
                                pop_input.dismiss();
                                HideInput();
                            }
                        }else{
                            toastOnly.toastShowShort("网络异常");
                        }

                    }else if(type ==1){
                        if (!NetWorkUtil.getNetWorkType(PorLiveDetailActivity.this).equals("none")){
                            String question = ed_livetalk.getText().toString();
                            // popShowkeyboard true makes a successful sendQuestion call HideInput2
                            // instead.
                            popShowkeyboard = true;
                            sendQuestion(question);
                            if(ed_livetalk!=null){
                                ed_livetalk.setText("");
                                pop_input.dismiss();
                            }
                        }else{
                            toastOnly.toastShowShort("网络异常");
                        }
                    }else if(type ==2){
                        if (!NetWorkUtil.getNetWorkType(PorLiveDetailActivity.this).equals("none")){
                            String answer = ed_livetalk.getText().toString();
                            if(!TextUtils.isEmpty(answer)){
                                // After a reply the detail popup closes, the keyboard is hidden
                                // and the input popup is dismissed.
                                sendReply(answer);
                                if(ed_livetalk!=null){
                                    ed_livetalk.setText("");
                                    if(popupWindow!=null){
                                        popupWindow.dismiss();
                                        HideInput();
                                    }
                                    if(pop_ask !=null){
                                        hideKeyboardFrom(PorLiveDetailActivity.this,ed_livetalk);
                                    }
                                    pop_input.dismiss();
                                }
                            }else{
                                toastOnly.toastShowShort("请输入内容");
                            }
                        }else{
                            toastOnly.toastShowShort("网络异常");
                        }
                    }
                }
            }
        });
        // Toggles the question switch and its hint.
        layout_toAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!toAsk){
                    toAsk = true;
                    iv_toAsk.setImageResource(R.mipmap.icon_select_s);
                    ed_livetalk.setHint("发布到提问区");
                }else{
                    toAsk = false;
                    iv_toAsk.setImageResource(R.mipmap.live_unselect);
                    ed_livetalk.setHint("说点什么吧");
                }
            }
        });

        // Height in dp: 91 with the word row, 54 without (chat without words, questions and
        // replies). At density 3 that is 273 or 162 px.
        int inputheight = 0 ;
        if(type ==0){
            if(wordListBeans!=null &&wordListBeans.size()!=0){
                inputheight = DensityUtil.dip2px(PorLiveDetailActivity.this,91);
            }else{
                layout_recy.setVisibility(View.GONE);
                inputheight = DensityUtil.dip2px(PorLiveDetailActivity.this,54);
            }
            layout_toAsk.setVisibility(View.VISIBLE);
            ed_livetalk.setHint("说点什么吧");
            // The question toggle appears only when the ask button is visible, which setData
            // allows only when the menu has a type "2" entry.
            if(iv_por_ask.getVisibility()==View.VISIBLE){
                layout_toAsk.setVisibility(View.VISIBLE);
            }else{
                layout_toAsk.setVisibility(View.GONE);
            }


        }else if(type ==1){
            ed_livetalk.setHint("问点什么吧");
            layout_recy.setVisibility(View.GONE);
            inputheight = DensityUtil.dip2px(PorLiveDetailActivity.this,54);
            layout_toAsk.setVisibility(View.GONE);
        }else if(type ==2){
            ed_livetalk.setHint("说点什么吧");
            layout_recy.setVisibility(View.GONE);
            inputheight = DensityUtil.dip2px(PorLiveDetailActivity.this,54);
            layout_toAsk.setVisibility(View.GONE);
        }


        LiveWordAdapter wordAdapter = new LiveWordAdapter(ed_livetalk);
        recy_word.setAdapter(wordAdapter);

        // As wide as the root layout. The popup is focusable and closes on outside touch, which
        // resets inputType through the dismiss listener.
        pop_input = new PopupWindow(view,layout.getWidth(),inputheight, true);
        pop_input.setFocusable(true);
        pop_input.setOutsideTouchable(true);
        pop_input.setBackgroundDrawable(new BitmapDrawable());
        pop_input.setOnDismissListener(new PorLiveDetailActivity.popinputDismissListener());
        // Placed with Gravity.BOTTOM at y = root height - popup height - keyboard height.
        if (!isFinishing()&&!pop_input.isShowing()) {
            Log.e("keyboardHeight",""+layout.getHeight());
            pop_input.showAtLocation(layout, Gravity.BOTTOM, location[0],
                    (layout.getHeight() - inputheight-keyboardHeight));
        }
    }

    /**
     * Quiz popup for liveAnswerBean. Other popups close first and portrait is forced; a bean
     * without a question_id shows nothing.
     */
    private void openAnswer() {
        if(popupWindow !=null){
            popupWindow.dismiss();
        }
        if(pop_input !=null){
            pop_input.dismiss();
        }
        if(pop_answer !=null){
            pop_answer.dismiss();
        }
        if (liveAnswerBean!=null&&!TextUtils.isEmpty(liveAnswerBean.getQuestion_id())){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            answerAdapter = new RecyAnswerAdapter(this,liveAnswerBean);
            int[] location = new int[2];
            activity_por_live.getLocationOnScreen(location);
            View view = getLayoutInflater().inflate(R.layout.pop_answer, null, false);

            pop_answer = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);

            // Card size: width pWidth - 22dp, height in a 353:430 ratio. pWidth 1080 with 22dp =
            // 66 px gives 1014 wide by 1014 * 430 / 353 = 1235 tall.
            int answerWidth = pWidth - DensityUtil.dip2px(this,22);
            int answerHeight = ((answerWidth*430/353)*10+5)/10;

            RelativeLayout layout_answer = (RelativeLayout) view.findViewById(R.id.layout_answer);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(answerWidth,answerHeight);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout_answer.setLayoutParams(lp);

            layout_answer_success = (RelativeLayout) view.findViewById(R.id.layout_answer_success);
            final TextView tv_answer_know = (TextView) view.findViewById(R.id.tv_answer_know);
            final TextView tv_answer_waring = (TextView) view.findViewById(R.id.tv_answer_waring);
            final TextView tv_answer_commit = (TextView) view.findViewById(R.id.tv_answer_commit);
            ImageView icon_answer_close = (ImageView) view.findViewById(R.id.icon_answer_close);

            tv_answer_know.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(pop_answer !=null){
                        pop_answer.dismiss();
                    }
                }
            });

            tv_answer_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Submitting needs at least one selected option; otherwise a warning shows.
                    if(answerAdapter.getSelectList().size() ==0){
                        tv_answer_waring.setVisibility(View.VISIBLE);
                    }else{
                        tv_answer_waring.setVisibility(View.INVISIBLE);
                        SubmitAnswer();
                    }
                }
            });
            icon_answer_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(pop_answer !=null){
                        pop_answer.dismiss();
                    }
                }
            });

            TextView tv_answer_title = (TextView) view.findViewById(R.id.tv_answer_title);
            SpannableString spannableString = new SpannableString(""+liveAnswerBean.getTitle());
            // Indents the title's first line by 44dp and leaves later lines flush.
            LeadingMarginSpan.Standard what=new LeadingMarginSpan.Standard(DensityUtil.dip2px(this,44), 0);
            spannableString.setSpan(what, 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_answer_title.setText(spannableString);

            ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
            LinearLayout layout_djs = (LinearLayout) view.findViewById(R.id.layout_djs);
            tv_djs_time = (TextView) view.findViewById(R.id.tv_djs_time);
            // Type "1" shows the single-choice icon and "2" the multiple-choice icon.
            if(liveAnswerBean.getType().equals("1")){
                iv_type.setImageResource(R.mipmap.icon_answer_s);
            }else if(liveAnswerBean.getType().equals("2")){
                iv_type.setImageResource(R.mipmap.icon_answer_duo);
            }
            // Countdown quizzes show the seconds and start the timer through message 310053.
            if(liveAnswerBean.getIs_countdown().equals("1")){
                layout_djs.setVisibility(View.VISIBLE);
                tv_djs_time.setText(""+liveAnswerBean.getSeconds());
                handler.sendEmptyMessage(310053);
            }else{
                layout_djs.setVisibility(View.GONE);
            }
            RecyclerView recy_answer = (RecyclerView) view.findViewById(R.id.recy_answer);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recy_answer.setLayoutManager(linearLayoutManager);
            recy_answer.setAdapter(answerAdapter);

            pop_answer.setFocusable(true);
            pop_answer.setOutsideTouchable(true);
            pop_answer.setBackgroundDrawable(new BitmapDrawable());
            pop_answer.setOnDismissListener(new poponDismissListener());
            if (!isFinishing()) {
                backgroundAlpha(0.5f);
                pop_answer.showAtLocation(activity_por_live, Gravity.NO_GRAVITY, location[0],
                        location[1]);
            }

        }
    }

    /**
     * 显示答题结果
     */
    private void openAnswerResult() {
        // Result popup for answerBean, built like the quiz popup but with a 353:411 card and the
        // correct answers listed. Other popups close first and portrait is forced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        if (pop_input != null) {
            pop_input.dismiss();
        }
        if (pop_answer != null) {
            pop_answer.dismiss();
        }
        if (answerBean !=null && !TextUtils.isEmpty(answerBean.getQuestion_id())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            answerResultAdapter = new RecyAnsWerResultAdapter(this, answerBean);
            int[] location = new int[2];
            activity_por_live.getLocationOnScreen(location);
            View layout = getLayoutInflater().inflate(R.layout.pop_answer_result, null, false);
            pop_answer = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

            // pWidth 1080 gives width 1014 and height 1014 * 411 / 353 = 1180.
            int result_width = (pWidth - DensityUtil.dip2px(this, 22));
            int result_height = (result_width * 411 / 353 * 10 + 5) / 10;

            RelativeLayout layout_answer = (RelativeLayout) layout.findViewById(R.id.layout_answer);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(result_width, result_height);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout_answer.setLayoutParams(layoutParams);

            //设置正确答案
            RelativeLayout layout_right_answer = (RelativeLayout) layout.findViewById(R.id.layout_right_answer);
            TextView tv_right_result = (TextView) layout.findViewById(R.id.tv_right_result);
            if (answerBean.getAnswer().size() == 0) {
                layout_right_answer.setVisibility(View.GONE);
            } else {
                layout_right_answer.setVisibility(View.VISIBLE);
                String temp_right_result = "";
                // Answers are joined with "、": ["A", "C"] gives "A、C". An empty list hides the
                // row.
                for (int i = 0; i < answerBean.getAnswer().size(); i++) {
                    if (i == 0) {
                        temp_right_result += answerBean.getAnswer().get(i);
                    } else {
                        temp_right_result = temp_right_result + "、" + answerBean.getAnswer().get(i);
                    }
                }
                tv_right_result.setText(temp_right_result);
            }

            ImageView icon_answer_close = (ImageView) layout.findViewById(R.id.icon_answer_close);
            icon_answer_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pop_answer != null) {
                        pop_answer.dismiss();
                    }
                }
            });

            TextView tv_answer_title = (TextView) layout.findViewById(R.id.tv_answer_title);
            SpannableString spannableString = new SpannableString("" + answerBean.getTitle());
            LeadingMarginSpan.Standard leardingMarginSpan = new LeadingMarginSpan.Standard(DensityUtil.dip2px(this, 11 * 4), 0);
            spannableString.setSpan(leardingMarginSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv_answer_title.setText(spannableString);

            ImageView iv_type = (ImageView) layout.findViewById(R.id.iv_type);
            if (answerBean.getType().equals("1")) {
                iv_type.setImageResource(R.mipmap.icon_answer_s);
            } else if (answerBean.getType().equals("2")) {
                iv_type.setImageResource(R.mipmap.icon_answer_duo);
            }

            RecyclerView recy_answer = (RecyclerView) layout.findViewById(R.id.recy_answer);
            LinearLayoutManager manager = new LinearLayoutManager(PorLiveDetailActivity.this, LinearLayoutManager.VERTICAL, false);
            recy_answer.setLayoutManager(manager);
            recy_answer.setAdapter(answerResultAdapter);

            // 使其聚集
            pop_answer.setFocusable(true);
            // 设置允许在外点击消失
            pop_answer.setOutsideTouchable(true);
            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
            pop_answer.setBackgroundDrawable(new BitmapDrawable());
            pop_answer.setOnDismissListener(new poponDismissListener());
            if (!isFinishing()) {
                backgroundAlpha(0.5f);
                pop_answer.showAtLocation(activity_por_live, Gravity.NO_GRAVITY, location[0], location[1]);
            }
        }
    }

    /**
     * 提交答案
     */
    private void SubmitAnswer() {
        // The selected option letters are sent as a JSON array string, with canal_id fixed at "1".
        // Success posts 310063.
        String answer = gson.toJson(answerAdapter.getSelectListABC());
        Param[] params = {
                new Param("question_id", "" + liveAnswerBean.getQuestion_id()),
                new Param("channel_id", "" + detailInfo.getLive_data().getChannel_id()),
                new Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                new Param("canal_id", "1"),
                new Param("answer", answer),
        };
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL14_SUBMIT_ANSWER) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL14_SUBMIT_ANSWER),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("提交答案失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou("提交答案成功" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                handler.sendEmptyMessage(310063);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 发送聊天
     */
    private void sendChat(String string) {
        // Posts a chat message for this channel. Nothing is added to newchats here; rows arrive
        // only through history loads and socket pushes.
        Param[] params = {
                new Param("canal_uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("word_content", string),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL4_SEND_CHAT) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL4_SEND_CHAT),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("发送聊天失败", "" + e.toString());
                        toastOnly.toastShowShort("发送聊天失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("发送聊天成功", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                // Success with empty data returns without hiding the input.
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                HideInput();
                            } else {
                                toastOnly.toastShowShort(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 发送提问
     */
    private void sendQuestion(String string) {
        // Posts a plain-text question (is_rich "0", no images or videos). Success hides the input
        // with HideInput2 or HideInput, as popShowkeyboard says.
        Param[] params = {
                new Param("canal_uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("is_rich", "0"),
                new Param("ask_content", string),
                new Param("ask_images", ""),
                new Param("ask_videos", ""),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL6_SEND_ASK) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL6_SEND_ASK),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("发送提问失败", "" + e.toString());
                        toastOnly.toastShowShort("发送提问失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("发送提问成功", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                if (popShowkeyboard) {
                                    HideInput2();
                                } else {
                                    HideInput();
                                }
                            } else {
                                toastOnly.toastShowShort(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 发送回复
     */
    private void sendReply(String string) {
        // Posts a reply to reply_ask_id with parent reply_id; both are set before the input opens.
        Param[] params = {
                new Param("canal_uid", CacheUtil.getString(PorLiveDetailActivity.this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("ask_id", "" + reply_ask_id),
                new Param("reply_content", string),
                new Param("pid", "" + reply_id),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL13_REPLY_ASK) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL13_REPLY_ASK),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("发送回复失败", "" + e.toString());
                        toastOnly.toastShowShort("发送提问失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("发送回复成功", "" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                HideInput();
                            } else {
                                toastOnly.toastShowShort(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 获取历史聊天
     */
    private void getHisChat(final boolean IS_REFRESHING) {
        // Loads one page of chat history for the channel, starting from last_chat_id.
        // IS_REFRESHING true appends the page and jumps to the end (first load); false inserts it
        // at the head and keeps the old first row in view (pull-down).
        Param[] params = {
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("last_chat_id", last_chat_id),
                new Param("is_not_yxs", "1"),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(PorLiveDetailActivity.this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL5_COMMENT_LIST) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL5_COMMENT_LIST),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("聊天列表失败", "" + e.toString());
                        listview_talk.onRefreshComplete();
                        listview_talk_hor.onRefreshComplete();

                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("聊天列表成功", "" + response);
                        listview_talk.onRefreshComplete();
                        listview_talk_hor.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            if (jsonObject.getInt("status") == 1) {
                                if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                                    return;
                                }
                                JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                                talkListBean = gson.fromJson(dataObject.getString("chat_content"), TalkListBean.class);
                                // An empty page shows "no more" only when some chat is already
                                // listed.
                                if (talkListBean != null && talkListBean.getChat_list() != null) {
                                    //聊天列表
                                    if(talkListBean.getChat_list().size() == 0) {
                                        if(newchats.size() != 0){
                                            //没有加载到更多的数据
                                            toastOnly.toastShowShort("暂无更多数据");
                                        }
                                    } else {
                                        int temp_size = newchats.size();
                                        if (IS_REFRESHING) {
                                            for (int w = 0; w < talkListBean.getChat_list().size(); w++) {
                                                if (talkListBean.getChat_list().get(w).getIs_pass().equals("1")) {
                                                    newchats.add(talkListBean.getChat_list().get(w));
                                                }
                                                if (w == talkListBean.getChat_list().size() - 1) {
                                                    // Cursor for the next page: the chat_id of this
                                                    // batch's first row, set once when the loop reaches
                                                    // its last row.
                                                    last_chat_id = talkListBean.getChat_list().get(0).getChat_id();
                                                }
                                            }
                                            talkAdapter.notifyDataSetChanged();
                                            listview_talk.getRefreshableView().setSelection(newchats.size() - 1);
                                            listview_talk_hor.getRefreshableView().setSelection(newchats.size() - 1);
                                        } else {
                                            int insertCount = 0;
                                            for (int e = 0; e < talkListBean.getChat_list().size(); e++) {
                                                if (talkListBean.getChat_list().get(e).getIs_pass().equals("1")) {
                                                    // In load-more mode the passing rows go to the head
                                                    // of the list in server order, so a batch [a, b, c]
                                                    // becomes a, b, c, and the cursor becomes a's chat_id
                                                    // as in refresh mode.
                                                    newchats.add(insertCount++, talkListBean.getChat_list().get(e));
                                                }
                                                if (e == talkListBean.getChat_list().size() - 1) {
                                                    last_chat_id = talkListBean.getChat_list().get(0).getChat_id();
                                                }
                                            }
                                            talkAdapter.notifyDataSetChanged();
                                            // Selecting insertCount keeps the row that was first
                                            // before the insert at the top.
                                            listview_talk.getRefreshableView().setSelection(insertCount);
                                            listview_talk_hor.getRefreshableView().setSelection(insertCount);
                                        }
                                    }

                                }
                            } else {
                                toastOnly.toastShowShort(jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);
    }

    /**
     * 上报公告点击事件
     */
    private void GGClick() {
        // Reports the notice as watched for this user and channel; the response is only logged.
        Param[] params = {
                new Param("canal_id", "1"),
                new Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
        };
        String api_str = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(
                (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) ?
                        (CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL11_ADD_NOTICE_WATCHED) :
                        (Constants.BASE_LIVE_URL + Constants.LIVE_URL11_ADD_NOTICE_WATCHED),
                detailInfo.getLive_token(), new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("公告上传事件失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("公告上传事件成功", "" + response);
                    }
                }, params);
    }
    /**
     * Loads one page of questions. is_first fills the list from lastAskId "" and jumps to the end;
     * otherwise each row is inserted at index 0. A canal_uid of "" means all users, a uid only
     * that user's questions.
     */
    private void getHisQuestion(String lastAskId,
                                final boolean is_first,String canal_uid) {

        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("channel_id",detailInfo.getLive_data().getChannel_id());
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("last_ask_id",lastAskId);
        OkHttpClientManager.Param param3 = new OkHttpClientManager.Param("canal_uid",canal_uid);
        OkHttpClientManager.Param param4 = new OkHttpClientManager.Param("canal_id",detailInfo.getLive_cancal_id());
        OkHttpClientManager.Param param5 = new OkHttpClientManager.Param("is_not_yxs","1");
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_LIVE_BASE_URL,"")+Constants.LIVE_URL7_MORE_ASK:Constants.BASE_LIVE_URL+ Constants.LIVE_URL7_MORE_ASK,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("我的提问列表失败", "" + e.toString());
                listview_question.onRefreshComplete();
            }

            @Override
            public void onResponse(String response) {
                listview_question.onRefreshComplete();
                LogUtils.LogShitou(response + "提问列表成功");
                try {
                    JSONObject responseJson = new JSONObject(response.toString());
                    int status = responseJson.getInt("status");
                    if (status == 1) {
                        //status = 1表示请求成功
                        if (responseJson.getString("data")==null||
                                responseJson.getString("data").equals("")||
                                responseJson.getString("data").equals("[]")){

                        }else {
                            JSONObject jsonObject = new JSONObject(responseJson.getString("data"));
                            final AskListBean details = gson.fromJson(jsonObject.getString("ask_content"), AskListBean.class);
                            if (details!=null&&details.getAsk_list()!=null){
                                if (is_first) {
                                    // An empty first page shows the empty-state view.
                                    if (details.getAsk_list().size() == 0 & layout_nodata != null) {
                                        layout_nodata.setVisibility(View.VISIBLE);
                                    } else {
                                        layout_nodata.setVisibility(View.GONE);
                                        for (int i = 0; i < details.getAsk_list().size(); i++) {
                                            if (details.getAsk_list().get(i).getIs_pass().equals("1")){
                                                details.getAsk_list().get(i).setNoshow("noshow");
                                                questions.add(details.getAsk_list().get(i));
                                            }
                                            if (i==details.getAsk_list().size()-1){
                                                // First-load cursor: the ask_id of the page's first
                                                // row.
                                                last_ask_id=details.getAsk_list().get(0).getAsk_id();
                                            }
                                        }
                                        questionAdapter.notifyDataSetChanged();
                                        listview_question.getRefreshableView().setSelection(questions.size() - 1);
                                    }
                                } else {
                                    if (details.getAsk_list() != null && details.getAsk_list().size() != 0) {
                                        for (int i = 0; i < details.getAsk_list().size(); i++) {
                                            if (details.getAsk_list().get(i).getIs_pass().equals("1")){
                                                details.getAsk_list().get(i).setNoshow("noshow");
                                                // Inserting each row at index 0 reverses the page:
                                                // [q1, q2, q3] ends up as q3, q2, q1 at the top, and
                                                // the cursor becomes q3's ask_id, the page's last
                                                // row.
                                                questions.add(0, details.getAsk_list().get(i));
                                            }
                                            if (i==details.getAsk_list().size()-1){
                                                last_ask_id=details.getAsk_list().get(i).getAsk_id();
                                            }
                                        }
                                        questionAdapter.notifyDataSetChanged();
                                        // Selecting the page size keeps the row that was first
                                        // before the load near the top.
                                        listview_question.getRefreshableView().setSelection(details.getAsk_list().size());
                                    } else {
                                        toastOnly.toastShowShort("暂无更多数据");
                                    }
                                }
                            }else {
                                toastOnly.toastShowShort("暂无更多数据");
                            }

                        }
                    } else{
                        toastOnly.toastShowShort(responseJson.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param1,param2,param3,param4,param5);
    }
    /**
     * Releases the lock acquired in onCreate; onDestroy calls it.
     */
    private void releaseWakeLock() {
        mWakeLock.release();
        mWakeLock = null;
    }
    /**
     * Teardown: withdraw a pending co-host request, stop receiving broadcasts, release the wake
     * lock and the player, cancel every timer and countdown thread, drop the pending heartbeat
     * start and close the socket.
     */
    @Override
    protected void onDestroy() {
        Log.e("aliplay",
                "AudioRender: onDestroy.");

        if (iswait) {
            applyToRoom(false);
        }
        unregisterReceiver(mBroadcastReceiver);
        releaseWakeLock();
        if (mAliyunVodPlayer != null) {
            stop();
        }
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (bottomTimer!=null){
            bottomTimer.cancel();
            bottomTimer=null;
        }
        // Removes a pending 101 so the heartbeat does not start after destruction.
        handler.removeMessages(101);
        if (xttimer!=null){
            xttimer.cancel();
            xttimer=null;
        }
        if (changeTimer!=null){
            changeTimer.cancel();
            changeTimer=null;
        }
        if (liveTimer!=null){
            liveTimer.cancel();
            liveTimer=null;
        }
        if (drawTimer!=null){
            drawTimer.cancel();
            drawTimer=null;
        }
        if (drawThread!=null){
            drawThread.interrupt();
            drawThread=null;
        }
        if (waitThread!=null){
            waitThread.interrupt();
            waitThread=null;
        }

        if (mSocketClient != null&&isConnect) {
            isConnect=false;
            mSocketClient.close();
        }
        super.onDestroy();
    }
    /**
     * Resumes playback whenever the activity returns to the foreground, including after
     * joinChannel paused it.
     */
    @Override
    protected void onResume() {
        Log.e("aliplay","onResume");
        super.onResume();
        if (mAliyunVodPlayer!=null){
            mAliyunVodPlayer.start();
        }
    }

    @Override
    protected void onStart() {
        Log.e("aliplay","onStart.");
        super.onStart();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    /**
     * Fetches the room id for live_id with a GET; it becomes room_id for the co-host socket
     * filters. Status handling mirrors getData but never closes the page.
     */
    private void getRoomid(String live_id) {
        OkHttpClientManager.Param param = new OkHttpClientManager.Param("live_id",live_id);
        String url = CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_BASE_URL,"")+Constants.URL189_GET_ROOM_ID:Constants.BASE_URL + Constants.URL189_GET_ROOM_ID;
        OkHttpClientManager.getAsyn(url+"live_id="+live_id,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("直播房间获取失败", "" + e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou(response + "直播房间");
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            int status = responseJson.getInt("status");
                            if (status == 1) {
                                    //status = 1表示请求成功
                                    if (responseJson.getString("data")==null||
                                            responseJson.getString("data").equals("")||
                                            responseJson.getString("data").equals("[]")){
                                        toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                    }else {
                                        RoomBean roomBean = gson.fromJson(responseJson.getString("data"), RoomBean.class);
                                        room_id=roomBean.getRoom_id();
                                    }
                            } else {
                                if (status==-100){
                                    getNewToken();
                                    toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                                }else  if (status==-200){
                                    goToLogin();
                                    if (CacheUtil.getString(PorLiveDetailActivity.this,"uid","").equals("")) {
                                        toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                                    }else {
                                        toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                                    }
                                }else {
                                    if (CacheUtil.getInt(PorLiveDetailActivity.this,"languageType",-1)==1){
                                        toastOnly.toastShowShort(responseJson.getString("info"));
                                    }else if (CacheUtil.getInt(PorLiveDetailActivity.this,"languageType",-1)==2){
                                        try {
                                            JChineseConvertor jChineseConvertor = null;
                                            jChineseConvertor = JChineseConvertor.getInstance();
                                            toastOnly.toastShowShort(jChineseConvertor.s2t(responseJson.getString("info")));
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
    /**
     * Sends this user's co-host request state as "true" or "false" in the query. "success" needs
     * no further action and the full-room message is ignored; any other info text is shown.
     */
    private void applyToRoom(boolean apply_status) {
        String url = CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_BASE_URL,"")+Constants.URL190_APPLY_ANCHOR_ROOM:Constants.BASE_URL + Constants.URL190_APPLY_ANCHOR_ROOM;
        OkHttpClientManager.getAsyn(url+"user_id=" + CacheUtil.getString(this,"uid","") + "&live_id=" + mTid+ "&apply_status=" + apply_status,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("链接断开房间失败", "" + e.toString());
                    }
                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou( "链接断开成功" + response);
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            String info = responseJson.getString("info");
                            if (info.equals("success")) {
                                JSONObject data = new JSONObject(responseJson.getString("data"));
                                data.getBoolean("apply_result");
                            }else if (info.equals("当前连麦已满")){

                            } else{
                                toastOnly.toastShowShort(responseJson.getString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
    /**
     * Loads this user's co-host queue info into applyInfoBean, which events 31003 and 31008
     * update.
     */
    private void getApplyInfo() {
        String url = CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_BASE_URL,"")+Constants.URL192_GET_APPLY_INFO:Constants.BASE_URL + Constants.URL192_GET_APPLY_INFO;
        OkHttpClientManager.getAsyn(url + "&live_id=" + mTid ,
                new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("连麦信息失败", "" + e.toString());
                    }
                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou( "连麦信息成功" + response);
                        try {
                            JSONObject responseJson = new JSONObject(response.toString());
                            String info = responseJson.getString("info");
                            if (info.equals("success")) {
                                applyInfoBean = gson.fromJson(responseJson.getString("data"),ApplyInfoBean.class);
                                applyInfoBean.getMy_num();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }
    /**
     * Registers mBroadcastReceiver for its actions. Android 13 and later use
     * RECEIVER_NOT_EXPORTED; earlier versions require senders to hold
     * DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("muluplay");
        myIntentFilter.addAction("closepdf");
        myIntentFilter.addAction("update_num");
        myIntentFilter.addAction("newPDF");
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);
        myIntentFilter.addAction("cancle_yuyue");
        myIntentFilter.addAction("live_status");
        myIntentFilter.addAction("login");
        myIntentFilter.addAction("sigout");
        myIntentFilter.addAction("toOpen");
        myIntentFilter.addAction("toDownload");
        myIntentFilter.addAction("talktop");
        myIntentFilter.addAction("info_bottom_share");

        myIntentFilter.addAction(IntentFlag.LIVEBIGPIC);
        myIntentFilter.addAction(IntentFlag.LIVE_BEGIN);
        myIntentFilter.addAction(IntentFlag.PLAY_PAUSE);
        myIntentFilter.addAction(IntentFlag.QUESTIONNAIRE);
        myIntentFilter.addAction(IntentFlag.OPENLIVETALK);
        myIntentFilter.addAction(IntentFlag.OPENLIVEQUESTION);

        myIntentFilter.addAction(IntentFlag.ASKREPLY);
        myIntentFilter.addAction(IntentFlag.MYQUESTION);
        myIntentFilter.addAction(IntentFlag.LIVEGGOPEN);
        myIntentFilter.addAction(IntentFlag.LIVESHARE);

        myIntentFilter.addAction(IntentFlag.CLICKMYASKREPLY);
        myIntentFilter.addAction(IntentFlag.CLICKYY);

        myIntentFilter.addAction(IntentFlag.LIVENEWASK);
        myIntentFilter.addAction(IntentFlag.PASSASK);
        myIntentFilter.addAction(IntentFlag.LIVEDELETEASK);
        myIntentFilter.addAction(IntentFlag.LIVENEWTALK);
        myIntentFilter.addAction(IntentFlag.PASSTALK);
        myIntentFilter.addAction(IntentFlag.LIVEDELETETALK);
        myIntentFilter.addAction(IntentFlag.LIVENEWREPLY);
        myIntentFilter.addAction(IntentFlag.PASSREPLY);
        myIntentFilter.addAction(IntentFlag.LIVEGG);
        myIntentFilter.addAction(IntentFlag.LIVEDELETEREPLY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }
    /**
     * Reloads the page tme seconds from now through message 4. Values above 86400 (one day) or
     * below zero schedule nothing; the timer is kept in changeTimer so it can be cancelled.
     */
    private void TimeDesc(int tme){
        if (tme>86400||tme<0){
        }else {
            changeTimer=new Timer();
            changeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(4);
                }
            },tme*1000);
        }
    }
    /**
     * Same range rule; posts message 5 to start playback, tracked in liveTimer.
     */
    private void TimeDescLive(int tme){
        if (tme>86400||tme<0){
        }else {
            liveTimer=new Timer();
            liveTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(5);
                }
            },tme*1000);
        }
    }
    /**
     * Draw countdown: sets drawSecond and, if no thread is running, starts one that sends the
     * value to drawHandler each second. With 3 the messages are 3, 2, 1, 0 about a second apart;
     * drawSecond then reaches -1 and the loop ends.
     */
    private void TimeDescDraw(long tme){
        if (tme>86400||tme<0){
        }else {

            drawSecond=tme;
            // A running thread is kept and simply continues from the new drawSecond.
            if (drawThread==null){
                drawThread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (drawSecond>=0){
                            try {
                                drawHandler.sendEmptyMessage((int) drawSecond);
                                Thread.sleep(1000);
                                drawSecond-=1;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                });
                drawThread.start();
            }

        }
    }
    /**
     * Shows a dialog with the theme's code text and image.
     */
    private void openTemQd() {
        ErweimaDialogFragment dialogFragment = ErweimaDialogFragment.newInstance(detailInfo.getTheme().getCode_text(),detailInfo.getTheme().getCode_img());
        dialogFragment.show(getSupportFragmentManager(),"edit");
    }
    /**
     * Loads one question with its replies and opens it expanded ("show") in the detail popup.
     */
    private void getMyAskRrplyList(String ask_id) {
        OkHttpClientManager.Param param1 = new OkHttpClientManager.Param("ask_id",ask_id);
        OkHttpClientManager.Param param2 = new OkHttpClientManager.Param("is_yxs","1");
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this,"access_token","");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(PorLiveDetailActivity.this,IntentFlag.CHANGE_BASE_URL,false)?CacheUtil.getString(PorLiveDetailActivity.this,IntentFlag.NEW_LIVE_BASE_URL,"")+Constants.LIVE_URL12_GET_ONE_ASK:Constants.BASE_LIVE_URL+ Constants.LIVE_URL12_GET_ONE_ASK,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("问题详情Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("问题详情成功", "" + response.toString());
                try {
                    JSONObject responseJson = new JSONObject(response.toString());
                    int status = responseJson.getInt("status");
                    if (status == 1) {
                        NewQuestionDetail detail = gson.fromJson(responseJson.getString("data"), NewQuestionDetail.class);
                        detail.setNoshow("show");
                        creatQuesDetail(detail);
                    } else{
                        toastOnly.toastShowShort(responseJson.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, param1,param2);
    }

    /**
     * 参与抽奖
     *
     * @param name   姓名
     * @param mobile 电话
     */
    private void joinCJ(String name, String mobile) {
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("draw_id", drawBean.getDraw_id() + ""),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("draw_name", name),
                new OkHttpClientManager.Param("draw_mobile", mobile)};
        String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");

        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL3_ADD_DRAW : Constants.BASE_LIVE_URL + Constants.LIVE_URL3_ADD_DRAW,
                detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("参与抽奖失败", e.toString() + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou("参与抽奖" + response);
                        try {
                            JSONObject jo = new JSONObject(response.toString());
                            int status = jo.getInt("status");
                            // Status 1 shows the waiting popup and 2 the closed popup; other
                            // statuses show the server message.
                            if (status == 1) {
                                //成功
                                openCj(2);
                            } else if (status == 2) {
                                //已截止
                                openCj(5);
                            } else {
                                toastOnly.toastShowShort(jo.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);


    }

    /**
     * 拉取是否抽过奖
     */
    private void choujiang() {
        // Asks the server for this user's draw state and opens the matching popup: need_pop_draw
        // "1" the sign-up form, "2" waiting, "3" winners, "4" closed.
        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("draw_id", drawBean.getDraw_id() + ""),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id())};
        String token = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");

        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL2_CHECK_DRAW : Constants.BASE_LIVE_URL + Constants.LIVE_URL2_CHECK_DRAW,
                detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("是否抽过奖失败", e.toString() + "");
                    }

                    @Override
                    public void onResponse(String response) {
                        LogUtils.LogShitou("" + response);
                        try {
                            JSONObject jo = new JSONObject(response.toString());
                            int status = jo.getInt("status");
                            if (status == 1) {
                                if (jo.getString("data") == null || jo.getString("data").equals("") || jo.getString("data").equals("[]")) {
                                    toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                } else {
                                    JSONObject jo_data = new JSONObject(jo.getString("data"));
                                    String need_pop_draw = jo_data.getString("need_pop_draw");
                                    if (need_pop_draw.equals("1")) {
                                        //填写信息参与抽奖（判断截止时间）
                                        if (!TextUtils.isEmpty(drawBean.getOpen_during())) {
                                            // With open_during set, an open_gap of 0 means sign-up
                                            // has ended, so only a toast shows.
                                            if (drawBean.getOpen_gap() == 0) {
                                                toastOnly.toastShowShort("报名已截止，请等待开奖！");
                                            } else {
                                                openCj(1);
                                            }
                                        } else {
                                            openCj(1);
                                        }
                                    } else if (need_pop_draw.equals("2")) {
                                        //已提交信息，等待开奖
                                        openCj(2);
                                    } else if (need_pop_draw.equals("3")) {
                                        //已开奖，显示中奖名单
                                        openCj(4);
                                    } else if (need_pop_draw.equals("4")) {
                                        //已截止
                                        openCj(5);
                                    }
                                }

                            } else {
                                toastOnly.toastShowShort(jo.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, params);


    }

    /**
     * 打开抽奖界面
     */
    private void openCj(int type) {

        // Draw popup in one of five states: 1 form, 2 waiting, 3 drawing animation, 4 winner list,
        // 5 closed. Nothing shows without a draw id.
        if (popupWindow != null)
            popupWindow.dismiss();
        if (drawBean == null || drawBean.getDraw_id() == null) {
            return;
        }
        int[] location = new int[2];
        activity_por_live.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_cj, null, false);
        // -1 is MATCH_PARENT for both width and height.
        popupWindow = new PopupWindow(view, -1, -1, true);
        TextView tv_cj_title = (TextView) view.findViewById(R.id.tv_cj_title);
        TextView tv_cj_jpname = (TextView) view.findViewById(R.id.tv_cj_jpname);
        ImageView iv_cj_gift = (ImageView) view.findViewById(R.id.iv_cj_gift);
        TextView tv_cj_gift = (TextView) view.findViewById(R.id.tv_cj_gift);
        ImageView iv_cj_main_close = (ImageView) view.findViewById(R.id.iv_cj_main_close);
        iv_cj_main_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });


        //未提交信息
        LinearLayout layout_tpye_1 = (LinearLayout) view.findViewById(R.id.layout_tpye_1);
        EditText ed_cj_name = (EditText) view.findViewById(R.id.ed_cj_name);
        EditText ed_cj_phone = (EditText) view.findViewById(R.id.ed_cj_phone);
        TextView tv_cycj = (TextView) view.findViewById(R.id.tv_cycj);

        //未开奖
        LinearLayout layout_tpye_2 = (LinearLayout) view.findViewById(R.id.layout_tpye_2);
        TextView tv_cj_stu = (TextView) view.findViewById(R.id.tv_cj_stu);

        //已开奖
        LinearLayout layout_tpye_3 = (LinearLayout) view.findViewById(R.id.layout_tpye_3);
        TextView tv_jp_info = (TextView) view.findViewById(R.id.tv_jp_info);
        RecyclerView recy_jplist = (RecyclerView) view.findViewById(R.id.recy_jplist);
        LinearLayout layout_cj_jp = (LinearLayout) view.findViewById(R.id.layout_cj_jp);


        if (type == 1) {
            layout_tpye_1.setVisibility(View.VISIBLE);
            layout_tpye_2.setVisibility(View.GONE);
            layout_tpye_3.setVisibility(View.GONE);
            tv_cj_title.setText("填写信息参与抽奖");
            iv_cj_gift.setVisibility(View.VISIBLE);
            tv_cj_gift.setVisibility(View.GONE);
            tv_cycj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(ed_cj_name.getText().toString())) {
                        toastOnly.toastShowShort("请填写姓名");
                    } else if (TextUtils.isEmpty(ed_cj_phone.getText().toString())) {
                        toastOnly.toastShowShort("请填写手机号");
                    } else {
                        joinCJ(ed_cj_name.getText().toString(), ed_cj_phone.getText().toString());
                    }
                }
            });


        } else if (type == 2) {
            layout_tpye_1.setVisibility(View.GONE);
            layout_tpye_2.setVisibility(View.VISIBLE);
            layout_tpye_3.setVisibility(View.GONE);

            iv_cj_gift.setVisibility(View.VISIBLE);
            tv_cj_gift.setVisibility(View.GONE);
            tv_cj_stu.setText("信息已提交，请等待开奖");
        } else if (type == 3) {
            //正在抽奖
            tv_cj_title.setText("正在抽奖");
            layout_tpye_1.setVisibility(View.GONE);
            layout_tpye_2.setVisibility(View.VISIBLE);
            layout_tpye_3.setVisibility(View.GONE);
            // While drawing, the close button is hidden; the animation runs for two seconds before
            // message 33 replaces it with the winner list.
            iv_cj_main_close.setVisibility(View.GONE);
            iv_cj_gift.setVisibility(View.INVISIBLE);

            tv_cj_gift.setVisibility(View.VISIBLE);
            animationDrawable = (AnimationDrawable) tv_cj_gift.getBackground();
            animationDrawable.start();
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(33);
                }
            }, 2000);


        } else if (type == 4) {
            layout_tpye_1.setVisibility(View.GONE);
            layout_tpye_2.setVisibility(View.GONE);
            layout_tpye_3.setVisibility(View.VISIBLE);

            iv_cj_gift.setVisibility(View.VISIBLE);
            tv_cj_gift.setVisibility(View.GONE);
            //已开奖
            if (winBean != null && winBean.getWin_list() != null) {
                tv_jp_info.setText(Html.fromHtml("恭喜<font color='#FF6030'>" + winBean.getWin_list().size() + "</font>人中奖"));

            }
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recy_jplist.setLayoutManager(linearLayoutManager);

            CjListAdapter adapter = new CjListAdapter();

            recy_jplist.setAdapter(adapter);

        } else if (type == 5) {
            layout_tpye_1.setVisibility(View.GONE);
            layout_tpye_2.setVisibility(View.GONE);
            layout_tpye_3.setVisibility(View.GONE);
            layout_cj_jp.setVisibility(View.GONE);
            tv_cj_stu.setVisibility(View.GONE);
            tv_cj_title.setText("报名已截止");
        }
        tv_cj_jpname.setText(drawBean.getTitle());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            // The drawing and winner states show only when winBean lists at least one winner.
            if (type == 3 || type == 4) {
                if (winBean != null && winBean.getWin_list().size() != 0) {
                    backgroundAlpha(0.5f);
                    // Gravity.NO_GRAVITY with the root view's screen position puts the full-screen popup
                    // over the whole activity.
                    popupWindow.showAtLocation(activity_por_live, Gravity.NO_GRAVITY, location[0], location[1]);
                }
            } else {
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(activity_por_live, Gravity.NO_GRAVITY, location[0], location[1]);
            }

        }

    }

    /**
     * Holder for one winner row.
     */
    class CjListHolder extends RecyclerView.ViewHolder {

        public TextView tv_win_info;

        public CjListHolder(View view) {
            super(view);

            tv_win_info = (TextView) view.findViewById(R.id.tv_win_info);
        }
    }

    private class CjListAdapter extends RecyclerView.Adapter<CjListHolder> {
        @Override
        public PorLiveDetailActivity.CjListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_cjwin, viewGroup, false);
            return new PorLiveDetailActivity.CjListHolder(view);
        }

        @Override
        public void onBindViewHolder(CjListHolder cjListHolder, final int position) {
            // Each row reads "name:mobile" from the winner list.
            cjListHolder.tv_win_info.setText(winBean.getWin_list().get(position).getDraw_name() + ":" + winBean.getWin_list().get(position).getDraw_mobile());
        }

        @Override
        public int getItemCount() {
            if (winBean.getWin_list() == null || winBean.getWin_list().size() == 0) {
                return 0;
            } else {
                return winBean.getWin_list().size();
            }
        }
    }


    /**
     * 按 chat_id 移除聊天记录
     *
     * @param ccid 待删除聊天的 chat_id
     */
    private void deleteChats(String ccid, boolean isAllChat) {


        // Removes chats whose chat_id equals ccid; socket event 30209 calls it on the UI thread
        // before the adapter refresh.
        for (int i = 0; i < newchats.size(); i++) {
            if (ccid.equals(newchats.get(i).getChat_id())) {
                newchats.remove(newchats.get(i));
            }
        }

    }


    private void deleteQuestions(String ccid, boolean isAllChat) {


        for (int i = 0; i < questions.size(); i++) {
            if (ccid.equals(questions.get(i).getAsk_id())) {
                questions.remove(i);
            }
        }

    }

    private void deleteReply(String ccid, String uid) {


        for (int i = 0; i < questions.size(); i++) {
            // Finds the question by ask_id, then removes the reply whose reply_id equals uid.
            // Every question checked needs a non-null ask_id; a matched one whose reply list is
            // still null (not yet shown) has nothing to remove.
            if (questions.get(i).getAsk_id().equals(ccid) && questions.get(i).getReplys().getReply_list() != null) {

                for (int j = 0; j < questions.get(i).getReplys().getReply_list().size(); j++) {
                    if (questions.get(i).getReplys().getReply_list().get(j).getReply_id().equals(uid)) {
                        questions.get(i).getReplys().getReply_list().remove(j);
                    }
                }
            }
        }

    }

    /**
     * Landscape: back returns to portrait. Portrait while playing: press twice to leave. Otherwise
     * the normal back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mPlayerState == IPlayer.started) {
                exitBy2Click();
            } else {
                super.onBackPressed();
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }


    /**
     * 使用定时器更新SeekBar
     */
    private void toPlay() {
        // Starts or restarts a 300 ms timer that copies mCurrentPosition into the seek bar unless
        // the user is dragging. It runs when a replay starts rendering and is cancelled in getData
        // and onDestroy.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (!isSeekBarChanging) {
                    seekBar.setProgress((int) mCurrentPosition);
                }
            }

        }, 0, 300);
    }

    /**
     * Resizes the player area on rotation. The portrait branch (landscape-style player only)
     * leaves full screen, restores the bars and the 375:210 height, and stops the keyboard
     * listener. The landscape branch goes full screen, makes the group, frame and surface fill the
     * window, and starts the listener.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //设置SurfaceView
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!usePorplayer) {
                //重置键盘变化标志位
                keyboardheight_start = -1;
                keyboardheight_change = -1;

                // 恢复非全屏
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Clearing FLAG_FULLSCREEN brings the status bar back.
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(params);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                view_horplayer_top.setVisibility(View.VISIBLE);
                view_horplayer_bottom.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.VISIBLE);

                //重新设置Groupview的高度。
                int mpheight = pWidth * 210 / 375;
                // Height keeps a 210:375 ratio to the width, truncated by integer division. For
                // example, pWidth 1080 gives 1080*210/375 = 604. The (x*10+5)/10 step returns any
                // non-negative int unchanged, so groupHeight equals mpheight (604).
                int groupHeight = (mpheight * 10 + 5) / 10;

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(pWidth, groupHeight);
                RelativeLayout.LayoutParams linearParams_player = new RelativeLayout.LayoutParams(pWidth, groupHeight);
                layout_hor_group.setLayoutParams(linearParams);
                layout_hor_player.setLayoutParams(linearParams_player);
                //重新设置SurfaceView的高度
                FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(pWidth, groupHeight);
                mSurfaceView.setLayoutParams(fl_params);

                iv_toHor.setVisibility(View.VISIBLE);
                layout_hor_stu.setVisibility(View.GONE);
                handler.sendEmptyMessage(799);
            }


        } else {
            //全屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            //隐藏部分控件
            view_horplayer_top.setVisibility(View.GONE);
            view_horplayer_bottom.setVisibility(View.GONE);
            layout_bottom.setVisibility(View.GONE);
            //设置Groupview的高度。
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout.LayoutParams linearParams_player = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layout_hor_group.setLayoutParams(linearParams);
            layout_hor_player.setLayoutParams(linearParams_player);
            //重新设置SurfaceView的高度
            FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(fl_params);

            iv_toHor.setVisibility(View.GONE);
            layout_hor_stu.setVisibility(View.VISIBLE);


            //滚动到最新一条聊天
            listview_talk_hor.getRefreshableView().setSelection(newchats.size() - 1);

            // Message 789 starts the landscape keyboard listener.
            handler.sendEmptyMessage(789);
        }

    }


    private class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {

        @Override
        public void onStateChanged(int newState) {
            // The state is stored for play/pause and back handling; the stopped state also sets
            // isStopPlayer.
            mPlayerState = newState;
            if (mPlayerState == IPlayer.stopped) {
                isStopPlayer = true;
            }
        }
    }

    //底下回复的适配器
    private class AskReplyAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Reply list inside the question detail popup. getItemViewType always returns 1, so every
         * row is a reply row and the count equals the list size.
         */
        private NewQuestionDetail questionDetail;//数据
        private int outPosition = 0;//外层item位置
        private ArrayList<com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail> detailreplys = new ArrayList<>();

        private AskReplyAdapter2(ArrayList<com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail> detailreplys, int position, NewQuestionDetail questionDetail) {
            this.detailreplys = detailreplys;
            this.outPosition = position;
            this.questionDetail = questionDetail;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_ask_reply235, parent, false);
                return new AskReplyHolder(view);
            } else {
                View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_ask_reply_newfoot235, parent, false);
                return new AskReplyFootHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            if (holder1 instanceof AskReplyHolder) {
                AskReplyHolder holder = (AskReplyHolder) holder1;
                // Only the first row shows its divider.
                if (position == 0) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }
//  在字符串里面嵌入html
                String content = "";
                // is_ask "1" renders "nickname ：content" and "2" renders "nickname 回复：content",
                // with the name part coloured; other values give an empty row. A long press copies
                // the content.
                if (detailreplys.get(position).getIs_ask().equals("1")) {
                    content = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " ：</font>" + detailreplys.get(position).getReply_content();
                } else if (detailreplys.get(position).getIs_ask().equals("2")) {
                    content = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " 回复：</font>" + detailreplys.get(position).getReply_content();
                }
                holder.tv_reply_content.setText(Html.fromHtml(content));
                //内容复制
                holder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            ClipboardManager cmb = (ClipboardManager) PorLiveDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", detailreplys.get(position).getReply_content());
                            cmb.setPrimaryClip(clipData);
                            toastOnly.toastShowShort("已复制该回复");
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });
            } else {
                AskReplyFootHolder holder = (AskReplyFootHolder) holder1;
                //展开更多回复，显示条件大于一条
                if (detailreplys.size() > 1) {
                    holder.layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_zk_more.setVisibility(View.GONE);
                }
                // The footer toggles the question's fold flag between "noshow" and "show" and
                // rebinds.
                holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (questionDetail.getNoshow().equals("noshow")) {
                            questionDetail.setNoshow("show");
                            holder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                            holder.tv_zk.setText("收起");
                            notifyDataSetChanged();
                        } else {
                            questionDetail.setNoshow("noshow");
                            holder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                            holder.tv_zk.setText("展开更多回复");
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public int getItemCount() {
            if (detailreplys == null || detailreplys.size() == 0) {
                return 0;
            } else {
                return detailreplys.size();
            }
        }
    }

    /**
     * Holder for one reply row: its divider and content.
     */
    class AskReplyHolder extends RecyclerView.ViewHolder {
        private View view;//分割线
        private TextView tv_reply_content;// 回答内容

        public AskReplyHolder(View itemView) {
            super(itemView);
            tv_reply_content = (TextView) itemView.findViewById(R.id.tv_reply_content);
            view = itemView.findViewById(R.id.view);
        }
    }
    //最底下的显示更多item
    class AskReplyFootHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for the fold footer row.
         */
        private RelativeLayout layout_zk_more;//展开更多回复
        private ImageView iv_zk;//展开更多的图标
        private TextView tv_zk;//展开更多的文字

        public AskReplyFootHolder(View itemView) {
            super(itemView);
            layout_zk_more = (RelativeLayout) itemView.findViewById(R.id.layout_zk_more);
            iv_zk = (ImageView) itemView.findViewById(R.id.iv_zk);
            tv_zk = (TextView) itemView.findViewById(R.id.tv_zk);
        }
    }

    //内部回复适配器(只显示两条并有折叠)
    private class AskReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Folding reply list inside each question row. outPosition is the row's index in
         * questions, whose noshow flag says whether all replies show or only two.
         */
        private int outPosition = 0;//外层item位置
        private ArrayList<com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail> detailreplys = new ArrayList<>();


        private AskReplyAdapter(ArrayList<com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail> detailreplys, int position) {
            this.detailreplys = detailreplys;
            this.outPosition = position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_ask_reply235, parent, false);
                return new AskReplyHolder(view);
            } else {
                View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_ask_reply_newfoot235, parent, false);
                return new AskReplyFootHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
            if (holder1 instanceof AskReplyHolder) {
                AskReplyHolder holder = (AskReplyHolder) holder1;
                if (position == 0) {
                    holder.view.setVisibility(View.VISIBLE);
                } else {
                    holder.view.setVisibility(View.GONE);
                }
//  在字符串里面嵌入html
                String content = "";
                if (detailreplys.get(position).getIs_ask().equals("1")) {
                    content = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " ：</font>" + detailreplys.get(position).getReply_content();
                } else if (detailreplys.get(position).getIs_ask().equals("2")) {
                    content = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " 回复：</font>" + detailreplys.get(position).getReply_content();
                }
                holder.tv_reply_content.setText(Html.fromHtml(content));
                //回复内容复制
                holder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            ClipboardManager cmb = (ClipboardManager) PorLiveDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", detailreplys.get(position).getReply_content());
                            cmb.setPrimaryClip(clipData);
                            toastOnly.toastShowShort("已复制该回复");
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });
            } else {
                AskReplyFootHolder holder = (AskReplyFootHolder) holder1;

                //展开更多回复，显示条件大于两条
                if (detailreplys.size() > 2) {
                    // The footer shows the fold control only when there are more than two replies.
                    holder.layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    holder.layout_zk_more.setVisibility(View.GONE);
                }
                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    holder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                    holder.tv_zk.setText("展开更多回复");
                } else {
                    holder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                    holder.tv_zk.setText("收起");
                }
                holder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the fold flag on the question and refreshes both this list and the
                        // question list so the row height follows.
                        if (questions.get(outPosition).getNoshow().equals("noshow")) {
                            questions.get(outPosition).setNoshow("show");
                            holder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                            holder.tv_zk.setText("收起");
                            notifyDataSetChanged();
                            questionAdapter.notifyDataSetChanged();
                        } else {
                            questions.get(outPosition).setNoshow("noshow");
                            holder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                            holder.tv_zk.setText("展开更多回复");
                            notifyDataSetChanged();
                            questionAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Row types with more than two replies: when folded, position 2 is the footer (type
            // 2); when unfolded, the row after the last reply is. With 5 replies, folded rows 0
            // and 1 are replies and row 2 the footer; unfolded rows 0 to 4 are replies and row 5
            // the footer.
            int type = 1;
            if (detailreplys.size() > 2) {
                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    if (position == 2) {
                        return 2;
                    } else {
                        return 1;
                    }
                } else {
                    if (position == detailreplys.size()) {
                        return 2;
                    }
                }
            }
            return type;
        }

        @Override
        public int getItemCount() {
            // Matching counts: no replies gives 0, up to two replies gives their number, and more
            // than two gives 3 when folded or size + 1 when unfolded (5 replies give 3 or 6).
            if (detailreplys == null || detailreplys.size() == 0) {
                return 0;
            } else if (detailreplys.size() > 2) {

                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    return 3;
                } else {
                    return detailreplys.size() + 1;
                }
            } else {
                return detailreplys.size();
            }
        }
    }

    /**
     * View references for one question row, stored as the row view's tag.
     */
    class ViewHolder {
        private ImageView iv_badge;
        private ImageView iv_others_head;
        private LinearLayout layout_ask;
        private RelativeLayout layout_ask_conent;
        private RelativeLayout layout_new_ask;
        private RelativeLayout layout_recy_out;
        private RecyclerView recy_replay;
        private TextView tv_newlive_guan;
        private TextView tv_reply;
        private TextView tv_talk_content;
        private TextView tv_talk_time;
        private TextView tv_user;
    }

    /**
     * Runs on the first frame on screen and hides the loading UI. For an ended live with a replay
     * URL, the seek bar gets the duration as its max and the update timer starts.
     */
    private class VideoPlayerRenderingStartListener implements IPlayer.OnRenderingStartListener {
        @Override
        public void onRenderingStart() {
            if (mAliyunVodPlayer != null) {
                tv_live_err.setVisibility(View.GONE);
                progressbar_por.setVisibility(View.GONE);
                progressbar_hor.setVisibility(View.GONE);
                iv_pro_background.setVisibility(View.GONE);
                if (usePorplayer) {
                    iv_pro_background.setVisibility(View.GONE);
                } else {
                    iv_toHor.setVisibility(View.VISIBLE);
                }
                if (detailInfo.getTheme().getStatus().equals("0") && detailInfo.getTheme().getCallback_video() != null && !detailInfo.getTheme().getCallback_video().equals("")) {
                    toPlay();
                    seekBar.setMax((int) mAliyunVodPlayer.getDuration());
                    // 总时长：一小时以上显示时分秒，否则显示分秒
                    String s;
                    // One hour or more uses HH:mm:ss in GMT: 3,725,000 ms gives "01:02:05"; less
                    // uses mm:ss.
                    if (mAliyunVodPlayer.getDuration() >= 3600000L) {
                        DateFormat format = new SimpleDateFormat("HH:mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        s = format.format(new Date(mAliyunVodPlayer.getDuration()));
                    } else {
                        DateFormat format = new SimpleDateFormat("mm:ss");
                        format.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        s = format.format(new Date(mAliyunVodPlayer.getDuration()));
                    }
                    tv_play_time.setText("00:00");
                    tv_all_time.setText(s);
                }
            }
        }
    }

    /**
     * Load or playback error: a retry label replaces the loading bars and the player is reset.
     * Tapping retry prepares msURI again.
     */
    private class VideoPlayerErrorListener implements IPlayer.OnErrorListener {
        @Override
        public void onError(ErrorInfo info) {
            Log.e("urlSource", "errorInfo" + info.getMsg());
            tv_live_err.setText("加载失败，点击重试");
            tv_live_err.setVisibility(View.VISIBLE);
            iv_toHor.setVisibility(View.GONE);
            tv_live_err.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_live_err.setVisibility(View.GONE);
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    if (usePorplayer) {
                        progressbar_por.setVisibility(View.VISIBLE);
                        progressbar_hor.setVisibility(View.GONE);
                    } else {
                        progressbar_por.setVisibility(View.GONE);
                        progressbar_hor.setVisibility(View.VISIBLE);
                    }
                }
            });
            progressbar_hor.setVisibility(View.GONE);
            progressbar_por.setVisibility(View.GONE);
            mAliyunVodPlayer.reset();
        }
    }

    /**
     * 提问
     */
    class QuestionAdapter extends BaseAdapter {

        /**
         * Row count follows questions; an empty list gives 0.
         */
        @Override
        public int getCount() {
            if (questions != null && questions.size() != 0) {
                return questions.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            ViewHolder holder = null;

            // Rows are recycled with a ViewHolder tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_new_ask235, null, false);
                holder.tv_user = view.findViewById(R.id.tv_user);
                holder.tv_talk_content = view.findViewById(R.id.tv_talk_content);
                holder.tv_newlive_guan = view.findViewById(R.id.tv_newlive_guan);
                holder.tv_talk_time = view.findViewById(R.id.tv_talk_time);
                holder.iv_others_head = view.findViewById(R.id.iv_others_head);
                holder.recy_replay = view.findViewById(R.id.recy_replay);
                holder.layout_new_ask = view.findViewById(R.id.layout_new_ask);
                holder.layout_ask_conent = view.findViewById(R.id.layout_ask_conent);
                holder.layout_recy_out = view.findViewById(R.id.layout_recy_out);
                holder.tv_reply = view.findViewById(R.id.tv_reply);
                holder.iv_badge = view.findViewById(R.id.iv_badge);
                holder.layout_ask = view.findViewById(R.id.layout_ask);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (TextUtils.isEmpty(questions.get(position).getBadge_img())) {
                holder.iv_badge.setVisibility(View.GONE);
            } else {
                holder.iv_badge.setVisibility(View.VISIBLE);
                Glide.with(PorLiveDetailActivity.this).load(questions.get(position).getBadge_img()).into(holder.iv_badge);
            }
            holder.iv_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PorLiveDetailActivity.this, BadgeDetailActivity.class);
                    intent.putExtra("badge_id", questions.get(position).getBadge_id() + "");
                    intent.putExtra("yxs_uid", questions.get(position).getYxs_uid() + "");
                    startActivity(intent);
                }
            });
            //圆角角度
            int roundingRadius = DensityUtil.dip2px(PorLiveDetailActivity.this, 3);
            RoundedCorners roundedCorners = new RoundedCorners(roundingRadius);
            //通过RequestOptions扩展功能
            RequestOptions options = new RequestOptions()
                    .bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.teacher_nopic_fang)
                    .error(R.mipmap.teacher_nopic_fang)
                    .transform(new MultiTransformation<>(new CenterCrop(), roundedCorners))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            if (!TextUtils.isEmpty(questions.get(position).getHeadimgurl())) {
                Glide.with(getApplicationContext()).load(questions.get(position).getHeadimgurl()).apply(options).into(holder.iv_others_head);
            } else {
                Glide.with(getApplicationContext()).load(R.mipmap.teacher_nopic_fang).into(holder.iv_others_head);
            }
            // The user's own questions get a blue name and others a grey one.
            if (CacheUtil.getString(PorLiveDetailActivity.this, "uid", "").equals("" + questions.get(position).getYxs_uid())) {
                holder.tv_user.setTextColor(Color.parseColor("#0087ff"));
            } else {
                holder.tv_user.setTextColor(Color.parseColor("#909599"));
            }

            // A null reply list is replaced by an empty one, so later code can call size on it.
            if (questions.get(position).getReplys().getReply_list() == null) {
                ArrayList<NewQuestionReplyDetail> replyList = new ArrayList<>();
                questions.get(position).getReplys().setReply_list(replyList);
            }

            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Operator questions with an identity get a label, 11dp text margins and an outlined
            // background; other rows clear both.
            if (questions.get(position).getIs_operator().equals("1") && !TextUtils.isEmpty(questions.get(position).getIdentity())) {
                holder.tv_newlive_guan.setVisibility(View.VISIBLE);
                holder.tv_newlive_guan.setText(questions.get(position).getIdentity());
                mLayoutParams.topMargin = DensityUtil.dip2px(PorLiveDetailActivity.this, 11);
                mLayoutParams.bottomMargin = DensityUtil.dip2px(PorLiveDetailActivity.this, 11);
                mLayoutParams.leftMargin = DensityUtil.dip2px(PorLiveDetailActivity.this, 11);
                mLayoutParams.rightMargin = DensityUtil.dip2px(PorLiveDetailActivity.this, 11);
                holder.tv_talk_content.setLayoutParams(mLayoutParams);
                holder.layout_ask.setBackgroundResource(R.drawable.recharge_outline_reply);
            } else {
                holder.tv_newlive_guan.setVisibility(View.GONE);
                holder.tv_talk_content.setLayoutParams(mLayoutParams);
                holder.layout_ask.setBackground(null);
            }

            holder.tv_user.setText(questions.get(position).getNickname());
            if (TextUtils.isEmpty(questions.get(position).getIs_show_time())) {
                holder.tv_talk_time.setVisibility(View.GONE);
            } else {
                holder.tv_talk_time.setVisibility(View.VISIBLE);
                holder.tv_talk_time.setText(questions.get(position).getIs_show_time());
            }
            holder.tv_talk_content.setText(questions.get(position).getAsk_content());

            holder.layout_new_ask.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将文本内容放到系统剪贴板里。
                        ClipData clipData = ClipData.newPlainText("Label", questions.get(position).getAsk_content());
                        clipboard.setPrimaryClip(clipData);
                        toastOnly.toastShowShort("已复制该提问");
                        return false;
                    } catch (Exception e) {
                    }
                    return false;
                }
            });
            // Rows with replies get a new AskReplyAdapter on each bind.
            if (questions.get(position).getReplys() == null
                    || questions.get(position).getReplys().getReply_list() == null || questions.get(position).getReplys().getReply_list().size() == 0) {
                holder.recy_replay.setVisibility(View.GONE);
                holder.layout_recy_out.setVisibility(View.GONE);
                holder.tv_reply.setVisibility(View.GONE);
            } else {
                holder.recy_replay.setVisibility(View.VISIBLE);
                holder.layout_recy_out.setVisibility(View.VISIBLE);
                holder.tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailInfo.getTheme().getStatus().equals("0")) {
                            toastOnly.toastShowShort("直播已结束");
                        } else {
                            // A reply targets the newest reply of this question.
                            reply_ask_id = questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getAsk_id();
                            reply_id = questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getReply_id();
                            inputType = 2;
                            ShowInput2();
                        }
                    }
                });
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(PorLiveDetailActivity.this, LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                mLayoutManager.setAutoMeasureEnabled(true);

                holder.recy_replay.setLayoutManager(mLayoutManager);
                AskReplyAdapter askReplyAdapter = new AskReplyAdapter(questions.get(position).getReplys().getReply_list(), position);
                holder.recy_replay.setAdapter(askReplyAdapter);

                // The reply button shows only when the newest reply is a follow-up ("2") to this
                // user's own question; while folded it also needs at most two replies.
                if (questions.get(position).getNoshow().equals("noshow")) {
                    if (questions.get(position).getReplys().getReply_list().size() > 2) {
                        holder.tv_reply.setVisibility(View.GONE);
                    } else {
                        if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                            if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""))) {
                                holder.tv_reply.setVisibility(View.VISIBLE);
                            } else {
                                holder.tv_reply.setVisibility(View.GONE);
                            }
                        } else {
                            holder.tv_reply.setVisibility(View.GONE);
                        }
                    }

                } else {
                    if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                        if (questions.get(position).getReplys().getReply_list().get(questions.get(position).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(PorLiveDetailActivity.this, "uid", ""))) {
                            holder.tv_reply.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_reply.setVisibility(View.GONE);
                        }
                    } else {
                        holder.tv_reply.setVisibility(View.GONE);
                    }
                }
            }

            return view;
        }
    }

    /**
     * Holder for one chat row.
     */
    class TalkHolder {
        private ImageView iv_badge;
        private TextView tv_newlive_guan;
        private TextView tv_talk_content;
    }

    /**
     * 公用聊天布局
     */
    class TalkListAdapter extends BaseAdapter {

        /**
         * Renders newchats as single spanned text lines shared by both chat lists.
         */
        @Override
        public int getCount() {
            if (newchats != null && newchats.size() != 0) {
                return newchats.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            TalkHolder holder = null;
            if (view == null) {
                holder = new TalkHolder();
                view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_live_talk235, null);

                holder.tv_talk_content = view.findViewById(R.id.tv_talk_content);
                holder.tv_newlive_guan = view.findViewById(R.id.tv_newlive_guan);
                holder.iv_badge = view.findViewById(R.id.iv_badge);

                view.setTag(holder);
            } else {
                holder = (TalkHolder) view.getTag();
            }
            String talkConent = newchats.get(position).getChat_content() + "";
            // The first line's left indent leaves room for the badge and operator tag: badge only
            // 22dp, tag only 31dp, both 22 + 39 = 61dp. At density 3 that is 66, 93 or 183 px.
            int marginLeft = 0;
            if (TextUtils.isEmpty(newchats.get(position).getBadge_img())) {
                holder.iv_badge.setVisibility(View.GONE);
            } else {
                marginLeft += DensityUtil.dip2px(PorLiveDetailActivity.this, 22);
                holder.iv_badge.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(newchats.get(position).getBadge_img()).into(holder.iv_badge);
            }
            //如果是运营
            if (newchats.get(position).getIs_operator().equals("1") && !TextUtils.isEmpty(newchats.get(position).getIdentity())) {
                holder.tv_newlive_guan.setVisibility(View.VISIBLE);
                holder.tv_newlive_guan.setText(newchats.get(position).getIdentity());
                if (marginLeft == 0) {
                    marginLeft += DensityUtil.dip2px(PorLiveDetailActivity.this, 31);
                } else {
                    marginLeft += DensityUtil.dip2px(PorLiveDetailActivity.this, 39);
                }
            } else {
                holder.tv_newlive_guan.setVisibility(View.GONE);
            }
            holder.iv_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PorLiveDetailActivity.this, BadgeDetailActivity.class);
                    intent.putExtra("badge_id", newchats.get(position).getBadge_id() + "");
                    intent.putExtra("yxs_uid", newchats.get(position).getYxs_uid() + "");
                    startActivity(intent);
                }
            });
            String mStrName;
            // The text is the nickname, "：", a two-character label for is_ask "1" or "2", then the
            // content.
            if ("1".equals(newchats.get(position).getIs_ask() + "")) {
                mStrName = newchats.get(position).getNickname() + "：提问 " + newchats.get(position).getChat_content();
            } else if ("2".equals(newchats.get(position).getIs_ask() + "")) {
                mStrName = newchats.get(position).getNickname() + "：回答 " + newchats.get(position).getChat_content();
            } else {
                mStrName = newchats.get(position).getNickname() + "：" + newchats.get(position).getChat_content();
            }
            ForegroundColorSpan whiteSpan;
            // Own messages colour the name gold and others light blue.
            if (mUid.equals(newchats.get(position).getYxs_uid())) {
                whiteSpan = new ForegroundColorSpan(Color.parseColor("#F9DC7A"));
            } else {
                whiteSpan = new ForegroundColorSpan(Color.parseColor("#8CE7FF"));
            }
            SpannableString ss = new SpannableString(mStrName);

            LeadingMarginSpan.Standard ls = new LeadingMarginSpan.Standard(marginLeft, 0);
            // The nickname and its colon get the name colour, and for a non-"0" is_ask the next
            // two characters, the label, turn orange. For nickname "Ann" with is_ask "1" the text
            // is "Ann：提问 hello", with colour spans over 0–4 and 4–6.
            ss.setSpan(whiteSpan, 0, newchats.get(position).getNickname().length() + 0 + 1, 0);
            if (!"0".equals(newchats.get(position).getIs_ask() + "")) {
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFAE00")), newchats.get(position).getNickname().length() + 0 + 1, newchats.get(position).getNickname().length() + 3, 0);
            }
            ss.setSpan(ls, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            holder.tv_talk_content.setText(ss);

            return view;
        }
    }

    /**
     * 热词
     */
    class HotWordHolder extends RecyclerView.ViewHolder {
        /**
         * Holder for one common-word chip.
         */
        private TextView tv_hotword;


        public HotWordHolder(View itemView) {
            super(itemView);
            tv_hotword = itemView.findViewById(R.id.tv_hotword);
        }
    }


    /**
     * Watches window layout to detect the soft keyboard and open or close the input popup.
     */
    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            // r will be populated with the coordinates of your view that area still visible.
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = getScreenHeight();
            // Keyboard height is the gap between the display height and the bottom of the visible
            // frame.
            int heightDifference = screenHeight - r.bottom;
            boolean isKeyboardShowing = mIsSoftKeyBoardShowing;
            // A gap of more than a fifth of the screen counts as a keyboard: a 2340 screen with
            // visible bottom 1500 gives 840 > 468. The popup opens once per show, and ClickUtil's
            // fast-click check drops repeats.
            if (Math.abs(heightDifference) > screenHeight / 5) {
                if (ClickUtil.isNotFastClick()) {
                    if (!mIsSoftKeyBoardShowing) {
                        mIsSoftKeyBoardShowing = true;
                        showMyInputView(inputType, heightDifference);
                    }
                }
            } else {
                // When a shown keyboard goes away, the input popup closes and keyboardshow is
                // cleared.
                if (isKeyboardShowing) {
                    if (pop_input != null) {
                        pop_input.dismiss();
                        keyboardshow = false;
                    }
                }
                ClickUtil.clearClickTime();
                mIsSoftKeyBoardShowing = false;
            }
        }

        private int getScreenWidth() {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getWidth();
        }

        private int getScreenHeight() {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            return display.getHeight();
        }
    }

    /**
     * Common-word chips in the input popup; a tap sends the word directly as a question or a chat,
     * following toAsk.
     */
    private class LiveWordAdapter extends RecyclerView.Adapter<HotWordHolder> {

        private EditText editText;

        public LiveWordAdapter(EditText editText) {

            this.editText = editText;
        }

        @Override
        public HotWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PorLiveDetailActivity.this).inflate(R.layout.item_live_hotword, parent, false);
            HotWordHolder hotWordHolder = new HotWordHolder(view);

            return hotWordHolder;
        }

        @Override
        public void onBindViewHolder(HotWordHolder holder, final int position) {
            holder.tv_hotword.setText(wordListBeans.get(position).getWords());
            holder.tv_hotword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toAsk) {
                        popShowkeyboard = false;
                        sendQuestion(wordListBeans.get(position).getWords());
                        if (!TextUtils.isEmpty(wordListBeans.get(position).getWords())) {
                            pop_input.dismiss();
                            HideInput();
                            toAsk = false;
                        }
                    } else {
                        //不是发起提问
                        if (!TextUtils.isEmpty(wordListBeans.get(position).getWords())) {
                            sendChat(wordListBeans.get(position).getWords());
                            pop_input.dismiss();
                            HideInput();
                        }
                    }


                }
            });
        }

        @Override
        public int getItemCount() {
            // Count follows wordListBeans.
            return wordListBeans.size();
        }
    }
}
