/*
 * Shows one prize as a vertical column: an 80 dp square picture above its name, centred. init
 * builds both children once, and setData fills them from a prize bean, loading the picture through
 * Glide.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tellavex.electronicworkshop.bean.LiveDetailPrizes;

/**
 * One prize of a live: its picture and name.
 */
public class LiveDetailGiftView extends LinearLayout {

    private ImageView iv_gift;
    private TextView tv_name;

    public LiveDetailGiftView(Context context) {
        super(context);
        init();
    }

    public LiveDetailGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // The same 6 dp pad, in pixels, goes on all four sides.
        int pad = (int) (6 * density);
        setPadding(pad, pad, pad, pad);
        iv_gift = new ImageView(getContext());
        addView(iv_gift, new LayoutParams((int) (80 * density), (int) (80 * density)));
        tv_name = new TextView(getContext());
        tv_name.setTextColor(Color.parseColor("#333333"));
        addView(tv_name);
    }

    public void setData(Context context, LiveDetailPrizes prize) {
        tv_name.setText(prize.getName());
        // An empty image address starts no load, so the ImageView keeps whatever it showed before.
        if (!TextUtils.isEmpty(prize.getImg())) {
            // The application context ties the Glide request to the app's lifetime rather than to
            // the passed context.
            Glide.with(context.getApplicationContext()).load(prize.getImg()).into(iv_gift);
        }
    }
}
