package com.tellavex.electronicworkshop.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.bean.InfoCode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.Constants;
import com.tellavex.electronicworkshop.IntentFlag;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.DrawBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.NewChatDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionDetail;
import com.tellavex.electronicworkshop.bean.NewQuestionReplyDetail;
import com.tellavex.electronicworkshop.bean.NewWinBean;
import com.tellavex.electronicworkshop.bean.NewWinInfoBean;
import com.tellavex.electronicworkshop.http.OkHttpClientManager;
import com.tellavex.electronicworkshop.utils.LogUtils;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import com.squareup.okhttp.Request;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout activity_por_live;

    private AnimationDrawable animationDrawable;
    private ArrayList<NewChatDetail> newchats;
    private ArrayList<NewQuestionDetail> questions;
    private ToastOnly toastOnly;
    private LiveDetailInfo detailInfo;
    private DrawBean drawBean;
    private PopupWindow popupWindow;
    private View view_horplayer_top;
    private View view_horplayer_bottom;

    private LinearLayout layout_bottom;
    private RelativeLayout layout_hor_group;
    private FrameLayout layout_hor_player;
    private RelativeLayout layout_hor_stu;
    private ImageView iv_toHor;
    private PullToRefreshListView listview_talk_hor;


    private SeekBar seekBar;

    private ImageView iv_pro_background;

    private TextView tv_replay;

    private NewWinBean winBean;

    private Timer timer;

    private boolean usePorplayer = false;

    /**
     * Must be set before a return to portrait. While it is 0, the player group and SurfaceView get
     * zero size.
     */
    private int pWidth = 0;//当前屏幕的宽度
    private SurfaceView mSurfaceView = null;

    private boolean isSeekBarChanging = false;//互斥变量，防止进度条与定时器冲突。


    private long mCurrentPosition = 0;

    /**
     * Starts idle, so back works normally until the player reports started.
     */
    private int mPlayerState = IPlayer.idle;

    private boolean isStopPlayer = false;

    private int keyboardheight_start = -1;
    private int keyboardheight_change = -1;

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

        // The base URL comes from the cached override when CHANGE_BASE_URL is set, otherwise from
        // the built-in live URL. The live token goes with the request.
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
                            // Status 1 means the entry was accepted and the popup switches to
                            // waiting. Status 2 means sign-up has closed. Any other status shows
                            // the server message.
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
                                // An empty string or an empty JSON array in data means there is no
                                // draw information.
                                if (jo.getString("data") == null || jo.getString("data").equals("") || jo.getString("data").equals("[]")) {
                                    toastOnly.toastShowShort(getResources().getString(R.string.nomore_data));
                                } else {
                                    JSONObject jo_data = new JSONObject(jo.getString("data"));
                                    String need_pop_draw = jo_data.getString("need_pop_draw");
                                    // need_pop_draw maps "1" to the form, "2" to waiting (2), "3"
                                    // to the winners (4) and "4" to closed (5). Any other value
                                    // does nothing.
                                    if (need_pop_draw.equals("1")) {
                                        //填写信息参与抽奖（判断截止时间）
                                        if (!TextUtils.isEmpty(drawBean.getOpen_during())) {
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

        if (popupWindow != null)
            popupWindow.dismiss();
        // Any earlier popup is dismissed before this check, so a missing draw closes the old popup
        // and shows nothing new.
        if (drawBean == null || drawBean.getDraw_id() == null) {
            return;
        }
        int[] location = new int[2];
        activity_por_live.getLocationOnScreen(location);
        View view = getLayoutInflater().inflate(R.layout.pop_cj, null, false);
        // -1 is MATCH_PARENT for both width and height. The popup is focusable so its text fields
        // can take input.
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


        // Type codes: 1 sign-up form, 2 submitted and waiting, 3 drawing in progress, 4 winners
        // list, 5 sign-up closed. Any other value shows the bare popup with the layout defaults.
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
                        // The name and phone are sent only after both fields are non-empty. Their
                        // format is not checked here.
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
            // The close button is hidden while drawing, so the user cannot dismiss the animation
            // by hand.
            iv_cj_main_close.setVisibility(View.GONE);
            iv_cj_gift.setVisibility(View.INVISIBLE);

            tv_cj_gift.setVisibility(View.VISIBLE);
            // The background of tv_cj_gift must be an AnimationDrawable, or this cast throws.
            animationDrawable = (AnimationDrawable) tv_cj_gift.getBackground();
            animationDrawable.start();
            // After 2000 ms, message 33 goes to the handler from a timer thread. Each call of type
            // 3 creates a new Timer.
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
        // A background drawable is set so the outside-touch setting can dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        // No popup is shown once the activity is finishing.
        if (!isFinishing()) {
            if (type == 3 || type == 4) {
                // The drawing animation (3) and the winners list (4) appear only when winBean has
                // a non-empty win list. Otherwise the popup is built but never shown.
                if (winBean != null && winBean.getWin_list().size() != 0) {
                    backgroundAlpha(0.5f);
                    // Gravity 0 with the root view's screen position puts the full-screen popup
                    // over the whole activity.
                    popupWindow.showAtLocation(activity_por_live, 0, location[0], location[1]);
                }
            } else {
                // The activity is dimmed to half alpha whenever the popup is actually shown.
                backgroundAlpha(0.5f);
                popupWindow.showAtLocation(activity_por_live, 0, location[0], location[1]);
            }

        }

    }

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
            PorLiveDetailActivity.CjListHolder viewHolder = new PorLiveDetailActivity.CjListHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(CjListHolder cjListHolder, final int position) {
            // Each row reads "name:mobile" from the current winBean at bind time.
            cjListHolder.tv_win_info.setText(((NewWinInfoBean) winBean.getWin_list().get(position)).getDraw_name() + ":" + ((NewWinInfoBean) winBean.getWin_list().get(position)).getDraw_mobile());
        }

        @Override
        public int getItemCount() {
            // Returns 0 when the win list is null or empty, so the winners list renders no rows.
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


        // ccid must not be null, since equals is called on it. isAllChat is not read.
        for (int i = 0; i < newchats.size(); i++) {
            if (ccid.equals(newchats.get(i).getChat_id())) {
                newchats.remove(newchats.get(i));
            }
        }

    }


    private void deleteQuestions(String ccid, boolean isAllChat) {


        for (int i = 0; i < questions.size(); i++) {
            // Matches on ask_id. ccid must not be null.
            if (ccid.equals(questions.get(i).getAsk_id())) {
                questions.remove(i);
            }
        }

    }

    private void deleteReply(String ccid, String uid) {


        for (int i = 0; i < questions.size(); i++) {
            // Finds the question by ask_id, then removes the reply whose reply_id equals uid.
            // Every question checked needs a non-null ask_id, and the matched one needs a reply
            // list.
            if (questions.get(i).getAsk_id().equals(ccid)) {

                for (int j = 0; j < questions.get(i).getReplys().getReply_list().size(); j++) {
                    if (((NewQuestionReplyDetail) questions.get(i).getReplys().getReply_list().get(j)).getReply_id().equals(uid)) {
                        questions.get(i).getReplys().getReply_list().remove(j);
                    }
                }
            }
        }

    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait. In portrait, leaving goes through
        // exitBy2Click only while the player is started.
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
        // Starts at once and then repeats every 300 ms, copying the last position reported by
        // VideoPlayerInfoListener into the bar. The position is narrowed from long to int.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // While the user drags the bar, the timer leaves progress alone so it does not
                // pull the thumb back to the playback position.
                if (!isSeekBarChanging) {
                    seekBar.setProgress((int) mCurrentPosition);
                }
            }

        }, 0, 300);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //设置SurfaceView
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // When usePorplayer is true, returning to portrait leaves the layout unchanged.
            if (!usePorplayer) {
                //重置键盘变化标志位
                keyboardheight_start = -1;
                keyboardheight_change = -1;

                // 恢复非全屏
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(params);
                // Without this, portrait content would still lay out under the system bars.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                view_horplayer_top.setVisibility(View.VISIBLE);
                view_horplayer_bottom.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.VISIBLE);

                //重新设置Groupview的高度。
                int mpheight = pWidth * 210 / 375;
                // Height keeps a 210:375 ratio to the width, truncated by integer division. For
                // example, pWidth 1080 gives 1080*210/375 = 604. The (x*10+5)/10 step returns any
                // non-negative int unchanged, so sect1 equals mpheight (604).
                int sect1 = (mpheight * 10 + 5) / 10;

                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(pWidth, sect1);
                RelativeLayout.LayoutParams linearParams_player = new RelativeLayout.LayoutParams(pWidth, sect1);
                layout_hor_group.setLayoutParams(linearParams);
                layout_hor_player.setLayoutParams(linearParams_player);
                //重新设置SurfaceView的高度
                FrameLayout.LayoutParams fl_params = new FrameLayout.LayoutParams(pWidth, sect1);
                mSurfaceView.setLayoutParams(fl_params);

                iv_toHor.setVisibility(View.VISIBLE);
                layout_hor_stu.setVisibility(View.GONE);
                handler.sendEmptyMessage(799);
            }


        } else {
            //全屏
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Full screen hides the status bar. The portrait branch clears the same two flags
            // again.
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

            handler.sendEmptyMessage(789);
        }

    }


    private class VideoPlayerStateChangedListener implements IPlayer.OnStateChangedListener {

        @Override
        public void onStateChanged(int newState) {
            // Every state is recorded so onBackPressed can check whether playback is started.
            mPlayerState = newState;
            if (mPlayerState == IPlayer.stopped) {
                // isStopPlayer is set on stop and is never cleared by this listener.
                isStopPlayer = true;
            }
        }
    }

    private class VideoPlayerInfoListener implements IPlayer.OnInfoListener {
        @Override
        public void onInfo(InfoBean infoBean) {
            // Only CurrentPosition info is used. It feeds the timer in toPlay.
            if (infoBean.getCode() == InfoCode.CurrentPosition) {
                mCurrentPosition = infoBean.getExtraValue();
            }
        }
    }

    private class VideoPlayerCompletionListener implements IPlayer.OnCompletionListener {
        @Override
        public void onCompletion() {
            // At the end of playback the replay prompt and the background image are shown over the
            // player.
            tv_replay.setVisibility(View.VISIBLE);
            iv_pro_background.setVisibility(View.VISIBLE);
        }
    }

}
