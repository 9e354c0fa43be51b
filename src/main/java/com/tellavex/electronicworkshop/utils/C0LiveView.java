/*
 * Vertical cell with a white status label above a title capped at two lines. setData writes the
 * title and maps the status code to a label text and colour.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.bean.C0NewLive;

/**
 * One live of the discover page's live pair: its title and state (replay / booking / live now).
 */
public class C0LiveView extends LinearLayout {

    private TextView tv_title, tv_status;

    public C0LiveView(Context context) {
        super(context);
        init();
    }

    public C0LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // 8 dp is converted to pixels with the screen density, and the int cast truncates the
        // result.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        tv_status = new TextView(getContext());
        tv_status.setTextColor(Color.WHITE);
        addView(tv_status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.parseColor("#333333"));
        tv_title.setMaxLines(2);
        addView(tv_title);
    }

    public void setData(C0NewLive live) {
        tv_title.setText(live.getTitle());
        // Status "0", "1" and "2" each pick a text and a background. The comparison calls equals
        // on the constant, so a null status matches none of them. For any other value the label
        // keeps what it showed before, which matters when this view is reused for another live.
        if ("0".equals(live.getStatus())) {
            tv_status.setText("回放");
            tv_status.setBackgroundColor(Color.parseColor("#666666"));
        } else if ("1".equals(live.getStatus())) {
            tv_status.setText("预约");
            tv_status.setBackgroundColor(Color.parseColor("#5fb41b"));
        } else if ("2".equals(live.getStatus())) {
            tv_status.setText("直播中");
            tv_status.setBackgroundColor(Color.parseColor("#e85308"));
        }
    }
}
