/*
 * Empty-state panel inflated from learning_nodata whose find-lesson text opens
 * NewLessonListActivity. Each constructor stores the context before calling init, which inflates
 * the layout into this LinearLayout and attaches the click listener.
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

public class LearningNoDataView extends LinearLayout {

    private View layout;
    private TextView tv_find_lesson,tv_old_download;
    private Context mContext;
    private View line;

    public LearningNoDataView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public LearningNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public LearningNoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }
    private void init() {
        layout = LayoutInflater.from(getContext()).inflate(R.layout.learning_nodata, this);
        tv_find_lesson = (TextView)layout.findViewById(R.id.tv_find_lesson);

        tv_find_lesson.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent has no FLAG_ACTIVITY_NEW_TASK, so starting it from the stored context
                // works when the view was created with an Activity context.
                Intent intent = new Intent(mContext, NewLessonListActivity.class);
                mContext.startActivity(intent);
            }
        });

    }

}
