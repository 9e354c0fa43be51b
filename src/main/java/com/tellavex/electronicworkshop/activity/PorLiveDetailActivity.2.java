package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.source.UrlSource;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewChat;
import com.tellavex.electronicworkshop.ttt.ApplyInfoBean;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.HeightProvider;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {
    private LiveAnswerBean liveAnswerBean;
    private LiveDetailInfo detailInfo;
    private String chat_num = "";
    private String audience_num = "";
    private String ask_num = "";

    private ImageView iv_live_background;
    private ImageView iv_pro_background;
    private LinearLayout layout_onplayer;
    private ProgressBar progressbar_por;
    private ProgressBar progressbar_hor;
    private TextView tv_live_stu;
    private TextView tv_live_time;
    private TextView tv_live_err;
    private TextView tv_talk_por;
    private TextView tv_people_por;

    private TextView tv_talk_hor;
    private TextView tv_people_hor;
    private RelativeLayout layout_hor_group;

    private LinearLayout layout_hor_send;
    private EditText ed_livetalk_hor;
    private boolean usePorplayer = false;
    private int pWidth = 0;

    private Timer xttimer;

    private long lm_index = -1;
    private RelativeLayout layout_choujiang;
    private RelativeLayout layout_cj_time;
    private TextView tv_cj_timer;
    private AnimationDrawable animationDrawable;
    private DrawBean drawBean;
    private RelativeLayout layout_answer_success;

    private ApplyInfoBean applyInfoBean;
    private CountDownTimer countDownTimer;
    private HeightProvider heightProvider;
    private PopupWindow pop_answer;
    private PopupWindow pop_input;
    private PopupWindow popupWindow;
    private ToastOnly toastOnly;
    private TextView tv_djs_time;
    private TextView tv_waiting_rank;
    private TextView tv_waiting_time;
    private Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>()).create();
    private boolean isTimetoPlay = false;
    private String is_watch = "";
    private String pull_addr = "";
    private String msURI = "";

    //-----------------视频播放器封装------------------------
    private AliPlayer mAliyunVodPlayer = null;
    private boolean isSeekBarChanging = false;
    //=================辅助============
    private SeekBar seekBar;
    private long drawSecond;

    private UrlSource urlSource = new UrlSource();
    /**
     * 键盘高度
     */
    private int keyboardheight_start = -1;


    private RelativeLayout layout_link;

    /**
     * Each message is tested against every branch below in turn, not as an else-if chain. A return
     * inside one branch also skips every later branch for that message. The no-argument Handler
     * binds to the looper of the thread that builds the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // getInt returns 0 when the key is absent, so only messages that carry a keyboard
            // height reach this branch. Its topMargin puts the send bar just above the keyboard:
            // with pWidth 1080, height 600 and 54dp at density 3 (162px), the margin is 1080 - 600
            // - 162 = 318.
            if (msg.getData().getInt("keyboardheight") != 0) {
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(PorLiveDetailActivity.this, 54));
                params2.topMargin = pWidth - msg.getData().getInt("keyboardheight") - DensityUtil.dip2px(PorLiveDetailActivity.this, 54);
                layout_hor_send.setLayoutParams(params2);
                ed_livetalk_hor.setFocusable(true);
                ed_livetalk_hor.setFocusableInTouchMode(true);
                ed_livetalk_hor.requestFocus();
            }
            // Prefixing "" turns a missing "num" into the text "null", so equals never sees null.
            if ("30204".equals("" + msg.getData().getString("num"))) {

                String pass_chat = msg.getData().getString("new_chat");
                NewChat newChat = gson.fromJson(pass_chat, NewChat.class);

            }

            if ("30205".equals("" + msg.getData().getString("num"))) {

                String pass_chat = msg.getData().getString("pass_chat");
                NewChat newChat = gson.fromJson(pass_chat, NewChat.class);

            }
            if (msg.what == 999) {
                if (pop_input != null) {
                    pop_input.dismiss();
                }
            }
            // 2.处理定时拖动逻辑
            if (msg.what == 99) {
                // Both seeks use the current slider position. The flag is cleared only after they
                // are issued.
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
            if (msg.what == 3) {
                popupWindow.update();
            }
            // 重新打开当前页面
            if (msg.what == 4) {
                // The page reloads by finishing and restarting with the same intent;
                // FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above it.
                finish();
                Intent intent = getIntent();
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            if (msg.what == 5) {
                // 开始直播
                isTimetoPlay = true;
                // is_watch starts as "", so equals is safe before the server sets it. detailInfo
                // must already be loaded.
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

                            // The shared UrlSource gets its address before it is handed to the
                            // player. prepare then loads the stream.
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
            // The animation is stopped before openCj(4) changes the lottery view.
            if (msg.what == 33) {//停止动画
                animationDrawable.stop();
                openCj(4);
            }

            // A status of "0" returns from handleMessage altogether. A "-1" in either counter
            // hides both interaction labels. Empty counters count as 0, and any other non-numeric
            // value makes parseInt throw NumberFormatException.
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
                    int talk_num = Integer.parseInt(chat_num) + Integer.parseInt(ask_num);
                    // Totals above 10000 are shown in units of 万 with two decimals: 12345 becomes
                    // 1.2345 and is shown as "1.23万". Exactly 10000 stays "10000". Because the
                    // value is then at least 1.0001, the "#.00" pattern never drops a leading
                    // digit.
                    if (talk_num > 10000) {
                        double dd = talk_num;
                        dd = dd / 10000;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_talk_por.setText("互动：" + df.format(dd) + "万");
                        tv_talk_hor.setText("互动：" + df.format(dd) + "万");

                    } else {
                        tv_talk_por.setText("互动：" + talk_num);
                        tv_talk_hor.setText("互动：" + talk_num);

                    }
                }

            }
            // This branch keeps the same rules as 30401, so the two labels stay consistent
            // whichever message arrives.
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
                        double dd = talk_num;
                        dd = dd / 10000;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_talk_por.setText("互动：" + df.format(dd) + "万");
                        tv_talk_hor.setText("互动：" + df.format(dd) + "万");

                    } else {
                        tv_talk_por.setText("互动：" + talk_num);
                        tv_talk_hor.setText("互动：" + talk_num);

                    }
                }

            }
            if (msg.what == 30405) {//直播人气有更新
                // audience_num must be "-1" or a number here, since it is not defaulted to "0"
                // first. At or below 10000, the raw string is displayed unchanged.
                if (audience_num.equals("-1")) {
                    tv_people_por.setVisibility(View.GONE);
                    tv_people_hor.setVisibility(View.GONE);
                } else {
                    int dtxt = (int) Integer.parseInt(audience_num);
                    if (dtxt > 10000) {
                        double dd = dtxt;
                        dd = dd / 10000;
                        DecimalFormat df = new DecimalFormat("#.00");
                        tv_people_por.setText("人气：" + df.format(dd) + "万");
                        tv_people_hor.setText("人气：" + df.format(dd) + "万");

                    } else {
                        tv_people_por.setText("人气：" + audience_num);
                        tv_people_hor.setText("人气：" + audience_num);

                    }
                }


            }


            if (msg.what == 30801) {//抽奖开始
                if (detailInfo.getTheme().getStatus().equals("2")) {
                    layout_choujiang.setVisibility(View.VISIBLE);
                    // An open_gap of 0 means no countdown, so the timer row is hidden and
                    // drawSecond reset. The lottery shows only while the theme status is "2".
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


            // This branch runs only when a pull address is known. It assumes the player already
            // exists.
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

            // Here the player stops without changing orientation and only the background returns.
            if (msg.what == 30501) {//直播已下线
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.stop();
                }

                layout_hor_group.setVisibility(View.VISIBLE);
                iv_live_background.setVisibility(View.VISIBLE);
                tv_live_err.setVisibility(View.GONE);
                toastOnly.toastShowShort("直播已下线");
            }

            if (msg.what == 30802) {//通知抽奖结束


                layout_choujiang.setVisibility(View.GONE);
                openCj(3);
            }
            if (msg.what == 305021) {//重新拉流

                // The stream is re-pulled from the last address stored in msURI. The player is
                // restarted only after message 5 has marked playback time.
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
            if (msg.what == 30502) {//直播信号断开
                if (mAliyunVodPlayer != null) {
                    mAliyunVodPlayer.stop();
                }
                // Locking to portrait brings the status overlay back in its portrait layout after
                // the stream is lost.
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
            // The player stops and the page shows the ended state with the replay notice.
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
            if (msg.what == 310021) {
                creatWaringLm();//刷新等待队伍
            }

            // An lm_index of -1 means no queue position, so nothing is updated. The position is
            // zero-based: 0 reads as first, and 2 is shown as "第3位".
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


            if (msg.what == 31005) {
                openAnswer();

            }
            if (msg.what == 310053) {
                // The seconds are multiplied by 1000L so the product is a long: 30 seconds gives
                // 30000 ms, with a tick each second. onFinish closes the answer popup unless
                // 310063 cancels the timer first.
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
            if (msg.what == 31006) {
                openAnswerResult();
            }
            if (msg.what == 310063) {
                if (layout_answer_success != null) {
                    layout_answer_success.setVisibility(View.VISIBLE);
                }

                // Cancelling here stops onFinish from dismissing the popup after a successful
                // answer is shown.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
            if (msg.what == 31010) {

                setOutLink();
            }
            if (msg.what == 31011) {
                layout_link.setVisibility(View.GONE);
            }

            if (msg.what == 799) {

                // The listener is created only by message 789, so heightProvider is null until
                // that message has run.
                heightProvider.stoplistener();
            }
            if (msg.what == 789) {
                // Each 789 builds a new HeightProvider and replaces the field.
                heightProvider = new HeightProvider(PorLiveDetailActivity.this);
                heightProvider.init()
                        .setHeightListener(new HeightProvider.HeightListener() {
                            @Override
                            public void onHeightChanged(int height) {
                                Log.e("onGlobalLayout11", "onHeightChanged``" + height);
                                // keyboardheight_start starts at -1, so the first report, even 0,
                                // counts as a change. Later reports act only when the height
                                // differs. A nonzero height is forwarded as a message with what 0,
                                // which only the keyboard branch at the top handles.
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

            if (msg.what == 101) {

                // The null check ensures only one timer is ever created. It fires at once, then
                // every 30000 ms, on the Timer thread. It posts to mHandler, not to this handler,
                // and skips the post once the activity is finishing.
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
}
