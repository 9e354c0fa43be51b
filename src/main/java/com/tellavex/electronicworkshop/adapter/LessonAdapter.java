package com.tellavex.electronicworkshop.adapter;

import android.content.Context;

import com.tellavex.electronicworkshop.bean.TuijianLessonBean;

import java.util.ArrayList;

/**
 * List of lessons of one kind (the int is the list's type, the long the page's opening time);
 * rows and their paid/free routing are NewLessonAdapter's.
 */
public class LessonAdapter extends NewLessonAdapter {

    public LessonAdapter(Context context, ArrayList<TuijianLessonBean> lessons, int type, long startTime) {
        super(context, lessons);
    }

    public void setData(ArrayList<TuijianLessonBean> lessons) {
        setList(lessons);
    }
}
