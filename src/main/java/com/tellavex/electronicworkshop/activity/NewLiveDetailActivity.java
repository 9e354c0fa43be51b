package com.tellavex.electronicworkshop.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.github.barteksc.pdfviewer.PDFView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.adapter.GGAdapter;
import com.tellavex.electronicworkshop.adapter.PDFListAdapter;
import com.tellavex.electronicworkshop.adapter.RecyAnsWerResultAdapter;
import com.tellavex.electronicworkshop.adapter.RecyAnswerAdapter;
import com.tellavex.electronicworkshop.adapter.TTTAdapter;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.GGListBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerResultBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewWinBean;
import com.tellavex.electronicworkshop.bean.RePlayZLBean;
import com.tellavex.electronicworkshop.bean.TTTConnectListBean;
import com.tellavex.electronicworkshop.bean.WordListBean;
import com.tellavex.electronicworkshop.ttt.ApplyInfoBean;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.HeightProvider;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.VpPlayBackView;
import com.umeng.socialize.media.UMWeb;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import java.util.Timer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuView;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.java_websocket.client.WebSocketClient;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import com.alibaba.fastjson.JSON;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import com.tellavex.electronicworkshop.bean.AskListBean;
import com.tellavex.electronicworkshop.bean.LianMai31003;
import com.tellavex.electronicworkshop.bean.NewChat;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.bean.PDFBean;
import com.tellavex.electronicworkshop.bean.RoomBean;
import com.tellavex.electronicworkshop.dbmanager.DbManager;
import com.tellavex.electronicworkshop.fragment.ErweimaDialogFragment;
import com.tellavex.electronicworkshop.fragment.LiveInfoFragment;
import com.tellavex.electronicworkshop.fragment.LiveQuestion230Fragment;
import com.tellavex.electronicworkshop.fragment.LiveRandomFragment;
import com.tellavex.electronicworkshop.fragment.LiveTalk230Fragment;
import com.tellavex.electronicworkshop.fragment.NewLivePDFFragment;
import com.tellavex.electronicworkshop.fragment.NewLivemuluFragment;
import com.tellavex.electronicworkshop.fragment.ViewPDFFragment;
import com.tellavex.electronicworkshop.http.OkHttpClientManager.Param;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.http.OkHttpManager;
import com.tellavex.electronicworkshop.pay.PayPlayActivity;
import com.tellavex.electronicworkshop.service.PlayingMusicServices;
import com.tellavex.electronicworkshop.ttt.LianMaiActivity;
import com.tellavex.electronicworkshop.utils.ClickUtil;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.MPermission;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.ScalePagerTitleView;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ZoomImageView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.regex.Pattern;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import taobe.tec.jcc.JChineseConvertor;

/**
 * Live detail screen. It implements OnRequestPermissionsResultCallback so that runtime permission
 * results are delivered back to this activity.
 *
 * Live room screen. Server pushes arrive as messages on the handler below and update the player,
 * danmaku, counters, lottery, quiz and link-mic views.
 *
 * Live and replay detail screen. The player, the input bars, the question list, the banners and
 * the mic-link controls all share the view fields bound in init().
 *
 * Live-detail screen: sharing popup, outside product link, PDF viewer and the
 * image and quote popups.
 *
 * Live and replay detail screen. It hosts an AliPlayer surface, a danmaku overlay and a WebSocket
 * client. Rotation is handled in place in onConfigurationChanged, which swaps between a
 * fixed-ratio portrait player and a full-screen landscape one.
 *
 * 新直播详情页
 */
public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener,
        ActivityCompat.OnRequestPermissionsResultCallback {

    public static final int TWO_ITEM = 2;
    public static final int Nomal_ITEM = 1;
    private LinearLayout layout_onplayer, layout_myask, layout_toask, layout_live_people;
    private LinearLayout layout_live_people_gone, layout_live_hudong, layout_live_hudong_gone;
    private LinearLayout layout_hor_send, layout_mid_banner_tips, layout_top_banner_tips;
    private RelativeLayout layout_f_onplayer,layout_huifang;
    private TextView tv_lianmai, tv_chaxun, tv_toask, tv_daojishi, tv_liveoutline, tv_lm_full;
    private RelativeLayout layout_nodata, layout_link, layout_ask_detail, layout_headlist;
    private RelativeLayout layout_choujiang, layout_live_mid, layout_surf,layout_hor;
    private RelativeLayout layout_answer_success, layout_cj_time, layout_detail_activity, layout_live_top;
    private RelativeLayout layout_toAsk_hor;
    private ImageView icon_liveoutlink, iv_play_pause, iv_showadd, iv_toAsk, iv_tem, iv_my_ask_close;
    private ImageView iv_topro, iv_question_noshow, iv_talk_noshow;
    private ImageView iv_danmu,iv_hor_pro,iv_hor_play_pause,iv_hor_change;
    private ImageView icon_liveoutlink_close, iv_closeadd, iv_huifang_status, iv_more_ziliao, iv_toask, iv_top_lm_sta;
    private RelativeLayout layout_pro, layout_pro2;
    private RelativeLayout layout_pdflist_bottom, layout_lm_new;
    private LinearLayout layout_daojishi; // 倒计时
    private ImageView live_share, live_back, live_love, iv_live_background;
    private TextView tv_live_send, tv_live_title, tv_live_people;
    private TextView tv_live_people_gone, tv_live_talk, tv_live_talk_gone, tv_live_send_hor;
    private TextView tv_bottom, tv_progress, tv_day, tv_waiting_rank, tv_liveStatus_text;
    private TextView tv_djs_time;
    private TextView tv_waiting_time;
    private TextView tv_huifang_time, tv_question_send, tv_qxd;
    private SeekBar tv_huifang_progress;
    private EditText ed_livequestion, ed_danmu, ed_livetalk, ed_livetalk_hor;
    private TextView agreePlay, tv_for_adds;
    private TextView tv_begin_time,tv_hor_title;
    private MagicIndicator live_magic_indicator;
    private WebView webView_question;
    private DanmakuContext mContext;
    private DanmakuView view_danmu;
    private ProgressBar bar_player;
    private FrameLayout GLViewContainer;
    private AnimationDrawable animationDrawable;
    // 弹出层
    private PopupWindow pop_answer, pop_input, pop_bigpic, popupWindow;
    private RelativeLayout relativeLayout_pop_tem;
    private AlertDialog dialog;
    private CountDownTimer countDownTimer;
    private CountDownTimer cdTimer_lm;
    /**
     * java.util.Timer runs its tasks on its own background thread, not the UI thread, so any task
     * that touches views must post the work back to the main thread.
     */
    private Timer timer;
    private Timer drawTimer;
    private Timer liveTimer, bottomTimer;
    private Timer ansTimer;//答案展示
    private Timer changeTimer;
    private LinearLayout.LayoutParams params;
    // 答案数据
    private String answerString;
    private LiveAnswerBean liveAnswerBean;
    private LiveAnswerResultBean answerBean;
    private RecyAnswerAdapter answerAdapter;
    private RecyAnsWerResultAdapter answerResultAdapter;
    private ArrayList<String> playUrlinfo;
    private ApplyInfoBean applyInfoBean;
    /**
     * Starts true, so the activity counts as foreground before anything updates the flag.
     */
    private boolean isCurrentRunningForeground = true;
    private ToastOnly toastOnly;
    private UMWeb web;
    private LiveDetailInfo detailInfo;
    private ErrShow errShow;
    private ErrShow ttt_err;
    private InternaHanlder hanlder;

    private ArrayList<VpPlayBackView> playBackViews;
    private ArrayList<RePlayZLBean> rePlayZLBeans;
    private ViewPager vp_playback_lesson;
    private ViewPager vp_top_ad, vp_mid_ad;
    private ArrayList<ImageView> topimageList;
    private ArrayList<ImageView> imageList;
    private TopBannerAdapter topBannerAdapter;
    private MidBannerAdapter midBannerAdapter;
    private ArrayList<String> titles;

    private ArrayList<Fragment> fragments;
    private ArrayList<Fragment> fragments_er;
    private MyAdapter mAdapter;
    private TabLayout mTableLayout;
    private ViewPager mViewPager;

    private Timer xttimer;
    private RelativeLayout onlineType;
    private RelativeLayout layout_top_lm_sta;
    private TextView tv_top_lm_sta, tv_noplayback;
    private LinearLayout layout_vp_playback_point;
    private View view_top_lm;
    // 问卷调查
    private ImageView iv_questionnaire_close;
    private LinearLayout layout_questionnaire,layout_send_question,layout_send_talk;
    private RelativeLayout layout_pdflist;
    private FrameLayout layout_pdf;
    private GridView lv_pdf_zl;
    private PDFView pdfview;
    private Thread drawThread;

    private TTTAdapter tttAdapter;
    private ArrayList<TTTConnectListBean> tttConnectListBeans;
    private ArrayList<String> headListlm;

    private Thread waitThread;
    private CircleImageView iv_top_lm_head1, iv_top_lm_head2, iv_top_lm_head3;
    private RelativeLayout layout_bottom_people, layout_pop_share;

    private boolean noshow = true;

    private long begin_time;

    private HeightProvider heightProvider;

    private TextView tv_cj_timer;

    private DrawBean drawBean;
    private NewWinBean winBean;

    private GGAdapter ggAdapter;
    private ArrayList<GGListBean> ggListBeans;

    private boolean isSeekBarChanging;
    private float x1;
    private float x2;
    private float y1;
    private float y2;

    /**
     * Stays null until a player is assigned, so any use before then needs a null check.
     */
    private AliPlayer mAliyunVodPlayer = null;
    private SurfaceHolder mSurfaceHolder = null;
    private SurfaceView mSurfaceView = null;
    private int pWidth = 0;
    private int pHeight = 0;
    private boolean isCanFinish = false;
    private String msURI = "";
    /**
     * Created along with the activity, so this field is never null even before a URL is known.
     */
    private UrlSource urlSource = new UrlSource();
    private long mCurrentPosition = 0L;
    /**
     * Once acquired, a wake lock keeps the device awake until it is released, so every acquire
     * needs a matching release.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private boolean gotoLianmai = false;
    private boolean isDestroy = false;
    private boolean isStopPlayer = false;

    /**
     * Pages the top banner. Each page is the ImageView stored in topimageList itself, so the list
     * holds exactly one view per page. If the list changes, call notifyDataSetChanged before the
     * pager reads it again.
     */
    class TopBannerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A view can have only one parent. Adding an ImageView that is still attached
            // elsewhere throws IllegalStateException, so destroyItem must have removed it before
            // it is added again.
            container.addView(topimageList.get(position));
            return topimageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the list element at this position rather than the passed object. This works
            // because instantiateItem returned that same element as the key.
            container.removeView(topimageList.get(position));
        }

        @Override
        public int getCount() {
            // An empty list gives a pager with no pages.
            return topimageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem returns the page view itself as
            // the key.
            return arg0 == arg1;
        }
    }

    /**
     * Uses the same scheme as TopBannerAdapter, over imageList for the middle banner.
     */
    class MidBannerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageList.get(position));
            return imageList.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(imageList.get(position));
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /**
     * FragmentPagerAdapter keeps each fragment in the FragmentManager once it has been created.
     * getItem is therefore called only when a position has no stored fragment, and replacing
     * entries in fragments later does not swap pages that already exist.
     */
    class MyAdapter extends FragmentPagerAdapter {// 内部类继承FragmentPagerAdapter

        @Override
        public Fragment getItem(int position) {// 返回第几个页面

            // position runs from 0 to fragments.size() - 1.
            return fragments.get(position);
        }

        /**
         * @param fm 调用父类的构造方法，传入Fragment管理器
         */
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {// 返回有多少个页面
            return fragments.size();
        }

        // 页面标题的返回
        @Override
        public CharSequence getPageTitle(int position) {
            // titles is read with the same position as fragments. It needs at least as many
            // entries, or this throws IndexOutOfBoundsException.
            return titles.get(position);
        }
    }
    private ArrayList<WordListBean> wordListBeans;

    private PDFListAdapter pdfListAdapter;

    private ArrayList<NewQuestionDetail> questions;
    private QuestionAdapter questionAdapter;

    private PullToRefreshListView lv_myask;

    private WebSocketClient mSocketClient;

    private ImageView iv_toAsk_hor;

    private boolean isPausePlayer = false;//中断播放器的播放

    private long drawSecond;
    private TextView tv_cj_timer_info;
    private ImageView iv_cj_close;
    private boolean isPausedByUser = false;

    private String chat_num = "";
    private String audience_num = "";
    private String ask_num = "";

    private boolean isTimetoPlay=true;

    private Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
            .create();
    private String is_watch="";
    private String pull_addr="";
    /**
     * Reset to 0 when a link request is rejected.
     */
    private long wait_time=0;
    /**
     * -1 means there is no queue position.
     */
    private long lm_index=-1;
    private boolean iswait=false;
    /**
     * Starts at -1 so that the first reported height, even 0, counts as a change.
     */
    private int keyboardheight_start=-1;

    // Drives chat danmaku, lottery, answer, link-mic and player updates
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every branch below is tested on its own, so one message can trigger several of them.
            // Keyboard messages carry no "what", so it is 0 and no numbered branch fires. The
            // bar's top margin is pWidth minus the keyboard height minus the bar's own 54dp. For
            // example, pWidth 1080, keyboard 600 and 54dp = 162px give a margin of 318.
            if (msg.getData().getInt("keyboardheight")!=0){
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(NewLiveDetailActivity.this,54));
                params.topMargin=(pWidth-msg.getData().getInt("keyboardheight")-DensityUtil.dip2px(NewLiveDetailActivity.this,54));
                layout_hor_send.setLayoutParams(params);
                ed_livetalk_hor.setFocusable(true);
                ed_livetalk_hor.setFocusableInTouchMode(true);
                ed_livetalk_hor.requestFocus();
            }

            // ""+ turns a missing "num" into the text "null", so the equals check never throws
            // when the key is absent. Only entries that are passed, are not pictures and have
            // is_ask "0" become danmaku. Operator entries use the blue style.
            if ("30204".equals(""+msg.getData().getString("num"))){
                String data = msg.getData().getString("new_chat");
                NewChat newChat = gson.fromJson(data, NewChat.class);
                for (int i = 0; i <newChat.getNew_chat().size() ; i++) {
                    if (newChat.getNew_chat().get(i).getIs_pass().equals("1")&& !newChat.getNew_chat().get(i).getIs_picture().equals("1")&& newChat.getNew_chat().get(i).getIs_ask().equals("0")){
                        if (newChat.getNew_chat().get(i).getIs_operator().equals("1")){
                            addDanmakuBlue(newChat.getNew_chat().get(i).getChat_content());
                        }else {
                            addDanmaku(newChat.getNew_chat().get(i).getChat_content());
                        }
                    }
                }
            }
            // Same filter as above, but applied to the "pass_chat" list.
            if ("30205".equals(""+msg.getData().getString("num"))){
                String data2 = msg.getData().getString("pass_chat");
                NewChat newChat2 = gson.fromJson(data2, NewChat.class);
                for (int i = 0; i<newChat2.getPass_chat().size() ; i++) {
                    if (newChat2.getPass_chat().get(i).getIs_pass().equals("1")&& !newChat2.getPass_chat().get(i).getIs_picture().equals("1")&& newChat2.getPass_chat().get(i).getIs_ask().equals("0")){
                        if (newChat2.getPass_chat().get(i).getIs_operator().equals("1")){
                            addDanmakuBlue(newChat2.getPass_chat().get(i).getChat_content());
                        }else {
                            addDanmaku(newChat2.getPass_chat().get(i).getChat_content());
                        }
                    }
                }
            }
            if (msg.what == 999){
                if (pop_input!=null){
                    pop_input.dismiss();
                }
            }
            // The player seeks to the seek bar's current progress, and the dragging flag is then
            // cleared.
            if (msg.what==99){
                mAliyunVodPlayer.seekTo(tv_huifang_progress.getProgress());
                isSeekBarChanging=false;
            }

            if (msg.what==1&&!isDestroy&&getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                creatBottomPop();
            }
            // This branch only acts while adds_show is "show", and it flips the value to "noshow".
            // A repeated 2 therefore changes nothing.
            if (msg.what==2&&!isDestroy&&adds_show.equals("show")){
                adds_show="noshow";
                iv_showadd.setVisibility(View.VISIBLE);
                iv_closeadd.setVisibility(View.GONE);
                layout_live_top.setVisibility(View.GONE);

                    // The show-ads button stays only while layout_pro2 is visible. This overrides
                    // the VISIBLE set a few lines above.
                    if (layout_pro2.getVisibility()==View.VISIBLE){
                        iv_showadd.setVisibility(View.VISIBLE);
                    }else {
                        iv_showadd.setVisibility(View.GONE);
                    }

            }
            if (msg.what==3){
                popupWindow.update();
            }
            // The activity finishes and then restarts with its own intent. CLEAR_TOP makes the
            // restarted copy replace any instances above it in the task.
            if (msg.what==4){
                finish();
                Intent intent = getIntent();
                //注意本行的FLAG设置
                intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            if (msg.what==5){
                // Playback starts only when is_watch is "1" and the RTMP address is non-empty. If
                // the player was never created, the activity restarts instead.
                isTimetoPlay=true;
                //初始化播放器
                if (is_watch.equals("1")&&!TextUtils.isEmpty(detailInfo.getLive_data().getLhd_rtmp_play_addr())){
                    if (mAliyunVodPlayer!=null){
                        msURI=detailInfo.getLive_data().getLhd_rtmp_play_addr();
                        tv_progress.setVisibility(View.GONE);
                        iv_live_background.setVisibility(View.GONE);
                        layout_onplayer.setVisibility(View.GONE);
                        layout_f_onplayer.setVisibility(View.GONE);
                        layout_huifang.setVisibility(View.GONE);
                        layout_pro.setVisibility(View.VISIBLE);
                        iv_danmu.setVisibility(View.VISIBLE);
                        layout_pro2.setVisibility(View.VISIBLE);
                        bar_player.setVisibility(View.VISIBLE);
                        urlSource.setUri(msURI);
                        mAliyunVodPlayer.setDataSource(urlSource);
                        mAliyunVodPlayer.prepare();
                        //底部立即播放按钮隐藏
                        onlineType.setVisibility(View.GONE);
                    }else {
                        finish();
                        Intent intent = getIntent();
                        //注意本行的FLAG设置
                        intent.addFlags(Intent. FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
            if (msg.what==22&&popupWindow!=null){
                popupWindow.dismiss();
            }
            // The draw animation is stopped before the result view opens.
            if (msg.what==33){
                animationDrawable.stop();
                openCj(4);
            }
            if (msg.what==30401){
                //禁言
                if (chat_num.equals("-1")||ask_num.equals("-1")){//任一禁言
                    layout_live_hudong.setVisibility(View.GONE);
                }else {
                    layout_live_hudong.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(chat_num)){
                        chat_num="0";
                    }
                    if (TextUtils.isEmpty(ask_num)){
                        ask_num="0";
                    }
                    // Counts over 10000 are shown in units of ten thousand with two decimals. For
                    // example, 12345 becomes "1.23万". Exactly 10000 is not over the limit, so it
                    // shows as "10000".
                    int total_hudong=Integer.parseInt(chat_num)+Integer.parseInt(ask_num);
                    if (total_hudong>10000){
                        double value = total_hudong / 10000.0;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_live_talk.setText(df.format(value)+"万");
                        tv_live_talk_gone.setText(df.format(value)+"万");
                    }else {
                        tv_live_talk.setText(""+total_hudong);
                        tv_live_talk_gone.setText(""+total_hudong);
                    }
                }
            }
            if (msg.what==30402){
                //禁言
                if (ask_num.equals("-1")||chat_num.equals("-1")){//任一禁言
                    layout_live_hudong.setVisibility(View.GONE);
                }else {
                    layout_live_hudong.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(chat_num)){
                        chat_num="0";
                    }
                    if (TextUtils.isEmpty(ask_num)){
                        ask_num="0";
                    }
                    int total_hudong=Integer.parseInt(chat_num)+Integer.parseInt(ask_num);
                    if (total_hudong>10000){
                        double value = total_hudong / 10000.0;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_live_talk.setText(df.format(value)+"万");
                        tv_live_talk_gone.setText(df.format(value)+"万");
                    }else {
                        tv_live_talk.setText(""+total_hudong);
                        tv_live_talk_gone.setText(""+total_hudong);
                    }
                }
            }
            if (msg.what==30405){
                // "-1" hides both audience counters and puts "--" in them. Any other value is
                // parsed as an integer, so audience_num must hold digits here.
                if (audience_num.equals("-1")){
                    layout_live_people.setVisibility(View.GONE);
                    layout_live_people_gone.setVisibility(View.GONE);
                    tv_live_people.setText("--");
                    tv_live_people_gone.setText("--");
                }else {
                    layout_live_people.setVisibility(View.VISIBLE);
                    int audience_i=Integer.parseInt(audience_num);
                    // Uses the same ten-thousand formatting as the interaction counter. At or
                    // below 10000, the raw string is shown unchanged.
                    if (audience_i>10000){
                        double value = audience_i / 10000.0;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_live_people.setText(df.format(value)+"万");
                        tv_live_people_gone.setText(df.format(value)+"万");
                    }else {
                        tv_live_people.setText(audience_num);
                        tv_live_people_gone.setText(audience_num);
                    }
                }
            }

            // The lottery shows only when the theme status is "2". A nonzero open_gap shows the
            // timer and starts the countdown. A zero open_gap resets drawSecond and hides the
            // timer.
            if (msg.what==30801&&detailInfo.getTheme().getStatus().equals("2")){
                layout_choujiang.setVisibility(View.VISIBLE);
                if (drawBean.getOpen_gap()!=0){
                    layout_cj_time.setVisibility(View.VISIBLE);

                    if (drawBean.getIs_auto_open().equals("1")){
                        tv_cj_timer_info.setText("幸运抽奖");
                    }else {
                        tv_cj_timer_info.setText("幸运抽奖");
                    }
                    tv_cj_timer.setText(TimeUtil.secondToTime(drawBean.getOpen_gap()));
                    TimeDescDraw(drawBean.getOpen_gap());
                }else {
                    drawSecond=0;
                    layout_cj_time.setVisibility(View.GONE);
                }
            }
            if (msg.what==305011){
                // Switches the source only when pull_addr is non-empty. Otherwise the current
                // stream and views are left unchanged.
                if (!TextUtils.isEmpty(pull_addr)){
                    msURI = pull_addr;
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    iv_live_background.setVisibility(View.GONE);
                    layout_onplayer.setVisibility(View.GONE);
                    layout_f_onplayer.setVisibility(View.GONE);
                    layout_huifang.setVisibility(View.GONE);
                    layout_pro.setVisibility(View.VISIBLE);
                    iv_danmu.setVisibility(View.VISIBLE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    bar_player.setVisibility(View.VISIBLE);
                }
            }

            // This stops the player and shows the background image. The other layouts keep their
            // current visibility.
            if (msg.what==30501){
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.stop();
                }
                iv_live_background.setVisibility(View.VISIBLE);
                toastOnly.toastShowShort("直播已下线");
            }
            if (msg.what==30802){
                layout_choujiang.setVisibility(View.GONE);
                openCj(3);
            }
            // Ending the live stream stops the player, forces portrait and shows the ended state
            // with the background image.
            if (msg.what==30902){
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.stop();
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                iv_live_background.setVisibility(View.VISIBLE);
                layout_pro.setVisibility(View.GONE);
                layout_pro2.setVisibility(View.VISIBLE);
                iv_danmu.setVisibility(View.GONE);
                layout_onplayer.setVisibility(View.VISIBLE);
                layout_f_onplayer.setVisibility(View.VISIBLE);
                tv_liveStatus_text.setText("-直播已结束-");
                tv_begin_time.setText("回放视频将在近期开放");
            }
            // The link-mic entry is shown only in portrait. In landscape this message does
            // nothing.
            if (msg.what==310011){
                if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
                    layout_lm_new.setVisibility(View.VISIBLE);
                }
            }

            // Clearing room_id before dismissing the popup leaves no room id stored on the theme.
            if (msg.what==310012){
                layout_lm_new.setVisibility(View.GONE);
                detailInfo.getTheme().setRoom_id("");
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
            }
            if (msg.what==310021){
                creatWaringLm();
            }
            // A rejected request resets the waiting flag and the waiting time, and puts the button
            // back to its apply state.
            if (msg.what==310022){
                iswait=false;
                wait_time=0;
                iv_top_lm_sta.setImageResource(R.mipmap.icon_sq_lm);
                tv_top_lm_sta.setText("申请连麦");
                if (popupWindow!=null){
                    popupWindow.dismiss();
                }
                toastOnly.toastShowShort("您的连线申请被拒绝");
            }
            // Up to three avatars are shown, loaded into the views in list order. An empty list or
            // one with more than three entries hides the avatar row.
            if (msg.what==310023){
                if (headListlm.size()==3){
                    layout_headlist.setVisibility(View.VISIBLE);
                    iv_top_lm_head3.setVisibility(View.VISIBLE);
                    iv_top_lm_head2.setVisibility(View.VISIBLE);
                    iv_top_lm_head1.setVisibility(View.VISIBLE);
                    Glide.with(NewLiveDetailActivity.this).load(headListlm.get(2)).into(iv_top_lm_head3);
                    Glide.with(NewLiveDetailActivity.this).load(headListlm.get(1)).into(iv_top_lm_head2);
                    Glide.with(NewLiveDetailActivity.this).load(headListlm.get(0)).into(iv_top_lm_head1);
                }else if (headListlm.size()==2){
                    layout_headlist.setVisibility(View.VISIBLE);
                    iv_top_lm_head3.setVisibility(View.GONE);
                    iv_top_lm_head2.setVisibility(View.VISIBLE);
                    iv_top_lm_head1.setVisibility(View.VISIBLE);
                    Glide.with(NewLiveDetailActivity.this).load(headListlm.get(1)).into(iv_top_lm_head2);
                    Glide.with(NewLiveDetailActivity.this).load(headListlm.get(0)).into(iv_top_lm_head1);
                }else if (headListlm.size()==1){
                    layout_headlist.setVisibility(View.VISIBLE);
                    iv_top_lm_head2.setVisibility(View.GONE);
                    iv_top_lm_head3.setVisibility(View.GONE);
                    iv_top_lm_head1.setVisibility(View.VISIBLE);
                    Glide.with(NewLiveDetailActivity.this).load(headListlm.get(0)).into(iv_top_lm_head1);
                }else {
                    layout_headlist.setVisibility(View.GONE);
                }
            }
            if (msg.what==31003){
                // lm_index -1 means there is no queue position. Position 0 reads as first, and any
                // other index is shown one higher, so index 2 shows as 3rd.
                if (lm_index!=-1){
                    // The rank text is only updated while the waiting-time view is visible.
                    if (tv_waiting_time!=null&&tv_waiting_time.getVisibility()==View.VISIBLE){
                        applyInfoBean.setMy_num(lm_index);
                        if (applyInfoBean.getMy_num()==0){
                            tv_waiting_rank.setText("您在队列首位");
                        }else {
                            tv_waiting_rank.setText("您在队列第"+(applyInfoBean.getMy_num()+1)+"位");
                        }
                    }
                }
            }

            if (msg.what==31005){

                openAnswer();

            }
            if (msg.what==310053){

                // The countdown lasts seconds*1000 ms and ticks every 1000 ms. The label shows
                // whole seconds left, so 4500 ms shows 4. When it finishes, the answer popup
                // closes if it exists.
                countDownTimer = new CountDownTimer(1000L*liveAnswerBean.getSeconds(),1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_djs_time.setText(""+millisUntilFinished/1000);
                    }

                    @Override
                    public void onFinish() {
                        if (pop_answer!=null){
                            pop_answer.dismiss();
                        }
                    }
                }.start();

            }
            if (msg.what==31006){

                openAnswerResult();


            }
            // Cancelling the countdown here keeps its onFinish from dismissing the answer popup
            // after a success is shown.
            if (msg.what==310063){
                if (layout_answer_success!=null){
                    layout_answer_success.setVisibility(View.VISIBLE);
                }
                if (countDownTimer!=null) {
                    countDownTimer.cancel();
                }
            }
            if (msg.what==31010){
                setOutLink();
            }
            if (msg.what==31011){
                layout_link.setVisibility(View.GONE);
            }
            if (msg.what==799){
                heightProvider.stoplistener();
            }
            // A new HeightProvider is created each time 789 arrives, and 799 stops whichever one
            // was created last.
            if (msg.what==789){
                heightProvider = new HeightProvider(NewLiveDetailActivity.this);
                heightProvider.init().setHeightListener(new HeightProvider.HeightListener() {
                    @Override
                    public void onHeightChanged(int height) {
                        Log.e("onGlobalLayout11","onHeightChanged``"+height);
                        // Only a change in reported height is handled. A repeated value with the
                        // same height is ignored, so the bar is not moved twice.
                        if (keyboardheight_start!=height){
                            Log.e("onGlobalLayout22","onHeightChanged``"+height);
                            keyboardheight_start=height;
                            // A nonzero height posts a message through this handler to place the
                            // send bar above the keyboard. Zero means the keyboard closed, so the
                            // send bar and the horizontal overlays are hidden.
                            if (keyboardheight_start!=0){
                                Message message = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putInt("keyboardheight", height);
                                message.setData(bundle);
                                handler.sendMessage(message);
                                layout_hor_send.setVisibility(View.VISIBLE);
                            }else {
                                layout_hor_send.setVisibility(View.GONE);
                                layout_pro2.setVisibility(View.GONE);
                                layout_hor.setVisibility(View.GONE);
                                layout_huifang.setVisibility(View.GONE);
                            }
                        }
                   }
                });
            }
            // The null check means only one Timer is ever created, however many times 101 arrives.
            // It fires at once and then every 30 000 ms, and skips the post once the activity is
            // finishing.
            if (msg.what==101){
                if (xttimer==null){
                    xttimer = new Timer();

                    xttimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                mHandler.sendEmptyMessage(1);
                            }
                        }
                    },0,1000*30);
                }
            }
        }
    };
    /**
     * Holds "show" or "noshow". The 2 message only acts on "show".
     */
    private String adds_show="noshow";
    private String mTid = "";

    private String jsonString = "";

    private String room_id = "";

    private int playposition = 0;
    private int mPlayerState = IPlayer.idle;
    private int step = 1;


    private boolean toAsk = false; //是否去問問題
    private String last_chat_id = ""; //滾動獲取信息
    private String last_ask_id = ""; //滾動獲取信息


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
    private boolean isConnect = false; //长连接是否成功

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


    private boolean hasAsk = false;


    private boolean horToAsk = false;

    //键盘
    private int inputType = -1; //0：聊天 1：提问 2：回复问题


    private boolean mIsSoftKeyBoardShowing = false;

    private String reply_id = "";
    private String reply_ask_id = "";
    private int keyboardheight_change = -1; //改变时的键盘高度
    private int keybord_height = 0; //键盘高度

    private boolean gotoYuyue = false; //是否跳预约页面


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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_live_detail230);

        StatusBarUtils.setRootViewFitsSystemWindows(NewLiveDetailActivity.this, true);
        StatusBarUtils.setStatusBarColor(NewLiveDetailActivity.this, Color.BLACK);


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

    /**
     * Leaves the page for LianMaiActivity. The waiting state and the apply button are reset first,
     * so coming back shows the idle "申请连麦" state. detailInfo must already be loaded, because its
     * theme name is read here.
     */
    private void joinChannel() {
        iswait = false;
        wait_time = 0;
        iv_top_lm_sta.setImageResource(R.mipmap.icon_sq_lm);
        tv_top_lm_sta.setText("申请连麦");
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Pauses playback so this stream does not keep playing behind the mic-link screen.
        if (mAliyunVodPlayer != null) {
            mAliyunVodPlayer.pause();
        }
        Intent intent = new Intent(NewLiveDetailActivity.this, LianMaiActivity.class);
        // The "" + prefix turns a null value into the string "null" instead of putting a null
        // extra.
        intent.putExtra("room_id", "" + room_id);
        intent.putExtra("tid", "" + mTid);
        intent.putExtra("title", "" + detailInfo.getTheme().getName());
        startActivity(intent);
    }

    /**
     * Binds every view, sizes the player area from the screen width and wires up all handlers.
     * Several listeners read fields that are assigned further down (iv_closeadd, layout_myask,
     * tv_progress, layout_pro and others). This only works because init() returns before any click
     * or touch can arrive.
     */
    private void init() {
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // pWidth is the display width in pixels. Every height below is derived from it, as a share
        // of a 375-unit wide layout.
        pWidth = wm.getDefaultDisplay().getWidth();
        pHeight = wm.getDefaultDisplay().getHeight();
        questions = new ArrayList<>();
        headListlm = new ArrayList<>();
        questionAdapter = new QuestionAdapter();
        errShow = (ErrShow) findViewById(R.id.errshow);
        liveAnswerBean = new LiveAnswerBean();
        answerBean = new LiveAnswerResultBean();
        layout_nodata = (RelativeLayout) findViewById(R.id.layout_nodata);
        layout_live_people = (LinearLayout) findViewById(R.id.layout_live_people);
        layout_live_hudong = (LinearLayout) findViewById(R.id.layout_live_hudong);
        layout_cj_time = (RelativeLayout) findViewById(R.id.layout_cj_time);
        tv_cj_timer = (TextView) findViewById(R.id.tv_cj_timer);
        tv_cj_timer_info = (TextView) findViewById(R.id.tv_cj_timer_info);
        layout_live_top = (RelativeLayout) findViewById(R.id.layout_live_top);
        layout_top_banner_tips = (LinearLayout) findViewById(R.id.layout_top_banner_tips);
        layout_mid_banner_tips = (LinearLayout) findViewById(R.id.layout_mid_banner_tips);
        view_danmu = (DanmakuView) findViewById(R.id.view_danmu);
        ed_livetalk = (EditText) findViewById(R.id.ed_livetalk);
        iv_questionnaire_close = (ImageView) findViewById(R.id.iv_questionnaire_close);
        layout_send_talk = (LinearLayout) findViewById(R.id.layout_send_talk);
        ed_livetalk_hor = (EditText) findViewById(R.id.ed_livetalk_hor);
        iv_toAsk_hor = (ImageView) findViewById(R.id.iv_toAsk_hor);
        tv_live_send_hor = (TextView) findViewById(R.id.tv_live_send_hor);
        tv_live_send_hor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In landscape, horToAsk sends the text as a question and then switches the toggle
                // back to chat. The chat path leaves the toggle unchanged.
                if (horToAsk) {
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
            }
        });
        layout_toask = (LinearLayout) findViewById(R.id.layout_toask);
        ed_danmu = (EditText) findViewById(R.id.ed_danmu);
        ed_danmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputType = 4;
                ShowInput2();
            }
        });
        layout_toAsk_hor = (RelativeLayout) findViewById(R.id.layout_toAsk_hor);
        layout_toAsk_hor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!horToAsk) {
                    horToAsk = true;
                    iv_toAsk_hor.setImageResource(R.mipmap.icon_hor_toask);
                } else {
                    horToAsk = false;
                    iv_toAsk_hor.setImageResource(R.mipmap.icon_hor_totalk);
                }
            }
        });
        layout_hor_send = (LinearLayout) findViewById(R.id.layout_hor_send);
        tv_qxd = (TextView) findViewById(R.id.tv_qxd);
        iv_toask = (ImageView) findViewById(R.id.iv_toask);
        layout_toask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!horToAsk) {
                    horToAsk = true;
                    iv_toask.setImageResource(R.mipmap.icon_select_s);
                } else {
                    horToAsk = false;
                    iv_toask.setImageResource(R.mipmap.live_unselect);
                }
            }
        });
        // Also handles the soft keyboard's action. actionId is compared with KEYCODE_BACK, whose
        // value 4 equals EditorInfo.IME_ACTION_SEND. Empty text is not sent, but the event is
        // still consumed.
        ed_danmu.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int i, KeyEvent keyEvent) {
                if (i == KeyEvent.KEYCODE_BACK || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!ed_danmu.getText().toString().equals("")) {
                        String text = ed_danmu.getText().toString();
                        if (horToAsk) {
                            sendQuestion(text);
                            if (ed_danmu != null && iv_toask != null) {
                                ed_danmu.setText("");
                                HideInput();
                                horToAsk = false;
                                iv_toask.setImageResource(R.mipmap.icon_hor_totalk);
                            }
                        } else {
                            sendChat(text);
                            ed_danmu.setText("");
                            HideInput();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Hides the overlay controls before the definition popup opens, so they do not stay on
        // screen behind it.
        tv_qxd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_hor.setVisibility(View.GONE);
                layout_pro2.setVisibility(View.GONE);
                creatDefinitionPop();
            }
        });
        layout_ask_detail = (RelativeLayout) findViewById(R.id.layout_ask_detail);
        layout_questionnaire = (LinearLayout) findViewById(R.id.layout_questionnaire);
        webView_question = (WebView) findViewById(R.id.webView_question);
        tv_toask = (TextView) findViewById(R.id.tv_toask);
        iv_toAsk = (ImageView) findViewById(R.id.iv_toAsk);
        // toAsk decides whether the portrait send button posts a question or a chat message. It is
        // reset to chat after each question.
        iv_toAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (toAsk) {
                    toAsk = false;
                    iv_toAsk.setImageResource(R.mipmap.live_unselect);
                } else {
                    toAsk = true;
                    iv_toAsk.setImageResource(R.mipmap.icon_select_s);
                }
            }
        });
        tv_live_send = (TextView) findViewById(R.id.tv_live_send);
        iv_talk_noshow = (ImageView) findViewById(R.id.iv_talk_noshow);
        tv_live_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no network, nothing is sent and the typed text is kept.
                if (!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
                    String text = ed_livetalk.getText().toString();
                    if (toAsk) {
                        sendQuestion(text);
                        if (ed_livetalk != null && layout_send_talk != null && iv_toAsk != null) {
                            ed_livetalk.setText("");
                            layout_send_talk.setVisibility(View.GONE);
                            HideInput();
                            toAsk = false;
                            iv_toAsk.setImageResource(R.mipmap.live_unselect);
                        }
                    } else {
                        sendChat(text);
                        ed_livetalk.setText("");
                        layout_send_talk.setVisibility(View.GONE);
                        HideInput();
                    }
                } else {
                    toastOnly.toastShowShort("网络异常");
                }
            }
        });
        iv_talk_noshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_send_talk.setVisibility(View.GONE);
                HideInput();
            }
        });
        iv_questionnaire_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_questionnaire.setVisibility(View.GONE);
            }
        });
        ed_livequestion = (EditText) findViewById(R.id.ed_livequestion);
        layout_send_question = (LinearLayout) findViewById(R.id.layout_send_question);
        iv_question_noshow = (ImageView) findViewById(R.id.iv_question_noshow);
        iv_question_noshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_send_question.setVisibility(View.GONE);
                HideInput();
            }
        });
        tv_question_send = (TextView) findViewById(R.id.tv_question_send);
        tv_question_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
                    String text = ed_livequestion.getText().toString();
                    sendQuestion(text);
                    ed_livequestion.setText("");
                    layout_send_question.setVisibility(View.GONE);
                    HideInput();
                } else {
                    toastOnly.toastShowShort("网络异常");
                }
            }
        });
        lv_myask = (PullToRefreshListView) findViewById(R.id.lv_myask);
        // Only the pull-from-start labels are customised; the pull-up handler below does nothing.
        ILoadingLayout endsLabels = lv_myask.getLoadingLayoutProxy(true, false);
        endsLabels.setPullLabel("下拉加载更多");
        endsLabels.setRefreshingLabel("加载中");
        endsLabels.setReleaseLabel("放开加载更多");
        lv_myask.setAdapter(questionAdapter);
        lv_myask.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Passes last_ask_id to getHisQuestion on each pull, so every pull continues from
                // the last loaded question.
                getHisQuestion(last_ask_id, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        iv_my_ask_close = (ImageView) findViewById(R.id.iv_my_ask_close);
        iv_my_ask_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resetting last_ask_id and the list means the next opening loads the history from
                // the start again, instead of appending to old entries.
                last_ask_id = "";
                questions.clear();
                layout_myask.setVisibility(View.GONE);
            }
        });
        layout_myask = (LinearLayout) findViewById(R.id.layout_myask);
        layout_pdf = (FrameLayout) findViewById(R.id.layout_pdf);
        layout_detail_activity = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout_choujiang = (RelativeLayout) findViewById(R.id.layout_choujiang);
        layout_choujiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                choujiang();
            }
        });
        iv_cj_close = (ImageView) findViewById(R.id.iv_cj_close);
        iv_cj_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_choujiang.setVisibility(View.GONE);
            }
        });
        tv_bottom = (TextView) findViewById(R.id.tv_bottom);
        bar_player = (ProgressBar) findViewById(R.id.bar_player);
        vp_top_ad = (ViewPager) findViewById(R.id.vp_top_ad);
        // Top banner height is 120/375 of the width, in whole pixels. For example, a width of 1080
        // gives 1080*120/375 = 345, then (3450+5)/10 = 345.
        int height = (pWidth * 120 / 375 * 10 + 5) / 10;
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(pWidth, height);
        layout_live_top.setLayoutParams(p);
        tttConnectListBeans = new ArrayList<>();
        wordListBeans = new ArrayList<>();
        ggListBeans = new ArrayList<>();
        playBackViews = new ArrayList<>();
        imageList = new ArrayList<ImageView>();
        topimageList = new ArrayList<ImageView>();
        layout_live_mid = (RelativeLayout) findViewById(R.id.layout_live_mid);
        vp_mid_ad = (ViewPager) findViewById(R.id.vp_mid_ad);
        // Middle banner height is 47/375 of the width. For example, 1080 gives 135.
        int heightmid = (pWidth * 47 / 375 * 10 + 5) / 10;
        RelativeLayout.LayoutParams pmid = new RelativeLayout.LayoutParams(pWidth, heightmid);
        // Places the middle banner directly under the player area.
        pmid.addRule(RelativeLayout.BELOW, R.id.layout_surf);
        layout_live_mid.setLayoutParams(pmid);
        iv_showadd = (ImageView) findViewById(R.id.iv_showadd);
        iv_showadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // adds_show is a string flag holding "show" or "noshow". The banner and its close
                // and show buttons are only switched when the flag is in the matching state.
                if (adds_show.equals("noshow")) {
                    adds_show = "show";
                    layout_live_top.setVisibility(View.VISIBLE);
                    iv_closeadd.setVisibility(View.VISIBLE);
                    iv_showadd.setVisibility(View.GONE);
                }
            }
        });
        iv_closeadd = (ImageView) findViewById(R.id.iv_closeadd);
        iv_closeadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adds_show.equals("show")) {
                    adds_show = "noshow";
                    iv_showadd.setVisibility(View.VISIBLE);
                    iv_closeadd.setVisibility(View.GONE);
                    layout_live_top.setVisibility(View.GONE);
                    // After the banner closes, the reopen button stays visible only while
                    // layout_pro2 is shown. This overrides the VISIBLE set just above.
                    if (layout_pro2.getVisibility() == View.VISIBLE) {
                        iv_showadd.setVisibility(View.VISIBLE);
                    } else {
                        iv_showadd.setVisibility(View.GONE);
                    }
                }
            }
        });
        live_magic_indicator = (MagicIndicator) findViewById(R.id.live_magic_indicator);
        GLViewContainer = (FrameLayout) findViewById(R.id.GLViewContainer);
        onlineType = (RelativeLayout) findViewById(R.id.onlineType);
        agreePlay = (TextView) findViewById(R.id.agreePlay);
        agreePlay.setOnClickListener(this);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_noplayback = (TextView) findViewById(R.id.tv_noplayback);
        tv_daojishi = (TextView) findViewById(R.id.tv_daojishi);
        layout_daojishi = (LinearLayout) findViewById(R.id.layout_daojishi);
        vp_playback_lesson = (ViewPager) findViewById(R.id.vp_playback_lesson);
        layout_vp_playback_point = (LinearLayout) findViewById(R.id.layout_vp_playback_point);
        iv_more_ziliao = (ImageView) findViewById(R.id.iv_more_ziliao);
        // A languageType of 2 swaps in a different materials icon. Other values, including the
        // missing default -1, keep the layout's icon.
        if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 2) {
            iv_more_ziliao.setImageResource(R.mipmap.icon_pdf_tw);
        }
        iv_more_ziliao.setOnClickListener(this);
        layout_surf = (RelativeLayout) findViewById(R.id.layout_surf);
        // Touch handling for the player area. A horizontal drag of more than 50 px seeks, and only
        // when the theme status is "0". A shorter movement counts as a tap that toggles the
        // controls. The handler returns true, so the ACTION_DOWN is consumed and the MOVE and UP
        // events keep arriving here.
        layout_surf.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // x1 is the drag origin that both the MOVE preview and the UP seek measure from.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                    y1 = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    Log.e("superPlayerACTION_MOVE", "" + event.getAction());
                    if (detailInfo != null) {
                        if (detailInfo.getTheme().getStatus().equals("0")) {
                            if (event.getX() - x1 > 0) {
                                // Every 50 px of drag counts as one second. For example, a 120 px
                                // drag shows ">>  2 秒".
                                int time = (int) ((event.getX() - x1) / 50);
                                tv_progress.setText(">>  " + time + " 秒");
                                tv_progress.setVisibility(View.VISIBLE);
                            } else if (x1 - event.getX() > 0) {
                                int time = (int) ((x1 - event.getX()) / 50);
                                tv_progress.setText("<<  " + time + " 秒");
                                tv_progress.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                // With no detailInfo loaded yet, lifting the finger does nothing; only the seek
                // preview would stay visible.
                if (event.getAction() == MotionEvent.ACTION_UP && detailInfo != null) {
                    tv_progress.setVisibility(View.GONE);
                    x2 = event.getX();
                    y2 = event.getY();
                    if (x1 - x2 > 50) {
                        if (detailInfo.getTheme().getStatus().equals("0")) {
                            int time = (int) ((x1 - x2) / 50);
                            // The time is converted to milliseconds for seekTo. For example, a 130
                            // px drag gives 2, so the seek moves 2000 ms.
                            time = time * 1 * 1000;
                            // The duration check prevents a division by zero in the progress
                            // calculation while the media is not yet prepared.
                            if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0) {
                                mAliyunVodPlayer.seekTo(mCurrentPosition - time);
                                tv_huifang_progress.setProgress((int) ((mCurrentPosition - time) / mAliyunVodPlayer.getDuration()));
                            }
                        }
                    } else if (x2 - x1 > 50) {
                        if (detailInfo.getTheme().getStatus().equals("0")) {
                            int time = (int) ((x2 - x1) / 50);
                            time = time * 1 * 1000;
                            if (mAliyunVodPlayer != null && mAliyunVodPlayer.getDuration() != 0) {
                                mAliyunVodPlayer.seekTo(mCurrentPosition + time);
                                tv_huifang_progress.setProgress((int) ((mCurrentPosition + time) / mAliyunVodPlayer.getDuration()));
                            }
                        }
                    } else {
                        // A tap whose movement is 50 px or less. Which controls it toggles depends
                        // on orientation and on theme status.
                        int orientation = getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (detailInfo.getTheme().getStatus().equals("0")) {
                                if (layout_huifang.getVisibility() == View.VISIBLE) {
                                    layout_huifang.setVisibility(View.GONE);
                                    layout_pro.setVisibility(View.GONE);
                                    layout_pro2.setVisibility(View.GONE);
                                    iv_showadd.setVisibility(View.GONE);
                                    layout_hor.setVisibility(View.GONE);
                                    tv_hor_title.setVisibility(View.GONE);
                                } else {
                                    // The replay control bar is only offered when the theme has a
                                    // callback video.
                                    if (TextUtils.isEmpty(detailInfo.getTheme().getCallback_video())) {
                                        layout_huifang.setVisibility(View.GONE);
                                    } else {
                                        layout_huifang.setVisibility(View.VISIBLE);
                                    }
                                    layout_pro.setVisibility(View.GONE);
                                    layout_pro2.setVisibility(View.VISIBLE);
                                    // The reopen-banner button is shown only when top banners
                                    // exist and the banner is currently hidden.
                                    if (detailInfo.getTheme() != null && detailInfo.getTheme().getTop_banners() != null && detailInfo.getTheme().getTop_banners().size() != 0) {
                                        if (!adds_show.equals("show")) {
                                            iv_showadd.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    layout_hor.setVisibility(View.GONE);
                                    tv_hor_title.setVisibility(View.GONE);
                                }
                            } else {
                                // For other statuses, the bottom people bar is shown while the
                                // controls are hidden, and the reverse.
                                if (layout_pro.getVisibility() == View.VISIBLE) {
                                    layout_pro.setVisibility(View.GONE);
                                    layout_pro2.setVisibility(View.GONE);
                                    iv_showadd.setVisibility(View.GONE);
                                    layout_bottom_people.setVisibility(View.VISIBLE);
                                    view_top_lm.setVisibility(View.GONE);
                                } else {
                                    view_top_lm.setVisibility(View.VISIBLE);
                                    layout_bottom_people.setVisibility(View.GONE);
                                    layout_pro.setVisibility(View.VISIBLE);
                                    iv_danmu.setVisibility(View.VISIBLE);
                                    layout_pro2.setVisibility(View.VISIBLE);
                                    if (!(detailInfo.getTheme() == null || detailInfo.getTheme().getTop_banners() == null || detailInfo.getTheme().getTop_banners().size() == 0)) {
                                        if (!adds_show.equals("show")) {
                                            iv_showadd.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // These checks run after everything has been made visible.
                                    // They hide layout_pro and iv_danmu again when the status is
                                    // "1" or when isTimetoPlay is false, so their order relative
                                    // to the lines above matters.
                                    if (detailInfo.getTheme().getStatus().equals("1")) {
                                        layout_pro.setVisibility(View.GONE);
                                        iv_danmu.setVisibility(View.GONE);
                                    }
                                    if (!isTimetoPlay) {
                                        layout_pro.setVisibility(View.GONE);
                                        iv_danmu.setVisibility(View.GONE);
                                    }
                                }
                                layout_huifang.setVisibility(View.GONE);
                            }
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (detailInfo.getTheme().getStatus().equals("0")) {
                                if (layout_huifang.getVisibility() == View.VISIBLE) {
                                    layout_huifang.setVisibility(View.GONE);
                                    layout_pro.setVisibility(View.GONE);
                                    layout_pro2.setVisibility(View.GONE);
                                    layout_hor.setVisibility(View.GONE);
                                    tv_hor_title.setVisibility(View.GONE);
                                } else {
                                    if (TextUtils.isEmpty(detailInfo.getTheme().getCallback_video())) {
                                        layout_huifang.setVisibility(View.GONE);
                                    } else {
                                        layout_huifang.setVisibility(View.VISIBLE);
                                    }
                                    layout_pro.setVisibility(View.GONE);
                                    layout_pro2.setVisibility(View.VISIBLE);
                                    layout_hor.setVisibility(View.GONE);
                                    tv_hor_title.setVisibility(View.GONE);
                                }
                            } else {
                                // In landscape, for statuses other than "0", a tap toggles
                                // layout_hor together with layout_pro2.
                                if (layout_hor.getVisibility() == View.VISIBLE) {
                                    layout_pro2.setVisibility(View.GONE);
                                    layout_hor.setVisibility(View.GONE);
                                } else {
                                    layout_pro2.setVisibility(View.VISIBLE);
                                    layout_hor.setVisibility(View.VISIBLE);
                                    tv_hor_title.setVisibility(View.GONE);
                                }
                                layout_huifang.setVisibility(View.GONE);
                            }
                        }
                    }
                }

                return true;
            }
        });
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        layout_pro = (RelativeLayout) findViewById(R.id.layout_pro);
        layout_hor = (RelativeLayout) findViewById(R.id.layout_hor);
        layout_huifang = (RelativeLayout) findViewById(R.id.layout_huifang);
        layout_pro2 = (RelativeLayout) findViewById(R.id.layout_pro2);
        iv_hor_change = (ImageView) findViewById(R.id.iv_hor_change);
        iv_hor_change.setOnClickListener(this);
        iv_huifang_status = (ImageView) findViewById(R.id.iv_huifang_status);
        iv_huifang_status.setOnClickListener(this);
        tv_huifang_time = (TextView) findViewById(R.id.tv_huifang_time);
        tv_huifang_progress = (SeekBar) findViewById(R.id.tv_huifang_progress);
        tv_huifang_progress.setOnClickListener(this);
        tv_live_people = (TextView) findViewById(R.id.tv_live_people);
        tv_live_talk = (TextView) findViewById(R.id.tv_live_talk);
        tv_hor_title = (TextView) findViewById(R.id.tv_hor_title);
        iv_live_background = (ImageView) findViewById(R.id.iv_live_background);
        layout_onplayer = (LinearLayout) findViewById(R.id.layout_onplayer);
        tv_liveStatus_text = (TextView) findViewById(R.id.tv_liveStatus_text);
        tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
        iv_topro = (ImageView) findViewById(R.id.iv_topro);
        iv_topro.setOnClickListener(this);
        iv_play_pause = (ImageView) findViewById(R.id.iv_play_pause);
        iv_play_pause.setOnClickListener(this);
        iv_hor_play_pause = (ImageView) findViewById(R.id.iv_hor_play_pause);
        iv_hor_play_pause.setOnClickListener(this);
        iv_hor_pro = (ImageView) findViewById(R.id.iv_hor_pro);
        iv_hor_pro.setOnClickListener(this);
        live_back = (ImageView) findViewById(R.id.live_back);
        live_back.setOnClickListener(this);
        live_share = (ImageView) findViewById(R.id.live_share);
        iv_danmu = (ImageView) findViewById(R.id.iv_danmu);
        layout_pop_share = (RelativeLayout) findViewById(R.id.layout_pop_share);
        live_love = (ImageView) findViewById(R.id.live_love);
        live_share.setOnClickListener(this);
        iv_danmu.setOnClickListener(this);
        live_love.setOnClickListener(this);
        layout_pop_share.setOnClickListener(this);
        layout_f_onplayer = (RelativeLayout) findViewById(R.id.layout_f_onplayer);

        // Player height is 210/375 of the width. For example, 1080 gives 604. The danmaku view
        // gets half of that (302) with a 10 dp top margin.
        int height_surf = (pWidth * 210 / 375 * 10 + 5) / 10;
        RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(pWidth, height_surf);

        RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(pWidth, height_surf);
        RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(pWidth, height_surf / 2);
        // p2 is one LayoutParams object shared by GLViewContainer, iv_live_background and
        // onlineType, so a change to it affects all three.
        p2.addRule(RelativeLayout.BELOW, R.id.layout_live_top);
        p3.addRule(RelativeLayout.BELOW, R.id.layout_live_top);
        GLViewContainer.setLayoutParams(p2);
        layout_surf.setLayoutParams(p3);
        iv_live_background.setLayoutParams(p2);
        iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);
        p4.topMargin = DensityUtil.dip2px(this, 10);
        view_danmu.setLayoutParams(p4);
        // 得到句柄
        mSurfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(pWidth, height_surf);
        mSurfaceView.setLayoutParams(p1);
        onlineType.setLayoutParams(p2);

        // Clearing the container first means only one SurfaceView is ever inside it.
        GLViewContainer.removeAllViews();
        GLViewContainer.addView(mSurfaceView);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceHolder = mSurfaceView.getHolder();
        // The surface is not ready when this returns. Anything that needs it has to wait for
        // mSurfaceHolderCB.
        mSurfaceHolder.addCallback(mSurfaceHolderCB);
        // These lists must exist before initViewpager() and PDFListAdapter use them; the adapter
        // is handed rePlayZLBeans itself.
        rePlayZLBeans = new ArrayList<>();
        fragments = new ArrayList<>();
        fragments_er = new ArrayList<>();
        titles = new ArrayList<>();
        initViewpager();
        initDanmu();
        pdfListAdapter = new PDFListAdapter(this, rePlayZLBeans);
        tv_live_title = (TextView) findViewById(R.id.tv_live_title);
        layout_bottom_people = (RelativeLayout) findViewById(R.id.layout_bottom_people);
        layout_live_people_gone = (LinearLayout) findViewById(R.id.layout_live_people_gone);
        layout_live_hudong_gone = (LinearLayout) findViewById(R.id.layout_live_hudong_gone);
        tv_live_people_gone = (TextView) findViewById(R.id.tv_live_people_gone);
        tv_live_talk_gone = (TextView) findViewById(R.id.tv_live_talk_gone);
        view_top_lm = findViewById(R.id.view_top_lm);
        layout_lm_new = (RelativeLayout) findViewById(R.id.layout_lm_new);
        layout_headlist = (RelativeLayout) findViewById(R.id.layout_headlist);
        layout_headlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatTTTList();
            }
        });
        layout_top_lm_sta = (RelativeLayout) findViewById(R.id.layout_top_lm_sta);
        layout_top_lm_sta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While an application is pending (iswait), a tap shows the apply info view with
                // mode 2 instead of requesting the apply info again.
                if (iswait) {
                    creatApplyInfo(2);
                } else {
                    getApplyInfo();
                }
            }
        });
        tv_top_lm_sta = (TextView) findViewById(R.id.tv_top_lm_sta);
        view_top_lm = findViewById(R.id.view_top_lm);
        iv_top_lm_sta = (ImageView) findViewById(R.id.iv_top_lm_sta);
        iv_top_lm_head1 = (CircleImageView) findViewById(R.id.iv_top_lm_head1);
        iv_top_lm_head2 = (CircleImageView) findViewById(R.id.iv_top_lm_head2);
        iv_top_lm_head3 = (CircleImageView) findViewById(R.id.iv_top_lm_head3);
        layout_link = (RelativeLayout) findViewById(R.id.layout_link);
        layout_link.setOnClickListener(this);
        icon_liveoutlink = (ImageView) findViewById(R.id.icon_liveoutlink);
        icon_liveoutlink_close = (ImageView) findViewById(R.id.icon_liveoutlink_close);
        icon_liveoutlink_close.setOnClickListener(this);
        tv_liveoutline = (TextView) findViewById(R.id.tv_liveoutline);
    }

    /**
     * Scrolling right-to-left danmaku use at most two lines. Overlap prevention is enabled for
     * that type and for type 5.
     */
    private void initDanmu() {
        // 设置最大显示行数
        HashMap<Integer, Integer> maxLinesPair = new HashMap<>();
        maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 2); // 滚动弹幕最大显示2行
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        overlappingEnablePair.put(5, true);

        mContext = DanmakuContext.create();
        mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f).setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair).setDanmakuMargin(40);

        if (view_danmu != null) {
            BaseDanmakuParser parser = getDefaultDanmakuParser();
            view_danmu.setCallback(new DrawHandler.Callback() {
                @Override
                public void prepared() {
                    Log.e("danmu", "prepared");
                    // Playback can only start after prepare() has finished, so start() is called
                    // from this callback.
                    view_danmu.start();
                }

                @Override
                public void updateTimer(DanmakuTimer timer) {
                }

                @Override
                public void drawingFinished() {
                    Log.e("danmu", "drawingFinished");
                }

                @Override
                public void danmakuShown(BaseDanmaku danmaku) {
                    Log.e("danmu", "danmakuShown " + danmaku.text);
                }
            });

            // The parser yields an empty set. Every item on screen comes from addDanmaku at run
            // time.
            view_danmu.prepare(parser, mContext);
            view_danmu.showFPS(false);
            view_danmu.enableDanmakuDrawingCache(true);
        }
    }

    /**
     * 添加白色弹幕文本
     */
    private void addDanmaku(String str) {
        // initDanmu must run first, because mContext is used here without a null check.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || view_danmu == null) {
            return;
        }
        danmaku.text = str;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 0可能会被各种过滤器过滤并隐藏显示
        // Marks the item as live so it is shown as it arrives.
        danmaku.isLive = true;
        // Scheduled 1200 ms ahead of the view's clock, so an item added at 5000 appears at 6200.
        danmaku.setTime(view_danmu.getCurrentTime() + 1200);
        danmaku.textSize = DensityUtil.dip2px(this, 14);
        danmaku.textColor = Color.WHITE;
        danmaku.textShadowColor = Color.BLACK;
        view_danmu.addDanmaku(danmaku);

    }

    /**
     * 添加主题色弹幕文本
     */
    private void addDanmakuBlue(String str) {
        // Same as addDanmaku except the text uses the app's main color.
        BaseDanmaku danmaku = mContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null || view_danmu == null) {
            return;
        }
        danmaku.text = str;
        danmaku.padding = 5;
        danmaku.priority = 0;  // 0可能会被各种过滤器过滤并隐藏显示
        danmaku.isLive = true;
        danmaku.setTime(view_danmu.getCurrentTime() + 1200);
        danmaku.textSize = DensityUtil.dip2px(this, 14);
        danmaku.textColor = getResources().getColor(R.color.mainColor);
        danmaku.textShadowColor = Color.BLACK;
        view_danmu.addDanmaku(danmaku);

    }

    /**
     * Returns a fresh parser on each call, and it never supplies any items.
     */
    public static BaseDanmakuParser getDefaultDanmakuParser() {
        return new BaseDanmakuParser() {
            @Override
            protected IDanmakus parse() {
                return new Danmakus();
            }
        };
    }

    //    初始化viewpager
    private void initViewpager() {
        // Indicator dot size, 10dp by 2dp, plus 5dp on the left and the right. Each dot therefore
        // takes 20dp of width in the tips row.
        params = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(this, 10f),
                DensityUtil.dip2px(this, 2f)
        );
        params.setMargins(DensityUtil.dip2px(this, 5f),
                DensityUtil.dip2px(this, 0f),
                DensityUtil.dip2px(this, 5f),
                DensityUtil.dip2px(this, 0f)
        );
        mAdapter = new MyAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.main_viewpager);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to five pages on each side alive, so the tab fragments are not destroyed while
        // swiping.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each tab switch reports an event through setBurialnew. The codes depend on the
                // theme status, and a status with no match sends empty codes. On the data tab only
                // status "0" has codes. detailInfo is dereferenced without a null check, so pages
                // must not change before a load has succeeded.
                if (titles.get(position).equals(getResources().getString(R.string.talk))) {
                    String code = "";
                    String code1 = "";
                    if (detailInfo.getTheme().getStatus().equals("2")) {
                        code = "44";
                        code1 = "5";
                    } else if (detailInfo.getTheme().getStatus().equals("1")) {
                        code = "36";
                        code1 = "4";
                    } else if (detailInfo.getTheme().getStatus().equals("0")) {
                        code = "56";
                        code1 = "7";
                    }
                    long current_time = System.currentTimeMillis();
                    // Elapsed milliseconds since begin_time, sent as text. For example, begin_time
                    // 1000 and now 61000 send "60000".
                    long current_duration = current_time - begin_time;
                    //发送
                    setBurialnew(code, code1, "2", mTid + "", current_duration + "");
                } else if (titles.get(position).equals(getResources().getString(R.string.question))) {
                    String code = "";
                    String code1 = "";
                    if (detailInfo.getTheme().getStatus().equals("2")) {
                        code = "47";
                        code1 = "5";
                    } else if (detailInfo.getTheme().getStatus().equals("1")) {
                        code = "38";
                        code1 = "4";
                    } else if (detailInfo.getTheme().getStatus().equals("0")) {
                        code = "57";
                        code1 = "7";
                    }
                    long current_time = System.currentTimeMillis();
                    long current_duration = current_time - begin_time;
                    //发送
                    setBurialnew(code, code1, "2", mTid + "", current_duration + "");
                } else if (titles.get(position).equals(getResources().getString(R.string.data))) {
                    String code = "";
                    String code1 = "";
                    if (detailInfo.getTheme().getStatus().equals("0")) {
                        code = "58";
                        code1 = "7";
                    }
                    long current_time = System.currentTimeMillis();
                    long current_duration = current_time - begin_time;
                    //发送
                    setBurialnew(code, code1, "2", mTid + "", current_duration + "");
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //    处理底部视图状态
    private void resetPlayer() {
        iv_play_pause.setImageResource(R.mipmap.live_hor_pause);
        iv_hor_play_pause.setImageResource(R.mipmap.live_hor_pause);
        iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
    }

    /**
     * Pushes mCurrentPosition to the SeekBar every 300 ms, starting immediately. Callers must
     * cancel any running timer first, because this overwrites the field.
     */
    private void toPlay() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Updates are skipped while the user drags, so the timer does not pull the thumb
                // away.
                if (!isSeekBarChanging) {
                    // The position must stay within int range for the cast to be meaningful.
                    tv_huifang_progress.setProgress((int) mCurrentPosition);
                }
            }
        }, 0, 300);

    }

    /**
     * Reloads the live detail. Everything from the previous load is torn down first: socket,
     * banners, timers and worker threads. Without that, a second load would keep old tasks running
     * alongside the new ones.
     */
    private void getData(String live_id) {
//        这里关闭WebSocket连接
        if (mSocketClient != null && isConnect) {
            isConnect = false;
            mSocketClient.close();
        }
        if (imageList != null) {
            imageList.clear();
            if (midBannerAdapter != null) {
                midBannerAdapter.notifyDataSetChanged();
            }
            layout_mid_banner_tips.removeAllViews();
        }
        if (topimageList != null) {
            topimageList.clear();
            if (topBannerAdapter != null) {
                topBannerAdapter.notifyDataSetChanged();
            }
            layout_top_banner_tips.removeAllViews();
        }
        // A cancelled Timer cannot be scheduled again, so each one is also set to null and
        // recreated by whoever starts it next.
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
        // The overlay shows type 1 while the request runs. onError switches it to type 0 and
        // attaches a retry callback.
        errShow.setType(1, this);
        errShow.setVisibility(View.VISIBLE);
        final OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("tid", "" + mTid),
                new OkHttpClientManager.Param("additional_id", live_id)
        };
        String parame = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String url = Constants.BASE_URL + Constants.URL84_LIVE_GO2 + parame;
        // When CHANGE_BASE_URL is set, only the host part is replaced. The path and the query
        // string stay the same.
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL84_LIVE_GO2 + parame;
        }
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播详情获取失败", "" + e.toString());
                errShow.setType(0, NewLiveDetailActivity.this);
                ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        getData("");
                    }
                };
                errShow.setCallBack(errCallBack);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    if (status == 1) {
                        // A data value of "" or "[]" means there is nothing to show. The method
                        // toasts and returns, and detailInfo keeps its previous value.
                        if (object.getString("data") == null
                                || object.getString("data").equals("")
                                || object.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        jsonString = object.getString("data");
                        detailInfo = gson.fromJson(object.getString("data"), LiveDetailInfo.class);
                        // With gotoYuyue and theme status "1", the activity hands over to a
                        // sign-up screen chosen by sign_type. An empty or unmatched sign_type
                        // leaves this activity open without loading anything or asking for a room
                        // id.
                        if (gotoYuyue && detailInfo.getTheme().getStatus().equals("1")) {
                            if (!TextUtils.isEmpty(detailInfo.getTheme().getSign_type())) {
                                if (detailInfo.getTheme().getSign_type().equals("1")) {
                                    Intent intent = new Intent(NewLiveDetailActivity.this, LiveSignUp236Activity.class);
                                    intent.putExtra("live_id", mTid + "");
                                    intent.putExtra("needSignIn", false);
                                    startActivity(intent);
                                    finish();
                                } else if (detailInfo.getTheme().getSign_type().equals("2")) {
                                    Intent intent = new Intent(NewLiveDetailActivity.this, FormsActivity.class);
                                    intent.putExtra("table_id", mTid + "");
                                    intent.putExtra("type", "1");
                                    startActivity(intent);
                                    finish();
                                } else if (detailInfo.getTheme().getSign_type().equals("3")
                                        ) {
                                    Intent intent = new Intent(NewLiveDetailActivity.this, TIWebviewActivity.class);
                                    intent.putExtra("path", detailInfo.getTheme().getMyti_bind_url() + "");
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        } else {
                            // getRoomid below runs for every path in this branch, including those
                            // that have just called finish(), and also when is_open is empty.
                            if (!TextUtils.isEmpty(detailInfo.getLive_data().getIs_open())) {
                                if (detailInfo.getLive_data().getIs_open().equals("1")) {
                                    // Only is_vertical "1" stays in this activity. Every other
                                    // value hands the same tid to PorLiveDetailActivity.
                                    if (detailInfo.getTheme().getIs_vertical().equals("1")) {
                                        drawBean = detailInfo.getLive_data().getDraw();
                                        setData(object.getString("data") + "");
                                        OpenConn();
                                        getWordList();
                                        if (detailInfo.getPopup() != null && !TextUtils.isEmpty(detailInfo.getPopup().getImg())) {
                                            openTem();
                                        }
                                    } else {
                                        Intent intent = new Intent(NewLiveDetailActivity.this, PorLiveDetailActivity.class);
                                        intent.putExtra("tid", mTid);
                                        startActivity(intent);
                                        finish();
                                        // Passing zero animations makes the switch to the other
                                        // screen appear instant.
                                        overridePendingTransition(0, 0);
                                    }
                                } else {
                                    //没有权限
                                    Intent intent = new Intent(NewLiveDetailActivity.this, CanNotSeeActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                            // The room lookup uses the tid from the response, not mTid.
                            getRoomid(detailInfo.getTheme().getTid());
                        }
                    } else if (status == -100) {
                        getNewToken();
                        finish();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        finish();
                        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, "isLogin", false)) {
                            toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                        } else {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                    } else {
                        finish();
                        // A failure message is shown as-is for languageType 1 and through
                        // JChineseConvertor.s2t for languageType 2. Any other languageType shows
                        // no toast at all.
                        if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(object.getString("info"));
                        } else if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(object.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }



    /**
     * Looks up the room id for a live channel and stores it in room_id; failures are only logged
     * or shown as a toast.
     */
    private void getRoomid(final String tid) {
        String url;
        // When CHANGE_BASE_URL is set, the cached base URL replaces Constants.BASE_URL for this
        // request.
        boolean changeBaseUrl = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false);
        if (changeBaseUrl) {
            url = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL189_GET_ROOM_ID;
        } else {
            url = Constants.BASE_URL + Constants.URL189_GET_ROOM_ID;
        }
        OkHttpClientManager.Param[] param0 = new OkHttpClientManager.Param[1];
        param0[0] = new OkHttpClientManager.Param("live_id", tid);
        // The query is appended directly to the endpoint constant, with no separator added here.
        url += "live_id=" + tid;
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("直播房间获取失败", e.toString() + "");
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou(response+"直播房间");
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // An empty or "[]" data field leaves room_id unchanged, so it keeps its
                        // previous value.
                        if (jsonObject.getString("data") == null || jsonObject.getString("data").equals("") || jsonObject.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                        } else {
                            RoomBean roomBean = gson.fromJson(jsonObject.getString("data"), RoomBean.class);
                            room_id = roomBean.getRoom_id();
                        }
                    } else if (status == -100) {
                        // The token is refreshed but this request is not repeated; the user is
                        // only asked to try again.
                        getNewToken();
                        toastOnly.toastShowShort(getResources().getString(R.string.network_err_please_try_again));
                    } else if (status == -200) {
                        goToLogin();
                        if (CacheUtil.getString(NewLiveDetailActivity.this, "uid", "").equals("")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.please_your_account_number));
                        } else {
                            toastOnly.toastShowShort(getResources().getString(R.string.account_number_err_please_relogin));
                        }
                    } else {
                        // Only language types 1 and 2 show the server message; type 2 converts it
                        // from simplified to traditional Chinese, and any other value shows
                        // nothing.
                        if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(jsonObject.getString("info"));
                        } else if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(jsonObject.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * status_db 作为 apply_status 提交：服务端返回 apply_result 为 true 时进入连麦等待，否则退出队列
     */
    private void applyToRoom(final boolean status_db) {
        String url1;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url1 = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL190_APPLY_ANCHOR_ROOM;
        } else {
            url1 = Constants.BASE_URL + Constants.URL190_APPLY_ANCHOR_ROOM;
        }
        // status_db is concatenated as the literal text "true" or "false", and the server's
        // apply_result decides which branch below runs.
        url1 += "user_id=" + CacheUtil.getString(NewLiveDetailActivity.this, "uid", "") + "&live_id=" + mTid + "&apply_status=" + status_db;
        OkHttpClientManager.getAsyn(url1, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("连接断开房间失败", e.toString() + "");
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.LogShitou("连接断开成功" + response);
                try {

                    JSONObject jsonObject = new JSONObject(response.toString());
                    String info = jsonObject.getString("info");
                    // Only the exact info "success" reads data; "当前连麦已满" shows the full banner,
                    // and any other info text is shown as a toast.
                    if (info.equals("success")) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        boolean applyResult = jsonObject1.getBoolean("apply_result");
                        if (applyResult) {
                            iswait = true;
                            // The timer restarts from the current wait_time, which the leave
                            // branch resets to 0, so each new application counts from zero.
                            TimeAscDraw(wait_time);
                            if (jsonObject1.getString("my_num") != null) {
                                String my_num = jsonObject1.getString("my_num");
                                if (!TextUtils.isEmpty(my_num)) {
                                    // applyInfoBean must already have been set by getApplyInfo
                                    // before an accepted application arrives, and my_num must be a
                                    // decimal integer string, because Long.parseLong failures are
                                    // not covered by the JSONException catch.
                                    applyInfoBean.setMy_num(Long.parseLong(my_num));
                                }
                            }
                            toastOnly.toastShowShort("连麦申请成功");

                            creatApplyInfo(2);
                            iv_top_lm_sta.setImageResource(R.mipmap.icon_wait_lm);
                            tv_top_lm_sta.setText("连麦等待中");

                        } else {
                            iswait = false;
                            wait_time = 0;
                            toastOnly.toastShowShort("退出队列成功");

                            iv_top_lm_sta.setImageResource(R.mipmap.icon_sq_lm);
                            tv_top_lm_sta.setText("申请连麦");
                            // The popup may never have been created, so it is dismissed only when
                            // present.
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                        }
                        // Any successful apply or leave hides the full banner left by an earlier
                        // rejection.
                        if (tv_lm_full != null) {
                            tv_lm_full.setVisibility(View.GONE);
                        }

                    } else if (info.equals("当前连麦已满")) {
                        if (tv_lm_full != null) {
                            tv_lm_full.setVisibility(View.VISIBLE);
                        }
                    } else {
                        toastOnly.toastShowShort(jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 获取申请信息
     */
    private void getApplyInfo() {
        String url1;
        if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
            url1 = CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL192_GET_APPLY_INFO;
        } else {
            url1 = Constants.BASE_URL + Constants.URL192_GET_APPLY_INFO;
        }
        // Each successful response replaces applyInfoBean entirely; responses whose info is not
        // "success" are ignored.
        url1 += "&live_id=" + mTid;
        OkHttpClientManager.getAsyn(url1, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("连麦信息失败", e.toString() + "");
            }

            @Override
            public void onResponse(final String response) {
                LogUtils.LogShitou("连麦信息成功" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    String info = jsonObject.getString("info");
                    if (info.equals("success")) {
                        applyInfoBean = gson.fromJson(jsonObject.getString("data"), ApplyInfoBean.class);
                        // Exactly 10000 selects mode 1 in creatApplyInfo; any other number selects
                        // mode 2.
                        if (applyInfoBean.getMy_num() == 10000) {
                            creatApplyInfo(1);
                        } else {
                            creatApplyInfo(2);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }



    /**
     * Renders the parsed detailInfo. data is the raw JSON string that is passed unchanged to the
     * tab fragments, the catalog broadcast and NewYuyueActivity. detailInfo must already match
     * data, because every decision below reads detailInfo. A null or empty data string changes
     * nothing.
     */
    private void setData(String data){
        if(data==null||data.equals("")){
            return;
        }
        if(detailInfo.getTheme().getSign().equals("1")){
        }else if(detailInfo.getTheme().getSign().equals("0")&&detailInfo.getTheme().getStatus().equals("2")){
            if(TextUtils.isEmpty(detailInfo.getTheme().getSign_type())) {
                return;
            }else if(detailInfo.getTheme().getSign_type().equals("1")){
                //调用新样式签到
                Intent mIntent=new Intent(this, LiveSignUp236Activity.class);
                mIntent.putExtra("live_id",""+mTid);
                mIntent.putExtra("needSignIn",false);
                startActivity(mIntent);
            }else if(detailInfo.getTheme().getSign_type().equals("2")){
                //调用表单签到
                Intent mIntent=new Intent(this, FormsActivity.class);
                mIntent.putExtra("table_id",""+mTid);
                mIntent.putExtra("type","1");
                startActivity(mIntent);
            }else if(detailInfo.getTheme().getSign_type().equals("4")){
                Intent mIntent=new Intent(this, NewYuyueActivity.class);
                mIntent.putExtra("jsonString",data);
                startActivity(mIntent);
            }
            return;
        }
        // adds_show records whether top banners exist: "show" when at least one exists, "noshow"
        // otherwise.
        if(detailInfo.getTheme().getTop_banners()==null||detailInfo.getTheme().getTop_banners().size()==0){
            adds_show="noshow";
            layout_live_top.setVisibility(View.GONE);
            iv_closeadd.setVisibility(View.GONE);
        }else{
            adds_show="show";
            layout_live_top.setVisibility(View.VISIBLE);
            iv_closeadd.setVisibility(View.VISIBLE);
            for(int x=0;x<detailInfo.getTheme().getTop_banners().size();x++){
                RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params2);
                final int finalX = x;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A URL containing "jump_surface=1" opens outside the app through a VIEW
                        // intent; any other URL opens in WebViewADActivity. finalX fixes the
                        // banner index for the click.
                        if (detailInfo.getTheme().getTop_banners().get(finalX).getUrl().contains("jump_surface=1")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(detailInfo.getTheme().getTop_banners().get(finalX).getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else {
                            Intent mIntent = new Intent(NewLiveDetailActivity.this, WebViewADActivity.class);
                            mIntent.putExtra("url", detailInfo.getTheme().getTop_banners().get(finalX).getUrl());
                            startActivity(mIntent);
                        }
                    }
                });
                Glide.with(this).load(detailInfo.getTheme().getTop_banners().get(x).getImg()).into(iv);
                topimageList.add(iv);
                TextView textView = new TextView(this);
                textView.setLayoutParams(params);
                // One dot per banner; dot 0 starts highlighted to match the pager's first page.
                if (x == 0) {
                    textView.setBackgroundColor(getResources().getColor(R.color.mainColor));
                } else {
                    textView.setBackgroundColor(getResources().getColor(R.color.vp_point));
                }
                layout_top_banner_tips.addView(textView);

            }
            topBannerAdapter = new TopBannerAdapter();
            vp_top_ad.setAdapter(topBannerAdapter);
            vp_top_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }



                @Override
                public void onPageSelected(int i) {
                    if (hanlder == null) {
                        hanlder = new InternaHanlder();
                    }
                    hanlder.removeCallbacksAndMessages(null);
                    // Both banner pagers share hanlder, and removeCallbacksAndMessages(null)
                    // clears every pending message and runnable on it. Selecting a page in either
                    // banner therefore restarts the single 4500 ms auto-switch timer for both.
                    hanlder.postDelayed(new AutoSwithPagerRunnable(), 4500);
                    for (int j = 0; j < detailInfo.getTheme().getTop_banners().size(); j++) {
                        if (j == i) {
                            ((TextView) layout_top_banner_tips.getChildAt(j)).setBackgroundColor(getResources().getColor(R.color.mainColor));
                        } else {
                            ((TextView) layout_top_banner_tips.getChildAt(j)).setBackgroundColor(getResources().getColor(R.color.vp_point));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        //处理中部轮播
        if(detailInfo.getTheme().getMid_banners()==null||detailInfo.getTheme().getMid_banners().size()==0){
            layout_live_mid.setVisibility(View.GONE);
        }else{
            if (hanlder == null) {
                hanlder = new InternaHanlder();
            }
            // The timer is started here as soon as mid banners exist. The top banner only
            // schedules it from onPageSelected, so with top banners but no mid banners nothing
            // auto-switches until the user swipes.
            hanlder.removeCallbacksAndMessages(null);
            hanlder.postDelayed(new AutoSwithPagerRunnable(), 4500);
            for(int x=0;x<detailInfo.getTheme().getMid_banners().size();x++){
                RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                ImageView iv = new ImageView(this);
                iv.setLayoutParams(params2);
                final int finalX = x;
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same routing as the top banner: "jump_surface=1" goes to an external
                        // VIEW intent, anything else to WebViewADActivity.
                        if (detailInfo.getTheme().getMid_banners().get(finalX).getUrl().contains("jump_surface=1")) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(detailInfo.getTheme().getMid_banners().get(finalX).getUrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } else {
                            Intent mIntent = new Intent(NewLiveDetailActivity.this, WebViewADActivity.class);
                            mIntent.putExtra("url", detailInfo.getTheme().getMid_banners().get(finalX).getUrl());
                            startActivity(mIntent);
                        }
                    }
                });
                Glide.with(this).load(detailInfo.getTheme().getMid_banners().get(x).getImg()).into(iv);
                imageList.add(iv);
                TextView textView = new TextView(this);
                textView.setLayoutParams(params);
                if (x == 0) {
                    textView.setBackgroundColor(getResources().getColor(R.color.mainColor));
                } else {
                    textView.setBackgroundColor(getResources().getColor(R.color.vp_point));
                }
                layout_mid_banner_tips.addView(textView);

            }
            midBannerAdapter = new MidBannerAdapter();
            vp_mid_ad.setAdapter(midBannerAdapter);
            vp_mid_ad.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    if (hanlder == null) {
                        hanlder = new InternaHanlder();
                    }
                    hanlder.removeCallbacksAndMessages(null);
                    hanlder.postDelayed(new AutoSwithPagerRunnable(), 4500);
                    for (int j = 0; j < detailInfo.getTheme().getMid_banners().size(); j++) {
                        if (j == i) {
                            ((TextView) layout_mid_banner_tips.getChildAt(j)).setBackgroundColor(getResources().getColor(R.color.mainColor));
                        } else {
                            ((TextView) layout_mid_banner_tips.getChildAt(j)).setBackgroundColor(getResources().getColor(R.color.vp_point));
                        }
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }
        resetPlayer();
        // The rest of the method calls into mAliyunVodPlayer, so it is checked right after
        // resetPlayer(); when it is still null the whole method is entered again with the same
        // data, and the banner loops above run again.
        if(mAliyunVodPlayer==null){
            setData(data);
            return;
        }
        rePlayZLBeans.clear();
        rePlayZLBeans.addAll(detailInfo.getPdf_file());

        // The danmaku preference defaults to on when it has never been stored.
        if (CacheUtil.getBoolean(this, IntentFlag.Cache_Danmu_Open, true)) {
            iv_danmu.setImageResource(R.mipmap.icon_danmu);
            view_danmu.show();
        } else {
            iv_danmu.setImageResource(R.mipmap.icon_danmu_close);
            view_danmu.hide();
        }

        if(detailInfo.getTheme().getCollect().equals("1")){
            live_love.setImageResource(R.mipmap.top_coled);//已经关注
        }else{
            live_love.setImageResource(R.mipmap.top_col);//未关注
        }

        if(!TextUtils.isEmpty(detailInfo.getLive_data().getIs_watch())) {
            is_watch=detailInfo.getLive_data().getIs_watch();
        }
        if(!TextUtils.isEmpty(detailInfo.getLive_data().getLhd_rtmp_play_addr())) {
            pull_addr=detailInfo.getLive_data().getLhd_rtmp_play_addr();
        }

        // The live cover is loaded with the application context and cached on disk. An empty URL
        // leaves the current image unchanged.
        if (!detailInfo.getTheme().getGo_live_img().equals("")) {
            RequestOptions options = new RequestOptions().placeholder(R.mipmap.nopic_living).error(R.mipmap.nopic_living).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getApplicationContext()).load(detailInfo.getTheme().getGo_live_img()).apply(options).into(iv_live_background);
        }
        if(detailInfo.getTheme().getStatus().equals("2")){
            live_share.setVisibility(View.GONE);

            tv_live_title.setVisibility(View.VISIBLE);
            // The temporary sign-in prompt opens only when a code image exists and no popup image
            // is set.
            if(!TextUtils.isEmpty(detailInfo.getTheme().getCode_img())&&(detailInfo.getPopup()==null||TextUtils.isEmpty(detailInfo.getPopup().getImg()))){
                openTemQd();
            }
            layout_pop_share.setVisibility(View.GONE);

            if(TextUtils.isEmpty(detailInfo.getLive_data().getDraw().getDraw_id())){
                layout_choujiang.setVisibility(View.GONE);
            }else{
                drawBean=detailInfo.getLive_data().getDraw();
                layout_choujiang.setVisibility(View.VISIBLE);
                if(detailInfo.getLive_data().getDraw().getIs_auto_open().equals("1")){
                }
                // A positive open_gap shows the draw countdown, in the format of
                // TimeUtil.secondToTime. Zero or less resets drawSecond and hides the timer row.
                if(detailInfo.getLive_data().getDraw().getOpen_gap()>0){
                    layout_cj_time.setVisibility(View.VISIBLE);
                    tv_cj_timer.setText(TimeUtil.secondToTime(detailInfo.getLive_data().getDraw().getOpen_gap()));
                    TimeDescDraw(detailInfo.getLive_data().getDraw().getOpen_gap());
                    if(detailInfo.getLive_data().getDraw().getIs_auto_open().equals("1")){
                        tv_cj_timer_info.setText("幸运抽奖");
                    }else{
                        tv_cj_timer_info.setText("幸运抽奖");
                    }
                }else{
                    drawSecond=0;
                    layout_cj_time.setVisibility(View.GONE);
                }

            }
            setOutLink();
            if (TextUtils.isEmpty(detailInfo.getTheme().getCode_img())) {
                layout_pop_share.setVisibility(View.GONE);
            } else {
                layout_pop_share.setVisibility(View.VISIBLE);
            }
            // With is_app "1" the live page opens in TIWebviewActivity and this activity finishes.
            // The return skips the tab and counter setup below.
            if(detailInfo.getTheme().getIs_app().equals("1")){
                Intent mIntent=new Intent(this, TIWebviewActivity.class);
                mIntent.putExtra("path",detailInfo.getMobile_live_url());
                startActivity(mIntent);
                finish();
                return;
            }
            // The stream plays only when the pull address is non-empty, is_watch is "1" and
            // live_cutdown is 0. In all other cases the cover and the countdown are shown instead.
            if(detailInfo.getLive_data()!=null
                    &&detailInfo.getLive_data().getLhd_rtmp_play_addr()!=null
                    &&!detailInfo.getLive_data().getLhd_rtmp_play_addr().equals("")
                    &&detailInfo.getLive_data().getIs_watch().equals("1")
                    &&detailInfo.getLive_data().getLive_cutdown()==0){
                msURI=detailInfo.getLive_data().getLhd_rtmp_play_addr();
                iv_live_background.setVisibility(View.GONE);
                layout_onplayer.setVisibility(View.GONE);
                layout_f_onplayer.setVisibility(View.GONE);
                layout_huifang.setVisibility(View.GONE);
                layout_pro.setVisibility(View.VISIBLE);
                iv_danmu.setVisibility(View.VISIBLE);
                layout_pro2.setVisibility(View.VISIBLE);
                bar_player.setVisibility(View.VISIBLE);
                // Network type 1 starts playback at once. On any other type, playback starts only
                // when the cached "go_on" flag is "yes"; otherwise onlineType is shown and no
                // source is set.
                if (OkHttpManager.getNetworkType(this) == 1) {
                    bar_player.setVisibility(View.VISIBLE);
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    onlineType.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                }else{
                    if (CacheUtil.getString(this,"go_on","").equals("yes")){
                        bar_player.setVisibility(View.VISIBLE);
                        urlSource.setUri(msURI);
                        mAliyunVodPlayer.setDataSource(urlSource);
                        mAliyunVodPlayer.prepare();
                        onlineType.setVisibility(View.GONE);
                        layout_pro2.setVisibility(View.GONE);
                    }else {
                        onlineType.setVisibility(View.VISIBLE);
                        layout_pro2.setVisibility(View.VISIBLE);
                    }
                }
                if(detailInfo.getPdf_file()!=null&&detailInfo.getPdf_file().size()!=0){
                    iv_more_ziliao.setVisibility(View.VISIBLE);
                }
            }else{
                layout_huifang.setVisibility(View.GONE);
                layout_pro.setVisibility(View.VISIBLE);
                iv_danmu.setVisibility(View.VISIBLE);
                layout_pro2.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);
                layout_onplayer.setVisibility(View.VISIBLE);
                layout_f_onplayer.setVisibility(View.VISIBLE);
                layout_pro2.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(detailInfo.getLive_data().getLive_cutdown()+"")){
                    if(detailInfo.getLive_data().getLive_cutdown()>0){
                        isTimetoPlay=false;
                        layout_pro.setVisibility(View.GONE);
                        iv_danmu.setVisibility(View.GONE);
                        // The timer runs 2 seconds past the server countdown, so a live_cutdown of
                        // 30 starts a 32-second countdown.
                        TimeDescLive(detailInfo.getLive_data().getLive_cutdown()+2);
                    }else{
                        isTimetoPlay=true;
                    }
                }else{
                    isTimetoPlay=true;
                }
                // languageType 1 uses the texts as written, and 2 passes them through s2t. Any
                // other value, including the -1 default, leaves both labels unset here.
                if (CacheUtil.getInt(this, "languageType", -1) == 1) {
                    tv_liveStatus_text.setText("-直播未开始-");
                    tv_begin_time.setText(detailInfo.getTheme().getLive_time() + "开始");
                } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
                    try {
                        JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                        tv_liveStatus_text.setText(jChineseConvertor.s2t("-直播未开始-"));
                        tv_begin_time.setText(jChineseConvertor.s2t(detailInfo.getTheme().getLive_time() + "开始"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(detailInfo.getPdf_file()!=null&&detailInfo.getPdf_file().size()!=0){
                    iv_more_ziliao.setVisibility(View.VISIBLE);
                }
            }
            if(TextUtils.isEmpty(detailInfo.getTheme().getRoom_id())){
                //隐藏轮盘聊天页面
                layout_lm_new.setVisibility(View.GONE);
            }else{
                //显示轮盘聊天页面
                layout_lm_new.setVisibility(View.VISIBLE);
                getTTTList(true);
            }
        }else if(detailInfo.getTheme().getStatus().equals("1")){
            tv_live_title.setVisibility(View.GONE);
            live_share.setVisibility(View.VISIBLE);
            layout_live_people.setVisibility(View.GONE);//人气数据
            layout_live_hudong.setVisibility(View.GONE);//互动
            layout_pop_share.setVisibility(View.GONE);
            layout_huifang.setVisibility(View.GONE);
            layout_pro.setVisibility(View.GONE);
            iv_danmu.setVisibility(View.GONE);

            layout_pro2.setVisibility(View.VISIBLE);
            iv_live_background.setVisibility(View.VISIBLE);
            layout_onplayer.setVisibility(View.VISIBLE);
            layout_f_onplayer.setVisibility(View.VISIBLE);
            layout_pro2.setVisibility(View.VISIBLE);
            if (CacheUtil.getInt(this, "languageType", -1) == 1) {
                tv_liveStatus_text.setText("-直播未开始-");
                tv_begin_time.setText(detailInfo.getTheme().getLive_time() + "开始");
            } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
                try {
                    JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                    tv_liveStatus_text.setText(jChineseConvertor.s2t("-直播未开始-"));
                    tv_begin_time.setText(jChineseConvertor.s2t(detailInfo.getTheme().getLive_time() + "开始"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(detailInfo.getPdf_file()!=null&&detailInfo.getPdf_file().size()!=0){
                iv_more_ziliao.setVisibility(View.VISIBLE);
            }
            if(!TextUtils.isEmpty(detailInfo.getLive_data().getGo_cutdown()+"")){
                if(detailInfo.getLive_data().getGo_cutdown()>0){
                    // The timer runs 10 seconds past go_cutdown, so a go_cutdown of 60 starts a
                    // 70-second countdown. A go_cutdown of 0 or less starts no timer.
                    TimeDesc(detailInfo.getLive_data().getGo_cutdown()+10);
                }
            }
            if (TextUtils.isEmpty(detailInfo.getTheme().getCode_img())) {
                layout_pop_share.setVisibility(View.GONE);
            } else {
                layout_pop_share.setVisibility(View.VISIBLE);
            }
        }else if(detailInfo.getTheme().getStatus().equals("0")){
            tv_live_title.setVisibility(View.GONE);
            live_share.setVisibility(View.VISIBLE);
            layout_live_people.setVisibility(View.GONE);
            layout_live_hudong.setVisibility(View.GONE);
            // With playback_type "1" the playback opens in TIWebviewActivity and this activity
            // finishes, the same way as the is_app hand-off.
            if(detailInfo.getTheme().getPlayback_type().equals("1")){
                Intent mIntent=new Intent(this, TIWebviewActivity.class);
                mIntent.putExtra("path",detailInfo.getTheme().getMobile_playback_url());
                startActivity(mIntent);
                finish();
                return;
            }
            layout_huifang.setVisibility(View.VISIBLE);
            bar_player.setVisibility(View.VISIBLE);
            iv_more_ziliao.setVisibility(View.GONE);
            layout_pro.setVisibility(View.GONE);
            tv_huifang_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    // The label is built from mCurrentPosition and the player duration, not from
                    // the seek bar's progress argument.
                    String current = "";
                    // Positions of an hour or more get an hours field, formatted in GMT so the
                    // epoch-based Date does not pick up the device offset. For example 3725000 ms
                    // shows as "01:02:05".
                    if (mCurrentPosition >= (60 * 60 * 1000)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        current = formatter.format(new Date(mCurrentPosition));
                    } else {
                        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        current = formatter.format(new Date(mCurrentPosition));
                    }
                    String max = "";
                    // Duration uses the same hour threshold, so the label can read e.g.
                    // "59:30/01:02:05".
                    if (mAliyunVodPlayer.getDuration() >= (60 * 60 * 1000)) {
                        SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm:ss");
                        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        max = formatter2.format(new Date(mAliyunVodPlayer.getDuration()));
                    } else {
                        SimpleDateFormat formatter2 = new SimpleDateFormat("mm:ss");
                        formatter2.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                        max = formatter2.format(new Date(mAliyunVodPlayer.getDuration()));
                    }
                    tv_huifang_time.setText(current + "/" + max);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Marks a drag in progress; it is not cleared in this listener.
                    isSeekBarChanging = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    // The seek is handed to handler as message 99. handler is a different field
                    // from hanlder, so hanlder.removeCallbacksAndMessages never cancels it.
                    handler.sendEmptyMessage(99);
                }
            });

            iv_live_background.setVisibility(View.GONE);
            if(detailInfo.getTheme().getCallback_video()==null||detailInfo.getTheme().getCallback_video().equals("")){
                //没有回放视频时显示回放封面和倒计时
                iv_live_background.setVisibility(View.VISIBLE);
                String countdown_day = detailInfo.getTheme().getCountdown_day();
                // A missing countdown_day falls back to "3". An empty string is kept and shown as
                // is.
                if (countdown_day != null) {
                    countdown_day = detailInfo.getTheme().getCountdown_day();
                } else {
                    countdown_day = "3";
                }
                layout_daojishi.setVisibility(View.VISIBLE);
                // The lesson pager needs exactly 6 entries, split into two pages of 3 (sublists
                // 0–3 and 3–6). Any other count hides the pager and its dots.
                if (detailInfo.getPlayback_list() != null && detailInfo.getPlayback_list().size() == 6) {
                    vp_playback_lesson.setVisibility(View.VISIBLE);
                    layout_vp_playback_point.setVisibility(View.VISIBLE);
                    VpPlayBackView vpPlayBackView1 = new VpPlayBackView(this);
                    vpPlayBackView1.setData(detailInfo.getPlayback_list().subList(0, 3));
                    VpPlayBackView vpPlayBackView2 = new VpPlayBackView(this);
                    vpPlayBackView2.setData(detailInfo.getPlayback_list().subList(3, 6));
                    playBackViews.add(vpPlayBackView1);
                    playBackViews.add(vpPlayBackView2);
                    vp_playback_lesson.setAdapter(new PlayBackAdapter());
                    // Dots are 8 dp squares with 7 dp side margins, a 5 dp top margin and a 7 dp
                    // bottom margin.
                    LinearLayout.LayoutParams paramz = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 8), DensityUtil.dip2px(this, 8));
                    paramz.leftMargin = DensityUtil.dip2px(this, 7);
                    paramz.rightMargin = DensityUtil.dip2px(this, 7);
                    paramz.topMargin = DensityUtil.dip2px(this, 5);
                    paramz.bottomMargin = DensityUtil.dip2px(this, 7);
                    for (int x = 0; x < playBackViews.size(); x++) {
                        TextView textView5 = new TextView(this);
                        textView5.setLayoutParams(paramz);
                        if (x == 0) {

                            textView5.setBackgroundResource(R.drawable.point_0087ff);
                        } else {
                            textView5.setBackgroundResource(R.drawable.point_fff);
                        }
                        layout_vp_playback_point.addView(textView5);
                    }
                    vp_playback_lesson.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i1) {

                        }

                        @Override
                        public void onPageSelected(int i) {
                            // Highlights the dot at the selected page; pages and dots are both
                            // indexed by playBackViews.
                            for (int j = 0; j < playBackViews.size(); j++) {
                                if (j == i) {
                                    ((TextView) layout_vp_playback_point.getChildAt(j)).setBackgroundResource(R.drawable.point_0087ff);
                                } else {
                                    ((TextView) layout_vp_playback_point.getChildAt(j)).setBackgroundResource(R.drawable.point_fff);
                                }
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {

                        }
                    });
                } else {
                    vp_playback_lesson.setVisibility(View.GONE);
                    layout_vp_playback_point.setVisibility(View.GONE);
                }

                // Without a playback title, the day countdown sentence is built. With one, the
                // title replaces it and the number and unit fields are blanked.
                if (TextUtils.isEmpty(detailInfo.getTheme().getPlayback_title())) {
                    tv_noplayback.setText("距离回放上线还有");
                    tv_daojishi.setText(" " + countdown_day + " ");
                    tv_day.setText("天");
                } else {
                    tv_noplayback.setText(detailInfo.getTheme().getPlayback_title());
                    tv_daojishi.setText("");
                    tv_day.setText("");
                }
                RequestOptions options = new RequestOptions().placeholder(R.mipmap.live_nopic).error(R.mipmap.live_nopic).diskCacheStrategy(DiskCacheStrategy.ALL);
                Glide.with(getApplicationContext()).load(detailInfo.getTheme().getCallback_img()).apply(options).into(iv_live_background);
                layout_huifang.setVisibility(View.GONE);
                iv_danmu.setVisibility(View.GONE);
            }else{
                //调用播放器播放回放；
                layout_daojishi.setVisibility(View.GONE);
                msURI=detailInfo.getTheme().getCallback_video();
                // The playback video uses the same network gate as the live stream: type 1 or a
                // cached "go_on" of "yes", otherwise onlineType.
                if (OkHttpManager.getNetworkType(this) == 1) {
                    bar_player.setVisibility(View.VISIBLE);
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    onlineType.setVisibility(View.GONE);
                }else{
                    if (CacheUtil.getString(this,"go_on","").equals("yes")){
                        bar_player.setVisibility(View.VISIBLE);
                        urlSource.setUri(msURI);
                        mAliyunVodPlayer.setDataSource(urlSource);
                        mAliyunVodPlayer.prepare();
                        onlineType.setVisibility(View.GONE);
                    }else {
                        onlineType.setVisibility(View.VISIBLE);
                        layout_pro2.setVisibility(View.VISIBLE);
                    }
                }
                iv_live_background.setVisibility(View.GONE);
                layout_onplayer.setVisibility(View.GONE);
                layout_f_onplayer.setVisibility(View.GONE);
            }
            layout_pop_share.setVisibility(View.GONE);
            iv_danmu.setVisibility(View.GONE);
        }
        // The tab lists are rebuilt on every call, so they are cleared first. titles.get(i) labels
        // fragments.get(i), so each add to one list must be matched by an add to the other before
        // bindMagicIndicator() runs.
        fragments.clear();
        titles.clear();

        // The catalog tab appears only with more than one additional theme and a status other than
        // "1". It is always the first tab, and the "playposition" broadcast carries the same
        // position and JSON.
        if(detailInfo.getTheme().getAdditional_theme()!=null&&detailInfo.getTheme().getAdditional_theme().size()>1&&!detailInfo.getTheme().getStatus().equals("1")){
            Bundle bundle_mulu = new Bundle();
            bundle_mulu.putString("theme", data);
            bundle_mulu.putInt("fposition", playposition);
            Fragment zl = new NewLivemuluFragment();
            fragments.add(zl);
            titles.add(getResources().getString(R.string.catalog));
            zl.setArguments(bundle_mulu);
            Intent intent_mulu = new Intent("playposition");
            intent_mulu.putExtra("fposition", playposition);
            intent_mulu.putExtra("theme", data);
            sendBroadcast(intent_mulu);
        }

        // While status is "2", the tabs come from the server menu: type "1" is talk, "2" is
        // question and "3" is random. Other types add no tab. hasAsk is set only on this path.
        if (detailInfo.getLive_data().getMenu() != null && detailInfo.getTheme().getStatus().equals("2")) {
            for (int i = 0; i < detailInfo.getLive_data().getMenu().size(); i++) {
                if (detailInfo.getLive_data().getMenu().get(i).getType().equals("1")) {//讨论
                    Bundle bundle_talk = new Bundle();
                    bundle_talk.putString("theme", data);
                    Fragment talk = new LiveTalk230Fragment();
                    fragments.add(talk);
                    titles.add(detailInfo.getLive_data().getMenu().get(i).getName());
                    talk.setArguments(bundle_talk);
                } else if (detailInfo.getLive_data().getMenu().get(i).getType().equals("2")) {//提问
                    hasAsk = true;
                    Bundle bundle_question = new Bundle();
                    bundle_question.putString("theme", data);
                    Fragment question = new LiveQuestion230Fragment();
                    fragments.add(question);
                    titles.add(detailInfo.getLive_data().getMenu().get(i).getName());
                    question.setArguments(bundle_question);
                } else if (detailInfo.getLive_data().getMenu().get(i).getType().equals("3")) {//抽奖
                    Bundle bundle_random = new Bundle();
                    bundle_random.putString("theme", data);
                    // position is the index in the menu list, not the tab index. The two differ
                    // when a catalog tab or an unlisted menu type comes before it.
                    bundle_random.putInt("position", i);
                    Fragment random = new LiveRandomFragment();
                    fragments.add(random);
                    titles.add(detailInfo.getLive_data().getMenu().get(i).getName());
                    random.setArguments(bundle_random);
                }
            }
        } else if (detailInfo.getLive_data().getMenu() != null) {
            if (detailInfo.getTheme() != null&&!detailInfo.getTheme().getStatus().equals("1")) {
                Bundle bundle_talk = new Bundle();
                bundle_talk.putString("theme", data);
                Fragment talk = new LiveTalk230Fragment();
                fragments.add(talk);
                titles.add(getResources().getString(R.string.talk));
                talk.setArguments(bundle_talk);
            }
            if ( detailInfo.getTheme() != null&&!detailInfo.getTheme().getStatus().equals("1")) {
                Bundle bundle_question = new Bundle();
                bundle_question.putString("theme", data);
                Fragment question = new LiveQuestion230Fragment();
                fragments.add(question);
                titles.add(getResources().getString(R.string.question));
                question.setArguments(bundle_question);
            }
            if (detailInfo.getTheme() != null) {
                Bundle bundle_comment = new Bundle();
                bundle_comment.putString("theme", data);
                Fragment info = new LiveInfoFragment();
                fragments.add(info);
                titles.add(getResources().getString(R.string.introduce));
                info.setArguments(bundle_comment);
                if (detailInfo.getTheme().getStatus().equals("1")) {
                    live_magic_indicator.setVisibility(View.GONE);
                }
            }
            if (detailInfo.getTheme().getDocs_url() != null && detailInfo.getTheme().getDocs_url().size() != 0&&!detailInfo.getTheme().getStatus().equals("1")) {
                Bundle bundle_zl = new Bundle();
                bundle_zl.putString("theme", data);
                Fragment zl = new NewLivePDFFragment();
                fragments.add(zl);
                titles.add(getResources().getString(R.string.data));
                zl.setArguments(bundle_zl);
            }
        }
        bindMagicIndicator();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        tv_live_title.setText(detailInfo.getTheme().getName());
        if (!TextUtils.isEmpty(detailInfo.getCensus().getComment()) && !TextUtils.isEmpty(detailInfo.getCensus().getAsk())) {
            // A "-1" in either count hides the interaction block, and the talk counters keep
            // whatever text they had.
            if (detailInfo.getCensus().getComment().equals("-1") || detailInfo.getCensus().getAsk().equals("-1")) {
                layout_live_hudong.setVisibility(View.GONE);
            } else {
                ask_num = detailInfo.getCensus().getAsk();
                chat_num = detailInfo.getCensus().getComment();
                if(!detailInfo.getTheme().getStatus().equals("1")){
                    layout_live_hudong.setVisibility(View.VISIBLE);
                }
                // Both counts must parse as integers; Integer.parseInt throws
                // NumberFormatException on anything else, including an empty string. The "-1"
                // check above runs first so that marker is never summed.
                int talk_num = Integer.parseInt(detailInfo.getCensus().getAsk()) + Integer.parseInt(detailInfo.getCensus().getComment());
                // Counts above 10000 are shown in units of ten thousand. For example 12345 becomes
                // 1.2345, and "#.00" renders it as "1.23万". Exactly 10000 is still shown as
                // "10000".
                if (talk_num > 10000) {
                    double add = 1.00 * talk_num;
                    double add_num = add / 10000;
                    DecimalFormat decimalFormat = new DecimalFormat("#.00");
                    tv_live_talk.setText(decimalFormat.format(add_num) + "万");
                    tv_live_talk_gone.setText(decimalFormat.format(add_num) + "万");
                } else {
                    tv_live_talk.setText("" + talk_num);
                    tv_live_talk_gone.setText("" + talk_num);
                }
            }
        }
        if(TextUtils.isEmpty(detailInfo.getCensus().getPopulation())) {
            tv_live_people.setText("--");
            tv_live_people_gone.setText("--");
            layout_live_people.setVisibility(View.GONE);
            layout_live_people_gone.setVisibility(View.GONE);
        }else{
            int people_number = Integer.parseInt(detailInfo.getCensus().getPopulation());
            if (people_number > 10000) {
                double add = 1.00 * people_number;
                double add_num = add / 10000;
                DecimalFormat decimalFormat = new DecimalFormat("#.00");
                tv_live_people.setText(decimalFormat.format(add_num) + "万");
                tv_live_people_gone.setText(decimalFormat.format(add_num) + "万");
            } else {
                tv_live_people.setText(detailInfo.getCensus().getPopulation());
                tv_live_people_gone.setText(detailInfo.getCensus().getPopulation());
            }
            if(!detailInfo.getTheme().getStatus().equals("1")) {
                layout_live_people.setVisibility(View.VISIBLE);
                layout_live_people_gone.setVisibility(View.VISIBLE);
            }
            // "-1" parses to -1 and is first written as plain text above; this check comes after
            // that write, so it replaces the text with "--" and hides both counters.
            if(detailInfo.getCensus().getPopulation().equals("-1")){
                tv_live_people.setText("--");
                tv_live_people_gone.setText("--");
                layout_live_people.setVisibility(View.GONE);
                layout_live_people_gone.setVisibility(View.GONE);
            }
        }
        if (CacheUtil.getInt(this, "languageType", -1) == 1) {
            tv_live_talk.setText(tv_live_talk.getText().toString());
            tv_live_talk_gone.setText(tv_live_talk_gone.getText().toString());
            tv_live_people.setText(tv_live_people.getText().toString());
            tv_live_people_gone.setText(tv_live_people.getText().toString());
        } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_live_talk.setText(jChineseConvertor.s2t(tv_live_talk.getText().toString()));
                tv_live_people.setText(jChineseConvertor.s2t(tv_live_people.getText().toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        // The error view is hidden only after the full render, so an early return above leaves it
        // as it was.
        errShow.setVisibility(View.GONE);
    }
    /**
     * Same scheme as TopBannerAdapter, over the two VpPlayBackView pages in playBackViews.
     */
    class PlayBackAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(playBackViews.get(position));
            return playBackViews.get(position);
        }

        @Override
        public int getCount() {
            return playBackViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * remove掉position位置的UI界面
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(playBackViews.get(position));
        }
    }



    /**
     * Posted with a 4500 ms delay whenever a banner page is selected or mid banners load.
     */
    class AutoSwithPagerRunnable implements Runnable {
        @Override
        public void run() {
            // Sends an empty message (what 0) to hanlder; any page advance depends on
            // InternaHanlder's handling of it, and it runs only if hanlder was created by one of
            // the banner paths.
            hanlder.obtainMessage().sendToTarget();
        }
    }

    private void setOutLink() {
        // An empty product id hides the whole outside-link row. The name and image are set only
        // when there is a product.
        if (TextUtils.isEmpty(detailInfo.getLive_data().getProduct().getProduct_id())) {
            //无外链
            layout_link.setVisibility(View.GONE);
        } else {
            layout_link.setVisibility(View.VISIBLE);
            // Concatenating with "" turns a null name into the text "null".
            tv_liveoutline.setText(detailInfo.getLive_data().getProduct().getName() + "");
            if (!detailInfo.getLive_data().getProduct().getImg().equals("")) {
                //产品图片
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.nopic_liveoutlink)
                        .error(R.mipmap.nopic_liveoutlink)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // Glide is tied to the application context, so the load is not bound to this
                // activity's lifecycle. DiskCacheStrategy.ALL keeps both the source and the
                // resized image on disk.
                Glide.with(getApplicationContext())
                        .load(detailInfo.getLive_data().getProduct().getImg())
                        .apply(options)
                        .into(icon_liveoutlink);
            }
        }
    }

    /**
     * Builds the share payload from detailInfo, then shows the bottom share sheet. Every option
     * logs the tap with setBurialnew and closes the sheet.
     */
    private void toShare() {
        // Any popup already held in popupWindow is dismissed before the field is reused. This runs
        // even when the method then returns for lack of a share URL.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Without a non-empty share URL nothing is built or shown.
        if (detailInfo == null || detailInfo.getTheme() == null || detailInfo.getTheme().getShare_url() == null || detailInfo.getTheme().getShare_url().equals("")) {
            return;
        }
        String imgUrl = "";
        String share_content = "";

        // An empty share image falls back to the callback image. An empty share content falls back
        // to the theme info.
        if (detailInfo.getTheme().getShare_img().equals("")) {
            imgUrl = detailInfo.getTheme().getCallback_img();
        } else {
            imgUrl = detailInfo.getTheme().getShare_img();
        }
        if (detailInfo.getTheme().getShare_content().equals("")) {
            share_content = detailInfo.getTheme().getInfo();
        } else {
            share_content = detailInfo.getTheme().getShare_content();
        }

        UMImage image = new UMImage(this, imgUrl);
        image.compressStyle = UMImage.CompressStyle.SCALE;   //按大小压缩
        web = new UMWeb(detailInfo.getTheme().getShare_url());
        web.setThumb(image);
        // Only languageType 1 and 2 set a title and description. Any other value, including the -1
        // default when nothing is cached, shares the web link with the thumbnail alone. For 2, s2t
        // converts the simplified text to traditional; if the convertor throws IOException, the
        // title and description stay unset.
        if (CacheUtil.getInt(this, "languageType", -1) == 1) {
            web.setTitle(detailInfo.getTheme().getShare_title());
            web.setDescription(share_content);
        } else if (CacheUtil.getInt(this, "languageType", -1) == 2) {

            try {
                JChineseConvertor instance = JChineseConvertor.getInstance();

                web.setTitle(instance.s2t(detailInfo.getTheme().getShare_title()));
                web.setDescription(instance.s2t(share_content));

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_lesson_share, null, false);
        popupWindow = new PopupWindow(view,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        RelativeLayout layout_wx = (RelativeLayout) view.findViewById(R.id.layout_wx);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_title.setText("邀请好友观看直播获得积分兑换好礼");


        layout_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ShareAction(NewLiveDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();

                String jumppage = "";
                String content = "";

                // jumppage and content depend on the theme status. The same mapping is repeated in
                // every share listener below, and the poster listener uses its own jumppage
                // values. A status other than "0", "1" or "2" sends empty strings.
                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "41";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "33";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "52";
                    content = "7";
                }

                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                // The last argument names the share target: "1" WeChat, "2" Moments, "3" QQ, "4"
                // Sina. liuliu_long is the milliseconds since begin_time.
                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "", "1");

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        RelativeLayout layout_circle = (RelativeLayout) view.findViewById(R.id.layout_circle);
        layout_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumppage = "";
                String content = "";

                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "41";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "33";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "52";
                    content = "7";
                }

                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "", "2");

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                new ShareAction(NewLiveDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        RelativeLayout layout_qq = (RelativeLayout) view.findViewById(R.id.layout_qq);
        // QQ and Sina stay hidden, so their listeners cannot fire while the rows are GONE.
        layout_qq.setVisibility(View.GONE);
        layout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumppage = "";
                String content = "";

                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "41";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "33";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "52";
                    content = "7";
                }

                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "", "3");
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                new ShareAction(NewLiveDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        RelativeLayout layout_sina = (RelativeLayout) view.findViewById(R.id.layout_sina);
        layout_sina.setVisibility(View.GONE);
        layout_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumppage = "";
                String content = "";

                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "41";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "33";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "52";
                    content = "7";
                }

                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "", "4");


                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                new ShareAction(NewLiveDetailActivity.this)
                        .setPlatform(SHARE_MEDIA.SINA)
                        .withMedia(web)
                        .setCallback(umShareListener)
                        .share();
            }
        });

        RelativeLayout layout_haibao = (RelativeLayout) view.findViewById(R.id.layout_haibao);
        layout_haibao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }

                String jumppage = "";
                String content = "";

                if (detailInfo.getTheme().getStatus().equals("2")) {
                    jumppage = "42";
                    content = "5";
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    jumppage = "34";
                    content = "4";
                } else if (detailInfo.getTheme().getStatus().equals("0")) {
                    jumppage = "53";
                    content = "7";
                }
                long current = System.currentTimeMillis();//当前时间毫秒数
                long liuliu_long = current - begin_time;

                // The poster path calls the five-argument setBurialnew with no share-target code.
                setBurialnew(jumppage, content, "2", mTid + "", liuliu_long + "");


                // "1" opens ImageShareActivity with the ready-made head images and the tid. Any
                // other value makes LiveSharePicActivity build the poster from jsonString.
                if(detailInfo.getTheme().getIs_share_head_imgs().equals("1")){
                    Intent intent =  new Intent(NewLiveDetailActivity.this,ImageShareActivity.class);
                    intent.putExtra("url",detailInfo.getTheme().getShare_head_imgs()+"");
                    intent.putExtra("type","tid");
                    intent.putExtra("id",mTid+"");
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(NewLiveDetailActivity.this, LiveSharePicActivity.class);
                    intent.putExtra("jsonString",jsonString+"");
                    startActivity(intent);
                }
            }
        });

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_share_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // On older platform versions, a PopupWindow needs a non-null background before touching
        // outside it or pressing back dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Showing a popup while the activity is finishing can fail for lack of a window token, so
        // it is skipped then.
        if (!isFinishing()) {
            // With Gravity.BOTTOM, the y offset is measured up from the bottom edge: 250dp (750 px
            // at density 3) minus pHeight.
            popupWindow.showAtLocation(layout, Gravity.BOTTOM, location[0], DensityUtil.dip2px(this, 250) - pHeight);
        }
    }

    //获取PDF
    private void anmPDF() {
        if (rePlayZLBeans != null) {
            // Exactly one PDF is shown inline. Two or more, and also an empty list, go to the list
            // popup. A null list does nothing.
            if (rePlayZLBeans.size() == 1) {
                ArrayList<String> permissions = new ArrayList<>();
                List<String> deniedPermissions =
                        MPermission.findDeniedPermissions(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE);
                // The fragment is embedded only when both storage permissions are already granted.
                // Otherwise the PDF is not shown on this call.
                if (deniedPermissions.size() == 0) {
                    //权限已准备好
                    layout_pdf.setVisibility(View.VISIBLE);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    ViewPDFFragment f = new ViewPDFFragment();
                    f.setData(rePlayZLBeans.get(0).getPdf_url(), rePlayZLBeans.get(0).getPdf_name());
                    // replace swaps any earlier viewer in layout_pdf instead of stacking a second
                    // one.
                    transaction.replace(R.id.layout_pdf, f);
                    transaction.commit();
                } else {
                    MPermission.requestPermisstion(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                    }, 3);
                }
            } else {
                //多个PDF
                creatPDFListPop();
            }
        }
    }

    //创建引用
    private void creatYinYong(String info) {

        // The quote popup reuses the popupWindow field, so an open share popup is closed first.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_yinyong, null, false);
        Rect outRect = new Rect();

        // The visible display frame leaves out the system bars, so screenHeight is the usable
        // height, not the physical one.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        int screenHeight = outRect.height();

        // Height of a 16:9 area across the screen width, in integer pixels. For example, 1080
        // gives 9720 / 16 = 607, then (6070 + 5) / 10 = 607.
        int iv_height = ((((screenWidth * 9) / 16) * 10) + 5) / 10;

        popupWindow = new PopupWindow(view
                , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        RelativeLayout iv_close = (RelativeLayout) view.findViewById(R.id.layout_yinyong);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView tv_info = (TextView) view.findViewById(R.id.tv_yin_yong);
        tv_info.setText(info + "");


        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1]);
        }
    }

    //查看直播大图
    private void creatBigPic(String imgurl) {
        int[] location = new int[2];
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_big_pic, null, false);
        Rect outRect = new Rect();

        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();

        int screenHeight = outRect.height();

        int iv_height = ((((screenWidth * 9) / 16) * 10) + 5) / 10;

        // Taller than the screen allows, so the popup is sized to the visible frame minus that
        // 16:9 height. For example, 1920 - 607 = 1313 px.
        pop_bigpic = new PopupWindow(view,
                RelativeLayout.LayoutParams.MATCH_PARENT, screenHeight - iv_height, true);
        pop_bigpic.setAnimationStyle(R.style.popwin_anim_style);

        final RelativeLayout layout_pic = (RelativeLayout) view.findViewById(R.id.layout_pic);
        ZoomImageView iv_big_pic = (ZoomImageView) view.findViewById(R.id.iv_big_pic);
        // Bounds for the zoomable image: width at most pWidth, height at most 60 px less than the
        // visible frame.
        iv_big_pic.setMaxWidth(pWidth);
        iv_big_pic.setMaxHeight(screenHeight - 60);
        //直播大图
        Glide.with(getApplicationContext())
                .load(imgurl)
                .into(iv_big_pic);

        layout_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    pop_bigpic.dismiss();
                }
            }
        });

        iv_big_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    pop_bigpic.dismiss();
                }
            }
        });

        //长按保存图片
        iv_big_pic.setOnLongOnClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The save captures the layout_pic container view, not the loaded file.
                SaveBitmapFromView(layout_pic);
                return false;
            }
        });
        pop_bigpic.setFocusable(true);
        pop_bigpic.setOutsideTouchable(true);
        pop_bigpic.setBackgroundDrawable(new BitmapDrawable());
        pop_bigpic.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            pop_bigpic.showAtLocation(layout, Gravity.NO_GRAVITY, location[0], location[1] + layout.getHeight() - popupWindow.getHeight());
        }
    }
    private void creatApplyInfo(int wait) {
        // Every popup builder reuses the single popupWindow field, so any earlier popup is closed
        // before a new one replaces it.
        if (popupWindow != null)
            popupWindow.dismiss();
        int[] location = new int[2];
        RelativeLayout cont_pop = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        cont_pop.getLocationOnScreen(location);
        View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_apply_info, null, false);
        int cont_loc[] = new int[2];
        layout_surf.getLocationOnScreen(cont_loc);
        Rect outRect1 = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int true_width = wm.getDefaultDisplay().getWidth();
        int true_height = outRect1.height();
        // The 16:9 height of a full-width area, in integer pixels. For a 1080 px width, 1080 * 9 /
        // 16 = 607 (the .5 is dropped), and (6070 + 5) / 10 = 607.
        int popContentHeight = ((true_width * 9 / 16) * 10 + 5) / 10;
        // The visible frame height minus the 16:9 area. Added to layout_surf's top below, this
        // gives the popup's y position.
        int popContentOffset = true_height - popContentHeight;
        // getIdentifier returns 0 when the platform has no such dimen. getDimensionPixelSize then
        // throws Resources.NotFoundException.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        // The height fills what is left below the 16:9 area, reduced by how far layout_surf sits
        // below the status bar.
        popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, outRect1.height() - popContentHeight - (cont_loc[1] - statusBarHeight), true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        ImageView iv_lm_noshow = (ImageView) vPopupWindow.findViewById(R.id.iv_lm_noshow);
        iv_lm_noshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

            }
        });

        LinearLayout layout_before_lianmai = (LinearLayout) vPopupWindow.findViewById(R.id.layout_before_lianmai);
        TextView tv_lianmai_num = (TextView) vPopupWindow.findViewById(R.id.tv_lianmai_num);
        tv_lm_full = (TextView) vPopupWindow.findViewById(R.id.tv_lm_full);
        TextView tv_sqlm = (TextView) vPopupWindow.findViewById(R.id.tv_sqlm);
        TextView tv_apply_info = (TextView) vPopupWindow.findViewById(R.id.tv_apply_info);
        LinearLayout layout_lm_waiting = (LinearLayout) vPopupWindow.findViewById(R.id.layout_lm_waiting);
        tv_waiting_rank = (TextView) vPopupWindow.findViewById(R.id.tv_waiting_rank);
        tv_waiting_time = (TextView) vPopupWindow.findViewById(R.id.tv_waiting_time);
        TextView tv_cancle_wait = (TextView) vPopupWindow.findViewById(R.id.tv_cancle_wait);
        TextView tv_goon_wait = (TextView) vPopupWindow.findViewById(R.id.tv_goon_wait);

        // A value of 1 shows the pre-apply panel. Any other value, such as 2 from the connect
        // list, shows the waiting panel.
        if (wait == 1) {
            layout_before_lianmai.setVisibility(View.VISIBLE);
            layout_lm_waiting.setVisibility(View.GONE);
        } else {
            layout_before_lianmai.setVisibility(View.GONE);
            layout_lm_waiting.setVisibility(View.VISIBLE);
        }


        // applyInfoBean is read without a null check, so it must be set before this method runs.
        tv_lianmai_num.setText(Html.fromHtml("当前连线队列人数<font color='#FF6030'>" + applyInfoBean.getWait_num() + "</font>人"));
        tv_apply_info.setText(applyInfoBean.getTips());
        tv_sqlm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    List<String> deniedPermissions = new ArrayList<>();
                    // Request code 4 tells this audio/camera request apart from the storage
                    // request, which uses code 3.
                    deniedPermissions = MPermission.findDeniedPermissions(NewLiveDetailActivity.this, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
                    if (deniedPermissions.size() == 0) {
                        applyToRoom(true);
                    } else {
                        MPermission.requestPermisstion(NewLiveDetailActivity.this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, 4);
                    }
                } catch (Exception e) {

                }
            }
        });
        // wait_time is passed to TimeUtil.secondToTime as seconds.
        tv_waiting_time.setText(TimeUtil.secondToTime(wait_time));
        // A my_num of 10000 leaves the rank text untouched. Otherwise my_num is zero-based: 0
        // shows the first-place text and 2 shows position 3.
        if (applyInfoBean.getMy_num() != 10000) {

            if (applyInfoBean.getMy_num() == 0)
                tv_waiting_rank.setText("您在队列首位");
            else
                tv_waiting_rank.setText("您在队列第" + (applyInfoBean.getMy_num() + 1) + "位");
        }

        tv_cancle_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cancleDialog();

            }
        });

        tv_goon_wait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Showing a window for a finishing activity can throw BadTokenException, so the popup is
        // only shown while the activity is alive.
        if (!this.isFinishing()) {
            popupWindow.showAtLocation(cont_pop, Gravity.NO_GRAVITY,
                    location[0], cont_loc[1] + popContentOffset);
        }
    }

    private void creatPDFListPop() {
        if (popupWindow != null)
            popupWindow.dismiss();
        int[] location = new int[2];
        RelativeLayout cont_pop = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        cont_pop.getLocationOnScreen(location);
        View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_pdf, null, false);
        Rect outRect2 = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect2);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int true_width = wm.getDefaultDisplay().getWidth();
        // The popup takes the visible height minus the full-width 16:9 area. For a 1920 px visible
        // frame and a 1080 px width, that is 1920 - 607 = 1313.
        int pop_height = outRect2.height() - ((true_width * 9 / 16) * 10 + 5) / 10;
        popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, pop_height, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        layout_pdflist = (RelativeLayout) vPopupWindow.findViewById(R.id.layout_pdflist);
        layout_pdflist_bottom = (RelativeLayout) vPopupWindow.findViewById(R.id.layout_pdflist_bottom);
        lv_pdf_zl = (GridView) vPopupWindow.findViewById(R.id.lv_pdf_zl);
        layout_pdflist_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        lv_pdf_zl.setAdapter(pdfListAdapter);
        lv_pdf_zl.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> deniedPermissions = new ArrayList<>();
                deniedPermissions = MPermission.findDeniedPermissions(NewLiveDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                if (deniedPermissions.size() == 0) {
                    layout_pdf.setVisibility(View.VISIBLE);
                    FragmentTransaction fts = getSupportFragmentManager().beginTransaction();
                    ViewPDFFragment fragments = new ViewPDFFragment();
                    // position indexes rePlayZLBeans directly. The list must be in the same order
                    // and have the same size as the adapter's items.
                    fragments.setData(rePlayZLBeans.get(position).getPdf_url(), rePlayZLBeans.get(position).getPdf_name());
                    fts.replace(R.id.layout_pdf, fragments);
                    fts.commit();
                } else {
                    // If storage is not yet granted, only the request is made. The PDF opens on a
                    // later tap, not automatically.
                    MPermission.requestPermisstion(NewLiveDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                }
                // The list popup closes in both branches, whether or not the PDF was opened.
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!this.isFinishing()) {
            // This y puts the popup's bottom edge on cont_pop's bottom edge. getHeight() returns
            // the height given to the constructor.
            popupWindow.showAtLocation(cont_pop, Gravity.NO_GRAVITY,
                    location[0], location[1] + cont_pop.getHeight() - popupWindow.getHeight());
        }
    }
    private void creatBottomPop() {
        if (popupWindow != null)
            popupWindow.dismiss();
        if (pop_input != null)
            pop_input.dismiss();
        // When pop_answer exists, the method returns without showing anything. popupWindow and
        // pop_input have already been dismissed by then.
        if (pop_answer != null)
            return;

        int[] location = new int[2];
        RelativeLayout cont_pop = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        cont_pop.getLocationOnScreen(location);
        View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_toshare, null, false);
        popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        RelativeLayout layout_toShare = (RelativeLayout) vPopupWindow.findViewById(R.id.layout_toShare);
        layout_toShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                toShare();
            }
        });
        TextView tv_cancle = (TextView) vPopupWindow.findViewById(R.id.tv_cancle);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        TextView tv_content = (TextView) vPopupWindow.findViewById(R.id.tv_content);
        if (detailInfo != null && detailInfo.getTheme() != null) {
            // Status "1" selects the looklive_share text. Any other status selects share_5min.
            // Without detailInfo or a theme, the layout's default text stays.
            if (detailInfo.getTheme().getStatus().equals("1"))
                tv_content.setText(getResources().getString(R.string.looklive_share));
            else
                tv_content.setText(getResources().getString(R.string.share_5min));
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!this.isFinishing()) {
            popupWindow.showAtLocation(cont_pop, Gravity.BOTTOM,
                    location[0], location[1] + cont_pop.getHeight() - popupWindow.getHeight());
        }
    }

    private void creatTTTList() {
        if (popupWindow != null)
            popupWindow.dismiss();
        int[] location = new int[2];
        RelativeLayout cont_pop = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        cont_pop.getLocationOnScreen(location);
        View vPopupWindow = getLayoutInflater().inflate(R.layout.pop_ttt, null, false);
        Rect outRect2 = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect2);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        int true_width = wm.getDefaultDisplay().getWidth();
        int pop_height = outRect2.height() - ((true_width * 9 / 16) * 10 + 5) / 10;
        popupWindow = new PopupWindow(vPopupWindow, ViewGroup.LayoutParams.MATCH_PARENT, pop_height, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        ttt_err = (ErrShow) vPopupWindow.findViewById(R.id.ttt_err);
        ttt_err.setType(1, this);
        ListView lv_ttt = (ListView) vPopupWindow.findViewById(R.id.lv_ttt);
        TextView tv_sqlm = (TextView) vPopupWindow.findViewById(R.id.tv_sqlm);
        // The label reflects iswait only when the popup is built. The click handler reads iswait
        // again at tap time.
        if (iswait) {
            tv_sqlm.setText("连麦等待中");
        } else {
            tv_sqlm.setText("申请连麦");
        }
        tv_sqlm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iswait) {
                    creatApplyInfo(2);
                } else {
                    getApplyInfo();
                }
            }
        });
        // This local shadows the field of the same name, and the field is not assigned here.
        ImageView iv_my_ask_close = (ImageView) vPopupWindow.findViewById(R.id.iv_my_ask_close);
        iv_my_ask_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
        // The adapter wraps tttConnectListBeans. It is attached before getTTTList(false) runs, so
        // the list can be filled after the popup is built.
        tttAdapter = new TTTAdapter(this, tttConnectListBeans);
        lv_ttt.setAdapter(tttAdapter);
        getTTTList(false);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!this.isFinishing()) {
            popupWindow.showAtLocation(cont_pop, Gravity.NO_GRAVITY,
                    location[0], location[1] + cont_pop.getHeight() - popupWindow.getHeight());
        }
    }


    /**
     * Fills the in-layout ask detail panel, not a popup, from one question and its replies. Its
     * listeners are set again on each call.
     */
    private void creatMyNewReplyList(final NewQuestionDetail item) {
        layout_ask_detail.setVisibility(View.VISIBLE);
        RelativeLayout layout_livetalk_bottom = (RelativeLayout) layout_ask_detail.findViewById(R.id.layout_livetalk_bottom);
        ImageView iv_badge = (ImageView) layout_ask_detail.findViewById(R.id.iv_badge);
        TextView tv_user = (TextView) layout_ask_detail.findViewById(R.id.tv_user);
        TextView tv_talk_content = (TextView) layout_ask_detail.findViewById(R.id.tv_talk_content);
        TextView tv_newlive_guan = (TextView) layout_ask_detail.findViewById(R.id.tv_newlive_guan);
        TextView tv_talk_time = (TextView) layout_ask_detail.findViewById(R.id.tv_talk_time);
        ImageView iv_others_head = (ImageView) layout_ask_detail.findViewById(R.id.iv_others_head);
        RecyclerView recy_replay = (RecyclerView) layout_ask_detail.findViewById(R.id.recy_replay);
        RelativeLayout ll_ask_conent = (RelativeLayout) layout_ask_detail.findViewById(R.id.layout_new_ask);
        LinearLayout layout_others_info = (LinearLayout) layout_ask_detail.findViewById(R.id.layout_other_info);
        ImageView iv_share = (ImageView) layout_ask_detail.findViewById(R.id.iv_share);
        ImageView iv_user_head = (ImageView) layout_ask_detail.findViewById(R.id.iv_user_head);
        TextView tv_goon_ask = (TextView) layout_ask_detail.findViewById(R.id.tv_goon_ask);
        RelativeLayout layout_ask_conent = (RelativeLayout) layout_ask_detail.findViewById(R.id.layout_ask_conent);
        ImageView iv_ask_detail_close = (ImageView) layout_ask_detail.findViewById(R.id.iv_ask_detail_close);
        iv_ask_detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_ask_detail.setVisibility(View.GONE);
            }
        });
        // An empty or null badge URL hides the badge, but the click listener below is still
        // attached.
        if (TextUtils.isEmpty(item.getBadge_img())) {
            iv_badge.setVisibility(View.GONE);
        } else {
            iv_badge.setVisibility(View.VISIBLE);
            Glide.with(this).load(item.getBadge_img()).into(iv_badge);
        }

        iv_badge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewLiveDetailActivity.this, BadgeDetailActivity.class);
                // Both ids are sent as strings.
                intent.putExtra("badge_id", item.getBadge_id() + "");
                intent.putExtra("yxs_uid", item.getYxs_uid() + "");
                startActivity(intent);
            }
        });
        RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(this, 3));
        RequestOptions options = new RequestOptions();
        RequestOptions options2 = RequestOptions.bitmapTransform(roundedCorners).
                placeholder(R.mipmap.teacher_nopic_fang)
                .error(R.mipmap.teacher_nopic_fang)
                .transform(new MultiTransformation<Bitmap>(new CenterCrop(), roundedCorners))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // A logged-in user with an empty cached head_url leaves iv_user_head unchanged. A
        // logged-out user always gets the default picture.
        if (CacheUtil.getBoolean(this, "isLogin", false)) {
            if (!CacheUtil.getString(this, "head_url", "").equals(""))
                Glide.with(getApplicationContext())
                        .load(CacheUtil.getString(this, "head_url", ""))
                        .apply(options2)
                        .into(iv_user_head);
        } else {
            Glide.with(getApplicationContext())
                    .load(R.mipmap.nopic_teacher)
                    .apply(options2)
                    .into(iv_user_head);
        }

        iv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare();
                layout_ask_detail.setVisibility(View.GONE);
            }
        });

        tv_goon_ask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 追问
                reply_ask_id = item.getReplys().getReply_list().get(item.getReplys().getReply_list().size() - 1).getAsk_id();
                reply_id = item.getReplys().getReply_list().get(item.getReplys().getReply_list().size() - 1).getReply_id();
                // inputType 2 marks the input as a follow-up before ShowInput2 opens it.
                inputType = 2;
                ShowInput2();
            }
        });
        // The fallback picture is loaded without options2, so it gets no rounded corners or center
        // crop.
        if (!TextUtils.isEmpty(item.getHeadimgurl()))
            Glide.with(getApplicationContext())
                    .load(item.getHeadimgurl())
                    .apply(options2)
                    .into(iv_others_head);
        else
            Glide.with(getApplicationContext())
                    .load(R.mipmap.nopic_teacher)
                    .into(iv_others_head);
        // Writes an empty list back onto the item itself. This way the size() checks below and the
        // follow-up handler never see a null list.
        if (item.getReplys().getReply_list() == null) {
            ArrayList<NewQuestionReplyDetail> newQuestionReplyDetails = new ArrayList<>();
            item.getReplys().setReply_list(newQuestionReplyDetails);
        }
        if (item.getIs_operator().equals("1")) {
            tv_newlive_guan.setVisibility(View.VISIBLE);
            tv_newlive_guan.setText(item.getIdentity());
        } else {
            tv_newlive_guan.setVisibility(View.GONE);
        }
        tv_user.setText(item.getNickname());

        tv_talk_content.setText(item.getAsk_content());

        ll_ask_conent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {
                    ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE); // 获取剪贴板管理器
                    ClipData payPwd = ClipData.newPlainText("Label", item.getAsk_content());
                    clip.setPrimaryClip(payPwd);
                    toastOnly.toastShowShort("已复制该提问");
                } catch (Exception e) {

                }
                // Returning false leaves the long press unconsumed, so a click on the view still
                // runs on release.
                return false;
            }
        });
        if (item.getReplys() == null || item.getReplys().getReply_list() == null || item.getReplys().getReply_list().size() == 0) {
            recy_replay.setVisibility(View.GONE);
        } else {
            recy_replay.setVisibility(View.VISIBLE);
            // Vertical scrolling is disabled so the reply list lays out all its rows and never
            // scrolls by itself.
            recy_replay.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            recy_replay.setAdapter(new AskReplyAdapter2(item.getReplys().getReply_list(), 0 , item));
        }
        // The bottom bar shows only when the last reply has is_ask "2".
        if (item.getReplys().getReply_list().size() > 0
                && item.getReplys().getReply_list().get(item.getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
            layout_livetalk_bottom.setVisibility(View.VISIBLE);

        } else
            layout_livetalk_bottom.setVisibility(View.GONE);

    }


    private void getTTTList(final boolean isFirst) {
        Param[] params1 = new Param[]{
                new Param("live_id", mTid),

        };
        String client_id_secret = "client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET";
        // When CHANGE_BASE_URL is set the cached base URL is used instead of the built-in one. The
        // client credentials are appended to the URL, not sent as form params.
        OkHttpClientManager.postAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL197_CONNECT_LIST + client_id_secret
                : Constants.BASE_URL + Constants.URL197_CONNECT_LIST + client_id_secret, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("requestErr", "" + e.toString());
                ttt_err.setType(0, NewLiveDetailActivity.this);
                ErrShow.ErrCallBack errCallBack = new ErrShow.ErrCallBack() {
                    @Override
                    public void execute() {
                        // The retry passes false, so a retry after a failed load refreshes the
                        // full list, not the avatars.
                        getTTTList(false);
                    }
                };
                errShow.setCallBack(errCallBack);
            }

            @Override
            public void onResponse(String response) {
                Log.e("连麦列表成功", "" + response.toString());
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    // status 1 means success. Any other status shows the server's info text, and a
                    // malformed body is only logged.
                    if (object.getInt("status") == 1) {
                        //需要特殊处理的data部分
                        Type type = new TypeToken<List<TTTConnectListBean>>() {
                        }.getType();
                        ArrayList<TTTConnectListBean> list = gson.fromJson(object.getString("data"), type);
                        // The first load only fills the avatar strip through the handler. Later
                        // loads replace the full connect list and hide the error view.
                        if (isFirst) {
                            if (list == null || list.size() == 0) {
                            } else {
                                headListlm.clear();
                                // At most three avatars are shown. With five entries only the
                                // first three icons are added and the message goes out once, after
                                // the third; an empty list on the first load leaves headListlm and
                                // the view unchanged.
                                int num = list.size() > 3 ? 3 : list.size();
                                for (int i = 0; i < num; i++) {
                                    headListlm.add(list.get(i).getIcon_url());
                                    if (i == num - 1) {
                                        handler.sendEmptyMessage(310023);
                                    }
                                }

                            }
                        } else {
                            tttConnectListBeans.clear();
                            tttConnectListBeans.addAll(list);
                            tttAdapter.notifyDataSetChanged();
                            ttt_err.setVisibility(View.GONE);
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params1);
    }

    private void getGGList(String isAll) {
        // Only "1" asks for the full notice list. Any other value sends an empty is_all.
        String is_all = isAll.equals("1") ? "1" : "";
        Param[] params1 = new Param[]{
                new Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                new Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new Param("canal_id", detailInfo.getLive_cancal_id()),
                new Param("is_all", is_all),
        };
        String client_id_secret = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL9_GET_NOTICE
                : Constants.BASE_LIVE_URL + Constants.LIVE_URL9_GET_NOTICE, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("公告列表Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("公告列表成功", "" + response.toString());
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        // The list is cleared only on success, so a failed request keeps the
                        // notices already shown.
                        ggListBeans.clear();
                        //需要特殊处理的data部分
                        Type type = new TypeToken<List<GGListBean>>() {
                        }.getType();
                        ggListBeans.addAll((ArrayList<GGListBean>) gson.fromJson(object.getString("data"), type));
                        ggAdapter.notifyDataSetChanged();
                    } else {
                        toastOnly.toastShowShort(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params1);
    }

    /**
     * 创建公告弹框
     */
    private void creatGGList(String isAll) {
        // Both popups share one field, so an open popup is closed before the new one replaces it.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final int[] location = new int[2];
        RelativeLayout layout_detail = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout_detail.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_gg_list, null, false);
        Rect outRect = new Rect();
        // 获取可见区域
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // 屏幕宽度（像素）
        int width = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        // Popup height is the visible window height minus a 16:9 video area as wide as the screen.
        // With width 1080, 1080 * 9 / 16 gives 607 in integer math, (607 * 10 + 5) / 10 is 607
        // again, so height = outRect.height() - 607.
        int height = outRect.height() - (width * 9 / 16 * 10 + 5) / 10;
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        ListView lv_gg = (ListView) view.findViewById(R.id.lv_gg);
        ImageView iv_my_ask_close = (ImageView) view.findViewById(R.id.iv_my_ask_close);
        iv_my_ask_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
        // The adapter is bound to ggListBeans, so getGGList refilling that same list updates this
        // popup once the response arrives.
        ggAdapter = new GGAdapter(this, ggListBeans);
        lv_gg.setAdapter(ggAdapter);
        getGGList(isAll);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // Showing a popup on a finishing activity would fail because its window is going away.
        if (!NewLiveDetailActivity.this.isFinishing()) {
            // The y offset puts the popup's bottom edge on the bottom edge of layout_detail, so
            // the popup rises from the bottom of the screen over the area below the video.
            popupWindow.showAtLocation(layout_detail, Gravity.NO_GRAVITY, location[0], location[1] + layout_detail.getHeight() - popupWindow.getHeight());
        }
    }

    /**
     * 创建连麦时的弹框
     */
    private void creatWaringLm() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        final int[] location = new int[2];
        RelativeLayout layout_detail = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout_detail.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_waring_lm, null, false);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);

        final TextView tv_lm_djs = (TextView) view.findViewById(R.id.tv_lm_djs);
        // Five-second countdown with one tick per second. The label shows the remaining
        // milliseconds cut down to whole seconds, so 4999 shows 4.
        cdTimer_lm = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long l) {
                tv_lm_djs.setText(l / 1000 + "");
                // Each tick scales the number from half to double size around its centre. The
                // one-second duration matches the tick interval, so each pulse ends as the next
                // one starts.
                ScaleAnimation scale = new ScaleAnimation(0.5f, 2.0f, 0.5f, 2.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scale.setDuration(1000);
                tv_lm_djs.startAnimation(scale);
            }

            @Override
            public void onFinish() {
                // Close the warning first, then join. The join is posted to the UI thread so it
                // runs after the dismiss has been handled.
                popupWindow.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        joinChannel();
                    }
                });
            }
        }.start();

        ImageView iv_lm_rightnow = (ImageView) view.findViewById(R.id.iv_lm_rightnow);
        iv_lm_rightnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel the countdown before joining, otherwise onFinish would call joinChannel a
                // second time when the five seconds run out.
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
        if (!NewLiveDetailActivity.this.isFinishing()) {
            popupWindow.showAtLocation(layout_detail, Gravity.NO_GRAVITY, location[0], location[1] + layout_detail.getHeight() - popupWindow.getHeight());
        }

    }

    /**
     * 获取问题详情
     */
    private void getMyAskRrplyList(String no1ask_id) {
        Param[] params1 = new Param[]{
                new Param("ask_id", no1ask_id),
                new Param("is_yxs", "1"),
        };
        String client_id_secret = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this,
                IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL12_GET_ONE_ASK :
                Constants.BASE_LIVE_URL + Constants.LIVE_URL12_GET_ONE_ASK, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("问题详情Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("问题详情成功", "" + response.toString());
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        NewQuestionDetail questionDetail = gson.fromJson(object.getString("data"), NewQuestionDetail.class);
                        // The detail is marked "show" before it is handed to the reply list.
                        questionDetail.setNoshow("show");
                        creatMyNewReplyList(questionDetail);
                    } else {
                        toastOnly.toastShowShort(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params1);
    }

    /**
     * 获取常用词列表
     */
    private void getWordList() {
        // The word list takes no arguments, so one empty pair is sent.
        Param[] params1 = new Param[]{
                new Param("", ""),
        };
        String client_id_secret = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        OkHttpClientManager.postLiveAsyn(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL8_WORDS_LIST
                : Constants.BASE_LIVE_URL + Constants.LIVE_URL8_WORDS_LIST, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("常用词列表Err", "" + e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("常用词列表成功", "" + response.toString());
                JSONObject object = null;
                try {
                    object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        //需要特殊处理的data部分
                        Type type = new TypeToken<List<WordListBean>>() {
                        }.getType();
                        // The field is replaced with a new list, not refilled, so anything holding
                        // the old list keeps the old words.
                        wordListBeans = gson.fromJson(object.getString("data"), type);
                    } else {
                        toastOnly.toastShowShort(object.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params1);
    }

    /**
     * The lock keeps the screen bright while it is held. A new lock is created only after
     * releaseWakeLock has cleared the old one.
     */
    private void acquireWakeLock() {
        if (null == mWakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");
        }
        mWakeLock.acquire();
    }

    /**
     * Must follow acquireWakeLock, since the field is null otherwise. Clearing it makes the next
     * acquire build a fresh lock.
     */
    private void releaseWakeLock() {
        mWakeLock.release();
        mWakeLock = null;
    }

    /**
     * 开始播放
     */
    private boolean startToPlay() {
        Log.d("aliplay", "start play.");
        // The player is created only once. Listeners, display surface and SEI setting are attached
        // only at creation, so a player made elsewhere would lack them.
        if (mAliyunVodPlayer == null) {
            mAliyunVodPlayer = AliPlayerFactory.createAliPlayer(getApplicationContext());
            // 设置回调
            mAliyunVodPlayer.setOnPreparedListener(new NewLiveDetailActivity.VideoPlayerPreparedListener());
            mAliyunVodPlayer.setOnErrorListener(new NewLiveDetailActivity.VideoPlayerErrorListener());
            mAliyunVodPlayer.setOnInfoListener( new NewLiveDetailActivity.VideoPlayerInfoListener());
            mAliyunVodPlayer.setOnStateChangedListener(new NewLiveDetailActivity.VideoPlayerStateChangedListener());
            mAliyunVodPlayer.setOnCompletionListener(new NewLiveDetailActivity.VideoPlayerCompletionListener());
            mAliyunVodPlayer.setOnRenderingStartListener(new NewLiveDetailActivity.VideoPlayerRenderingStartListener());
            mAliyunVodPlayer.setOnSeiDataListener(new IPlayer.OnSeiDataListener() {
                @Override
                public void onSeiData(int i, byte[] bytes) {
                    Log.e("onSeiData", "213123");
                    if (bytes != null && bytes.length > 0) {
                        String sei = new String(bytes);
                        Log.e("onSeiData", "i``" + i + "``bytes```" + bytes.length + "`ss`" + sei);

                    }
                }
            });
            mAliyunVodPlayer.setDisplay(mSurfaceView.getHolder());
            PlayerConfig config = mAliyunVodPlayer.getConfig();
            // SEI parsing is turned on so onSeiData receives the data embedded in the stream. The
            // config is read, changed and written back to take effect.
            config.mEnableSEI = true;
            mAliyunVodPlayer.setConfig(config);
        }
        Log.e("startPlay", "" + (mAliyunVodPlayer == null));
        // Always returns true, whether or not a player was created.
        return true;
    }

    /**
     * 结束播放
     */
    private void stop() {
        Log.d("aliplay", "AudioRender: stop play");
        if (mAliyunVodPlayer != null) {
            // Stop, release and clear the field so the next startToPlay builds a new player with
            // all listeners attached.
            mAliyunVodPlayer.stop();
            mAliyunVodPlayer.release();
            mAliyunVodPlayer = null;
        }

    }

    public class VideoPlayerPreparedListener implements IPlayer.OnPreparedListener {
        @Override
        public void onPrepared() {
            Log.e("urlSource", "onPrepared");
            // The player may already have been released by stop() when the prepared callback
            // arrives.
            if (mAliyunVodPlayer != null) {
                mAliyunVodPlayer.start();
            }
        }
    }

    private class VideoPlayerInfoListener implements IPlayer.OnInfoListener {
        @Override
        public void onInfo(InfoBean infoBean) {
            // Only position updates are kept. Other info codes are ignored.
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                mCurrentPosition = infoBean.getExtraValue();
            }

        }
    }


    /**
     * 连续点击两次退出播放
     */
    private void exitBy2Click() {
        // The first press opens a 2.5-second window. A second press inside it finishes the
        // activity, and the timer thread closes the window again.
        if (isCanFinish == false) {
            isCanFinish = true;
            toastOnly.toastShowShort("再按一次退出播放");
            Timer timer = new Timer();
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isCanFinish = false;
                }
            };
            timer.schedule(task, 2500);
        } else {
            System.currentTimeMillis();
            long begin_time = this.begin_time;
            finish();
        }
    }



    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    public void onClick(View view) {
        Boolean open;
        switch (view.getId()) {
            case R.id.live_back:

                // In landscape the back button only rotates to portrait. Leaving the screen
                // happens only from portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    tv_hor_title.setVisibility(View.GONE);
                    // Status "0" always hides the materials button. Otherwise it appears only when
                    // pdf_file is non-null and non-empty.
                    if (detailInfo.getTheme().getStatus().equals("0")) {
                        iv_more_ziliao.setVisibility(View.GONE);
                    } else {
                        if (detailInfo.getPdf_file() != null) {
                            if (detailInfo.getPdf_file().size() > 0) {
                                iv_more_ziliao.setVisibility(View.VISIBLE);
                            } else {
                                iv_more_ziliao.setVisibility(View.GONE);
                            }
                        } else {
                            iv_more_ziliao.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // type and location stay empty strings for any status other than "1" or "2".
                    String type = "", location = "";
                    if (detailInfo.getTheme().getStatus().equals("2")) {
                        type = "40";
                        location = "5";
                    } else if (detailInfo.getTheme().getStatus().equals("1")) {
                        type = "32";
                        location = "4";
                    }
                    // Elapsed milliseconds since the last onResume, reported with the exit event.
                    long l = System.currentTimeMillis() - begin_time;
                    setBurialnew(type, location, "2", mTid + "", l + "");
                    if (mPlayerState == IPlayer.started) {
                        exitBy2Click();
                    } else {
                        onBackPressed();
                    }
                }

                break;
            case R.id.iv_hor_change:
                //获取当前屏幕状态
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // FLAG_FULLSCREEN is set before switching to portrait. The portrait branch of
                    // onConfigurationChanged clears it again once the rotation arrives.
                    getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().invalidate();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    iv_hor_pro.setImageResource(R.mipmap.huifang_tohor);
                    if (!detailInfo.getTheme().getStatus().equals("0")) {
                        if (detailInfo.getPdf_file() != null) {
                            if (detailInfo.getPdf_file().size() > 0) {
                                iv_more_ziliao.setVisibility(View.VISIBLE);
                            } else {
                                iv_more_ziliao.setVisibility(View.GONE);
                            }
                        } else {
                            iv_more_ziliao.setVisibility(View.GONE);
                        }
                    } else {
                        iv_more_ziliao.setVisibility(View.GONE);
                    }
                    tv_hor_title.setVisibility(View.GONE);
                    layout_hor.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    layout_pro.setVisibility(View.GONE);
                    layout_live_people.setVisibility(View.VISIBLE);
                    layout_live_hudong.setVisibility(View.VISIBLE);
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().getDecorView().setSystemUiVisibility(8);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    iv_hor_change.setImageResource(R.mipmap.live_topro);
                    tv_hor_title.setVisibility(View.GONE);
                    layout_hor.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    layout_pro.setVisibility(View.GONE);
                    layout_bottom_people.setVisibility(View.GONE);
                    layout_live_people.setVisibility(View.GONE);
                    layout_live_hudong.setVisibility(View.GONE);
                }

                break;
            case R.id.live_love:
                setCollection();
                break;
            case R.id.live_share:
                // Sharing always forces portrait first.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                toShare();
                break;

            case R.id.iv_more_ziliao:
                long l1 = System.currentTimeMillis() - begin_time;
                setBurialnew("46", "5", "2", mTid + "", "" + l1);

                anmPDF();
                break;
            case R.id.iv_huifang_status:
            case R.id.iv_play_pause:
            case R.id.iv_hor_play_pause:
                if (mPlayerState == IPlayer.started) {
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_play);
                    iv_play_pause.setImageResource(R.mipmap.live_hor_play);
                    iv_hor_play_pause.setImageResource(R.mipmap.live_hor_play);
                    mAliyunVodPlayer.pause();
                } else {
                    iv_huifang_status.setImageResource(R.mipmap.live_hor_pause);
                    iv_play_pause.setImageResource(R.mipmap.live_hor_pause);
                    iv_hor_play_pause.setImageResource(R.mipmap.live_hor_pause);
                    mAliyunVodPlayer.start();
                }
                break;
            case R.id.iv_danmu:
                // A missing preference counts as danmaku on.
                open = CacheUtil.getBoolean(this, IntentFlag.Cache_Danmu_Open, true);
                if (open) {
                    CacheUtil.putBoolean(this, IntentFlag.Cache_Danmu_Open, false);
                    iv_danmu.setImageResource(R.mipmap.icon_danmu_close);
                    view_danmu.hide();
                } else {
                    CacheUtil.putBoolean(this, IntentFlag.Cache_Danmu_Open, true);
                    iv_danmu.setImageResource(R.mipmap.icon_danmu);
                    view_danmu.show();
                }
                break;
            case R.id.layout_pop_share:
                openTemQd();
                break;

            case R.id.layout_pro2:
                long l = System.currentTimeMillis() - begin_time;
                setBurialnew("51", "7", "2", mTid + "", "" + l);
                onBackPressed();
                break;
            case R.id.iv_hor_pro:
                //获取当前屏幕状态
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setAttributes(attrs);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    // Rotating to landscape from portrait always hides the materials button.
                    // iv_topro and the rotate-back paths restore it from pdf_file.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    iv_more_ziliao.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_topro:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (!detailInfo.getTheme().getStatus().equals("0")) {
                    if (detailInfo.getPdf_file() != null) {
                        if (detailInfo.getPdf_file().size() > 0) {
                            iv_more_ziliao.setVisibility(View.VISIBLE);
                        } else {
                            iv_more_ziliao.setVisibility(View.GONE);
                        }
                    } else {
                        iv_more_ziliao.setVisibility(View.GONE);
                    }
                } else {
                    iv_more_ziliao.setVisibility(View.GONE);
                }
                break;
            case R.id.layout_link:
                // Appending "" turns a null url into the text "null" rather than throwing here.
                Uri uri = Uri.parse(detailInfo.getLive_data().getProduct().getUrl() + "");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NEW_TASK lets the URL open in whatever app handles ACTION_VIEW, outside this
                // task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.icon_liveoutlink_close:
                layout_link.setVisibility(View.GONE);
                break;
            case R.id.agreePlay:
                CacheUtil.putString(this, "go_on", "yes");
                bar_player.setVisibility(View.VISIBLE);
                tv_progress.setVisibility(View.GONE);
                // The data source has to be set before prepare(). prepare() is only reached once
                // the user agrees via agreePlay, and the choice is stored under "go_on".
                urlSource.setUri(msURI);
                mAliyunVodPlayer.setDataSource(urlSource);
                mAliyunVodPlayer.prepare();
                onlineType.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Opens the code-text and code-image dialog under the fragment tag "edit".
     */
    private void openTemQd() {
        ErweimaDialogFragment.newInstance(detailInfo.getTheme().getCode_text(), detailInfo.getTheme().getCode_img()).show(getSupportFragmentManager(), "edit");

    }

    @Override
    protected void onDestroy() {
        Log.e("aliplay", "AudioRender: onDestroy.");
        // A pending room request is withdrawn before teardown.
        if (iswait) {
            applyToRoom(false);
        }
        // mBroadcastReceiver must have been registered earlier. Unregistering an unknown receiver
        // throws IllegalArgumentException.
        unregisterReceiver(mBroadcastReceiver);
        releaseWakeLock();
        if (mAliyunVodPlayer != null) {
            stop();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (bottomTimer != null) {
            bottomTimer.cancel();
            bottomTimer = null;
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
        if (hanlder != null) {
            hanlder.removeCallbacksAndMessages(null);
        }
        // The socket is closed only while isConnect is true. The flag is cleared first, so later
        // checks see the client as disconnected.
        if (mSocketClient != null && isConnect) {
            isConnect = false;
            mSocketClient.close();
        }
        // view_danmu is nulled after release. onResume and onPause both null-check it.
        if (view_danmu != null) {
            view_danmu.release();
            view_danmu = null;
        }

        // super.onDestroy() runs last, after the player, timers, threads, socket and danmaku have
        // been released.
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        Log.e("aliplay", "onResume");
        super.onResume();
        // begin_time restarts on each resume, so every duration passed to setBurialnew counts only
        // the current foreground stretch.
        begin_time = System.currentTimeMillis();
        // gotoLianmai is cleared on every resume, so onPause pauses the player only if it was set
        // again during this foreground stretch.
        gotoLianmai = false;
        if (mAliyunVodPlayer != null) {
            // Playback restarts on every resume, whatever the user last chose with the play/pause
            // buttons.
            mAliyunVodPlayer.start();
        }


        // The danmaku view is resumed only when it is prepared and paused, mirroring onPause,
        // which pauses it only when prepared.
        if (view_danmu != null && view_danmu.isPrepared() && view_danmu.isPaused()) {
            view_danmu.resume();
        }
    }

    @Override
    protected void onStart() {


        Log.e("aliplay", "onStart.");
        super.onStart();
        if (!isCurrentRunningForeground) {
            Log.d("aliplay", ">>>>>>>>>>>>>>>>>>>切到前台 activity process");
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!isStopPlayer && !isPausePlayer && mAliyunVodPlayer != null) {
        }
        if (view_danmu != null && view_danmu.isPrepared()) {
            view_danmu.pause();
        }
        // Without gotoLianmai the player is left running when the activity is paused.
        if (mAliyunVodPlayer != null && gotoLianmai) {
            mAliyunVodPlayer.pause();
        }
    }

    @Override
    protected void onStop() {
        Log.e("aliplay", "onStop.");
        super.onStop();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // isStopPlayer is recorded before the default back handling runs.
            isStopPlayer = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True only if this app's process is listed with IMPORTANCE_FOREGROUND. Any other importance,
     * or no match, returns false.
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = am.getRunningAppProcesses();
        //枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(this.getApplicationInfo().processName)) {
                    Log.d("aliplay", "EntryActivity isRunningForeGround");
                    return true;
                }
            }
        }
        Log.d("aliplay", "EntryActivity isRunningBackGround");
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Both keyboard heights go back to the -1 sentinel on every return to portrait.
            keyboardheight_start = -1;
            keyboardheight_change = -1;
            // The banner and its show/close toggles are only touched when top_banners is
            // non-empty. adds_show "noshow" keeps the banner collapsed with only the show button
            // visible.
            if (detailInfo.getTheme() != null && detailInfo.getTheme().getTop_banners() != null && detailInfo.getTheme().getTop_banners().size() != 0) {
                if (adds_show.equals("noshow")) {
                    layout_live_top.setVisibility(View.GONE);
                    iv_closeadd.setVisibility(View.GONE);
                    iv_showadd.setVisibility(View.VISIBLE);
                } else {
                    layout_live_top.setVisibility(View.VISIBLE);
                    iv_closeadd.setVisibility(View.VISIBLE);
                    iv_showadd.setVisibility(View.GONE);
                }
            }

            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            // 375:210 player area
            int size = (pWidth * 210 / 375 * 10 + 5) / 10;
            // The player height follows a 375:210 ratio of pWidth. With integer math, pWidth 1080
            // gives 1080 * 210 = 226800, then / 375 = 604, then * 10 + 5 = 6045, and / 10 = 604
            // px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(pWidth, size);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(pWidth, size);
            // The danmaku layer spans the full width but only half the player height, placed 10dp
            // below the top banner.
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(pWidth, size / 2);
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.layout_live_top);
            layoutParams3.addRule(RelativeLayout.BELOW, R.id.layout_live_top);
            GLViewContainer.setLayoutParams(layoutParams);
            layout_surf.setLayoutParams(layoutParams2);
            layoutParams3.topMargin = DensityUtil.dip2px(this, 10.0F);
            view_danmu.setLayoutParams(layoutParams3);
            iv_live_background.setLayoutParams(layoutParams);
            iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams surface_params = new FrameLayout.LayoutParams(pWidth, size);
            mSurfaceView.setLayoutParams(surface_params);
            onlineType.setLayoutParams(layoutParams);
            if (detailInfo.getTheme() != null) {
                // getLive_data().getDraw() is dereferenced here without a null check, so
                // detailInfo must carry live data with a draw entry.
                if (!TextUtils.isEmpty(detailInfo.getLive_data().getDraw().getDraw_id())) {
                    layout_pop_share.setVisibility(View.VISIBLE);
                }
                if (detailInfo.getTheme().getStatus().equals("0")) {
                    layout_pop_share.setVisibility(View.GONE);
                    layout_huifang.setVisibility(View.GONE);
                    layout_pro.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    layout_pro.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.GONE);
                } else if (detailInfo.getTheme().getStatus().equals("1")) {
                    layout_pro.setVisibility(View.GONE);
                    iv_danmu.setVisibility(View.GONE);
                    layout_hor.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    tv_hor_title.setVisibility(View.GONE);
                    tv_hor_title.setVisibility(View.GONE);
                    layout_huifang.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(detailInfo.getTheme().getCode_img())) {
                        layout_pop_share.setVisibility(View.GONE);
                    } else {
                        layout_pop_share.setVisibility(View.VISIBLE);
                    }
                } else {
                    // isTimetoPlay decides whether the portrait progress bar and danmaku toggle
                    // appear for statuses other than "0" and "1".
                    if (isTimetoPlay) {
                        layout_pro.setVisibility(View.VISIBLE);
                        iv_danmu.setVisibility(View.VISIBLE);
                    } else {
                        layout_pro.setVisibility(View.GONE);
                        iv_danmu.setVisibility(View.GONE);
                    }
                    layout_hor.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    tv_hor_title.setVisibility(View.GONE);
                    tv_hor_title.setVisibility(View.GONE);
                    layout_huifang.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(detailInfo.getTheme().getCode_img())) {
                        layout_pop_share.setVisibility(View.GONE);
                    } else {
                        layout_pop_share.setVisibility(View.VISIBLE);
                    }
                    if (TextUtils.isEmpty(detailInfo.getLive_data().getDraw().getDraw_id())) {
                        layout_choujiang.setVisibility(View.GONE);

                    } else {
                        layout_choujiang.setVisibility(View.VISIBLE);
                    }


                }
            }
            handler.sendEmptyMessage(799);
            // layout_lm_new may be null. When it is, the two clickable flags below are left
            // untouched.
            if (layout_lm_new != null) {
                layout_lm_new.setAlpha(1);
                layout_headlist.setClickable(true);
                layout_top_lm_sta.setClickable(true);
            }
            // The product link is shown only when a product_id is present, and only in portrait.
            if (TextUtils.isEmpty(detailInfo.getLive_data().getProduct().getProduct_id())) {
                layout_link.setVisibility(View.GONE);
            } else {
                layout_link.setVisibility(View.VISIBLE);
            }
        } else {

            // In landscape the link-mic panel stays in the layout but is made invisible with alpha
            // 0 and its tap targets are disabled. Portrait reverses this.
            if (layout_lm_new != null) {
                layout_lm_new.setAlpha(0);
                layout_headlist.setClickable(false);
                layout_top_lm_sta.setClickable(false);

            }
            layout_live_top.setVisibility(View.GONE);
            iv_closeadd.setVisibility(View.GONE);
            iv_showadd.setVisibility(View.GONE);
            layout_bottom_people.setVisibility(View.GONE);
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // In landscape the container, surface, background and online-type views all fill the
            // parent instead of keeping the fixed ratio.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // In landscape the danmaku layer takes pHeight as its width and pWidth / 2 as its
            // height, so the two stored sizes are used crosswise here.
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(pHeight, pWidth / 2);
            GLViewContainer.setLayoutParams(layoutParams);
            layout_surf.setLayoutParams(layoutParams);
            layoutParams3.topMargin = DensityUtil.dip2px(this, 10.0F);
            view_danmu.setLayoutParams(layoutParams3);

            iv_live_background.setLayoutParams(layoutParams);
            iv_live_background.setScaleType(ImageView.ScaleType.FIT_XY);
            FrameLayout.LayoutParams surface_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mSurfaceView.setLayoutParams(surface_params);
            onlineType.setLayoutParams(layoutParams);
            // Share, lottery and product-link overlays are always hidden in landscape. Portrait
            // decides them again from detailInfo.
            layout_pop_share.setVisibility(View.GONE);
            layout_choujiang.setVisibility(View.GONE);
            layout_link.setVisibility(View.GONE);
            if (detailInfo.getTheme() != null) {
                if (detailInfo.getTheme().getStatus().equals("0")) {
                    layout_huifang.setVisibility(View.VISIBLE);
                    layout_pro.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.GONE);
                    layout_pro.setVisibility(View.GONE);
                    layout_pro2.setVisibility(View.GONE);

                } else {
                    layout_pro.setVisibility(View.GONE);
                    layout_hor.setVisibility(View.VISIBLE);
                    layout_pro2.setVisibility(View.VISIBLE);
                    tv_hor_title.setVisibility(View.VISIBLE);

                    layout_huifang.setVisibility(View.GONE);
                }
                tv_hor_title.setText(detailInfo.getTheme().getName());
                tv_hor_title.setVisibility(View.GONE);

                handler.sendEmptyMessage(789);

            }
        }
    }

    /**
     * 收藏、取消收藏
     */
    private void setCollection() {
        // A status other than "0", "1" or "2" sends empty action values.
        String actionKey2 = "", actionId2 = "";
        //直播行为上传数据
        if (detailInfo.getTheme().getStatus().equals("2")) {
            //直播结束
            actionKey2 = "43";
            actionId2 = "5";
        } else if (detailInfo.getTheme().getStatus().equals("1")) {
            //直播中
            actionKey2 = "35";
            actionId2 = "4";
        } else if (detailInfo.getTheme().getStatus().equals("0")) {
            //有回放
            actionKey2 = "54";
            actionId2 = "7";
        }
        // Time spent on this page in milliseconds; for example, entering at 1,000,000 and acting
        // at 1,045,000 sends "45000".
        long now_time=System.currentTimeMillis()-begin_time;
        setBurialnew(actionKey2, actionId2, "2", "" + mTid,""+now_time);

        //开始收藏
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(NewLiveDetailActivity.this, "user_token", "")),
                new OkHttpClientManager.Param("tid", mTid),
                new OkHttpClientManager.Param("type", "2")};
        // The access token travels in the query string, while the other values go in the POST
        // params.
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NewLiveDetailActivity.this, "access_token", "");
        String url001;
        // With CHANGE_BASE_URL set, the stored base replaces Constants.BASE_URL. If no base is
        // stored, the address starts with the path alone.
        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url001 = CacheUtil.getString(NewLiveDetailActivity.this, IntentFlag.NEW_BASE_URL, "") + Constants.URL101_USER_COLLECT + url;
        } else {
            url001 = Constants.BASE_URL + Constants.URL101_USER_COLLECT + url;
        }
        OkHttpClientManager.postAsyn(url001, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("收藏、取消收藏失败", "" + e.toString());

            }

            @Override
            public void onResponse(String response) {
                Log.e("收藏", "" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    if (status == 1) {
                        // An empty data or "[]" ends quietly, leaving the icon as it was.
                        if (json.getString("data") == null) return;
                        if (json.getString("data").equals("")) return;
                        if (json.getString("data").equals("[]")) return;
                        JSONObject json2 = new JSONObject(json.getString("data"));
                        // The same request both adds and removes; the icon follows the server's
                        // answer. Any collect value other than 0 or 1 changes nothing.
                        if (json2.getInt("collect") == 1) {
                            live_love.setImageResource(R.mipmap.top_coled);
                            toastOnly.toastShowShort("收藏成功");
                        } else if (json2.getInt("collect") == 0) {
                            live_love.setImageResource(R.mipmap.top_col);
                            toastOnly.toastShowShort("已取消收藏");
                        }
                    } else {
                        // languageType 1 shows the server text as is, and 2 passes it through s2t
                        // first. Any other value shows no toast.
                        if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 1) {
                            toastOnly.toastShowShort(json.getString("info"));
                        } else if (CacheUtil.getInt(NewLiveDetailActivity.this, "languageType", -1) == 2) {
                            try {
                                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                                toastOnly.toastShowShort(jChineseConvertor.s2t(json.getString("info")));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);

    }


    /**
     * 活动弹窗
     */
    private void openTem() {
        // Closes whichever popup is open, draw or activity, before this one takes the shared
        // field.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The root layout's screen position is the top-left corner for the full-screen popup.
        int[] location = new int[2];
        layout_detail_activity.getLocationOnScreen(location);
        View view = this.getLayoutInflater().inflate(
                R.layout.pop_tem2, null, false);
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        iv_tem = (ImageView) view.findViewById(R.id.iv_tem);
        String tem_size;
        // An empty size from the server falls back to 960*1360.
        if (TextUtils.isEmpty(detailInfo.getPopup().getSize())) {
            tem_size = "960*1360";
        } else {
            tem_size = detailInfo.getPopup().getSize();
        }
        // The size must read "width*height" as whole numbers. Without a "*", indexOf returns -1
        // and substring(0, -1) throws; non-numeric parts make parseInt throw. Either way the popup
        // is not built.
        int sizew = Integer.parseInt(tem_size.substring(0, tem_size.indexOf("*")));
        int sizeh = Integer.parseInt(tem_size.substring(tem_size.indexOf("*") + 1));
        int width;
        // The picture keeps its own size unless it is wider than pWidth less a 30dp margin; only
        // then are width and height scaled down together. With the default 960*1360 and 690px
        // available, 1360*690/960 gives 977 after integer division, then (9770+5)/10 stays 977, so
        // the popup is 690x977.
        if (sizew > pWidth - DensityUtil.dip2px(NewLiveDetailActivity.this, 30)) {
            width = pWidth - DensityUtil.dip2px(NewLiveDetailActivity.this, 30);
            //按宽度等比缩放高度
            sizeh = (sizeh * width / sizew * 10 + 5) / 10;
        } else {
            width = sizew;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, sizeh);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_tem.setLayoutParams(lp);
        iv_tem.setScaleType(ImageView.ScaleType.FIT_XY);

        relativeLayout_pop_tem = (RelativeLayout) view.findViewById(R.id.relativeLayout_pop_tem);
        ImageView iv_tem_close = (ImageView) view.findViewById(R.id.iv_tem_close);
        RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp3.addRule(RelativeLayout.BELOW, R.id.iv_tem);
        lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This margin is in pixels, not dp.
        lp3.topMargin = 30;
        iv_tem_close.setLayoutParams(lp3);
        iv_tem_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        // The image is loaded only when an address is given. Glide uses the application context,
        // so the load is not tied to this activity's lifecycle.
        String tem_url = detailInfo.getPopup().getImg() + "";
        if (!tem_url.equals("")) {
            Glide.with(getApplicationContext()).load(tem_url).into(iv_tem);
        }
        //弹窗点击事件
        iv_tem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                if (TextUtils.isEmpty(detailInfo.getPopup().getUrl())) {
                    return;
                }
                String regex = "^([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://)" + "(([A-Za-z0-9-~]+).)+" + "([A-Za-z0-9-~\\/])+$";
                Pattern p = Pattern.compile(regex);
                String url = detailInfo.getPopup().getUrl();
                // The link type is the text before the first colon, and every branch assumes a
                // three-letter type plus colon, hence substring(4). A link without any colon opens
                // nothing, but the popup has already been dismissed.
                if (url.indexOf(":") != -1) {
                    String type = url.substring(0, url.indexOf(":"));
                    if (type.equals("cid")) {
                        //cid:25135155
                        String ischild = url.substring(4);
                        String hasChild="0";
                        if(ischild.contains("-")){
                            hasChild=ischild.substring(ischild.indexOf("-")+1);
                        }
                        Intent intent_newlist = new Intent(NewLiveDetailActivity.this, NewLessonListActivity.class);
                        intent_newlist.putExtra("cid", "" + url.substring(4));
                        intent_newlist.putExtra("islist", hasChild);
                        startActivity(intent_newlist);
                    } else if (type.equals("tid")) {
                        // tid and pid targets need a logged-in user; otherwise the login screen
                        // opens instead, and the target is not remembered.
                        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, "isLogin", false)) {
                            //tid:25135155
                            Intent intent_detail = new Intent(NewLiveDetailActivity.this, NewLiveDetailActivity.class);
                            intent_detail.putExtra("tid", "" + url.substring(4));
                            startActivity(intent_detail);
                        } else {
                            Intent intent_login = new Intent(NewLiveDetailActivity.this, LoginNewActivity.class);
                            startActivity(intent_login);
                        }
                    } else if (type.equals("mid")) {
                        //mid:14280464
                        Intent intent_metting = new Intent(NewLiveDetailActivity.this, MeetingDetailActivity.class);
                        intent_metting.putExtra("meeting_id", "" + url.substring(4));
                        startActivity(intent_metting);
                    } else if (!type.equals("pdf") && p.matcher(url.substring(4)).matches()) {
                        Intent intent001 = new Intent(NewLiveDetailActivity.this, WebViewADActivity.class);
                        intent001.putExtra("url", "" + url);
                        startActivity(intent001);
                    } else if (type.equals("pid")) {
                        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, "isLogin", false)) {
                            Intent intent004 = new Intent(NewLiveDetailActivity.this, PayPlayActivity.class);
                            intent004.putExtra("cid", "" + url.substring(4));
                            startActivity(intent004);
                        } else {
                            Intent intent_login = new Intent(NewLiveDetailActivity.this, LoginNewActivity.class);
                            startActivity(intent_login);
                        }
                    } else if (type.equals("pdf")) {
                        Intent pdf = new Intent(NewLiveDetailActivity.this, PDFActivity.class);
                        pdf.putExtra("pdf_url", "" + url.substring(4));
                        pdf.putExtra("pdf_from", "banner");
                        startActivity(pdf);
                    } else {
                        //其他未知
                        Intent intent003 = new Intent(NewLiveDetailActivity.this, WebViewADActivity.class);
                        intent003.putExtra("url", "" + url);
                        startActivity(intent003);
                    }
                }
            }
        });
        //设置弹出窗体可点击
        popupWindow.setFocusable(true);
        //点击外部消失
        popupWindow.setOutsideTouchable(true);
        //设置外部样式
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //add OnDismisslistener
        popupWindow.setOnDismissListener(new poponDismissListener());
        //在activity结束的时候 不让弹出显示
        if (!NewLiveDetailActivity.this.isFinishing()) {
            // The popup is shown, and the page dimmed, only while the activity is not finishing,
            // because a window shown on a finishing activity has no valid token.
            backgroundAlpha(0.5f);   //设置透明度
            popupWindow.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
        }

    }

    //查询是否抽过奖，按结果弹出对应的抽奖窗口
    private void choujiang() {
        // Needs detailInfo and drawBean already loaded. Unlike openCj, this method does not check
        // drawBean before reading draw_id.
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("draw_id", drawBean.getDraw_id() + ""),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id())};
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NewLiveDetailActivity.this, "access_token", "");
        String url001;
        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url001 = CacheUtil.getString(NewLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL2_CHECK_DRAW;
        } else {
            url001 = Constants.BASE_LIVE_URL + Constants.LIVE_URL2_CHECK_DRAW;
        }

        // Draw requests go to the live base URL and carry the live token from the detail data.
        OkHttpClientManager.postLiveAsyn(url001, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("是否抽过奖失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    if (status == 1) {
                        if (json.getString("data") == null || json.getString("data").equals("")
                                || json.getString("data").equals("[]")) {
                            toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                            return;
                        }
                        JSONObject json2 = new JSONObject(json.getString("data"));
                        String need_pop_draw = json2.getString("need_pop_draw");
                        // Server codes do not equal popup flags. "1" means the form, "2" waiting,
                        // "3" results (flag 4) and "4" closed (flag 5). Flag 3, the drawing
                        // animation, is never reached from here, and any other code shows nothing.
                        if (need_pop_draw.equals("1")) {
                            // When an open_during period is set, an open_gap of 0 is treated as
                            // "sign-up closed" and only a toast appears. Without open_during the
                            // form always opens.
                            if (TextUtils.isEmpty(drawBean.getOpen_during())) {
                                //无截止时间
                                openCj(1);
                            } else {
                                //有截止时间
                                if (drawBean.getOpen_gap() == 0) {
                                    toastOnly.toastShowShort("报名已截止，请等待开奖！");
                                } else {
                                    openCj(1);
                                }
                            }
                        } else if (need_pop_draw.equals("2")) {
                            openCj(2);
                        } else if (need_pop_draw.equals("3")) {
                            openCj(4);
                        } else if (need_pop_draw.equals("4")) {
                            openCj(5);
                        }

                    } else {
                        toastOnly.toastShowShort(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, params);
    }

    //填写信息去抽奖 name:姓名 phone:电话
    private void joinCJ(String name, String phone) {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("draw_id", drawBean.getDraw_id() + ""),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("draw_name", name),
                new OkHttpClientManager.Param("draw_mobile", phone)
        };
        String url = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(NewLiveDetailActivity.this, "access_token", "");
        String url001;
        if (CacheUtil.getBoolean(NewLiveDetailActivity.this, IntentFlag.CHANGE_BASE_URL, false)) {
            url001 = CacheUtil.getString(NewLiveDetailActivity.this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL3_ADD_DRAW;
        } else {
            url001 = Constants.BASE_LIVE_URL + Constants.LIVE_URL3_ADD_DRAW;
        }

        OkHttpClientManager.postLiveAsyn(url001, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                Log.e("参与抽奖失败", "" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("参与抽奖" + response);
                try {
                    JSONObject json = new JSONObject(response.toString());
                    int status = json.getInt("status");
                    // Status 1 (signed up) switches to the waiting popup and status 2 (sign-up
                    // closed) to the closed popup. Any other status only shows the server message
                    // and leaves the form open.
                    if (status == 1) {
                        //报名成功
                        openCj(2);
                    } else if (status == 2) {
                        //报名已截止
                        openCj(5);
                    } else {
                        toastOnly.toastShowShort(json.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params);
    }

    //1：未填写信息 2：报名成功，等待开奖 3：正在抽奖 4：抽奖结束 5：报名已截止
    private void openCj(int flag) {
        // popupWindow is shared by the activity popup and every draw popup, so only one is held at
        // a time. The old one is dismissed before the field is replaced.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        @SuppressLint("InflateParams") View view;
        // With no draw or no draw_id nothing is shown, though any earlier popup has already been
        // dismissed.
        if (drawBean != null && drawBean.getDraw_id() != null) {
            int[] location = new int[2];
            layout_detail_activity.getLocationOnScreen(location);
            view = getLayoutInflater().inflate(R.layout.pop_cj, null, false);
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            TextView pop_cj_title = (TextView) view.findViewById(R.id.tv_cj_title);
            //抽奖标题
            TextView tv_cj_jpname = (TextView) view.findViewById(R.id.tv_cj_jpname);
            //默认礼物图片
            ImageView iv_cj_gift = (ImageView) view.findViewById(R.id.iv_cj_gift);
            //转动礼物图片
            TextView tv_cj_gift = (TextView) view.findViewById(R.id.tv_cj_gift);
            ImageView iv_cj_main_close = (ImageView) view.findViewById(R.id.iv_cj_main_close);
            iv_cj_main_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                }
            });
            LinearLayout layout_tpye_1 = (LinearLayout) view.findViewById(R.id.layout_tpye_1);
            final EditText ed_cj_name = (EditText) view.findViewById(R.id.ed_cj_name);
            final EditText ed_cj_phone = (EditText) view.findViewById(R.id.ed_cj_phone);
            TextView tv_cycj = (TextView) view.findViewById(R.id.tv_cycj);
            LinearLayout layout_tpye_2 = (LinearLayout) view.findViewById(R.id.layout_tpye_2);
            TextView tv_cj_stu = (TextView) view.findViewById(R.id.tv_cj_stu);
            LinearLayout layout_tpye_3 = (LinearLayout) view.findViewById(R.id.layout_tpye_3);
            TextView tv_jp_info = (TextView) view.findViewById(R.id.tv_jp_info);
            RecyclerView recy_jplist = (RecyclerView) view.findViewById(R.id.recy_jplist);
            LinearLayout layout_cj_jp = (LinearLayout) view.findViewById(R.id.layout_cj_jp);
            // The flags follow the list above openCj. Each branch sets all three section layouts,
            // so reusing the same layout for another state cannot leave a stale section visible.
            if (flag == 1) {
                //未填写信息
                layout_tpye_1.setVisibility(View.VISIBLE);
                layout_tpye_2.setVisibility(View.GONE);
                layout_tpye_3.setVisibility(View.GONE);
                pop_cj_title.setText("填写信息参与抽奖");
                iv_cj_gift.setVisibility(View.VISIBLE);
                tv_cj_gift.setVisibility(View.GONE);
                tv_cycj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Name and phone are only checked for being non-empty before they are
                        // sent.
                        if (TextUtils.isEmpty(ed_cj_name.getText().toString())) {
                            toastOnly.toastShowShort("请填写姓名");
                            return;
                        }
                        if (TextUtils.isEmpty(ed_cj_phone.getText().toString())) {
                            toastOnly.toastShowShort("请填写手机号");
                            return;
                        }
                        joinCJ(ed_cj_name.getText().toString(), ed_cj_phone.getText().toString());
                    }
                });
            } else if (flag == 2) {
                //填写信息参与抽奖成功
                layout_tpye_1.setVisibility(View.GONE);
                layout_tpye_2.setVisibility(View.VISIBLE);
                layout_tpye_3.setVisibility(View.GONE);
                iv_cj_gift.setVisibility(View.VISIBLE);
                tv_cj_gift.setVisibility(View.GONE);
                tv_cj_stu.setText("信息已提交，请等待开奖");
            } else if (flag == 3) {
                //正在开奖，隐藏关闭按钮
                pop_cj_title.setText("正在抽奖");
                layout_tpye_1.setVisibility(View.GONE);
                layout_tpye_2.setVisibility(View.VISIBLE);
                layout_tpye_3.setVisibility(View.GONE);
                iv_cj_main_close.setVisibility(View.GONE);
                iv_cj_gift.setVisibility(View.INVISIBLE);
                tv_cj_gift.setVisibility(View.VISIBLE);
                // The background of tv_cj_gift in pop_cj must be an AnimationDrawable, or this
                // cast throws.
                animationDrawable = (AnimationDrawable) tv_cj_gift.getBackground();
                animationDrawable.start();
                //延时启动(发送handler消息） 转2秒
                java.util.Timer timer = new java.util.Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(33);
                    }
                }, 2000);
            } else if (flag == 4) {
                //中奖信息
                layout_tpye_1.setVisibility(View.GONE);
                layout_tpye_2.setVisibility(View.GONE);
                layout_tpye_3.setVisibility(View.VISIBLE);
                iv_cj_gift.setVisibility(View.VISIBLE);
                tv_cj_gift.setVisibility(View.GONE);
                if (winBean != null && winBean.getWin_list() != null) {
                    // The highlighted number is the count of entries in win_list.
                    tv_jp_info.setText(Html.fromHtml("恭喜<font color='#FF6030'>"+winBean.getWin_list().size() + "</font>人中奖"));
                }
                LinearLayoutManager manager = new LinearLayoutManager(NewLiveDetailActivity.this);
                manager.setOrientation(LinearLayoutManager.VERTICAL);
                recy_jplist.setLayoutManager(manager);
                CjListAdapter cjListAdapter = new CjListAdapter();
                recy_jplist.setAdapter(cjListAdapter);


            } else if (flag == 5) {
                //报名已截止
                layout_tpye_1.setVisibility(View.GONE);
                layout_tpye_2.setVisibility(View.GONE);
                layout_tpye_3.setVisibility(View.GONE);
                // The closed state also hides the prize area and the status text, leaving only the
                // titles.
                layout_cj_jp.setVisibility(View.GONE);
                tv_cj_stu.setVisibility(View.GONE);
                pop_cj_title.setText("报名已截止");
            }
            // The prize title is set for every state, including "sign-up closed".
            tv_cj_jpname.setText(drawBean.getTitle());
            //设置弹出窗体可点击
            popupWindow.setFocusable(true);
            //点击外部消失
            popupWindow.setOutsideTouchable(true);
            //设置外部样式
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //add OnDismisslistener
            popupWindow.setOnDismissListener(new poponDismissListener());
            //在activity结束的时候 不让弹出显示
            if (!NewLiveDetailActivity.this.isFinishing()) {
                // The animation and result popups are built but never shown, and the page is not
                // dimmed, unless winBean lists at least one winner.
                if (flag == 3 || flag == 4) {
                    //正在抽奖动画 或者返回中奖结果的时候 判断是否有人中奖
                    if (winBean != null && winBean.getWin_list().size() != 0) {
                        //有中奖才显示
                        backgroundAlpha(0.5f);
                        popupWindow.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
                    }
                } else {
                    backgroundAlpha(0.5f);   //设置透明度
                    popupWindow.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
                }
            }
        }
    }
    /**
     * Opens the live socket. It does nothing when no host is given. Otherwise it schedules message
     * 101 and builds and connects the client on a background thread.
     */
    private void OpenConn() {
        // Requires detailInfo and its gateway to be set. An empty host means no connection and no
        // 101 message.
        if(TextUtils.isEmpty(detailInfo.getGateway_live().getHost_live()))return;
        if (handler != null) {
            // Posted 30 s (1000 * 30 = 30000 ms) ahead, before the connection is even attempted,
            // so it fires whether or not the socket opens.
            handler.sendEmptyMessageDelayed(101,1000* 30);
        }
        String url = "wss://"+detailInfo.getGateway_live().getHost_live()+":"+detailInfo.getGateway_live().getPort_live()+"/";
        // Building the URI and TLS context and starting the client happen off the calling thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mSocketClient = new WebSocketClient(new URI(url)) {
                        @Override
                        public void onOpen(ServerHandshake serverHandshake) {
                            android.util.Log.e("新长连接","打开通道"+serverHandshake.getHttpStatus());
                            // A successful open resets the retry counter and marks the link as up.
                            reconnect_count=0;
                            isConnect=true;
                        }

                        @Override
                        public void onMessage(String message) {
                            LogUtils.LogShitou("新长连接消息"+message);
                            JSONObject json;
                            try {
                                json = new JSONObject(message);
                                JSONObject dataJson = new JSONObject(json.getString("data"));
                                int long_status = dataJson.getInt("long_status");
                                // "long_data" must parse as an object even for statuses that never
                                // read it (30902, 31011, 30208); otherwise the outer catch drops
                                // the whole message and nothing is dispatched.
                                JSONObject long_dataJson = new JSONObject(dataJson.getString("long_data"));
                                switch (long_status) {
                                    case 30101:// 长链接下发的房间号(绑定群)
                                        try {
                                            // long_id is final so the Runnable can capture it.
                                            // BindGroup runs on its own thread, so this handler
                                            // does not wait for it.
                                            final String  long_id = ""+long_dataJson.getString("long_id");
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    BindGroup(long_id);
                                                }
                                            }).start();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30204:// 长链接下发的新输入输出信息  ——  观众聊天
                                        {
                                            Intent intent = new Intent(IntentFlag.LIVENEWTALK);
                                            intent.putExtra("new_chat",long_dataJson.toString());
                                            sendBroadcast(intent);
                                            String new_chat = long_dataJson.toString();
                                            Bundle b = new Bundle();
                                            b.putString("num", "30204");
                                            b.putString("new_chat",new_chat);
                                            Message msg = new Message();
                                            msg.setData(b);
                                            // This message carries what = 0, so the handler can
                                            // tell it apart only by the bundle key "num".
                                            handler.sendMessage(msg);
                                        }
                                        break;
                                    case 30205:// 长链接下发的审核输入输出信息
                                        {
                                            Intent intent = new Intent(IntentFlag.PASSTALK);
                                            intent.putExtra("pass_chat",long_dataJson.toString());
                                            sendBroadcast(intent);
                                            String pass_chat = long_dataJson.toString();
                                            Bundle b = new Bundle();
                                            // As for 30204, "num" identifies the message and
                                            // "what" stays 0.
                                            b.putString("num", "30205");
                                            b.putString("pass_chat",pass_chat);
                                            Message msg = new Message();
                                            msg.setData(b);
                                            handler.sendMessage(msg);
                                        }
                                        break;
                                    case 30209: // 长链接下发的删除信息
                                        try {
                                            Intent intent = new Intent(IntentFlag.LIVEDELETETALK);
                                            intent.putExtra("chat_id",long_dataJson.getString("chat_id"));
                                            sendBroadcast(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30401:// 长链接下发的聊天数量
                                        try {
                                            chat_num = long_dataJson.getString("chat_num");
                                            // The count is always stored, but the handler is told
                                            // only when the theme status is not "1".
                                            if(!detailInfo.getTheme().getStatus().equals("1")){
                                                handler.sendEmptyMessage(30401);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30402:// 长链接下发的问题数量
                                        try {
                                            ask_num = long_dataJson.getString("ask_num");
                                            if(!detailInfo.getTheme().getStatus().equals("1")){
                                                handler.sendEmptyMessage(30402);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30405:// 长链接下发的观众数量
                                        try {
                                            audience_num = long_dataJson.getString("audience_num");
                                            if(!detailInfo.getTheme().getStatus().equals("1")){
                                                handler.sendEmptyMessage(30405);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30304:// 长链接下发的新提问
                                        {
                                            Intent intent = new Intent(IntentFlag.LIVENEWASK);
                                            intent.putExtra("new_ask",long_dataJson.toString());
                                            sendBroadcast(intent);
                                        }
                                        break;
                                    case 30305:// 长链接下发的审核问题
                                        {
                                            Intent intent = new Intent(IntentFlag.PASSASK);
                                            intent.putExtra("pass_ask",long_dataJson.toString());
                                            sendBroadcast(intent);
                                        }
                                        break;
                                    case 30307:// 长链接下发的删除问题
                                        try {
                                            Intent intent = new Intent(IntentFlag.LIVEDELETEASK);
                                            intent.putExtra("ask_id",long_dataJson.getString("ask_id"));
                                            sendBroadcast(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30308:// 长链接下发的审核回复
                                        {
                                            Intent intent = new Intent(IntentFlag.PASSREPLY);
                                            intent.putExtra("pass_reply",long_dataJson.toString());
                                            sendBroadcast(intent);
                                        }
                                        break;
                                    case 30309:// 长链接下发的删除回复
                                        try {
                                            Intent intent = new Intent(IntentFlag.LIVEDELETEREPLY);
                                            intent.putExtra("ask_id",long_dataJson.getString("ask_id"));
                                            intent.putExtra("reply_id",long_dataJson.getString("reply_id"));
                                            sendBroadcast(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30902:
                                        handler.sendEmptyMessage(30902);
                                        break;
                                    case 30208:
                                        // Returning here has the same effect as break, because
                                        // nothing follows the switch; the status is ignored.
                                        return;
                                    case 30312:// 长链接下发的新回复
                                        {
                                            Intent intent = new Intent(IntentFlag.LIVENEWREPLY);
                                            intent.putExtra("new_reply",long_dataJson.toString());
                                            sendBroadcast(intent);
                                        }
                                        break;
                                    case 31004:
                                        try {
                                            String is_notice = long_dataJson.getString("is_notice");
                                            String notice_title = long_dataJson.getString("title");
                                            Intent intent = new Intent(IntentFlag.LIVEGG);
                                            intent.putExtra("notice_title",""+notice_title);
                                            intent.putExtra("is_notice",""+is_notice);
                                            sendBroadcast(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31005:
                                        try {
                                            String t = dataJson.getString("long_data");
                                            // Gson parses the raw "long_data" text rather than
                                            // long_dataJson. The bean is stored before the handler
                                            // message is sent, so the handler sees the new value.
                                            liveAnswerBean=gson.fromJson(t,LiveAnswerBean.class);
                                            handler.sendEmptyMessage(31005);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31006:
                                        try {
                                            String t = dataJson.getString("long_data");
                                            answerBean=gson.fromJson(t,LiveAnswerResultBean.class);
                                            handler.sendEmptyMessage(31006);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30501:
                                        try {
                                            // The local is_watch shadows the field, hence the
                                            // qualified writes. An empty value changes nothing and
                                            // sends nothing; "1" sends 305011 and anything else
                                            // stores "0" and sends 30501.
                                            String is_watch = long_dataJson.getString("is_watch");
                                            Log.e("is_watch30501",""+is_watch);
                                            if(!TextUtils.isEmpty(is_watch)){
                                                if(is_watch.equals("1")){
                                                    NewLiveDetailActivity.this.is_watch="1";
                                                    handler.sendEmptyMessage(305011);
                                                }else{
                                                    NewLiveDetailActivity.this.is_watch="0";
                                                    handler.sendEmptyMessage(30501);
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30801:
                                        try {
                                            // The draw data sits under the nested "renew_draw"
                                            // object. If that key is missing, the JSONException
                                            // skips the 30801 message.
                                            drawBean=gson.fromJson(long_dataJson.getJSONObject("renew_draw").toString(),DrawBean.class);
                                            handler.sendEmptyMessage(30801);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 30802:
                                        try {
                                            // Likewise, 30802 is sent only when "new_win" is
                                            // present as an object.
                                            winBean=gson.fromJson(long_dataJson.getJSONObject("new_win").toString(),NewWinBean.class);
                                            handler.sendEmptyMessage(30802);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31007:
                                        try {
                                            String type = long_dataJson.getString("type");
                                            String uid = long_dataJson.getString("canal_uid");
                                            String room_id = long_dataJson.getString("room_id");
                                            // The local room_id shadows the field. The
                                            // type-specific message goes out only when both the
                                            // room and the cached "uid" match; the head list below
                                            // is refreshed for every 31007, whatever the room.
                                            if (room_id.equals(NewLiveDetailActivity.this.room_id) && uid.equals(CacheUtil.getString(NewLiveDetailActivity.this, "uid", ""))) {
                                                if (type.equals("1")) {
                                                   handler.sendEmptyMessage(310021);
                                                } else {
                                                    handler.sendEmptyMessage(310022);
                                                }
                                            }
                                            // Head images come from the outer "data" object, not
                                            // from "long_data". The list is cleared and refilled,
                                            // so it always holds exactly the latest server list.
                                            List<String>  headList=  JSON.parseArray(dataJson.getString("headimgurl"),String.class);
                                            headListlm.clear();
                                            headListlm.addAll(headList);
                                            handler.sendEmptyMessage(310023);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31011:
                                        handler.sendEmptyMessage(31011);
                                        break;
                                    case 31010:
                                        try {
                                            String product_id = long_dataJson.getString("product_id");
                                            String name = long_dataJson.getString("name");
                                            String url = long_dataJson.getString("url");
                                            String img = long_dataJson.getString("img");
                                            int status = long_dataJson.getInt("status");
                                            String is_taobao = long_dataJson.getString("is_taobao");
                                            // All keys are read before the first setter, so a
                                            // missing or non-numeric field throws before the
                                            // product is touched and no partial update happens.
                                            detailInfo.getLive_data().getProduct().setProduct_id(product_id);
                                            detailInfo.getLive_data().getProduct().setName(name);
                                            detailInfo.getLive_data().getProduct().setUrl(url);
                                            detailInfo.getLive_data().getProduct().setImg(img);
                                            detailInfo.getLive_data().getProduct().setStatus(status);
                                            detailInfo.getLive_data().getProduct().setIs_taobao(is_taobao);
                                            handler.sendEmptyMessage(31010);
                                        }catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31008:
                                        try {
                                            String room_id = long_dataJson.getString("room_id");
                                            String longs = dataJson.getString("long_data");
                                            LianMai31003  lianMai31003=gson.fromJson(longs,LianMai31003.class);
                                            if(room_id.equals(NewLiveDetailActivity.this.room_id)){
                                                if(applyInfoBean!=null){
                                                    // The wait count updates only a bean that already
                                                    // exists. No bean is created here.
                                                    applyInfoBean.setWait_num(lianMai31003.getCount_num()+"");
                                                }
                                                // Position of this user in the queue, or -1 when
                                                // absent. Example: sort_arr ["7","12","3"] with
                                                // cached uid "12" gives 1.
                                                lm_index = lianMai31003.getSort_arr().indexOf(CacheUtil.getString(NewLiveDetailActivity.this, "uid", ""));
                                                // A 31008 push is reported to the handler as 31003,
                                                // and only for the current room. The head list below
                                                // is replaced for any room.
                                                handler.sendEmptyMessage(31003);
                                            }
                                           headListlm.clear();
                                            Log.e("310023",lianMai31003.getHeadimgurl().size()+"");
                                            headListlm.addAll(lianMai31003.getHeadimgurl());
                                            handler.sendEmptyMessage(310023);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    case 31009:
                                        try {
                                            final String room_id = long_dataJson.getString("room_id");
                                            String type = long_dataJson.getString("type");
                                            // With type "1", the theme's room id is replaced only
                                            // by a non-empty value before 310011 is sent; any
                                            // other type sends 310012 and leaves it unchanged.
                                            if(type.equals("1")){
                                                if(!TextUtils.isEmpty(room_id)){
                                                    detailInfo.getTheme().setRoom_id(room_id);
                                                }
                                                handler.sendEmptyMessage(310011);
                                            }else{
                                                handler.sendEmptyMessage(310012);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onClose(int i, String s, boolean b) {
                            // Only clears the connected flag. reconnect_count is left as it is.
                            isConnect=false;
                            android.util.Log.e("新长连接","通道关闭"+s+"``code``"+i+"``remote``"+b);
                        }

                        @Override
                        public void onError(Exception e) {
                            android.util.Log.e("新长连接","链接错误"+e.toString());
                        }
                    };
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // default trust managers: the server certificate is verified
                    sslContext.init(null, null, new SecureRandom());
                    SSLSocketFactory factory = sslContext.getSocketFactory();
                    // The factory must be set before connect() so the wss handshake uses this TLS
                    // context.
                    mSocketClient.setSocketFactory(factory);
                    // connect() hands the socket to the client's own thread, so every callback
                    // above runs off the main thread. That is why results reach the UI only
                    // through the handler and broadcasts.
                    mSocketClient.connect();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                }
            }
        }).start();
    }
    /**
     * Requires detailInfo with its live data loaded, because the channel id, canal id and live
     * token are read from it before the request is sent.
     */
    private void BindGroup(final String long_id) {
        OkHttpClientManager.Param[] paramsGroup = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("long_id", long_id),
                new OkHttpClientManager.Param("nickname", CacheUtil.getString(NewLiveDetailActivity.this, "username", "")),
                new OkHttpClientManager.Param("headimgurl", CacheUtil.getString(NewLiveDetailActivity.this, "head_url", "")),
        };
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // With the CHANGE_BASE_URL flag set, the cached live base URL replaces the built-in one.
        // If that cache is empty, only the endpoint path remains.
        String CONNECT_GROUP = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL1_LONG_BIND : Constants.BASE_LIVE_URL + Constants.LIVE_URL1_LONG_BIND;
        OkHttpClientManager.postLiveAsyn(CONNECT_GROUP, detailInfo.getLive_token(),new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("新长连接绑定房间失败","" + e.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("新长连接绑定房间成功","" + response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // Status 1 with empty or "[]" data ends silently, and a non-empty result is
                    // not used either. Any other status shows the server message. A missing
                    // "status", "data" or "message" key raises JSONException and is only logged.
                    if (object.getInt("status") == 1) {
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, paramsGroup);
    }

    private void bindMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while titles is null, so the navigator shows no tabs until the list
                // exists. getTitleView reads titles directly and relies on it being set by then.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScalePagerTitleView(context);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.newfmaintext));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.newmaintext));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager. ViewPagerHelper.bind below keeps
                        // the indicator following the pager's scroll.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline matches each title's text width instead of the whole tab cell.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setYOffset(DensityUtil.dip2px(NewLiveDetailActivity.this, 5));
                indicator.setLineHeight(DensityUtil.dip2px(NewLiveDetailActivity.this, 5));
                indicator.setColors(getResources().getColor(R.color.tabColor));
                return indicator;
            }
        });

        live_magic_indicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(live_magic_indicator, mViewPager);
    }
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("muluplay");
        myIntentFilter.addAction("closepdf");//关闭PDF列表
        myIntentFilter.addAction("update_num");
        myIntentFilter.addAction("newPDF");//新增PDF
        myIntentFilter.addAction(IntentFlag.YUYUE_SUCCESS);//预约成功
        myIntentFilter.addAction("cancle_yuyue");//取消预约
        myIntentFilter.addAction("live_status");//直播状态
        myIntentFilter.addAction("login");//登陆
        myIntentFilter.addAction("sigout");//登出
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
        // Only the actions listed above reach mBroadcastReceiver; any other broadcast action is
        // not delivered to this page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, myIntentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mBroadcastReceiver, myIntentFilter, IntentFlag.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION, null);
        }
    }

    @Override
    public void onBackPressed() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait, a started player routes back through the double-press exit; any other
            // state leaves at once.
            if(mPlayerState == IPlayer.started){
                exitBy2Click(); //双击退出函数
            } else {
                super.onBackPressed();
                // The danmaku view is released after leaving and set to null, so a second back
                // press does not release it twice.
                if (view_danmu!=null){//退出时，需要停止弹幕显示
                    view_danmu.release();
                    view_danmu = null;
                }
            }
        } else {
            // In landscape, back only returns to portrait and never leaves the page.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back through this method, so forwarding them is what lets the share
        // SDK's callbacks fire.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 生成View的Bitmap,并保存到相册
     *
     * @param view
     */
    public void SaveBitmapFromView(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        // Width and height must both be above zero, or createBitmap throws
        // IllegalArgumentException. A view that has not been laid out yet reports 0 for both.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // This re-lays out the view at the origin with its current size, so the drawing starts at
        // the bitmap's top-left corner whatever its position on screen.
        view.layout(0, 0, w, h);
        view.draw(c);
        //缩放截图
        Matrix matrix = new Matrix();
        // The bitmap is halved on each axis before saving. For example, a 1080x1920 capture is
        // stored as 540x960.
        matrix.postScale(0.5f,0.5f); //长和宽放大缩小的比例
        Bitmap resizeBmp = Bitmap.createBitmap(bmp,0,0,bmp.getWidth(),bmp.getHeight(),matrix,true);
        // The name is 14 timestamp digits plus ".JPEG", precise only to the second.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = df.format(new Date()) + ".JPEG";
        saveBitmap(resizeBmp, fileName);
    }
    /**
     * 保存截图到相册
     *
     * @param bitmap
     * @param picName 不能包含路径
     */
    public void saveBitmap(Bitmap bitmap, String picName) {
        String path;
        // Only devices whose Build.BRAND is exactly this string save into the DCIM/Camera
        // subfolder; every other brand writes directly into DCIM.
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + picName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + picName;
        }
        // picName is appended directly to the directory path, which is why it must not contain a
        // path of its own.
        File file = new File(path);
        // Deleting any existing file first lets a name collision overwrite the old image instead
        // of failing or appending. Two saves within the same second produce the same name, so the
        // later one replaces the earlier.
        if(file.exists()){
            file.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // The gallery insert only runs when JPEG compression at quality 90 reports success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // 插入图库
                MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), picName, null);

            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // 发送广播通知更新图库，这样系统图库可以找到这张图片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        sendBroadcast(intent);
        toastOnly.toastShowShort("已保存图片");
    }

    private void sendChat(final String text){
        OkHttpClientManager.Param[] paramsGroup = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("word_content", text),
        };
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String CONNECT_GROUP = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL4_SEND_CHAT : Constants.BASE_LIVE_URL + Constants.LIVE_URL4_SEND_CHAT;
        OkHttpClientManager.postLiveAsyn(CONNECT_GROUP,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("发送聊天失败",""+e.toString());
                toastOnly.toastShowShort("发送聊天失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("发送聊天成功",""+response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        } else {
                            // The input and panel are cleared only when the server returns
                            // non-empty data. Otherwise the typed text stays in place.
                            ed_livetalk.setText("");
                            layout_send_talk.setVisibility(View.GONE);
                            HideInput();
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },paramsGroup);
    }

    private void sendQuestion(final String text){
        OkHttpClientManager.Param[] paramsGroup = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("is_rich", "0"),
                new OkHttpClientManager.Param("ask_content",text),//提问内容
                new OkHttpClientManager.Param("ask_images",""),//提问图片
                new OkHttpClientManager.Param("ask_videos", "")
        };
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String CONNECT_GROUP = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL6_SEND_ASK : Constants.BASE_LIVE_URL + Constants.LIVE_URL6_SEND_ASK;
        OkHttpClientManager.postLiveAsyn(CONNECT_GROUP,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("发送提问失败",""+e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("发送提问成功",""+response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        } else {
                            // toAsk means the question was typed in the chat box with the ask
                            // toggle on. Success clears that box and resets the toggle and its
                            // icon, but only when all three views exist. Otherwise, the question
                            // panel is cleared instead.
                            if (toAsk){
                                if (ed_livetalk!=null&&layout_send_talk!=null&&iv_toAsk!=null){
                                    ed_livetalk.setText("");
                                    layout_send_talk.setVisibility(View.GONE);
                                    HideInput();
                                    toAsk = false;
                                    iv_toAsk.setImageResource(R.mipmap.live_unselect);
                                }
                            }else {
                                ed_livequestion.setText("");
                                layout_send_question.setVisibility(View.GONE);
                                HideInput();
                            }
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },paramsGroup);
    }


    private void sendReply(final String text){
        Log.e("sendReply","reply_ask_id``"+reply_ask_id+"reply_id``"+reply_id);
        // ask_id and pid come from reply_ask_id and reply_id, which must be set before calling.
        // Both default to an empty string.
        OkHttpClientManager.Param[] paramsGroup = {
                new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(NewLiveDetailActivity.this, "uid", "")),
                new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
                new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
                new OkHttpClientManager.Param("ask_id", reply_ask_id+""),//提问id
                new OkHttpClientManager.Param("reply_content", text),//回复内容
                new OkHttpClientManager.Param("pid", reply_id+"")//回复rid
        };
        String params = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        String CONNECT_GROUP = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL13_REPLY_ASK : Constants.BASE_LIVE_URL + Constants.LIVE_URL13_REPLY_ASK;
        OkHttpClientManager.postLiveAsyn(CONNECT_GROUP,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("发送回复失败",""+e.toString());
                toastOnly.toastShowShort("发送提问失败");
            }

            @Override
            public void onResponse(String response) {
                Log.e("发送回复成功",""+response);
                try {
                    JSONObject object = new JSONObject(response.toString());
                    if (object.getInt("status") == 1) {
                        if (object.getString("data") == null || object.getString("data").equals("") || object.getString("data").equals("[]")) {
                            return;
                        } else {
                            // ed_livetalk is cleared without a null check, unlike the two panels
                            // hidden below.
                            ed_livetalk.setText("");
                            if (layout_ask_detail!=null)
                            layout_ask_detail.setVisibility(View.GONE);
                            if (layout_myask!=null)
                                layout_myask.setVisibility(View.GONE);
                            HideInput();
                        }
                    } else {
                        toastOnly.toastShowShort(object.getString("message"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },paramsGroup);
    }

    private void shareForPoint() {
        OkHttpClientManager.Param[] params = {
                new OkHttpClientManager.Param("uid", CacheUtil.getString(this, "uid", "")),
                new OkHttpClientManager.Param("user_token", CacheUtil.getString(this, "user_token", "")),
                new OkHttpClientManager.Param("tid", mTid),
        };
        String paramsUrl = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
        // Unlike the live requests, this call uses the general base URL, puts the query string
        // directly into the URL, and sends no live token.
        String url = CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false) ? CacheUtil.getString(this, IntentFlag.NEW_BASE_URL, "") + Constants.URL186_POINT_SHARE_LIVE
                + paramsUrl : Constants.BASE_URL + Constants.URL186_POINT_SHARE_LIVE + paramsUrl;
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("分享加分", "" +  response);
                    JSONObject object = new JSONObject(response.toString());
                    // A points message is shown only for status 1. Other statuses and network
                    // errors give no feedback.
                    if (object.getInt("status") == 1) {
                        toastOnly.toastShowShort(object.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Request request, Exception e) {

            }
        }, params);
    }

	/**
	 * Builds the quality picker. playUrl and playUrlinfo are filled in step, so a list position
	 * selects both the address and its label. Only non-empty addresses are added, so the list
	 * holds 0 to 3 entries.
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void creatDefinitionPop(){
		final ArrayList<String> playUrl = new ArrayList<String>(); // 视频播放地址
		this.playUrlinfo = new ArrayList<String>(); // 视频清晰度
		layout_huifang.setVisibility(View.GONE);
		if(detailInfo.getLive_data() != null){
			if(!TextUtils.isEmpty(detailInfo.getLive_data().getLsd_rtmp_play_addr())){
				playUrl.add(detailInfo.getLive_data().getLsd_rtmp_play_addr());
				playUrlinfo.add("标清");
			}
			if(!TextUtils.isEmpty(detailInfo.getLive_data().getLhd_rtmp_play_addr())){
				playUrl.add(detailInfo.getLive_data().getLhd_rtmp_play_addr());
				playUrlinfo.add("高清");
			}
			if(!TextUtils.isEmpty(detailInfo.getLive_data().getLud_rtmp_play_addr())){
				playUrl.add(detailInfo.getLive_data().getLud_rtmp_play_addr());
				playUrlinfo.add("超清");
			}
		}
		 int[] location = new int[2];
	     RelativeLayout va_mian = (RelativeLayout) findViewById(R.id.layout_detail_activity);
	     va_mian.getLocationOnScreen(location);
		 View view = getLayoutInflater().inflate(R.layout.pop_definition, null,false);
		 //清晰度选择弹窗
		 this.popupWindow = new PopupWindow(view,va_mian.getWidth()/3,va_mian.getHeight(), true);
		 ListView lv_definition = (ListView) view.findViewById(R.id.lv_definition);
		 //ListView 设置高度
		 int definition_height = playUrlinfo.size()*DensityUtil.dip2px(this, 50);
		 RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,definition_height);
		 params.addRule(RelativeLayout.CENTER_VERTICAL);
		 lv_definition.setLayoutParams(params);
		 lv_definition.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				NewLiveDetailActivity.this.popupWindow.dismiss();
				bar_player.setVisibility(View.VISIBLE);
				// The toast, the label and defaultAddr all come from playUrlinfo, and the address
				// from playUrl, by the same position.
				String note_text = "正在为你您切换"+playUrlinfo.get(position)+"清晰度，请稍后....";
				tv_qxd.setText(""+playUrlinfo.get(position));
				tv_progress.setVisibility(View.GONE);
				toastOnly.toastShowShort(note_text);
				defaultAddr = playUrlinfo.get(position);
				msURI = playUrl.get(position);
				// The new address must be set as the data source before prepare() so the player
				// reloads the chosen stream.
				urlSource.setUri(msURI);
				mAliyunVodPlayer.setDataSource(urlSource);
				mAliyunVodPlayer.prepare();
			}
		});
		lv_definition.setAdapter(new DefinitionAdapter());
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setOnDismissListener(new BaseActivity.poponDismissListener());
		if(!this.isFinishing()) {
			// The popup is skipped while the activity is finishing, since a popup needs a live window.
			this.popupWindow.showAtLocation(va_mian, Gravity.RIGHT, location[0]-va_mian.getWidth()*2/3, location[1]);
		}
	}

	// 调起键盘
	private void showMyInputView(int type,int yposition) {
		if(type == 0){
			if(popupWindow != null){
				popupWindow.setOutsideTouchable(false);
			}
			creatInputView(type,yposition);
		}else if(type == 1){
			if(popupWindow != null){
				popupWindow.setOutsideTouchable(false);
			}
			creatInputView(type,yposition);
		}else if(type == 2){
			if(popupWindow != null){
				popupWindow.setOutsideTouchable(false);
			}
			creatInputView(type,yposition);
		}
	}
	/**
	 * Undoes what showMyInputView set: outside touch on the quality popup is allowed again,
	 * inputType goes back to -1 and the background is fully opaque.
	 */
	public class popinputDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			if(popupWindow != null) {
				popupWindow.setOutsideTouchable(true);
			}
			inputType  = -1;
			backgroundAlpha(1f);
		}
	}

	// 初始化输入框
	private void creatHorInputView(final int chatype, final int yposition){
		int[] location = new int[2];
		RelativeLayout va_mian = (RelativeLayout) findViewById(R.id.layout_detail_activity);
		va_mian.getLocationOnScreen(location);
		View view = getLayoutInflater().inflate(R.layout.pop_input_view, null,false);
		final RecyclerView recy_word = (RecyclerView) view.findViewById(R.id.recy_word);
		LinearLayoutManager chatLayoutManager = new LinearLayoutManager(this);
		chatLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recy_word.setLayoutManager(chatLayoutManager);
		RelativeLayout layout_toAsk = (RelativeLayout) view.findViewById(R.id.layout_toAsk);
		final ImageView iv_toAsk = (ImageView) view.findViewById(R.id.iv_toAsk);
		final TextView tv_live_send = (TextView) view.findViewById(R.id.tv_live_send);
		final EditText ed_livetalk = (EditText) view.findViewById(R.id.ed_livetalk);
		final LinearLayout layout_recy = (LinearLayout) view.findViewById(R.id.layout_recy);
		tv_live_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
					// 发送对话
					String question = ed_livetalk.getText().toString();
					// toAsk routes the text to the question area instead of chat. After a question
					// is sent it is reset to false, so each question needs the toggle again.
					if(toAsk) {
						sendQuestion(question);
						if (ed_livetalk != null && iv_toAsk != null) {
							ed_livetalk.setText("");
							pop_input.dismiss();
							HideInput();
							toAsk = false;
							iv_toAsk.setImageResource(R.mipmap.live_unselect);
						}
					}else {
						sendChat(question);
						ed_livetalk.setText("");
						pop_input.dismiss();
						HideInput();
					}
				}else {
					toastOnly.toastShowShort("网络异常");
				}
			}
		});

		layout_toAsk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggling changes the flag, the icon and the hint together, so all three stay in
				// agreement.
				if(!toAsk) { // 改为送到提问区
					toAsk = true;
					iv_toAsk.setImageResource(R.mipmap.icon_select_s);
					ed_livetalk.setHint("发布到提问区");
				}else { // 改为不送
					toAsk = false;
					iv_toAsk.setImageResource(R.mipmap.live_unselect);
					ed_livetalk.setHint("说点什么吧");
				}
			}
		});
		layout_recy.setVisibility(View.GONE);
		// Despite its name, this value is the popup's height: 54dp.
		int widthPixel = DensityUtil.dip2px(this, 54); // 输入高度 54
		layout_toAsk.setVisibility(View.VISIBLE);
		pop_input = new PopupWindow(view,va_mian.getWidth(), widthPixel, true);
		this.pop_input.setFocusable(true);
		this.pop_input.setOutsideTouchable(true);
		this.pop_input.setBackgroundDrawable(new BitmapDrawable());
		this.pop_input.setOnDismissListener(new popinputDismissListener());
		if(!this.isFinishing()) {
			// Shown at the top of layout_surf, offset down by pWidth - yposition.
			if(!pop_input.isShowing()) { // 防止弹出两层
				pop_input.showAtLocation(layout_surf, Gravity.TOP, 0, pWidth - yposition);
			}
		}
	}


	/**
	 * With isfirst, items are appended in server order and last_ask_id takes the first item's id.
	 * Otherwise each item is inserted at the front, which reverses them, and last_ask_id ends as
	 * the last item's id. Example: A, B, C gives ...A, B, C with id A on first load, and C, B, A,
	 * ... with id C later.
	 */
	private void getHisQuestion(final String old_ask_id,final boolean isfirst) {
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
				new OkHttpClientManager.Param("channel_id", detailInfo.getLive_data().getChannel_id()),
				new OkHttpClientManager.Param("last_ask_id", old_ask_id),
				new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(this, "uid", "")),
				new OkHttpClientManager.Param("canal_id", detailInfo.getLive_cancal_id()),
				new OkHttpClientManager.Param("is_not_yxs", "1")
		};
		String base = "client_id=YOUR_CLIENT_ID&access_token=" + CacheUtil.getString(this, "access_token", "");
		String url;
		// The cached flag chooses the cached base URL instead of Constants.BASE_LIVE_URL.
		if (CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL, false)) {
			url = CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL7_MORE_ASK;
		} else {
			url = Constants.BASE_LIVE_URL + Constants.LIVE_URL7_MORE_ASK;
		}
		OkHttpClientManager.postLiveAsyn(url,detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				Log.e("我的提问列表失败", "" + e.toString());
				// The refresh indicator is stopped on both error and response, before any parsing,
				// so a parse failure still ends the refresh.
				lv_myask.onRefreshComplete();
			}

			@Override
			public void onResponse(final String response) {
				lv_myask.onRefreshComplete();
				LogUtils.LogShitou(response+"提问列表成功");
				try {
					JSONObject jsonObject = null;
					jsonObject = new JSONObject(response.toString());
					int status = jsonObject.getInt("status");
					if (status == 1) {
						// An empty string or "[]" in data changes nothing and shows no toast. Only
						// a missing ask_list shows "暂无更多数据".
						if (jsonObject.getString("data") != null && !jsonObject.getString("data").equals("") && !jsonObject.getString("data").equals("[]")) {
							JSONObject jsonObjectcontent = new JSONObject(jsonObject.getString("data"));
							AskListBean askListBean = gson.fromJson(jsonObjectcontent.getString("ask_content"), AskListBean.class);
							if (askListBean != null && askListBean.getAsk_list() != null) {
								for(int i=0;i<askListBean.getAsk_list().size();i++){
									if(isfirst) { // 首次加载
										askListBean.getAsk_list().get(i).setNoshow("show");
										questions.add(askListBean.getAsk_list().get(i));
										last_ask_id = askListBean.getAsk_list().get(0).getAsk_id();
									}else {
										askListBean.getAsk_list().get(i).setNoshow("show");
										questions.add(0,askListBean.getAsk_list().get(i));
										last_ask_id = askListBean.getAsk_list().get(i).getAsk_id();
									}
								}
								// 刷新界面
								questionAdapter.notifyDataSetChanged();
								// The no-data view tracks the whole list, not just this page.
								if (questions.size() == 0) {
									layout_nodata.setVisibility(View.VISIBLE);
								} else {
									layout_nodata.setVisibility(View.GONE);
								}
							} else { // 可能是因为没有更多数据
								toastOnly.toastShowShort("暂无更多数据");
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

	// 用给定证书构建信任库和SSLContext
	public void setWssCertificates(InputStream... certificates) {
		try {
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			keyStore.load(null);
			int index = 0;
			for (InputStream certificate : certificates) {
				String certificateAlias = Integer.toString(index++);
				keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
				if (certificate != null) {
					try {
						certificate.close();
					} catch (IOException e) {
					}
				}
			}
			SSLContext sslContext = SSLContext.getInstance("TLS");
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(keyStore);
			sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * The user declined a permission, so this offers the system settings page for this package.
	 * Cancel finishes the activity.
	 */
	private void openAppDetails(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(R.string.goon_use));
		builder.setPositiveButton(getResources().getString(R.string.sdsq), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setData(Uri.parse("package:" + getPackageName()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				startActivity(intent);
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				finish();
			}
		});
		builder.show();
	}

	/*
	 * 取消等待对话框
	 */
	private void cancleDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_ios,
				null);
		// 构建一个布局
		TextView title = (TextView) view.findViewById(R.id.tv_dialog_title);
		TextView message = (TextView) view.findViewById(R.id.tv_dialog_message);
		TextView left = (TextView) view.findViewById(R.id.tv_left);
		TextView right = (TextView) view.findViewById(R.id.tv_right);
		title.setText("提示");
		message.setText("确认取消等待？\n取消后再次连接需重新排队");
		left.setText("取消");
		right.setText("确定");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				applyToRoom(false);
			}
		});
		builder.setView(view);
		dialog = builder.show();
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Accepts 0 to 86400 seconds (one day) and does nothing outside that range. It posts message 4
	 * once, after the delay. 86400 * 1000 = 86,400,000 still fits in an int.
	 */
	private void TimeDesc(int time){
		if(time > 86400 || time < 0){
			return;
		}
		changeTimer = new Timer();
		changeTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(4);
			}
		},time*1000);
	}
	/**
	 * Same bounds as TimeDesc, but posts message 5.
	 */
	private void TimeDescLive(int time){
		if (time > 86400 || time < 0) {
			return;
		}
		liveTimer = new Timer();
		liveTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(5);
			}
		}, time * 1000);
	}


	/**
	 * Each second it sends the remaining seconds as the message code, down to 0 inclusive, e.g. 3
	 * sends 3, 2, 1, 0. An interrupt (at 0, on reload or on destroy) ends the thread. While it
	 * runs, a later call only resets drawSecond.
	 */
	private void TimeDescDraw(long second){
		if(second > 86400 || second < 0){
			return;
		}
		this.drawSecond = second;
		if(drawThread == null){
			drawThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while(drawSecond >= 0){
						try {
							drawHandler.sendEmptyMessage((int)drawSecond);
							Thread.sleep(1000);
							drawSecond--;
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

	/**
	 * Counts up from wait_time, sending one message per second, but only while iswait is true.
	 * Like TimeDescDraw, an interrupt ends its thread, and while it runs later calls only reset
	 * the counter.
	 */
	private void TimeAscDraw(long wait_time){
		if(wait_time > 86400 || wait_time < 0){
			return;
		}
		this.wait_time = wait_time;
		if(waitThread == null){
			waitThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while(NewLiveDetailActivity.this.wait_time >= 0){
						try {
							if(iswait){
								waitHandler.sendEmptyMessage((int)NewLiveDetailActivity.this.wait_time);
								Thread.sleep(1000);
								NewLiveDetailActivity.this.wait_time++;
							} else {
								Thread.sleep(100);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
					}
				}
			});
			waitThread.start();
		}
	}

	//权限问题
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		switch (requestCode){
			case 4:{
				// An empty grantResults leaves isAll true, so it is treated as all granted.
				boolean isAll = true;
				for(int result:grantResults){
					if(result != PackageManager.PERMISSION_GRANTED){
						isAll = false;
						break;
					}
				}
				Log.e("permiss",""+isAll);
				if(isAll){
					applyToRoom(true);
				}else{
					// 如果没允许该权限，显示提示，所有权限都允许后重新请求连接房间
					openAppDetails();
				}
			}
			break;
			default:
				break;
		}
	}

    private void creatInputView(final int type,  int StatusBarHeight) {
        int keyheight = 0;

        int[] location = new int[2];
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout_detail_activity);
        layout.getLocationOnScreen(location);
        // 加载弹窗布局
        final View view = getLayoutInflater().inflate(R.layout.pop_input_view, null, false);
        RecyclerView recy_word = (RecyclerView) view.findViewById(R.id.recy_word);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recy_word.setLayoutManager(layoutManager);

        RelativeLayout layout_toAsk = (RelativeLayout) view.findViewById(R.id.layout_toAsk);
        final ImageView iv_toAsk = (ImageView) view.findViewById(R.id.iv_toAsk);
        TextView tv_live_send = (TextView) view.findViewById(R.id.tv_live_send);
        final EditText ed_livetalk = (EditText) view.findViewById(R.id.ed_livetalk);
        LinearLayout layout_recy = (LinearLayout) view.findViewById(R.id.layout_recy);

        ed_livetalk.requestFocus();

        tv_live_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tv_live_send", "" + type);
                if (type == 0) {
                    // Nothing is sent while the network type reads "none". The text stays in the
                    // box and only a toast is shown.
                    if (!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
                        String chat = ed_livetalk.getText().toString();
                        // toAsk is an activity field shared with the hot-word list. After a
                        // question is sent it is cleared, and the icon is reset so the next input
                        // starts in chat mode.
                        if (toAsk) {

                            sendQuestion(chat);

                            if (ed_livetalk != null && iv_toAsk != null) {
                                ed_livetalk.setText("");
                                pop_input.dismiss();
                                HideInput();
                                toAsk = false;
                                iv_toAsk.setImageResource(R.mipmap.live_unselect);
                            }

                        } else {

                            sendChat(chat);
                            ed_livetalk.setText("");

                            pop_input.dismiss();
                            HideInput();

                        }
                    } else {
                        toastOnly.toastShowShort("网络异常");
                    }
                } else if (type == 1) {
                    if (!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
                        final String chat = ed_livetalk.getText().toString();

                        sendQuestion(chat);

                        if (ed_livetalk != null) {
                            ed_livetalk.setText("");
                            HideInput();
                            pop_input.dismiss();

                        }
                    } else {
                        toastOnly.toastShowShort("网络异常");
                    }

                } else if (type == 2) {
                    if (!NetWorkUtil.getNetWorkType(NewLiveDetailActivity.this).equals("none")) {
                        final String chat = ed_livetalk.getText().toString();

                        sendReply(chat);

                        if (ed_livetalk != null) {
                            ed_livetalk.setText("");
                            HideInput();
                            pop_input.dismiss();

                        }
                    } else {
                        toastOnly.toastShowShort("网络异常");
                    }

                }
            }

        });

        layout_toAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This toggles between posting to the question area and normal chat. The hint
                // changes so the user can see which one is active.
                if (!toAsk) {
                    toAsk = true;
                    iv_toAsk.setImageResource(R.mipmap.icon_select_s);
                    ed_livetalk.setHint("发布到提问区");

                } else {
                    toAsk = false;
                    iv_toAsk.setImageResource(R.mipmap.live_unselect);
                    ed_livetalk.setHint("说点什么吧");
                }
            }
        });

        // Type 0 is chat, where the ask toggle can route the text to the question area. Type 1
        // always sends a question and type 2 a reply. Only type 0 shows the hot-word row and the
        // toggle.
        if (type == 0) {
            if (wordListBeans != null && wordListBeans.size() != 0) {
                // The popup height follows its content: 91dp with the hot-word row and 54dp
                // without it. At 3x density that is 273px or 162px.
                keyheight = DensityUtil.dip2px(this, 91);
            } else {
                layout_recy.setVisibility(View.GONE);
                keyheight = DensityUtil.dip2px(this, 54);
            }

            layout_toAsk.setVisibility(View.VISIBLE);
            ed_livetalk.setHint("说点什么吧");
        } else if (type == 1) {
            ed_livetalk.setHint("问点什么吧");
            layout_recy.setVisibility(View.GONE);
            keyheight = DensityUtil.dip2px(this, 54);
            layout_toAsk.setVisibility(View.GONE);

        } else if (type == 2) {
            ed_livetalk.setHint("说点什么吧");
            layout_recy.setVisibility(View.GONE);
            keyheight = DensityUtil.dip2px(this, 54);
            layout_toAsk.setVisibility(View.GONE);
        }

        // The adapter is attached for every type. For types 1 and 2, and when wordListBeans is
        // null or empty, the row is hidden instead.
        LiveWordAdapter wordAdapter = new LiveWordAdapter(ed_livetalk);

        recy_word.setAdapter(wordAdapter);

        pop_input = new PopupWindow(view, layout.getWidth(), keyheight, true);

        pop_input.setFocusable(true);
        pop_input.setOutsideTouchable(true);
        // A background drawable is set so that outside touches and Back can dismiss the popup on
        // older platform versions.
        pop_input.setBackgroundDrawable(new BitmapDrawable());
        pop_input.setOnDismissListener(new popinputDismissListener());
        // This skips showing a window on an activity that is already finishing, which would
        // otherwise fail with a bad window token.
        if (!isFinishing()) {
            if (!pop_input.isShowing()) {
                Log.e("keyboardHeight", "" + layout.getHeight());
                // With the popup's height set to keyheight, y is the layout height minus that
                // height minus StatusBarHeight. For example, 1800 - 273 - 72 = 1455.
                pop_input.showAtLocation(layout, Gravity.BOTTOM, location[0], (layout.getHeight() - keyheight - StatusBarHeight));
            }
        }

    }

    private void openAnswer() {


        // Every other popup is closed first, so only the quiz dialog is on screen. This also
        // happens when there is no question to show.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (pop_input != null) {
            pop_input.dismiss();
        }

        if (pop_answer != null) {
            pop_answer.dismiss();
        }

        // Without a question id nothing opens, but the other popups have already been closed
        // above.
        if (liveAnswerBean == null || TextUtils.isEmpty(liveAnswerBean.getQuestion_id())) {
            return;
        }
        // The quiz dialog is laid out for portrait, so the orientation is forced before it is
        // built.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        answerAdapter = new RecyAnswerAdapter(this, liveAnswerBean);
        int[] location = new int[2];
        layout_detail_activity.getLocationOnScreen(location);
        // 加载弹窗布局
        final View view = getLayoutInflater().inflate(R.layout.pop_answer, null, false);

        pop_answer = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // pWidth must already hold the available width here. At its default of 0, w_t comes out
        // negative.
        int w_t = pWidth - DensityUtil.dip2px(this, 22);
        // The dialog keeps a 353:430 width-to-height ratio in integer pixels. With pWidth 1080 and
        // 22dp at 3x = 66, w_t = 1014 and h_t = 436020 / 353 = 1235. The next line leaves a
        // non-negative int unchanged: (12350 + 5) / 10 = 1235.
        int h_t = w_t * 430 / 353;
        h_t = (h_t * 10 + 5) / 10;

        RelativeLayout layout_answer = (RelativeLayout) view.findViewById(R.id.layout_answer);
        RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(w_t, h_t);
        lp_answer.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_answer.setLayoutParams(lp_answer);

        layout_answer_success = (RelativeLayout) view.findViewById(R.id.layout_answer_success);

        TextView tv_answer_know = (TextView) view.findViewById(R.id.tv_answer_know);
        tv_answer_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pop_answer != null) {
                    pop_answer.dismiss();
                }
            }
        });

        final TextView tv_answer_waring = (TextView) view.findViewById(R.id.tv_answer_waring);
        TextView tv_answer_commit = (TextView) view.findViewById(R.id.tv_answer_commit);
        tv_answer_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection only reveals the warning. INVISIBLE on success keeps the
                // warning's space so the layout does not jump.
                if (answerAdapter.getSelectList().size() == 0) {
                    tv_answer_waring.setVisibility(View.VISIBLE);
                } else {
                    tv_answer_waring.setVisibility(View.INVISIBLE);

                    SubmitAnswer();


                }
            }
        });

        ImageView icon_answer_close = (ImageView) view.findViewById(R.id.icon_answer_close);
        icon_answer_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop_answer != null) {
                    pop_answer.dismiss();
                }

            }
        });

        TextView tv_answer_title = (TextView) view.findViewById(R.id.tv_answer_title);
        // The empty-string prefix turns a null title into the text "null" instead of throwing.
        SpannableString ss = new SpannableString("" + liveAnswerBean.getTitle());

        LeadingMarginSpan what = new LeadingMarginSpan.Standard(DensityUtil.dip2px(this, 44), 0);//创建段落级缩进，首行留出题型图标的位置
        ss.setSpan(what, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//应用该缩进

        tv_answer_title.setText(ss);//显示

        ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
        LinearLayout layout_djs = (LinearLayout) view.findViewById(R.id.layout_djs);
        tv_djs_time = (TextView) view.findViewById(R.id.tv_djs_time);

        // Only types "1" and "2" set an icon. Any other value keeps the layout's default image.
        if (liveAnswerBean.getType().equals("1")) {
            iv_type.setImageResource(R.mipmap.icon_answer_s);
        } else if (liveAnswerBean.getType().equals("2")) {
            iv_type.setImageResource(R.mipmap.icon_answer_duo);
        }

        // tv_djs_time is kept in a field so that countdown updates sent through the handler with
        // 310053 can reach this dialog's view.
        if (liveAnswerBean.getIs_countdown().equals("1")) {
            layout_djs.setVisibility(View.VISIBLE);

            tv_djs_time.setText("" + liveAnswerBean.getSeconds());
            handler.sendEmptyMessage(310053);


        } else {
            layout_djs.setVisibility(View.GONE);


        }

        RecyclerView recy_answer = (RecyclerView) view.findViewById(R.id.recy_answer);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_answer.setLayoutManager(mLinearLayoutManager);

        recy_answer.setAdapter(answerAdapter);


        pop_answer.setFocusable(true);
        pop_answer.setOutsideTouchable(true);
        pop_answer.setBackgroundDrawable(new BitmapDrawable());
        pop_answer.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            // The window behind is dimmed to half alpha while the dialog is up. The dismiss
            // listener is where it gets restored.
            backgroundAlpha(0.5f);
            pop_answer.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
        }

    }

    private void openAnswerResult() {


        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        if (pop_input != null) {
            pop_input.dismiss();
        }

        if (pop_answer != null) {
            pop_answer.dismiss();
        }

        // The result popup needs a question id just like the quiz does. Without one it returns
        // after the other popups have been closed.
        if (answerBean == null || TextUtils.isEmpty(answerBean.getQuestion_id())) {
            return;
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        answerResultAdapter = new RecyAnsWerResultAdapter(this, answerBean);
        int[] location = new int[2];
        layout_detail_activity.getLocationOnScreen(location);
        // 加载弹窗布局
        final View view = getLayoutInflater().inflate(R.layout.pop_answer_result, null, false);

        pop_answer = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        int w_t = pWidth - DensityUtil.dip2px(this, 22);
        // The result dialog is shorter, at 353:411. With w_t = 1014, h_t = 416754 / 353 = 1180.
        int h_t = w_t * 411 / 353;
        h_t = (h_t * 10 + 5) / 10;

        RelativeLayout layout_answer = (RelativeLayout) view.findViewById(R.id.layout_answer);
        RelativeLayout.LayoutParams lp_answer = new RelativeLayout.LayoutParams(w_t, h_t);
        lp_answer.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_answer.setLayoutParams(lp_answer);


        RelativeLayout layout_right_answer = (RelativeLayout) view.findViewById(R.id.layout_right_answer);
        TextView tv_right_result = (TextView) view.findViewById(R.id.tv_right_result);

        // With no correct answers listed, the whole "right answer" row is hidden rather than shown
        // empty.
        if (answerBean.getAnswer().size() == 0) {
            layout_right_answer.setVisibility(View.GONE);
        } else {
            layout_right_answer.setVisibility(View.VISIBLE);

            String answer_result = "";
            // The answers are joined with "、" and no trailing separator, so ["A","B","C"] becomes
            // "A、B、C".
            for (int i = 0; i < answerBean.getAnswer().size(); i++) {
                if (i == 0) {
                    answer_result += answerBean.getAnswer().get(i);
                } else {
                    answer_result = answer_result + "、" + answerBean.getAnswer().get(i);
                }

            }
            tv_right_result.setText(answer_result);

        }

        ImageView icon_answer_close = (ImageView) view.findViewById(R.id.icon_answer_close);
        icon_answer_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop_answer != null) {
                    pop_answer.dismiss();
                }

            }
        });

        TextView tv_answer_title = (TextView) view.findViewById(R.id.tv_answer_title);
        SpannableString ss = new SpannableString("" + answerBean.getTitle());

        LeadingMarginSpan what = new LeadingMarginSpan.Standard(DensityUtil.dip2px(this, 44), 0);//创建段落级缩进，首行留出题型图标的位置
        ss.setSpan(what, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);//应用该缩进

        tv_answer_title.setText(ss);//显示

        ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);

        if (answerBean.getType().equals("1")) {
            iv_type.setImageResource(R.mipmap.icon_answer_s);
        } else if (answerBean.getType().equals("2")) {
            iv_type.setImageResource(R.mipmap.icon_answer_duo);
        }

        RecyclerView recy_answer = (RecyclerView) view.findViewById(R.id.recy_answer);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_answer.setLayoutManager(mLinearLayoutManager);

        recy_answer.setAdapter(answerResultAdapter);


        pop_answer.setFocusable(true);
        pop_answer.setOutsideTouchable(true);
        pop_answer.setBackgroundDrawable(new BitmapDrawable());
        pop_answer.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            backgroundAlpha(0.5f);
            pop_answer.showAtLocation(layout_detail_activity, Gravity.NO_GRAVITY, location[0], location[1]);
        }

    }


    /**
     * This posts the current selection as a JSON array. liveAnswerBean and detailInfo must both be
     * non-null here.
     */
    private void SubmitAnswer() {

        String json_answer = gson.toJson(answerAdapter.getSelectListABC());

        OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]
                {
                        new OkHttpClientManager.Param("question_id", "" + liveAnswerBean.getQuestion_id()),
                        new OkHttpClientManager.Param("channel_id", "" + detailInfo.getLive_data().getChannel_id()),
                        new OkHttpClientManager.Param("canal_uid", CacheUtil.getString(this, "uid", "")),
                        new OkHttpClientManager.Param("canal_id", "1"),
                        new OkHttpClientManager.Param("answer", json_answer),
                };

        String live_base;
        // When the base-URL switch flag is set, the cached live base replaces the built-in one.
        // The endpoint path stays the same.
        if(CacheUtil.getBoolean(this, IntentFlag.CHANGE_BASE_URL,false)) {
            live_base = CacheUtil.getString(this, IntentFlag.NEW_LIVE_BASE_URL, "") + Constants.LIVE_URL14_SUBMIT_ANSWER;
        }else{
            live_base = Constants.BASE_LIVE_URL + Constants.LIVE_URL14_SUBMIT_ANSWER;
        }
        OkHttpClientManager.postLiveAsyn(live_base, detailInfo.getLive_token(), new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("提交答案失败", "" + e.toString());

            }

            @Override
            public void onResponse(String response) {
                LogUtils.LogShitou("提交答案成功" + response);

                try {
                    JSONObject object = new JSONObject(response.toString());
                    int status = object.getInt("status");
                    // Only status 1 notifies the handler with 310063. Other statuses, network
                    // errors and malformed JSON are only logged.
                    if (status == 1) {
                        handler.sendEmptyMessage(310063);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, params);
    }

    /**
     * This list sends a hot word directly on tap, without going through the text box. It uses the
     * same ask/chat split as the send button.
     */
    private class LiveWordAdapter extends RecyclerView.Adapter<HotWordHolder> {

        private EditText editText;

        public LiveWordAdapter(EditText editText) {
            this.editText = editText;
        }

        @Override
        public HotWordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_live_hotword, parent, false);
            return new HotWordHolder(view);
        }

        @Override
        public void onBindViewHolder(HotWordHolder holder, final int position) {

            holder.tv_hotword.setText(wordListBeans.get(position).getWords());

            holder.tv_hotword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (toAsk) {

                        sendQuestion(wordListBeans.get(position).getWords());

                        if (!TextUtils.isEmpty(wordListBeans.get(position).getWords())) {
                            pop_input.dismiss();
                            HideInput();
                            toAsk = false;
                            iv_toAsk.setImageResource(R.mipmap.live_unselect);

                        }

                    } else {
                        // In chat mode, an empty word sends nothing and keeps the popup open.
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
            // This assumes wordListBeans is non-null whenever the list is measured.
            return wordListBeans.size();
        }
    }

    class HotWordHolder extends RecyclerView.ViewHolder {

        private TextView tv_hotword;

        public HotWordHolder(View itemView) {
            super(itemView);
            tv_hotword = (TextView) itemView.findViewById(R.id.tv_hotword);
        }
    }



    //软键盘打开关闭监听，传递当前软键盘高度
    private class KeyboardOnGlobalChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private int getScreenHeight() {
            return ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
        private int getScreenWidth() {
            return ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }

        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            final int screenHeight = getScreenHeight();
            // A positive diff is how much of the screen the visible frame no longer covers at the
            // bottom. On a 1920 px tall screen the threshold is 1920 / 5 = 384, so an 800 px
            // keyboard counts as shown, while a 100 px change (such as a navigation bar) does not.
            int diff = screenHeight - rect.bottom;
            // The state from before this pass is captured here, so the hide branch only dismisses
            // the popup when the keyboard was showing before this pass.
            boolean wasShowing = mIsSoftKeyBoardShowing;
            if (Math.abs(diff) > (screenHeight / 5)) {

                // Layout callbacks fire many times while the keyboard animates. Both this throttle
                // and the flag below make sure showMyInputView runs once per keyboard opening.
                if (ClickUtil.isNotFastClick()) {

                    if (!mIsSoftKeyBoardShowing) {
                        mIsSoftKeyBoardShowing = true;
                        // Opens the input popup with the keyboard height, so it can sit just above
                        // the keyboard. inputType is still -1 unless it was set before the
                        // keyboard opened.
                        showMyInputView(inputType, diff);
                    }
                }

            } else {
                // The popup is dismissed and RESETISLAST is broadcast only when the keyboard goes
                // from shown to hidden, and only if the popup was ever created.
                if (wasShowing) {
                    if (pop_input != null) {
                        pop_input.dismiss();
                        Intent intent = new Intent(IntentFlag.RESETISLAST);
                        sendBroadcast(intent);

                    }
                }
                // This runs on every layout pass without a keyboard, so the throttle state and the
                // flag are reset before the next opening.
                ClickUtil.clearClickTime();
                mIsSoftKeyBoardShowing = false;
            }

        }
    }



    /**
     * Lists the entries of playUrlinfo in a popup list. It reads playUrlinfo directly, so the list
     * must be non-null before the adapter is attached.
     */
    class DefinitionAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return playUrlinfo.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder2 holder = null;
            if(convertView == null){
                holder = new ViewHolder2();
                convertView = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_definition, null);
                holder.tvContext = (TextView) convertView.findViewById(R.id.tv_content);
                holder.v_line=convertView.findViewById(R.id.v_line);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder2) convertView.getTag();
            }
            // The divider is always hidden in this list.
            holder.v_line.setVisibility(View.GONE);

            holder.tvContext.setText(""+playUrlinfo.get(position));
            // Only an entry that is the identical String object to defaultAddr gets mainColor.
            // Every other entry gets fffColor.
            if(playUrlinfo.get(position) == defaultAddr){
                holder.tvContext.setTextColor(getResources().getColor(R.color.mainColor));
            }else {
                holder.tvContext.setTextColor(getResources().getColor(R.color.fffColor));
            }
            return convertView;
        }
    }

    class ViewHolder2{
        TextView tvContext;
        View v_line;
    }



    class ViewHolder {
        private ImageView iv_badge,iv_others_head;
        private TextView tv_user,tv_talk_time,tv_talk_content,tv_newlive_guan,tv_reply;
        private RelativeLayout layout_ask_conent,layout_recy_out,layout_new_ask;
        private RecyclerView recy_replay;
    }



    //为提问那一栏添加布局
    private class AskReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Reply rows for the question at outPosition in questions. The initial empty list is
         * replaced by whatever the constructor receives, including null.
         */
        private ArrayList<NewQuestionReplyDetail> detailreplys = new ArrayList<>();
        private int outPosition =0;

        private AskReplyAdapter(ArrayList<NewQuestionReplyDetail> detailreplys, int outPosition) {
            this.detailreplys = detailreplys;
            this.outPosition =outPosition;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType always returns 1, so with the code shown this adapter only ever
            // inflates reply rows.
            if (viewType == 1) {
                View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_ask_reply234, parent, false);
                return new AskReplyHolder(view);
            } else {
                View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_ask_reply_newfoot234, parent, false);
                return new AskReplyFootHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AskReplyHolder) {
                AskReplyHolder draftsHolder = (AskReplyHolder) holder;
                // Only the first reply shows the top divider view. The visibility is set both ways
                // because holders are recycled.
                if (position == 0) {
                    draftsHolder.view.setVisibility(View.VISIBLE);
                } else {
                    draftsHolder.view.setVisibility(View.GONE);
                }
                // Only is_ask values "1" and "2" produce text. Any other value leaves the row
                // empty. getIs_ask must not be null, or equals throws.
                String content2 = "";
                if (detailreplys.get(position).getIs_ask().equals("1")) {
                    content2 = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " ：</font>" + detailreplys.get(position).getReply_content();
                } else if (detailreplys.get(position).getIs_ask().equals("2")) {
                    content2 = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " 回复：</font>" + detailreplys.get(position).getReply_content();
                }
                draftsHolder.tv_reply_content.setText(Html.fromHtml(content2));
                draftsHolder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the plain reply text, not the HTML built for display.
                            ClipData clipData = ClipData.newPlainText("Label", detailreplys.get(position).getReply_content());
                            clipboardManager.setPrimaryClip(clipData);
                            toastOnly.toastShowShort("已复制该回复");
                        } catch (Exception e) {
                        }
                        // Returning false leaves the long press unconsumed, so the view's normal
                        // long-press handling still runs. Any failure while copying is dropped
                        // without a toast.
                        return false;
                    }
                });

            } else {
                final AskReplyFootHolder draftsHolder = (AskReplyFootHolder) holder;
                // The expand/collapse control appears only with more than two replies.
                // AskReplyAdapter2 uses more than one.
                if (detailreplys.size() > 2) {
                    draftsHolder.layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    draftsHolder.layout_zk_more.setVisibility(View.GONE);
                }

                // The expanded state is kept on the question model as the string "noshow" or
                // "show", not on the holder, so it survives rebinds and recycling.
                if (questions.get(outPosition).getNoshow().equals("noshow")) {
                    draftsHolder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                    draftsHolder.tv_zk.setText("展开更多回复");
                } else {
                    draftsHolder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                    draftsHolder.tv_zk.setText("收起");
                }
                draftsHolder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (questions.get(outPosition).getNoshow().equals("noshow")) {
                            questions.get(outPosition).setNoshow("show");
                            draftsHolder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                            draftsHolder.tv_zk.setText("收起");
                            notifyDataSetChanged();
                            // The outer question list is refreshed as well as this one, because
                            // the flag belongs to questions.get(outPosition) and the outer row may
                            // need rebinding to reflect it. outPosition must still index that same
                            // question when the click happens.
                            questionAdapter.notifyDataSetChanged();
                        } else {
                            questions.get(outPosition).setNoshow("noshow");
                            draftsHolder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                            draftsHolder.tv_zk.setText("展开更多回复");
                            notifyDataSetChanged();
                            questionAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null or empty reply list yields no rows, so onBindViewHolder is never called
            // against it.
            if (detailreplys == null || detailreplys.size() == 0) {
                return 0;
            } else {
                return detailreplys.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class AskReplyHolder extends RecyclerView.ViewHolder {
        private TextView tv_reply_content;
        private View view;

        public AskReplyHolder(View view) {
            super(view);
            tv_reply_content = (TextView) view.findViewById(R.id.tv_reply_content);
            this.view = view.findViewById(R.id.view);
        }
    }

    class AskReplyFootHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layout_zk_more;
        private ImageView iv_zk;
        private TextView tv_zk;

        public AskReplyFootHolder(View view) {
            super(view);
            layout_zk_more = (RelativeLayout) view.findViewById(R.id.layout_zk_more);
            iv_zk = (ImageView) view.findViewById(R.id.iv_zk);
            tv_zk = (TextView) view.findViewById(R.id.tv_zk);
        }
    }


    //为提问那一栏添加布局
    private class AskReplyAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Same layout as AskReplyAdapter, but it toggles the NewQuestionDetail passed in rather
         * than looking it up in questions by outPosition.
         */
        private ArrayList<NewQuestionReplyDetail> detailreplys = new ArrayList<>();
        private int outPosition =0;
        private NewQuestionDetail questionDetail;

        private AskReplyAdapter2(ArrayList<NewQuestionReplyDetail> detailreplys, int outPosition ,NewQuestionDetail questionDetail) {
            this.detailreplys = detailreplys;
            this.outPosition =outPosition;
            this.questionDetail = questionDetail;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_ask_reply234, parent, false);
                return new AskReplyHolder(view);
            } else {
                View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_ask_reply_newfoot234, parent, false);
                return new AskReplyFootHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AskReplyHolder) {
                AskReplyHolder draftsHolder = (AskReplyHolder) holder;
                if (position == 0) {
                    draftsHolder.view.setVisibility(View.VISIBLE);
                } else {
                    draftsHolder.view.setVisibility(View.GONE);
                }
                String content2 = "";
                if (detailreplys.get(position).getIs_ask().equals("1")) {
                    content2 = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " ：</font>" + detailreplys.get(position).getReply_content();
                } else if (detailreplys.get(position).getIs_ask().equals("2")) {
                    content2 = "<font color='#586B93'>" + detailreplys.get(position).getNickname() + " 回复：</font>" + detailreplys.get(position).getReply_content();
                }
                draftsHolder.tv_reply_content.setText(Html.fromHtml(content2));
                draftsHolder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", detailreplys.get(position).getReply_content());
                            clipboardManager.setPrimaryClip(clipData);
                            toastOnly.toastShowShort("已复制该回复");
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });

            } else {
                final AskReplyFootHolder draftsHolder = (AskReplyFootHolder) holder;
                if (detailreplys.size() > 1) {
                    draftsHolder.layout_zk_more.setVisibility(View.VISIBLE);
                } else {
                    draftsHolder.layout_zk_more.setVisibility(View.GONE);
                }
                draftsHolder.layout_zk_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // questionDetail must be non-null and have a non-null noshow value, or
                        // this click throws.
                        if (questionDetail.getNoshow().equals("noshow")) {
                            questionDetail.setNoshow("show");
                            draftsHolder.iv_zk.setImageResource(R.mipmap.icon_sq_more234);
                            draftsHolder.tv_zk.setText("收起");
                            // Only this adapter is refreshed here. Unlike AskReplyAdapter, the
                            // outer questionAdapter is not notified.
                            notifyDataSetChanged();
                        } else {
                            questionDetail.setNoshow("noshow");
                            draftsHolder.iv_zk.setImageResource(R.mipmap.icon_zk_more234);
                            draftsHolder.tv_zk.setText("展开更多回复");
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (detailreplys == null || detailreplys.size() == 0) {
                return 0;
            } else {
                return detailreplys.size();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * 提问对象
     */
    class QuestionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null or empty question list shows no rows.
            if (questions == null || questions.size() == 0) {
                return 0;
            } else {
                return questions.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0L;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_new_ask234, null, false);
                viewHolder.tv_user = (TextView) view.findViewById(R.id.tv_user);
                viewHolder.tv_talk_content = (TextView) view.findViewById(R.id.tv_talk_content);
                viewHolder.tv_newlive_guan = (TextView) view.findViewById(R.id.tv_newlive_guan);
                viewHolder.tv_talk_time = (TextView) view.findViewById(R.id.tv_talk_time);
                viewHolder.iv_others_head = (ImageView) view.findViewById(R.id.iv_others_head);
                viewHolder.recy_replay = (RecyclerView) view.findViewById(R.id.recy_replay);
                viewHolder.layout_new_ask = (RelativeLayout) view.findViewById(R.id.layout_new_ask);
                viewHolder.layout_ask_conent = (RelativeLayout) view.findViewById(R.id.layout_ask_conent);
                viewHolder.layout_recy_out = (RelativeLayout) view.findViewById(R.id.layout_recy_out);
                viewHolder.tv_reply = (TextView) view.findViewById(R.id.tv_reply);
                viewHolder.iv_badge = (ImageView) view.findViewById(R.id.iv_badge);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (TextUtils.isEmpty(questions.get(i).getBadge_img())) {
                viewHolder.iv_badge.setVisibility(View.GONE);
            } else {
                viewHolder.iv_badge.setVisibility(View.VISIBLE);
                Glide.with(NewLiveDetailActivity.this).load(questions.get(i).getBadge_img()).into(viewHolder.iv_badge);
            }
            // The listener is replaced on each bind so that a recycled row opens the badge of the
            // question now at position i.
            viewHolder.iv_badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toBadge = new Intent(NewLiveDetailActivity.this, BadgeDetailActivity.class);
                    // Appending "" turns the ids into String extras.
                    toBadge.putExtra("badge_id", questions.get(i).getBadge_id() + "");
                    toBadge.putExtra("yxs_uid", questions.get(i).getYxs_uid() + "");
                    startActivity(toBadge);
                }
            });

            // Corners are 3dp converted to pixels. The image is center-cropped before the corners
            // are rounded, and the same drawable serves as placeholder and error image.
            RoundedCorners roundedCorners = new RoundedCorners(DensityUtil.dip2px(getApplicationContext(), 3));
            RequestOptions options = new RequestOptions();
            options = RequestOptions.bitmapTransform(roundedCorners)
                    .placeholder(R.mipmap.teacher_nopic_fang)
                    .error(R.mipmap.teacher_nopic_fang)
                    .transform(new MultiTransformation(new CenterCrop(), roundedCorners))
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            // An empty head image URL loads the placeholder resource through the same options, so
            // the avatar keeps the same shape.
            if (!TextUtils.isEmpty(questions.get(i).getHeadimgurl())) {
                Glide.with(getApplicationContext()).load(questions.get(i).getHeadimgurl()).apply(options).into(viewHolder.iv_others_head);
            } else {
                Glide.with(getApplicationContext()).load(R.mipmap.teacher_nopic_fang).apply(options).into(viewHolder.iv_others_head);
            }
            // Compares the cached "uid" with the question's uid as strings. When no uid is cached,
            // the default "" is used, so only an empty question uid would match.
            if (CacheUtil.getString(NewLiveDetailActivity.this, "uid", "").equals(questions.get(i).getYxs_uid() + "")) {
                viewHolder.tv_user.setTextColor(0xff0087ff);
            } else {
                viewHolder.tv_user.setTextColor(0xff909599);
            }


            // Stores an empty list back on the question when the reply list is null, so the nested
            // adapter never receives null.
            if (questions.get(i).getReplys().getReply_list() == null) {
                ArrayList<NewQuestionReplyDetail> rep = new ArrayList<>();
                questions.get(i).getReplys().setReply_list(rep);
            }
            // Only is_operator "1" shows the identity label next to the name.
            if (questions.get(i).getIs_operator().equals("1")) {
                viewHolder.tv_newlive_guan.setVisibility(View.VISIBLE);
                viewHolder.tv_newlive_guan.setText(questions.get(i).getIdentity());
            } else {
                viewHolder.tv_newlive_guan.setVisibility(View.GONE);
            }
            viewHolder.tv_user.setText(questions.get(i).getNickname());
            // An empty display time hides the time view rather than leaving blank space.
            if (TextUtils.isEmpty(questions.get(i).getIs_show_time())) {
                viewHolder.tv_talk_time.setVisibility(View.GONE);
            } else {
                viewHolder.tv_talk_time.setVisibility(View.VISIBLE);
                viewHolder.tv_talk_time.setText(questions.get(i).getIs_show_time());
            }
            viewHolder.tv_talk_content.setText(questions.get(i).getAsk_content());

            viewHolder.layout_new_ask.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Clipboard failures are ignored without any message. Returning false reports
                    // the long press as not consumed.
                    try {
                        ClipboardManager cbm = (ClipboardManager) NewLiveDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        cbm.setPrimaryClip(ClipData.newPlainText("Label", questions.get(i).getAsk_content()));
                        toastOnly.toastShowShort("已复制该提问");
                    } catch (Exception e) {

                    }
                    return false;
                }
            });

            if ((questions.get(i).getReplys() == null) || (questions.get(i).getReplys().getReply_list() == null) ||
                    (questions.get(i).getReplys().getReply_list().size() == 0)) {
                viewHolder.recy_replay.setVisibility(View.GONE);
                viewHolder.layout_recy_out.setVisibility(View.GONE);
                viewHolder.tv_reply.setVisibility(View.GONE);
            } else {
                viewHolder.recy_replay.setVisibility(View.VISIBLE);
                viewHolder.layout_recy_out.setVisibility(View.VISIBLE);
                viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This branch only runs for a non-empty reply list, so size - 1 is a valid
                        // index. The broadcast carries the last reply's id together with the
                        // question's ask_id.
                        Intent intent = new Intent(IntentFlag.ASKREPLY);
                        intent.putExtra("reply_ask_id", questions.get(i).getReplys().getReply_list().
                                get(questions.get(i).getReplys().getReply_list().size() - 1).getReply_id());
                        intent.putExtra("ask_id", questions.get(i).getAsk_id());
                        sendBroadcast(intent);
                    }
                });

                //列表自身不可滚动，高度随内容自适应
                LinearLayoutManager layoutManager = new LinearLayoutManager(NewLiveDetailActivity.this, LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                // Auto-measure lets the non-scrolling reply list wrap to the full height of its
                // rows.
                layoutManager.setAutoMeasureEnabled(true);
                viewHolder.recy_replay.setLayoutManager(layoutManager);
                // A new layout manager and adapter are set on every bind, because recycled rows
                // may hold another question's replies.
                viewHolder.recy_replay.setAdapter(new AskReplyAdapter(questions.get(i).getReplys().getReply_list(), i));

                // Under "noshow", a question with more than 2 replies never shows the reply
                // button. For example, 3 replies hide it whatever the last reply is. With 1 or 2
                // replies, the rule below applies.
                if (questions.get(i).getNoshow().equals("noshow")) {
                    if (questions.get(i).getReplys().getReply_list().size() > 2) {
                        viewHolder.tv_reply.setVisibility(View.GONE);
                    } else {
                        if (questions.get(i).getReplys().getReply_list().get(questions.get(i).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                            if (questions.get(i).getReplys().getReply_list().get(questions.get(i).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(NewLiveDetailActivity.this, "uid", ""))) {
                                viewHolder.tv_reply.setVisibility(View.VISIBLE);
                            } else {
                                viewHolder.tv_reply.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.tv_reply.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // The reply button shows only when the last reply has is_ask "2" and its
                    // ask_yxs_uid equals the cached uid. In every other case it stays hidden.
                    if (questions.get(i).getReplys().getReply_list().get(questions.get(i).getReplys().getReply_list().size() - 1).getIs_ask().equals("2")) {
                        if (questions.get(i).getReplys().getReply_list().get(questions.get(i).getReplys().getReply_list().size() - 1).getAsk_yxs_uid().equals(CacheUtil.getString(NewLiveDetailActivity.this, "uid", ""))) {
                            viewHolder.tv_reply.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.tv_reply.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.tv_reply.setVisibility(View.GONE);
                    }
                }
            }
            return view;
        }
    }

    /**
     * 内部handler类
     */
    class InternaHanlder extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Advances both banners by one page. The top banner moves only when the middle list is
            // non-empty, because its step sits inside that check. Example: with 3 images and the
            // current page at 2, the next item is 3 % 3 = 0, so the pager wraps to the first page.
            if (imageList.size() != 0) {
                int item = vp_mid_ad.getCurrentItem() + 1;
                int size = imageList.size();
                if (size != 0) {
                    int i = item % size;
                    if (i == 0) {
                        // Wrapping back to page 0 uses no animation, so the pager jumps straight
                        // back instead of scrolling across every page in between.
                        vp_mid_ad.setCurrentItem(i, false);
                    } else {
                        vp_mid_ad.setCurrentItem(i);
                    }
                }
                int topitem = vp_top_ad.getCurrentItem() + 1;
                int topSize = topimageList.size();
                if (topimageList.size() != 0) {
                    int topi = topitem % topSize;
                    if (topi == 0) {
                        vp_top_ad.setCurrentItem(topi, false);
                    } else {
                        vp_top_ad.setCurrentItem(topi);
                    }
                }
            }

        }
    }

    /**
     * 中奖信息
     **/
    class CjListHolder extends RecyclerView.ViewHolder {
        public TextView tv_win_info;

        public CjListHolder(View itemView) {
            super(itemView);
            tv_win_info = (TextView) itemView.findViewById(R.id.tv_win_info);
        }
    }

    private class CjListAdapter extends RecyclerView.Adapter<CjListHolder> {
        @Override
        public CjListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(NewLiveDetailActivity.this).inflate(R.layout.item_cjwin, parent, false);
            return new CjListHolder(view);
        }

        @Override
        public void onBindViewHolder(CjListHolder holder, int position) {
            // Each row shows the draw name and the mobile number, joined by ":".
            holder.tv_win_info.setText(winBean.getWin_list().get(position).getDraw_name() + ":" +
                    winBean.getWin_list().get(position).getDraw_mobile());
        }

        @Override
        public int getItemCount() {
            // A null or empty win list shows no rows, but winBean itself must already be set.
            if (winBean.getWin_list() == null || winBean.getWin_list().size() == 0) {
                return 0;
            } else {
                return winBean.getWin_list().size();
            }
        }
    }

    private class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {
        @Override
        public void onCompletion() {
            // Status "0" treats the end of playback as normal completion. Any other status treats
            // it as a load failure and offers a retry.
            if (detailInfo.getTheme().getStatus().equals("0")) {
                toastOnly.toastShowShort("视频已播放完");
            } else {
                // The visibility check stops a second completion from resetting the player again
                // while the retry prompt is showing.
                if (tv_progress.getVisibility() != View.VISIBLE) {
                    bar_player.setVisibility(View.GONE);
                    mAliyunVodPlayer.reset();
                    tv_progress.setText("加载失败，点击重试");
                    tv_progress.setVisibility(View.VISIBLE);
                    tv_progress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retrying reloads msURI into the shared source and prepares the
                            // player again. The progress bar shows until playback starts.
                            tv_progress.setVisibility(View.GONE);
                            urlSource.setUri(msURI);
                            mAliyunVodPlayer.setDataSource(urlSource);
                            mAliyunVodPlayer.prepare();
                            bar_player.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }

    private class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {
        @Override
        public void onStateChanged(int newState) {
            // isStopPlayer is set only on the stopped state. Nothing here ever clears it.
            mPlayerState = newState;
            if (mPlayerState == IPlayer.stopped) {
                isStopPlayer = true;
            }
        }
    }

    /**
     * 播放错误监听
     */
    private class VideoPlayerErrorListener implements IPlayer.OnErrorListener {
        @Override
        public void onError(ErrorInfo info) {
            Log.e("urlSource", "errorInfo" + info.getMsg());
            bar_player.setVisibility(View.GONE);
            tv_progress.setText("加载失败，点击重试");
            //出错时将资源清除
            mAliyunVodPlayer.reset();
            tv_progress.setVisibility(View.VISIBLE);
            tv_progress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tv_progress.setVisibility(View.GONE);
                    // The same UrlSource object is reused on every retry, pointed again at msURI.
                    urlSource.setUri(msURI);
                    mAliyunVodPlayer.setDataSource(urlSource);
                    mAliyunVodPlayer.prepare();
                    // The spinner stays up until the first frame is rendered and the listener
                    // hides it.
                    bar_player.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 首帧显示
     */
    private class VideoPlayerRenderingStartListener implements
            IPlayer.OnRenderingStartListener {
        @Override
        public void onRenderingStart() {
            if (mAliyunVodPlayer != null) {
                bar_player.setVisibility(View.GONE);
                toPlay();
                // The seek bar works in milliseconds, the same unit getDuration returns.
                tv_huifang_progress.setMax((int) mAliyunVodPlayer.getDuration());
                String durationText;
                if (mAliyunVodPlayer.getDuration() >= 60 * 60 * 1000) {
                    DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                    // Formatting in GMT makes the Date read as elapsed time rather than local
                    // clock time; 3,725,000 ms shows as "01:02:05". Hours wrap after 24.
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    durationText = dateFormat.format(new Date(mAliyunVodPlayer.getDuration()));
                } else {
                    DateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    durationText = dateFormat.format(new Date(mAliyunVodPlayer.getDuration()));
                }
                tv_huifang_time.setText("00:00" + "/" + durationText);
            }
        }
    }
}
