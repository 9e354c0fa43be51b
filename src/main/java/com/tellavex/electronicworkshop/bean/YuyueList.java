/*
 * Holds one page of booked lives.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A page of booked lives.
 */
public class YuyueList {
    private ArrayList<YuyueBean> list;
    /**
     * next_page is an int and init_time a long, so both read as 0 when absent; getList returns the
     * stored list, possibly null.
     */
    private int next_page;
    private long init_time;

    public ArrayList<YuyueBean> getList() {
        return list;
    }

    public int getNext_page() {
        return next_page;
    }

    public long getInit_time() {
        return init_time;
    }
}
