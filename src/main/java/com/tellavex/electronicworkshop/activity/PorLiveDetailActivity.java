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

/**
 * Views mostly come in pairs suffixed _hor and _por, and an update to one usually needs the same
 * change on its twin. The activity handles its own clicks through View.OnClickListener.
 */
public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView listview_talk_hor;
    private PullToRefreshListView listview_talk;
    private PullToRefreshListView listview_question;
    private CircleImageView iv_live_logo_hor;
    private CircleImageView iv_live_logo;
    private String last_chat_id = "";
    private String last_ask_id = "";
    private ImageView iv_por_wj;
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
    /**
     * These are public compile-time constants, so other classes copy the values in when they are
     * compiled. Changing a value means recompiling every class that uses it.
     */
    final static public int Nomal_ITEM = 1;
    final static public int TWO_ITEM = 2;

    private PopupWindow pop_share;
    private PopupWindow pop_ask;
    private FrameLayout layout_por_player;
    private FrameLayout layout_hor_player;
    private LinearLayout layout_onplayer;
    private AlertDialog dialog;
    private TalkListAdapter talkAdapter;
    private QuestionAdapter questionAdapter;
    private NewChat newChat;
    private ArrayList<NewChatDetail> newchats;
    private ArrayList<NewQuestionDetail> questions;
    private ArrayList<WordListBean> wordListBeans;

    private LinearLayout layout_live_info;
    private TextView tv_info_title;
    private HeightProvider heightProvider;
    private boolean keyboardshow = false;
    /**
     * This starts true, as does isLastRow_h.
     */
    private boolean isLastRow = true;
    /**
     * This starts as null, so any release or check must handle the case where it was never
     * acquired.
     */
    private PowerManager.WakeLock mWakeLock = null;
    private TalkListBean talkListBean;
    private LiveDetailInfo detailInfo;
    private ToastOnly toastOnly;
    private boolean usePorplayer = false;
    private int playposition = 0;//上次进行到多少s
    private String mTid = "";
    private String jsonString = "";
    private ImageView iv_home_bac;
    private SeekBar seekBar;
    private TextView tv_gg_title;
    private TextView tv_gg_finish;
    private LinearLayout layout_new_gg;
    /**
     * This state is a string that starts as "noshow", so checks must compare string content with
     * equals, not ==.
     */
    private String adds_show = "noshow";
    private TextView tv_info_title1;
    private PopupWindow popupWindow;
    private RelativeLayout layout_hor_group;
    private LinearLayout tv_new_msg;
    private AnimationDrawable animationDrawable;
    private WebSocketClient mSocketClient;//websocket
    /**
     * This starts false and is separate from mSocketClient. The flag and the client can disagree
     * unless both are updated together.
     */
    private boolean isConnect = false;
    private ImageView iv_huifang_status;
    private ErrShow errShow;
    private RecyAnswerAdapter answerAdapter;
    private boolean isLastRow_h = true;
    private RelativeLayout layout_answer_success;
    /**
     * A java.util.Timer runs its own thread that outlives the activity until cancel() is called. A
     * cancelled Timer cannot be scheduled again, so each restart needs a new instance. The same
     * holds for xttimer, ansTimer, drawTimer, liveTimer, changeTimer and bottomTimer.
     */
    private Timer timer;
    private Timer xttimer;
    private String answerString;
    private Timer ansTimer;
    private TextView tv_lm_full;
    /**
     * CountDownTimer callbacks keep arriving after the activity finishes unless cancel() is
     * called. This also applies to countDownTimer.
     */
    private CountDownTimer cdTimer_lm;
    private ArrayList<String> headListlm;
    private RelativeLayout layout_choujiang;
    private RelativeLayout layout_has_img;
    private RelativeLayout layout_cj_time;
    private TextView tv_cj_timer;
    private ImageView iv_cj_close;
    private DrawBean drawBean;
    private long drawSecond;
    private Timer drawTimer;
    private NewWinBean winBean;
    private LiveAnswerResultBean answerBean;
    private Timer liveTimer;
    private CountDownTimer countDownTimer;
    private String room_id = "";
    /**
     * These start at 0, so any ratio computed from them needs a zero guard.
     */
    private int pWidth = 0;
    private int pHeight = 0;
    private UMWeb web;
    /**
     * Every Gson parse in this activity runs through NullStringToEmptyAdapterFactory. Switching to
     * a plain Gson instance would change how null string fields in server JSON come out.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();

    /**
     * These counts are kept as strings, so they need parsing before any arithmetic.
     */
    private String chat_num = "";
    private String audience_num = "";

    private ImageView gif_gg;//公告动画效果
    private ListView lv_gg;//公告
    private GGAdapter ggAdapter;
    private ArrayList<GGListBean> ggListBeans;
    private TextView tv_waiting_rank, tv_waiting_time;
    private boolean isTimetoPlay = false;
    private TextView tv_djs_time;

    /**
     * These threads are not tied to the activity lifecycle, so they can still be running after it
     * is destroyed.
     */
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
}
