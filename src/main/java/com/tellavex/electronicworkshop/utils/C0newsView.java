/*
 * Vertical row made of a padded 15 sp title with a 1 px grey divider beneath it across the full
 * width. setData sets only the title text.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.bean.C0newsBean;

/**
 * A text-only news row of the discover page.
 */
public class C0newsView extends LinearLayout {

    private TextView tv_title;

    public C0newsView(Context context) {
        super(context);
        init();
    }

    public C0newsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        // The padding goes on the title rather than on the row, so the divider below spans the row
        // from edge to edge.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv_title = new TextView(getContext());
        tv_title.setPadding(pad, pad, pad, pad);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv_title.setTextColor(Color.parseColor("#333333"));
        addView(tv_title);
        View line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        // A height of 1 is in raw pixels, not dp, so the divider stays one pixel thick on every
        // screen density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setData(Context context, C0newsBean news) {
        tv_title.setText(news.getTitle());
    }
}
