/*
 * Builds a horizontal row of three text views in code: index, name and status mark. setData fills
 * them from a SpecialLessonListBean, and the name takes the width the other two leave.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.bean.SpecialLessonListBean;

/**
 * One row of a series' content list: its number, its name, and "new" or "coming soon" marks.
 */
public class LessonDetailStatusView extends LinearLayout {

    private TextView tv_index, tv_name, tv_status;

    public LessonDetailStatusView(Context context) {
        super(context);
        init();
    }

    public LessonDetailStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        tv_index = new TextView(getContext());
        tv_index.setTextColor(Color.parseColor("#999999"));
        addView(tv_index);
        tv_name = new TextView(getContext());
        tv_name.setTextColor(Color.parseColor("#333333"));
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_name.setPadding(pad, 0, pad, 0);
        // Width 0 with weight 1 gives the name all space the index and status do not use, so a
        // long name wraps instead of pushing the status out.
        addView(tv_name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tv_status = new TextView(getContext());
        tv_status.setTextColor(Color.parseColor("#e85308"));
        addView(tv_status);
    }

    public void setData(Context context, SpecialLessonListBean bean, int index) {
        // index is shown as given, e.g. 3 becomes "3."; the caller decides whether numbering
        // starts at 0 or 1.
        tv_index.setText(index + ".");
        tv_name.setText(bean.getContent_name());
        // Pending is checked first, so an item flagged both pending and new shows only the
        // coming-soon mark. Flags are compared with the string "1"; null or any other value counts
        // as not set.
        if ("1".equals(bean.getPending())) {
            tv_status.setText("敬请期待");
        } else if ("1".equals(bean.getIs_new())) {
            tv_status.setText("NEW");
        } else {
            // Cleared so a row filled again with a plain item drops any earlier mark.
            tv_status.setText("");
        }
    }
}
