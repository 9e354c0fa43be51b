/*
 * Shows one lesson as a title line and a speaker line. Build the view first; setData fills the
 * title from the bean's name and the speaker line from its expert.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.RecentLessonBean;

public class RecentLessonView extends LinearLayout {
    private Context mContext;
    private View layout;
    private TextView tv_lesson_title;
    private TextView tv_lesson_speaker;
    private View meeting_diver;
    private ToastOnly toastOnly;

    public RecentLessonView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public RecentLessonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public RecentLessonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }


    private void init() {
        toastOnly=new ToastOnly(mContext);
        layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_recent_lesson, this);
        tv_lesson_title=layout.findViewById(R.id.tv_lesson_title);
        tv_lesson_speaker=layout.findViewById(R.id.tv_lesson_speaker);

    }
    public void setData(RecentLessonBean data){
        tv_lesson_title.setText(data.getName());
        // A fixed label goes before the expert's name, so a null expert would show as the text
        // "null".
        tv_lesson_speaker.setText("讲师："+data.getExpert());
    }
}
