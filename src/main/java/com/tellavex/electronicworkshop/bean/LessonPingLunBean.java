/*
 * Holds a list of LessonPingLunDetailBean entries with an init_time and next_page. All three are
 * private and reached only through plain getters and setters.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LessonPingLunBean {
    private long init_time;
    private int next_page;
    /**
     * Stored by reference and null until setList runs; no empty list is supplied in its place.
     */
    private ArrayList<LessonPingLunDetailBean> list;

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public ArrayList<LessonPingLunDetailBean> getList() {
        return list;
    }

    public void setList(ArrayList<LessonPingLunDetailBean> list) {
        this.list = list;
    }
}
