/*
 * A centred, vertically padded cell holding one dark-grey label. setData sets the category name
 * and, when count is positive, fixes the cell width to an even share of the given row width.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.bean.CategoryBean;

/**
 * One category cell of a header row; the row's width is shared out evenly among count cells.
 */
public class C0CategoryView extends LinearLayout {

    private TextView tv_name;

    public C0CategoryView(Context context) {
        super(context);
        init();
    }

    public C0CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        tv_name = new TextView(getContext());
        tv_name.setTextColor(Color.parseColor("#333333"));
        tv_name.setGravity(Gravity.CENTER);
        addView(tv_name);
    }

    public void setData(CategoryBean category, int width, int count) {
        tv_name.setText(category.getName());
        // Guards the division, so with count 0 the current layout params stay. Integer division
        // drops the remainder: a width of 1080 over 7 cells gives 154 each, leaving the row 2 px
        // short.
        if (count > 0) {
            setLayoutParams(new LayoutParams(width / count, LayoutParams.WRAP_CONTENT));
        }
    }
}
