/*
 * Shows a centred grey text placeholder that reads "no data yet". It is built once in either
 * constructor and has no setter.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * "No data yet" placeholder row.
 */
public class NoDataView extends LinearLayout {

    public NoDataView(Context context) {
        super(context);
        init();
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // 20 dp of padding on every side keeps the text away from the edges. At density 2.0 this
        // is 40 px.
        int pad = (int) (20 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView tv = new TextView(getContext());
        tv.setText("暂无数据");
        tv.setTextColor(Color.parseColor("#999999"));
        addView(tv);
    }
}
