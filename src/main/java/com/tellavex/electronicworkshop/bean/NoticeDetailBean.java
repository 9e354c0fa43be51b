/*
 * Holds one notice as read-only strings plus a list of fan names.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A notice to the user.
 */
public class NoticeDetailBean {
    private String mid;
    private String url;
    /**
     * getFan_name returns the stored list, not a copy, and the list is null when absent.
     */
    private ArrayList<String> fan_name;
    /**
     * read is a String, so read-state checks use equals.
     */
    private String read;
    private String addtime;
    private String title;

    public String getMid() {
        return mid;
    }

    public String getUrl() {
        return url;
    }

    public ArrayList<String> getFan_name() {
        return fan_name;
    }

    public String getRead() {
        return read;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getTitle() {
        return title;
    }
}
