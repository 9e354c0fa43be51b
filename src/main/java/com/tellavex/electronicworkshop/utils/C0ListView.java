/*
 * A compound LinearLayout that shows one lesson card. init inflates the card into this view and
 * finds its fields. setData fills in the speaker, lesson count and total time, sizes the cover
 * image from the given width and loads it with Picasso.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.HotBean;
import com.squareup.picasso.Picasso;

public class C0ListView extends LinearLayout {
    private Context mContext;
    private ToastOnly toastOnly;
    private TextView tv_list_title;
    private TextView tv_list_content;
    private TextView tv_list_count;
    private TextView tv_title_time;
    private TextView tv_list_count2;
    private TextView tv_list_time;
    private TextView tv_list_speaker;
    private LinearLayout layout_info;
    private ImageView iv_category;
    private ImageView iv_lesson_main;

    public C0ListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private View layout;

    public C0ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    ;

    public C0ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    ;

    private void init() {
        toastOnly = new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.item_lessonmainc0, this);
        tv_list_title = (TextView) layout.findViewById(R.id.tv_list_title);
        tv_list_content = (TextView) layout.findViewById(R.id.tv_list_content);
        tv_list_count = (TextView) layout.findViewById(R.id.tv_list_count);
        iv_lesson_main = (ImageView) layout.findViewById(R.id.iv_lesson_main);
        iv_category = (ImageView) layout.findViewById(R.id.iv_category);
        tv_title_time = (TextView) layout.findViewById(R.id.tv_title_time);
        tv_list_count2 = (TextView) layout.findViewById(R.id.tv_list_count2);
        tv_list_time = (TextView) layout.findViewById(R.id.tv_list_time);
        tv_list_speaker = (TextView) layout.findViewById(R.id.tv_list_speaker);
        layout_info = (LinearLayout) layout.findViewById(R.id.layout_info);
    }

    public void setData(Context context, HotBean b, int width) {
        // Only the first comma-separated speaker is shown: "A,B" shows "A", and a name with no
        // comma is shown whole.
        String[] name = b.getSpeaker().split(",");
        tv_list_speaker.setText(name[0]);
        // Shows the lesson count followed by a lesson-unit suffix.
        tv_list_count2.setText(b.getContent_num() + "课节");
        tv_list_time.setText(b.getTotal_time());
        String img = b.getImg();
        // The card is the given width minus 30dp converted to pixels.
        int item_width = width - DensityUtil.dip2px(context, 30);
        // Integer division happens before the *10 + 5, so the height is floor(item_width * 17 /
        // 36). For example, 690 px gives 11730 / 36 = 325, then 3255 / 10 = 325.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item_width, (item_width * 17 / 36 * 10 + 5) / 10);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(item_width, LinearLayout.LayoutParams.WRAP_CONTENT);
        iv_lesson_main.setLayoutParams(params);
        layout_info.setLayoutParams(params1);
        // FIT_XY stretches the picture to the exact box computed above, ignoring its aspect ratio.
        iv_lesson_main.setScaleType(ImageView.ScaleType.FIT_XY);
        // With an empty URL the image view keeps the layout's own drawable. Otherwise Picasso
        // shows list_nopic while loading and if loading fails.
        if (!img.equals("")) {
            Picasso.with(mContext).load(img).placeholder(R.mipmap.list_nopic).error(R.mipmap.list_nopic).into(iv_lesson_main);
        }
    }


}
