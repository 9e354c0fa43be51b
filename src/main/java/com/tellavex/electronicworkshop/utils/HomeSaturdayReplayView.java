/*
 * Shows one replayed Saturday session as a home-screen card. Each constructor stores the context
 * and calls init, which inflates the card layout into this LinearLayout and caches its child
 * views. setData then fills the views from a SaturdayReplayBean: it loads a Glide cover image,
 * builds the title, the speaker line and a length-and-lesson-count line, and applies a fixed
 * replay badge.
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
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.SaturdayReplayBean;

public class HomeSaturdayReplayView extends LinearLayout {
    private View layout;
    private Context mContext;
    private ImageView  iv_special,icon_meeting;
    private TextView tv_special_title, tv_special_long_title,tv_special_length,tv_update_lable,tv_status;
    private ToastOnly toastOnly;

    public HomeSaturdayReplayView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public HomeSaturdayReplayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public HomeSaturdayReplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // load the layout
        toastOnly=new ToastOnly(mContext);

        // With this view as root, inflate attaches the children to this LinearLayout and returns
        // this view.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.home_saturday_replay, this);
        tv_special_title = (TextView) layout.findViewById(R.id.tv_special_title);
        tv_special_long_title = (TextView) layout.findViewById(R.id.tv_special_long_title);
        tv_special_length = (TextView) layout.findViewById(R.id.tv_special_length);
        tv_update_lable = (TextView) layout.findViewById(R.id.tv_update_lable);
        tv_status = (TextView) layout.findViewById(R.id.tv_status);
        iv_special = (ImageView) layout.findViewById(R.id.iv_special);
        icon_meeting = (ImageView) layout.findViewById(R.id.icon_meeting);
    }
    /**
     * A null bean returns at once, leaving the card unchanged.
     */
    public void setData(SaturdayReplayBean bean) {
        if(bean==null) return;

        // An empty learn_img skips the Glide request, so iv_special keeps whatever it already
        // shows. Otherwise lesson_nopic covers loading and failure.
        if (!bean.getLearn_img().equals("")) {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.lesson_nopic)
                    .error(R.mipmap.lesson_nopic)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            Glide.with(mContext.getApplicationContext())
                    .load(bean.getLearn_img())
                    .apply(options)
                    .into(iv_special);
        }
        String s;
        // An empty expert drops the separator and shows only the fantasy name. Otherwise expert
        // "Li" and name "Basics" give "Li | Basics".
        if (bean.getExpert().equals("")) {
            s = bean.getFantasy_name();
        } else {
            s = bean.getExpert()+" | "+bean.getFantasy_name();
        }
        tv_special_title  .setText(bean.getSaturday_title() + " " + bean.getSaturday_live_time());
        tv_special_long_title.setText(s);
        // The length comes first, then the video total inside fixed text: length "45min" and total
        // 12 give "45min / 共12课".
        tv_special_length.setText(bean.getLength()+" / 共"+bean.getVideo_total()+"课");

        // The badge ignores the bean and always gets the same fixed text, light outlined
        // background, blue text and visible ended icon.
        tv_status.setText("回放");
        tv_status.setBackgroundResource(R.drawable.linear_outline_f0f0f8);
        tv_status.setTextColor(Color.parseColor("#0779f7"));
        icon_meeting.setVisibility(VISIBLE);
        icon_meeting.setImageResource(R.mipmap.icon_jieshu);
    }
}
