/*
 * Styles a text view as a padded, vertically centred 15 sp heading and appends an arrow marker to
 * the text it is given.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A section heading of the discover page ("latest", "everyone is watching") that opens the
 * full list when tapped.
 */
public class FaxianTextView extends TextView {

    public FaxianTextView(Context context) {
        super(context);
        init();
    }

    public FaxianTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(Color.parseColor("#333333"));
        // 10 dp padding on every side, converted to pixels; the int cast truncates.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
    }

    public void setTextView(String text) {
        // e.g. "Latest" is shown as "Latest  >".
        setText(text + "  >");
    }
}
