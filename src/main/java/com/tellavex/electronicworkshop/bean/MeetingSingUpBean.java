/*
 * Holds a meeting name and its gift list for the sign-up form; getGift_arr returns the stored list
 * itself.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * Meeting sign-up form data (URL204_FORM_INFO).
 */
public class MeetingSingUpBean {
    private ArrayList<GiftDetail> gift_arr;
    private String meeting_name;

    public ArrayList<GiftDetail> getGift_arr() {
        return gift_arr;
    }

    public String getMeeting_name() {
        return meeting_name;
    }
}
