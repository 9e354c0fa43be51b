/*
 * Holds one banner of the live list as read-only strings. status is a String, so compare it with
 * equals; every field is null until filled.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A banner of the live list.
 */
public class LiveTopBanner {
    private String cid;
    private String tid;
    private String banner;
    private String name;
    private String status;

    public String getCid() {
        return cid;
    }

    public String getTid() {
        return tid;
    }

    public String getBanner() {
        return banner;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
