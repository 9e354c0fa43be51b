/*
 * Shows one Saturday session as a home-screen card. Each constructor stores the context and calls
 * init, which inflates the card's layout into this LinearLayout and keeps references to its child
 * views. setData then fills those views from a SaturdayHeadBean: it loads the cover image with
 * Glide, sets the time, title and expert text, converts that text when the cached language setting
 * is 2, and styles a status badge from the bean's status code.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.SaturdayHeadBean;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class HomeSaturdayRecentView extends LinearLayout {
    private View layout;
    private Context mContext;
    private ImageView iv_meeting, icon_meeting;
    private TextView tv_meeting_title, tv_meeting_time, iv_speaker,tv_status,tv_lovenum,tv_looknum;
    private View meeting_diver;
    private ToastOnly toastOnly;



    /**
     * All three constructors assign mContext before calling init, because init passes it to
     * ToastOnly.
     */
    public HomeSaturdayRecentView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HomeSaturdayRecentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HomeSaturdayRecentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // load the layout
        toastOnly=new ToastOnly(mContext);
        // Because this view is passed as the root, inflate attaches the children directly to this
        // LinearLayout and returns this view.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.home_saturday_recent, this);
        tv_meeting_title = (TextView) layout.findViewById(R.id.tv_meeting_title);
        tv_meeting_time = (TextView) layout.findViewById(R.id.tv_meeting_time);
        iv_speaker = (TextView) layout.findViewById(R.id.tv_speaker);
        iv_meeting = (ImageView) layout.findViewById(R.id.iv_meeting);
        meeting_diver = layout.findViewById(R.id.meeting_diver);
        tv_status = (TextView) layout.findViewById(R.id.tv_status);
        icon_meeting = (ImageView) layout.findViewById(R.id.icon_meeting);
    }
    /**
     * A null bean leaves every child as it was. Only status codes "0", "1" and "2" restyle the
     * badge, so any other code keeps the earlier text, colours and icon.
     */
    public void setData(SaturdayHeadBean bean) {
        if(bean==null) return;

        // An empty URL skips the load, so iv_meeting keeps its current image. Otherwise
        // lesson_nopic shows while loading and on error.
        if (!bean.getBig_saturday_img().equals("")) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.lesson_nopic)
                    .error(R.mipmap.lesson_nopic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext.getApplicationContext())
                    .load(bean.getBig_saturday_img())
                    .apply(options)
                    .into(iv_meeting);
        }
        // Title and live time are joined by one space: "Week 3" and "20:00" give "Week 3 20:00".
        tv_meeting_time .setText(bean.getSaturday_title() + " " + bean.getLive_time()) ;
        tv_meeting_title .setText(bean.getName());
        iv_speaker.setText(bean.getExpert());
        // language type 2: show the texts converted from simplified to traditional Chinese
        if (CacheUtil.getInt(mContext, "languageType", -1) == 2) {
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_meeting_time .setText(jChineseConvertor.s2t(bean.getSaturday_title() + " " + bean.getLive_time()));
                tv_meeting_title .setText(jChineseConvertor.s2t(bean.getName()));
                iv_speaker.setText(jChineseConvertor.s2t(bean.getExpert()));
            }catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Codes 0 and 1 share the light outlined badge with blue text, and code 2 uses the red
        // badge with white text. Each code sets its own label and icon.
        if (bean.getStatus().equals("0")) {
            tv_status.setText(getResources().getString(R.string.playback));
            tv_status.setBackgroundResource(R.drawable.linear_outline_f0f0f8);
            tv_status.setTextColor(Color.parseColor("#0779f7"));
            icon_meeting.setVisibility(VISIBLE);
            icon_meeting.setImageResource(R.mipmap.icon_jieshu);

        } else if (bean.getStatus().equals("1")) {
            tv_status.setText(getResources().getString(R.string.sign_up));
            tv_status.setTextColor(Color.parseColor("#0779f7"));
            tv_status.setBackgroundResource(R.drawable.linear_outline_f0f0f8);
            icon_meeting.setVisibility(VISIBLE);
            icon_meeting.setImageResource(R.mipmap.icon_yugao);

        } else if (bean.getStatus().equals("2")) {
            tv_status.setText(getResources().getString(R.string.now_living));
            tv_status.setTextColor(Color.parseColor("#ffffff"));
            tv_status.setBackgroundResource(R.drawable.linear_outline_fc3030);
            icon_meeting.setVisibility(VISIBLE);
            icon_meeting.setImageResource(R.mipmap.icon_living);
        }
    }


}
