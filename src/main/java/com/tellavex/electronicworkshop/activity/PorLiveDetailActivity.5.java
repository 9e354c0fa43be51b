package com.tellavex.electronicworkshop.activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.StatusBarUtils;
import com.tellavex.electronicworkshop.bean.GGListBean;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.TTTConnectListBean;
import com.tellavex.electronicworkshop.bean.WordListBean;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.Porlive1View;
import com.tellavex.electronicworkshop.utils.Porlive2View;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.VpPlayBackView;

import de.hdodenhof.circleimageview.CircleImageView;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live-room screen: view setup and event wiring for the player, chat lists and controls.
 */
public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    //聊天list
    private PullToRefreshListView listview_talk, listview_talk_hor;
    //竖屏播放
    private FrameLayout layout_por_player;
    //横屏播放
    private FrameLayout layout_hor_player;
    /**
     * Both start true, so before any scroll event each chat list is treated as already at the
     * bottom.
     */
    private boolean isLastRow = true, isLastRow_h = true;

    private RelativeLayout layout_hor_group;
    private ImageView iv_live_background, iv_pro_background;
    private View view_horplayer_top;
    private View view_horplayer_bottom;
    private ImageView iv_collect;
    private ProgressBar progressbar_hor;
    private ProgressBar progressbar_por;
    private TextView tv_live_err;
    private CircleImageView iv_live_logo_hor, iv_live_logo;
    private TextView tv_live_name_hor, tv_live_name;
    private RelativeLayout layout_hor_stu;
    private LinearLayout layout_onplayer;
    private TextView tv_live_time;
    private TextView tv_live_stu;
    private ImageView iv_hor_share;
    private ImageView iv_toPor;
    private EditText tv_livetalk_hor, ed_livetalk_hor;
    private LinearLayout layout_bottom;
    private ImageView iv_toHor;
    private TextView tv_talk_por, tv_talk_hor;
    private TextView tv_people_por, tv_people_hor;
    private RelativeLayout layout_has_img;
    private ImageView iv_home_bac;
    private LinearLayout layout_seekbar;
    private SeekBar seekBar;
    private TextView tv_all_time, tv_play_time;
    private TextView tv_replay;
    private ImageView iv_huifang_status;
    private Timer bottomTimer;
    private RelativeLayout activity_por_live;
    private LinearLayout layout_hor_send;

    private ErrShow errShow;
    private ToastOnly toastOnly;
    //问答列表dialog关闭按钮
    private ImageView iv_por_close, iv_cj_close;
    private ImageView iv_por_close2, iv_por_share2;
    //问答列表
    private TextView tv_livetalk_por, tv_gg_title, tv_gg_finish;
    private ImageView iv_por_ask, iv_por_gg, iv_por_wj, iv_por_share;
    private LinearLayout tv_new_msg, layout_new_gg;
    private LinearLayout layout_ask_reply, layout_live_info;
    private QuestionAdapter questionAdapter;
    private RelativeLayout layout_link;
    private TextView tv_info_title, tv_info_title1;
    private RelativeLayout layout_toAsk_hor;
    private ImageView iv_toAsk_hor;
    private TextView tv_live_send_hor;
    private ImageView icon_liveoutlink;
    private ImageView icon_liveoutlink_close;
    private ArrayList<NewQuestionDetail> questions;
    private ArrayList<String> headListlm;
    private ArrayList<TTTConnectListBean> tttConnectListBeans;
    private ArrayList<NewChatDetail> newchats;
    private TalkListAdapter talkAdapter;

    private ArrayList<WordListBean> wordListBeans;
    private ArrayList<GGListBean> ggListBeans;

    private ViewPager viewpager_porlive;
    private Porlive1View porlive1View;
    private Porlive2View porlive2View;

    /**
     * Filled once in init(), so calling init() again would add duplicate pages.
     */
    private ArrayList<View> lists = new ArrayList<View>();

    //抽奖
    private RelativeLayout layout_choujiang, layout_cj_time;
    private TextView tv_cj_timer;

    /**
     * Empty until read from the intent in onCreate.
     */
    private String mTid = "";
    private int pWidth = 0;
    private int pHeight = 0;
    /**
     * Null until playback is set up, and read by the seek bar listener.
     */
    private AliPlayer mAliyunVodPlayer = null;
    /**
     * True from the moment the user touches the seek bar.
     */
    private boolean isSeekBarChanging = false;
    /**
     * Playback position in milliseconds, used for the elapsed-time label.
     */
    private long mCurrentPosition = 0L;
    /**
     * Starts false and is toggled only by layout_toAsk_hor.
     */
    private boolean horToAsk = false;

    /**
     * Defaults to "" when no uid is cached.
     */
    private String mUid = "";

    /**
     * Pages are the prebuilt views in lists. instantiateItem returns the view itself as the page
     * key, so isViewFromObject compares by identity. destroyItem only detaches a view, and the
     * same instance is added again later.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_por_live_detail);


        // Display size is in pixels and reflects the orientation at creation time.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        pWidth = wm.getDefaultDisplay().getWidth();
        pHeight = wm.getDefaultDisplay().getHeight();
        mUid = CacheUtil.getString(PorLiveDetailActivity.this, "uid", "");

        StatusBarUtils.setRootViewFitsSystemWindows(PorLiveDetailActivity.this, true);
        // ARGB 0xff000000 is fully opaque black.
        StatusBarUtils.setStatusBarColor(PorLiveDetailActivity.this, 0xff000000);

        acquireWakeLock();

        // Null is normalised to "" so later string use of mTid does not start from null.
        mTid = getIntent().getStringExtra("tid");
        if (mTid == null) {
            mTid = "";
        }
        bottomTimer = new Timer();

        // TimerTask runs on the Timer's own thread, so it only posts message 1 to handler instead
        // of touching views. It fires once, 5 * 60 * 1000 = 300,000 ms after creation.
        bottomTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        }, 5 * 60 * 1000);

        // One-shot timer that posts message 2 after 7000 ms. No reference to it is kept, so it
        // cannot be cancelled later.
        Timer timer1 = new Timer();

        timer1.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(2);
            }
        }, 7000);

        // Broadcast is sent before this screen starts its own playback.
        Intent intent = new Intent(IntentFlag.PLAY_PAUSE);
        sendBroadcast(intent);
        // init() creates the lists and adapters and finds the view fields. startToPlay and getData
        // run only after those fields are set.
        init();
        startToPlay();
        mTid = getIntent().getStringExtra("tid");
        getData("");
        // Listening on the decor view reports every layout pass of the whole window, not just this
        // content view.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new PorLiveDetailActivity.KeyboardOnGlobalChangeListener());
        registerBoradcastReceiver();
    }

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
        // The order of pages is fixed: porlive2View is index 0 and porlive1View is index 1. The
        // list must be filled before setAdapter, because getCount reads it directly.
        lists.add(porlive2View);
        lists.add(porlive1View);
        Myadapter myadapter = new Myadapter();
        viewpager_porlive.setAdapter(myadapter);
        // Opens on porlive1View; porlive2View is reached by swiping back one page.
        viewpager_porlive.setCurrentItem(1);
        iv_por_close2 = (ImageView) porlive2View.findViewById(R.id.iv_por_close2);
        iv_por_close2.setOnClickListener(this);
        iv_por_share2 = (ImageView) porlive2View.findViewById(R.id.iv_por_share2);
        iv_por_share2.setOnClickListener(this);
        layout_seekbar = (LinearLayout) findViewById(R.id.layout_seekbar);
        seekBar = (SeekBar) findViewById(R.id.tv_huifang_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                String time1;
                String time2;
                // Labels come from mCurrentPosition and the player's duration, not from the
                // progress argument, so the left label shows the last recorded position in
                // milliseconds.
                if (mCurrentPosition >= 3600000) {
                    // The formatter is pinned to GMT so a millisecond count prints as elapsed time
                    // rather than as a local clock time: 3,725,000 ms gives "01:02:05".
                    DateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    time1 = formatter.format(new Date(mCurrentPosition));
                } else {
                    // Under one hour the label drops the hour field, for example 125,000 ms gives
                    // "02:05".
                    DateFormat formatter = new SimpleDateFormat("mm:ss");
                    time1 = formatter.format(new Date(mCurrentPosition));
                }

                // mAliyunVodPlayer starts as null and is dereferenced here without a check, so it
                // must be assigned before the seek bar can report any progress change.
                if (mAliyunVodPlayer.getDuration() >= 3600 * 1000) {
                    DateFormat formatter = new SimpleDateFormat("hh:mm:ss");
                    formatter.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
                    time2 = formatter.format(new Date(mAliyunVodPlayer.getDuration()));
                } else {
                    DateFormat formatter = new SimpleDateFormat("mm:ss");
                    time2 = formatter.format(new Date(mAliyunVodPlayer.getDuration()));
                }

                tv_play_time.setText(time1);
                tv_all_time.setText(time2);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekBarChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.e("2回放", "onStopTrackingTouch++" + seekBar.getProgress());
                // The seek itself is not done in this listener; it is left to the handler through
                // message 99. isSeekBarChanging is not cleared here.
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
        // The listener refers to iv_toAsk_hor, which is assigned on the lines below. That is fine,
        // because no click can arrive before init returns.
        layout_toAsk_hor.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // horToAsk flips on every tap, and the icon is
                                                    // swapped so it always matches the current value.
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
        // Only pulling down from the top is enabled. It calls getHisChat(false), and the pull-up
        // callbacks below are left empty because this mode never triggers them.
        listview_talk.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listview_talk_hor.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The proxy flags (true, false) apply these labels to the start (pull-down) loading layout
        // only.
        ILoadingLayout startLabels = listview_talk_hor.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉加载更多");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("加载中");// 刷新时
        startLabels.setReleaseLabel("放开加载更多");// 下来达到一定距离时，显示的提示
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
                // A list counts as at the bottom when the last visible row is within one of the
                // end. With 20 items, first 12 and 7 visible gives 19, which is true; first 10 and
                // 7 visible gives 17, which is false. The totalItemCount > 0 test means an empty
                // list never counts as at the bottom.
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
                // Same bottom test as the horizontal list. Reaching the bottom here also hides the
                // new-message bar.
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
        // Both lists share one adapter, so the vertical and horizontal chat show the same rows
        // from one data set.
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
        view_horplayer_top = (View) porlive1View.findViewById(R.id.view_horplayer_top);
        view_horplayer_bottom = (View) porlive1View.findViewById(R.id.view_horplayer_bottom);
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

    private ArrayList<VpPlayBackView> playBackViews;
    private TextView tv_liveoutline;
}
