/*
 * Holds one page of collected items. next_page and init_time default to 0 and list to null, and
 * getList returns the internal list itself rather than a copy.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A page of collected courses.
 */
public class CollectBean {
    private int next_page;
    private long init_time;
    private ArrayList<CollectListBean> list;

    public int getNext_page() {
        return next_page;
    }

    public long getInit_time() {
        return init_time;
    }

    public ArrayList<CollectListBean> getList() {
        return list;
    }
}
