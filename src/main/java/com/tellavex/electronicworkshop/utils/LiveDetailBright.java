/*
 * Shows one highlight as a padded line of text. Either constructor runs init, which builds the
 * TextView once, and setData only replaces that text, so the same view can be filled again.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.bean.LiveBrightBean;

/**
 * One highlight ("bright point") of a course, live or meeting introduction.
 */
public class LiveDetailBright extends LinearLayout {

    private TextView tv_bright;

    public LiveDetailBright(Context context) {
        super(context);
        init();
    }

    public LiveDetailBright(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 6 dp turned into pixels; the sides get twice this. At density 2.0 pad is 12, giving 24
        // px left and right and 12 px top and bottom.
        int pad = (int) (6 * getResources().getDisplayMetrics().density);
        setPadding(pad * 2, pad, pad * 2, pad);
        tv_bright = new TextView(getContext());
        tv_bright.setTextColor(Color.parseColor("#333333"));
        addView(tv_bright);
    }

    public void setData(LiveBrightBean bright) {
        // The bullet sign is put before the bean's content on every call.
        tv_bright.setText("● " + bright.getContent());
    }
}
