/*
 * Empty-state view with a link to the lesson list. A tap on tv_find_lesson starts
 * NewLessonListActivity from the context given to the constructor. Nothing else on the view reacts
 * to taps.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.activity.NewLessonListActivity;

public class RecentNoDataView extends LinearLayout {
    private Context mContext;
    private View layout;
    private TextView tv_find_lesson;
    private TextView tv_old_download;
    private View line;

    public RecentNoDataView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public RecentNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public RecentNoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    private void init() {
        layout = LayoutInflater.from(getContext()).inflate(R.layout.recent_nodata, this);
        tv_find_lesson = layout.findViewById(R.id.tv_find_lesson);
        tv_find_lesson.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewLessonListActivity.class);
                // No FLAG_ACTIVITY_NEW_TASK is added, so the context passed in must be able to
                // start an activity directly, for example an Activity.
                mContext.startActivity(intent);

            }
        });

    }
}
