/*
 * Holds a famous_list of SpeakerListBean entries plus next_page and init_time values. Each sits
 * behind a plain getter and setter with no checks.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LessonSpeakerBean {

    private int next_page;
    /**
     * getFamous_list returns this exact list, or null if none was set; setFamous_list does not
     * copy its argument.
     */
    private ArrayList<SpeakerListBean> famous_list;
    private long init_time;

    public ArrayList<SpeakerListBean> getFamous_list() {
        return famous_list;
    }

    public void setFamous_list(ArrayList<SpeakerListBean> famous_list) {
        this.famous_list = famous_list;
    }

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
}
