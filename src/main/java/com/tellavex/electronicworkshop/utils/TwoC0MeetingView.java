/*
 * Shows one meeting as a card. The constructors inflate the meeting layout into this LinearLayout
 * and cache its child views. setData fills the image, room, start time and title from a
 * C0NewMeeting, then styles the status label and icon by the meeting's status code.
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
import com.tellavex.electronicworkshop.bean.C0NewMeeting;

public class TwoC0MeetingView extends LinearLayout {
    private View layout;

    private View meeting_diver;

    private Context mContext;


    private ImageView iv_meeting;
    private TextView tv_meeting_title;
    private TextView tv_timer;
    private TextView tv_addr;
    private ImageView icon_meeting;
    private TextView tv_status;


    private ToastOnly toastOnly;


    private TextView tv_lovenum;

    private TextView tv_looknum;
    private TextView tv_meeting_time;


    public TwoC0MeetingView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    public TwoC0MeetingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public TwoC0MeetingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        init();
    }
    /**
     * 初始化控件
     */
    private void init() {
        toastOnly=new ToastOnly(mContext);
        // init must finish before setData, which writes to the views looked up here.
        layout = LayoutInflater.from(getContext()).inflate(R.layout.c0_meeting_layout, this);

        tv_meeting_title=(TextView)layout.findViewById(R.id.tv_meeting_title);
        tv_timer=(TextView)layout.findViewById(R.id.tv_timer);
        tv_addr=(TextView)layout.findViewById(R.id.tv_addr);
        iv_meeting=(ImageView)layout.findViewById(R.id.iv_meeting);
        meeting_diver=layout.findViewById(R.id.meeting_diver);
        tv_status=(TextView)layout.findViewById(R.id.tv_status);
        icon_meeting=(ImageView)layout.findViewById(R.id.icon_meeting);
    }




    /**
     * 设置数据
     */
    public void setData(C0NewMeeting c0NewMeeting){
        //加载图片
        if (!c0NewMeeting.getPlace_img().equals("")){
            // getPlace_img must be non-null. An empty URL skips the request, leaving iv_meeting
            // with its current drawable; otherwise the placeholder covers both loading and
            // failure.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.lesson_nopic)    //占位图
                    .error(R.mipmap.lesson_nopic)      //加载出错占位图
                    .diskCacheStrategy(DiskCacheStrategy.ALL);  //都缓存
            Glide.with(mContext.getApplicationContext())
                    .load(c0NewMeeting.getPlace_img()).apply(options).into(iv_meeting);
        }
        tv_addr.setText(c0NewMeeting.getRoom());
        tv_timer.setText(c0NewMeeting.getStart_time());
        tv_meeting_title.setText(c0NewMeeting.getTitle());

        // getStatus must be non-null. Codes 0 and 1 both show the icon and share one label color,
        // but differ in label text and icon image. Code 2 reuses the text of code 1 in a second
        // color and hides the icon. Any other code changes neither label nor icon, so a reused
        // card keeps its previous look.
        if (c0NewMeeting.getStatus().equals("0")){
            tv_status.setText("回放");
            icon_meeting.setVisibility(View.VISIBLE);
            tv_status.setTextColor(Color.parseColor("#0779f7"));
            icon_meeting.setImageResource(R.mipmap.icon_jieshu);
        }else if (c0NewMeeting.getStatus().equals("1")){
            tv_status.setText("报名");
            tv_status.setTextColor(Color.parseColor("#0779f7"));
            icon_meeting.setVisibility(View.VISIBLE);
            icon_meeting.setImageResource(R.mipmap.icon_yugao);
        }else if (c0NewMeeting.getStatus().equals("2")){
            tv_status.setText("报名");
            tv_status.setTextColor(Color.parseColor("#929294"));
            // GONE removes the icon from layout as well as hiding it; codes 0 and 1 set it back to
            // VISIBLE on a later bind.
            icon_meeting.setVisibility(View.GONE);
        }



    }

}
