package com.tellavex.electronicworkshop.adapter;

import android.content.Context;

import com.tellavex.electronicworkshop.bean.HotBean;

import java.util.ArrayList;

/**
 * Grid of hot lessons; rows and clicks are ListAdapter's.
 */
public class HotLessonAdapter extends ListAdapter {

    public HotLessonAdapter(Context context, ArrayList<HotBean> list, int pWidth) {
        super(context, list, pWidth);
    }

    public void setData(ArrayList<HotBean> list) {
        setList(list);
    }
}
