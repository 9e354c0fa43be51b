/*
 * Pairs one expert object with a list of lesson items, plus next_page and init_time values for
 * loading further results. The list is stored and returned by reference. next_page and init_time
 * are primitives, so they read as 0 when never set, while list and expert read as null.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class SpeakerDetailBean {
    private ArrayList<TuijianLessonBean> list;
    private SpeakerExpertBean expert;

    public SpeakerExpertBean getExpert() {
        return expert;
    }

    public void setExpert(SpeakerExpertBean expert) {
        this.expert = expert;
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

    private int next_page;
    /**
     * init_time is a long, so time values larger than the int range fit here without overflow.
     */
    private long init_time;

    public ArrayList<TuijianLessonBean> getList() {
        return list;
    }

    public void setList(ArrayList<TuijianLessonBean> list) {
        this.list = list;
    }
}
