package com.tellavex.electronicworkshop.activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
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
import com.aliyun.player.AliPlayer;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.PDFListAdapter;
import com.tellavex.electronicworkshop.bean.GGListBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerResultBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.RePlayZLBean;
import com.tellavex.electronicworkshop.bean.TTTConnectListBean;
import com.tellavex.electronicworkshop.ttt.LianMaiActivity;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.ErrShow;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.tellavex.electronicworkshop.utils.VpPlayBackView;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.ArrayList;
import master.flame.danmaku.ui.widget.DanmakuView;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Live and replay detail screen. The player, the input bars, the question list, the banners and
 * the mic-link controls all share the view fields bound in init().
 */
public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private long wait_time = 0;
    private boolean iswait = false;
    private AliPlayer mAliyunVodPlayer = null;

    private LiveDetailInfo detailInfo;
    private String mTid = "";

    private ArrayList<RePlayZLBean> rePlayZLBeans;
    private ArrayList<Fragment> fragments;
    private ArrayList<Fragment> fragments_er;
    private ArrayList<String> titles;
    private String room_id = "";
    private ImageView live_back, live_share, live_love, iv_danmu, iv_toAsk, iv_toAsk_hor, icon_liveoutlink_close, iv_closeadd, iv_showadd, iv_more_ziliao, iv_questionnaire_close,
            iv_my_ask_close, iv_cj_close, iv_play_pause, iv_topro, iv_live_background, iv_toask, iv_question_noshow, iv_talk_noshow, iv_huifang_status, icon_liveoutlink,
            iv_top_lm_sta, iv_hor_change, iv_hor_pro, iv_hor_play_pause;
    private CircleImageView iv_top_lm_head1, iv_top_lm_head2, iv_top_lm_head3;
    private View view_top_lm;
    private LinearLayout layout_mid_banner_tips, layout_top_banner_tips, layout_vp_playback_point, layout_questionnaire, layout_myask, layout_toask, layout_live_hudong_gone,
            layout_live_people_gone, layout_live_hudong, layout_live_people, layout_send_talk, layout_onplayer, layout_daojishi, layout_send_question, layout_hor_send;
    private ArrayList<GGListBean> ggListBeans;

    private FrameLayout GLViewContainer;
    private TextView tv_huifang_time, tv_cj_timer, tv_cj_timer_info, tv_top_lm_sta, tv_daojishi, tv_liveoutline, tv_noplayback, tv_toask, tv_qxd, tv_hor_title,
            tv_live_send_hor, tv_live_talk, tv_live_people, tv_begin_time, tv_progress, tv_live_talk_gone, tv_live_people_gone, tv_live_send, tv_day, tv_question_send, tv_liveStatus_text;
    private SeekBar tv_huifang_progress;
    private EditText ed_livetalk, ed_livequestion, ed_livetalk_hor, ed_danmu;
    private ArrayList<ImageView> imageList;
    private ArrayList<ImageView> topimageList;
    private PDFListAdapter pdfListAdapter;
    private ArrayList<VpPlayBackView> playBackViews;
    private ProgressBar bar_player;
    private ArrayList<TTTConnectListBean> tttConnectListBeans;
    private RelativeLayout layout_top_lm_sta, layout_headlist, layout_lm_new, layout_f_onplayer, layout_pop_share, layout_detail_activity, onlineType, layout_bottom_people, layout_hor, layout_huifang, layout_pro2, layout_surf, layout_pro, layout_choujiang, layout_cj_time, layout_live_top, layout_live_mid, layout_ask_detail, layout_nodata, layout_link, layout_toAsk_hor;
    private LiveAnswerBean liveAnswerBean;
    private LiveAnswerResultBean answerBean;
    private ErrShow errShow;
    private ArrayList<NewQuestionDetail> questions;
    private ArrayList<String> headListlm;
    private ViewPager vp_mid_ad;
    private MagicIndicator live_magic_indicator;
    private WebView webView_question;
    private PullToRefreshListView lv_myask;
    private TextView tv_bottom, tv_live_title, agreePlay;
    private PopupWindow popupWindow;
    private FrameLayout layout_pdf;
    private DanmakuView view_danmu;
    private QuestionAdapter questionAdapter;
    private ToastOnly toastOnly;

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
}
