/*
 * Pairs a meeting with its sign-up list; both getters return the stored objects directly, and
 * either may be null.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * The people signed up for a meeting.
 */
public class MeetingBaomDetail {
    private ArrayList<BaomUserInfoBean> list;
    private MettingDetailBean meeting;

    public ArrayList<BaomUserInfoBean> getList() {
        return list;
    }

    public MettingDetailBean getMeeting() {
        return meeting;
    }
}
