/*
 * Wraps the list of meeting entries held in meeting_list; the list is null until set, and the
 * getter returns that same list rather than a copy.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 线下会议资料的bean
 */

public class ZiliaoOffLineBean {
    private ArrayList<ZiliaoOffLineDetailBean> meeting_list;

    public ArrayList<ZiliaoOffLineDetailBean> getMeeting_list() {
        return meeting_list;
    }

    public void setMeeting_list(ArrayList<ZiliaoOffLineDetailBean> meeting_list) {
        this.meeting_list = meeting_list;
    }
}
