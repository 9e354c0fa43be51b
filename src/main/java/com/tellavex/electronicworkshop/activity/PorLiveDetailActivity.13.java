package com.tellavex.electronicworkshop.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.adapter.GGAdapter;
import com.tellavex.electronicworkshop.adapter.RecyAnswerAdapter;
import com.tellavex.electronicworkshop.bean.GGListBean;
import com.tellavex.electronicworkshop.bean.LiveAnswerBean;
import com.tellavex.electronicworkshop.bean.LiveDetailInfo;
import com.tellavex.electronicworkshop.bean.WordListBean;
import com.tellavex.electronicworkshop.utils.DensityUtil;
import com.tellavex.electronicworkshop.utils.NetWorkUtil;
import com.tellavex.electronicworkshop.utils.ToastOnly;
import java.util.ArrayList;

public class PorLiveDetailActivity extends BaseActivity implements View.OnClickListener {

    private ListView lv_gg;
    private ImageView iv_por_ask;
    private PopupWindow popupWindow;
    private ArrayList<GGListBean> ggListBeans;
    private GGAdapter ggAdapter;
    private RecyAnswerAdapter answerAdapter;
    private RelativeLayout activity_por_live,layout_link,layout_answer_success;
    private TextView tv_liveoutline,tv_djs_time;
    private PopupWindow pop_input,pop_answer,pop_ask;
    private ArrayList<WordListBean> wordListBeans;
    private ImageView icon_liveoutlink;
    private LiveDetailInfo detailInfo;
    private CountDownTimer cdTimer_lm;
    private ToastOnly toastOnly;
    private LiveAnswerBean liveAnswerBean;
    private int pWidth = 0;
    private int pHeight = 0;

    /**
     * Undoes what showMyInputView and creatInputView set up. It re-enables outside touch on
     * popupWindow, resets inputType to -1 and restores full window alpha.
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

    private void creatGGList(String chanel_id){

        // Close any earlier popup before the field is overwritten, or it would stay on screen with
        // no reference.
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

        // pHeight must already hold the panel height. For example, 1920 minus 230dp (690 px at
        // density 3) gives 1230.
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
        // The list is requested only after the adapter is attached to lv_gg.
        getGGList(chanel_id);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets the popup close on outside touches and the back key on older
        // platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new poponDismissListener());
        if (!isFinishing()) {
            // The window is dimmed before the popup is shown, and only when the activity is not
            // finishing.
            backgroundAlpha(0.5f);
            // Puts the popup's bottom edge on the layout's bottom edge. With the layout top at 0,
            // height 1920 and popup 1230, y is 690.
            popupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, location[0],
                    location[1] + layout.getHeight() - popupWindow.getHeight());
        }

    }

    private void creatWaringLm() {
        // Close any earlier popup before the field is overwritten, or it would stay on screen with
        // no reference.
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

        cdTimer_lm = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so a tick at 4999 ms shows 4.
                tv_lm_djs.setText(millisUntilFinished / 1000 + "");
                // Grows from half to double size about its own centre over 1000 ms, matching the
                // tick interval so each digit gets one pulse.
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
                // Cancel first so the timer cannot fire onFinish and dismiss again after this
                // popup is gone.
                if (cdTimer_lm != null) {
                    cdTimer_lm.cancel();
                    cdTimer_lm = null;
                }
                popupWindow.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The timeout in onFinish only dismisses, so joinChannel is reached only
                        // through this button.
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
    private PowerManager.WakeLock mWakeLock = null;

    /**
     * The lock is created once and reused. WakeLock is reference-counted by default, so every
     * acquire here needs its own release before the screen may dim.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    , "SmsSyncService.sync() wakelock.");
        }
        mWakeLock.acquire();
    }

    private void setOutLink() {
        // An empty product id hides the whole link block.
        if(TextUtils.isEmpty(detailInfo.getLive_data().getProduct().getProduct_id())){
            layout_link.setVisibility(View.GONE);
        }else{
            layout_link.setVisibility(View.VISIBLE);
            tv_liveoutline.setText(""+detailInfo.getLive_data().getProduct().getName());
            // An empty image string skips loading, leaving the layout's own image in place.
            if(!detailInfo.getLive_data().getProduct().getImg().equals("")){
                RequestOptions options = new RequestOptions()
                        .placeholder(R.mipmap.nopic_liveoutlink)
                        .error(R.mipmap.nopic_liveoutlink)
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // With the application context, the load is not tied to this activity's lifecycle.
                Glide.with(getApplicationContext())
                        .load(detailInfo.getLive_data().getProduct().getImg())
                        .apply(options)
                        .into(icon_liveoutlink);
            }
        }
    }

    /**
     * Only types 0, 1 and 2 open the input; any other value does nothing. Disabling outside touch
     * on popupWindow lasts until popinputDismissListener turns it back on.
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
    private boolean popShowkeyboard = false;
    private boolean toAsk = false;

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

        ed_livetalk.requestFocus();

        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("tv_live_send",""+type);
                if(TextUtils.isEmpty(ed_livetalk.getText().toString())){
                    toastOnly.toastShowShort("请输入内容");
                }else{
                    if(type ==0){
                        // Sending is blocked only when the network type reads "none".
                        if (!NetWorkUtil.getNetWorkType(PorLiveDetailActivity.this).equals("none")){
                            String content = ed_livetalk.getText().toString();
                            // With toAsk set, chat text goes to sendQuestion instead of sendChat.
                            // The flag and its icon are cleared after sending.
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
                            // This path sets popShowkeyboard to true; the chat-as-question path
                            // sets it to false.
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
                                sendReply(answer);
                                if(ed_livetalk!=null){
                                    ed_livetalk.setText("");
                                    // A reply also closes popupWindow and hides the keyboard
                                    // before closing the input popup.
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
        layout_toAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between question and chat mode. toAsk is an activity field, so its value
                // outlives this popup.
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

        int inputheight = 0 ;
        if(type ==0){
            // The input is 91dp tall with the quick-word row and 54dp without it. For an empty or
            // null word list the row is hidden.
            if(wordListBeans!=null &&wordListBeans.size()!=0){
                inputheight = DensityUtil.dip2px(PorLiveDetailActivity.this,91);
            }else{
                layout_recy.setVisibility(View.GONE);
                inputheight = DensityUtil.dip2px(PorLiveDetailActivity.this,54);
            }
            layout_toAsk.setVisibility(View.VISIBLE);
            ed_livetalk.setHint("说点什么吧");
            // This overrides the VISIBLE above: the ask toggle appears only while iv_por_ask is
            // visible.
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

        // layout.getWidth() is 0 until the root layout has been measured, so this must run after
        // layout.
        pop_input = new PopupWindow(view,layout.getWidth(),inputheight, true);
        pop_input.setFocusable(true);
        pop_input.setOutsideTouchable(true);
        pop_input.setBackgroundDrawable(new BitmapDrawable());
        pop_input.setOnDismissListener(new PorLiveDetailActivity.popinputDismissListener());
        // A popup shown on a finishing activity has no valid window token.
        if (!isFinishing()&&!pop_input.isShowing()) {
            Log.e("keyboardHeight",""+layout.getHeight());
            // With Gravity.BOTTOM the offset is layout height minus popup height minus keyboard
            // height. For example, 1920 - 273 - 800 gives 847.
            pop_input.showAtLocation(layout, Gravity.BOTTOM, location[0],
                    (layout.getHeight() - inputheight-keyboardHeight));
        }
    }

    /**
     * Closes every other popup so only the quiz is on screen. Nothing opens without liveAnswerBean
     * and a non-empty question id, and the screen is forced to portrait first.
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

            int answerWidth = pWidth - DensityUtil.dip2px(this,22);
            // Integer math keeps a 353:430 width-to-height ratio, and the quotient truncates. For
            // example, pWidth 1080 with dip2px(22) = 66 gives answerWidth 1014, and 1014*430/353 =
            // 1235. The *10+5)/10 step then returns that same 1235.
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
                    // Submitting needs at least one selected option; otherwise the warning is
                    // shown instead.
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
            // String concatenation turns a null title into the text "null" rather than failing.
            SpannableString spannableString = new SpannableString(""+liveAnswerBean.getTitle());
            // Indents only the first line of the title by 44dp; following lines start at the
            // margin.
            LeadingMarginSpan.Standard what=new LeadingMarginSpan.Standard(DensityUtil.dip2px(this,44), 0);
            spannableString.setSpan(what, 0, spannableString.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tv_answer_title.setText(spannableString);

            ImageView iv_type = (ImageView) view.findViewById(R.id.iv_type);
            LinearLayout layout_djs = (LinearLayout) view.findViewById(R.id.layout_djs);
            tv_djs_time = (TextView) view.findViewById(R.id.tv_djs_time);
            // Only types "1" and "2" pick an icon; other values keep the layout's default image.
            if(liveAnswerBean.getType().equals("1")){
                iv_type.setImageResource(R.mipmap.icon_answer_s);
            }else if(liveAnswerBean.getType().equals("2")){
                iv_type.setImageResource(R.mipmap.icon_answer_duo);
            }
            // The countdown row and the handler message run only when is_countdown is "1". Seconds
            // are shown as their initial value.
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
}
