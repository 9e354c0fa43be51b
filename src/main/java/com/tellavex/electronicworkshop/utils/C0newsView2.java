/*
 * Horizontal row in which the title takes the width left beside a fixed 110 by 70 dp picture
 * cropped to fill its box. setData sets the title and loads the picture with Glide only when the
 * news has an address for it.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.bean.C0newsBean;

/**
 * A news row with a picture (news with is_images set).
 */
public class C0newsView2 extends LinearLayout {

    private TextView tv_title;
    private ImageView iv_img;

    public C0newsView2(Context context) {
        super(context);
        init();
    }

    public C0newsView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (10 * density);
        setPadding(pad, pad, pad, pad);
        tv_title = new TextView(getContext());
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_title.setTextColor(Color.parseColor("#333333"));
        // Width 0 with weight 1 gives the title all the width the fixed-size picture leaves.
        addView(tv_title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        iv_img = new ImageView(getContext());
        iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iv_img, new LayoutParams((int) (110 * density), (int) (70 * density)));
    }

    public void setData(Context context, C0newsBean news) {
        tv_title.setText(news.getTitle());
        // With an empty or null address no load starts, so a reused row keeps the previous news's
        // picture.
        if (!TextUtils.isEmpty(news.getImg())) {
            // Loading through the application context ties the request to the application's
            // lifecycle instead of an activity's.
            Glide.with(context.getApplicationContext()).load(news.getImg()).into(iv_img);
        }
    }
}
