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

/**
 * Live detail screen. It implements OnRequestPermissionsResultCallback so that runtime permission
 * results are delivered back to this activity.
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

}
