package com.tellavex.electronicworkshop.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewChat;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.ttt.ApplyInfoBean;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.HeightProvider;
import com.tellavex.electronicworkshop.utils.NullStringToEmptyAdapterFactory;
import com.tellavex.electronicworkshop.utils.TimeUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;

import de.hdodenhof.circleimageview.CircleImageView;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Live room screen. Server pushes arrive as messages on the handler below and update the player,
 * danmaku, counters, lottery, quiz and link-mic views.
 */
public class NewLiveDetailActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {
    private ImageView iv_live_background;

    private ToastOnly toastOnly;
    private RelativeLayout layout_lm_new;

    private boolean isTimetoPlay=true;
    private ApplyInfoBean applyInfoBean;

    private Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory<>())
            .create();
    private Timer xttimer;
    private DrawBean drawBean;
    private LiveDetailInfo detailInfo;

   private AnimationDrawable animationDrawable;
    private RelativeLayout layout_choujiang;
    private RelativeLayout layout_cj_time;
    private TextView tv_cj_timer;
    private TextView tv_cj_timer_info;
    private AliPlayer mAliyunVodPlayer = null;
    private HeightProvider heightProvider;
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

    private ProgressBar bar_player;
    private long drawSecond;
    private EditText ed_livetalk_hor;
    private ArrayList<String> headListlm;
    private boolean isSeekBarChanging;
    private ImageView iv_closeadd;
    private ImageView iv_danmu;
    private ImageView iv_showadd;
    private CircleImageView iv_top_lm_head1;
    private CircleImageView iv_top_lm_head2;
    private CircleImageView iv_top_lm_head3;
    private ImageView iv_top_lm_sta;
    private RelativeLayout layout_answer_success;
    private RelativeLayout layout_f_onplayer;
    private RelativeLayout layout_headlist;
    private RelativeLayout layout_hor;
    private LinearLayout layout_hor_send;
    private RelativeLayout layout_huifang;
    private RelativeLayout layout_link;
    private LinearLayout layout_live_hudong;
    private LinearLayout layout_live_people;
    private LinearLayout layout_live_people_gone;
    private RelativeLayout layout_live_top;
    private LinearLayout layout_onplayer;
    private RelativeLayout layout_pro;
    private RelativeLayout layout_pro2;
    private LiveAnswerBean liveAnswerBean;
    private RelativeLayout onlineType;
    private LinearLayout.LayoutParams params;
    private PopupWindow pop_answer;
    private PopupWindow pop_input;
    private PopupWindow popupWindow;
    private TextView tv_begin_time;
    private TextView tv_djs_time;
    private SeekBar tv_huifang_progress;
    private TextView tv_liveStatus_text;
    private TextView tv_live_people;
    private TextView tv_live_people_gone;
    private TextView tv_live_talk;
    private TextView tv_live_talk_gone;
    private TextView tv_progress;
    private TextView tv_top_lm_sta;
    private TextView tv_waiting_rank;
    private TextView tv_waiting_time;
    private int pWidth=0;
    private String msURI="";
    private UrlSource urlSource = new UrlSource();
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
     * Checked before popups and ad changes so that they are skipped once destroyed.
     */
    private boolean isDestroy=false;

    private String chat_num="";
    private String audience_num="";
    private String ask_num="";
    /**
     * Holds "show" or "noshow". The 2 message only acts on "show".
     */
    private String adds_show="noshow";

    private CountDownTimer countDownTimer;
}
