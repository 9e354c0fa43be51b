/*
 * Parses a lesson-detail JSON string into a LessonDetailBean and fills an inflated lesson-info
 * layout with the course name, the course info and two lists of child views. init() runs from
 * every constructor and looks up the views once. setData() then writes the texts, swapping them
 * for s2t-converted text when the cached languageType is 2. It posts one LiveDetailBright per
 * bright item and one LiveDetailTeatherView per speaker to their container layouts.
 */
package com.tellavex.electronicworkshop.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tellavex.electronicworkshop.CacheUtil;
import com.tellavex.electronicworkshop.R;
import com.tellavex.electronicworkshop.bean.LessonDetailBean;

import java.io.IOException;

import taobe.tec.jcc.JChineseConvertor;

public class NewLessonInfoView extends LinearLayout {
    private View view;
    private LinearLayout layout_teacherlist;
    private LinearLayout layout_infopoint;
    private LinearLayout layout_teacher;
    private int pWidth;
    private String mcid = "";
    private Context mContext;
    private ToastOnly toastOnly;
    private TextView tv_sample_info;
    private TextView tv_title;
    private int counter = 0;
    private LessonDetailBean lessonDetailBean;
    private ScrollView sc_info;


    /**
     * Each constructor stores the context before init(), because init() builds the ToastOnly from
     * mContext.
     */
    public NewLessonInfoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public NewLessonInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public NewLessonInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        toastOnly = new ToastOnly(mContext);
        // Passing this as the root attaches the inflated layout directly as children of this
        // LinearLayout, so findViewById below searches those children.
        view = LayoutInflater.from(getContext()).inflate(R.layout.item_lesson_info, this);
        layout_teacherlist = (LinearLayout) findViewById(R.id.layout_teacherlist);
        layout_infopoint = (LinearLayout) findViewById(R.id.layout_infopoint);
        layout_teacher = (LinearLayout) findViewById(R.id.layout_teacher);
        tv_sample_info = (TextView) findViewById(R.id.tv_sample_info);
        tv_title = (TextView) findViewById(R.id.tv_title);

    }

    public void setData(String data) {
        Gson gson = new Gson();
        lessonDetailBean = gson.fromJson(data, LessonDetailBean.class);
        // A null bean or a null bright list returns before any view is touched, leaving whatever
        // the layout already shows.
        if (lessonDetailBean == null || lessonDetailBean.getBright() == null) {
            return;
        }

        // The plain texts are set first, so if the convertor throws IOException the unconverted
        // name and info stay visible.
        tv_sample_info.setText(lessonDetailBean.getCourse().getInfo());
        tv_title.setText(lessonDetailBean.getCourse().getName());
        // Only a cached languageType of exactly 2 triggers conversion; the default of -1 for an
        // unset key never matches.
        if(CacheUtil.getInt(mContext,"languageType", -1) == 2){
            try {
                JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
                tv_sample_info.setText(jChineseConvertor.s2t(lessonDetailBean.getCourse().getInfo()));
                tv_title.setText(jChineseConvertor.s2t(lessonDetailBean.getCourse().getName()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (lessonDetailBean.getBright().size() != 0) {
            // Adding the children is posted to the layout's message queue, so it runs later on the
            // UI thread rather than inside this call.
            layout_infopoint.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable reads the field lessonDetailBean when it runs, not when it was
                    // posted; nothing clears the container, so with 3 bright items each setData
                    // call appends 3 more views.
                    for (int i = 0; i < lessonDetailBean.getBright().size(); i++) {
                        LiveDetailBright liveDetailBright = new LiveDetailBright(
                                mContext);
                        liveDetailBright.setData(lessonDetailBean.getBright().get(i));
                        layout_infopoint.addView(liveDetailBright);
                    }
                }
            });

        }
        // Speakers are handled like the bright list: each item becomes a LiveDetailTeatherView
        // given the flag "1" and appended to layout_teacherlist.
        if (lessonDetailBean.getSpeaker().size() != 0) {
            layout_teacherlist.post(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < lessonDetailBean.getSpeaker().size(); i++) {
                        LiveDetailTeatherView liveDetailBright = new LiveDetailTeatherView(
                                mContext);
                        liveDetailBright.setData(lessonDetailBean.getSpeaker().get(i), "1");
                        layout_teacherlist.addView(liveDetailBright);
                    }
                }
            });

        }
    }

}
