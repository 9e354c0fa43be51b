/*
 * Holds one notice as read-only data: strings for the texts, time, head image and an is_new flag,
 * plus img_arr, a string list returned without copying.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A notice in a live room.
 */
public class GGListBean {
    private String is_new;
    private String name;
    private String content;
    private String title;
    private String time_date;
    /**
     * img_arr is null, not empty, when never assigned, so callers must check it before iterating.
     */
    private ArrayList<String> img_arr;
    private String headimgurl;

    public String getIs_new() {
        return is_new;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getTime_date() {
        return time_date;
    }

    public ArrayList<String> getImg_arr() {
        return img_arr;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
