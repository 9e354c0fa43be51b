package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tellavex.electronicworkshop.bean.MettingDetailBean;

/**
 * A meeting row of the discover page; the row itself is C0MeetingViewNew.
 */
public class C0meetingsView extends C0MeetingViewNew {

    public C0meetingsView(Context context) {
        super(context);
    }

    public C0meetingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(Context context, MettingDetailBean meeting, int width) {
        setData(meeting);
    }
}
