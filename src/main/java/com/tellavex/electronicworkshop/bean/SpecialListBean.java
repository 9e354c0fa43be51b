/*
 * Wraps one page of list items with an init_time and a next_page value. The list is stored and
 * returned by reference. The two primitives read as 0 when never assigned.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class SpecialListBean {
    private ArrayList<C0specialBean> list;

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

    public ArrayList<C0specialBean> getList() {
        return list;
    }

    public void setList(ArrayList<C0specialBean> list) {
        this.list = list;
    }

    /**
     * init_time is a long and next_page is an int; neither setter checks the range or sign of the
     * value it stores.
     */
    private long init_time;
    private int next_page;
}
