/*
 * Holds one page of training items in topic_list, plus next_page and init_time. The list is stored
 * and returned by reference. The primitives read as 0 when never assigned.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class TrainingListBean {
    private int next_page;

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public ArrayList<TrainingBean> getTopic_list() {
        return topic_list;
    }

    public void setTopic_list(ArrayList<TrainingBean> topic_list) {
        this.topic_list = topic_list;
    }

    /**
     * init_time is a long, so it holds values beyond the int range without overflow; the setter
     * does not check its sign.
     */
    private long init_time;
    private ArrayList<TrainingBean> topic_list;
}
