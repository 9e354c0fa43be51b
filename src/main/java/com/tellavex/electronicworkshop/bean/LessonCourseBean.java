/*
 * Holds a list of TuijianLessonBean items with a list of LableBean labels, plus next_page and
 * init_time values; label_list is public, while list, next_page and init_time are private behind
 * accessors.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LessonCourseBean {
    private ArrayList<TuijianLessonBean> list;

    public ArrayList<LableBean> label_list;

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    /**
     * Declared after its accessors, which Java allows; as an int it reads 0 until set, and
     * init_time likewise reads 0.
     */
    private int next_page;

    private long init_time;

    public ArrayList<LableBean> getLabel_list() {
        return label_list;
    }

    public void setLabel_list(ArrayList<LableBean> label_list) {
        this.label_list = label_list;
    }

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public ArrayList<TuijianLessonBean> getList() {
        return list;
    }

    public void setList(ArrayList<TuijianLessonBean> list) {
        this.list = list;
    }
}
