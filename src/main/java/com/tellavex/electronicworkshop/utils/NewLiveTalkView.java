/*
 * Renders one live-chat message from a LiveTalkBean. setData toggles the pinned and official
 * badges, colours the name and message, fills in name, time and text, optionally converts the
 * text, and loads the avatar. The official flag may arrive as a Boolean or as a Double, so two
 * branches repeat the same steps with different parsing. A message whose visitor id matches the
 * stored uid is drawn in the highlight colour whatever its admin state, because that check runs
 * after the admin colouring. init must run first to find the views, and each constructor calls it.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.PrefsUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LiveTalkBean;

import taobe.tec.jcc.JChineseConvertor;

import java.io.IOException;

public class NewLiveTalkView extends LinearLayout {


    private Context mContext;
    private TextView tv_newlive_totop;
    private TextView tv_newlive_guan;
    private TextView tv_live_content;
    private ImageView iv_live_talkhead;
    private TextView tv_timer;
    private TextView tv_user;
    private ToastOnly toastOnly;
    private View layout;
    private View line;

    public NewLiveTalkView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NewLiveTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public NewLiveTalkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        LayoutInflater mInflater = LayoutInflater.from(getContext());

        // With this view as root the layout is attached here, so the findViewById calls below
        // search this view's children.
        layout = mInflater.inflate(R.layout.item_livetalk, this);

        tv_newlive_totop = (TextView) findViewById(R.id.tv_newlive_totop);
        tv_newlive_guan = (TextView) findViewById(R.id.tv_newlive_guan);
        tv_live_content = (TextView) findViewById(R.id.tv_live_content);
        iv_live_talkhead = (ImageView) findViewById(R.id.iv_live_talkhead);
        tv_timer = (TextView) findViewById(R.id.tv_timer);
        tv_user = (TextView) findViewById(R.id.tv_user);
    }
    /**
     * Expects a non-null bean whose getIs_admin returns a Boolean or a Double; the two branches
     * differ only in how that flag is read.
     */
    public void setData(LiveTalkBean liveTalkBean){
            //判断是否是置顶的
        if (liveTalkBean.getTop()==1){
            tv_newlive_totop.setVisibility(View.VISIBLE);
        }else{
            tv_newlive_totop.setVisibility(GONE);
        }
        //如果是官的
        if(liveTalkBean.getIs_admin() instanceof Boolean){
            if ((Boolean)liveTalkBean.getIs_admin()){
                tv_newlive_guan.setVisibility(View.VISIBLE);
                tv_user.setTextColor(Color.parseColor("#0779f7"));
            }else{
                tv_newlive_guan.setVisibility(GONE);
                tv_user.setTextColor(Color.parseColor("#929294"));
            }
            tv_user.setText(liveTalkBean.getUsername());
            //设置时间
            tv_timer.setText(TimeUtil.getTimeForLive(liveTalkBean.getDateline()));
            //判断是否是自己发的
            if (PrefsUtil.getString(getContext(),"uid","").equals(liveTalkBean.getVisitor_id()+"")){
                tv_live_content.setTextColor(Color.parseColor("#0779f7"));
                tv_user.setTextColor(Color.parseColor("#0779f7"));
                    }else {
                tv_live_content.setTextColor(Color.parseColor("#929294"));
                    tv_user.setTextColor(Color.parseColor("#929294"));
                }
            tv_live_content.setText(liveTalkBean.getMessage());
        }else {
            // A flag that is neither Boolean nor Double fails this cast, and a null flag fails on
            // unboxing.
            double is_admun = (Double) liveTalkBean.getIs_admin();
            //如果是官的
            boolean isover = ((int) Math.ceil(is_admun)) == 1 ? true : false;
            if(isover){
                tv_newlive_guan.setVisibility(View.VISIBLE);
                tv_user.setTextColor(Color.parseColor("#0779f7"));
            }else{
                tv_newlive_guan.setVisibility(GONE);
                tv_user.setTextColor(Color.parseColor("#929294"));
            }
            //判断是否是自己发的
            if (PrefsUtil.getString(getContext(),"uid","").equals(liveTalkBean.getVisitor_id()+"")){
                tv_live_content.setTextColor(Color.parseColor("#0779f7"));
                tv_user.setTextColor(Color.parseColor("#0779f7"));
            }else {
                tv_live_content.setTextColor(Color.parseColor("#929294"));
                tv_user.setTextColor(Color.parseColor("#929294"));
            }
            tv_user.setText(liveTalkBean.getUsername());
            //设置时间
            tv_timer.setText(TimeUtil.getTimeForLive(liveTalkBean.getDateline()));
            tv_live_content.setText(liveTalkBean.getMessage());
        }
        // languageType 为 2 时转换显示文本
        if(PrefsUtil.getInt(mContext,"languageType" , -1) == 2){
            try {
                JChineseConvertor translator = JChineseConvertor.getInstance();
                tv_user.setText(translator.s2t(liveTalkBean.getUsername()));
                tv_timer.setText(translator.s2t(TimeUtil.getTimeForLive(liveTalkBean.getDateline())));
                tv_live_content.setText(translator.s2t(liveTalkBean.getMessage()));
            } catch (IOException e) {
                e.printStackTrace();
            }
         }

        //头像
      if(PrefsUtil.getBoolean(getContext(), "isLogin", false)){
                // 如果登录状态 加载图片
              Glide.with(getContext().getApplicationContext())
                        .load(liveTalkBean.getAvatar())
                        .into(iv_live_talkhead);
            }
        }
}
