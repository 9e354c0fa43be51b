package com.tellavex.electronicworkshop.adapter;

import android.content.Context;

import com.tellavex.electronicworkshop.bean.HotBean;

import java.util.ArrayList;

/**
 * List of hot lessons; rows and clicks are ListAdapter's.
 */
public class HotLessonAdapter2 extends ListAdapter {

    public HotLessonAdapter2(Context context, ArrayList<HotBean> list, int pWidth) {
        super(context, list, pWidth);
    }

    public void setData(ArrayList<HotBean> list) {
        setList(list);
    }
}
