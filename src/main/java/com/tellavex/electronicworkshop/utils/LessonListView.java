/*
 * Builds a vertical block: a row holding name, state and length, then a 1 px divider. setData
 * fills the name with its marks, the length and the divider's visibility; setStates sets the state
 * label; setSelectd recolours the name.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One lesson row of the old player's catalog: name, length, learning state and "new" mark;
 * the playing row is highlighted.
 */
public class LessonListView extends LinearLayout {

    private TextView tv_name, tv_time, tv_state;
    private View line;

    public LessonListView(Context context) {
        super(context);
        init();
    }

    public LessonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(getContext());
        row.setPadding(pad, pad, pad, pad);
        tv_name = new TextView(getContext());
        row.addView(tv_name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tv_state = new TextView(getContext());
        tv_state.setTextColor(Color.parseColor("#999999"));
        tv_state.setPadding(pad, 0, pad, 0);
        row.addView(tv_state);
        tv_time = new TextView(getContext());
        tv_time.setTextColor(Color.parseColor("#999999"));
        row.addView(tv_time);
        addView(row);
        line = new View(getContext());
        line.setBackgroundColor(Color.parseColor("#eeeeee"));
        // Height 1 is in pixels, not dp, so the divider stays one pixel thick on every screen.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        // Starts unselected so the name has its normal colour before any data arrives.
        setSelectd(false);
    }

    /**
     * isLast hides the divider under the final row. Both marks can appear, NEW first: name "Intro"
     * with both flags "1" shows "Intro NEW（敬请期待）".
     */
    public void setData(String name, String timeLength, boolean isLast, String pending, String isNew) {
        String text = name;
        if ("1".equals(isNew)) {
            text = text + " NEW";
        }
        if ("1".equals(pending)) {
            text = text + "（敬请期待）";
        }
        tv_name.setText(text);
        tv_time.setText(timeLength);
        line.setVisibility(isLast ? GONE : VISIBLE);
    }

    /**
     * "2" is shown as being learned and "3" as learned; other values show nothing.
     */
    public void setStates(Context context, String vid, String state) {
        if ("2".equals(state)) {
            tv_state.setText("学习中");
        } else if ("3".equals(state)) {
            tv_state.setText("已学完");
        } else {
            // Any other state, null included, clears an earlier label.
            tv_state.setText("");
        }
    }

    public void setSelectd(boolean selected) {
        // Only the name colour changes; state and length keep theirs.
        tv_name.setTextColor(selected ? Color.parseColor("#0087ff") : Color.parseColor("#333333"));
    }
}
