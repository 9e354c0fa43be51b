/*
 * Carries one live entry of a feed as four read-only strings (status, two ids, title); no code
 * here sets them, so each is null until filled from outside.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A live in the home feed.
 */
public class C0NewLive {
    private String status;
    private String tid;
    private String cid;
    private String title;

    public String getStatus() {
        return status;
    }

    public String getTid() {
        return tid;
    }

    public String getCid() {
        return cid;
    }

    public String getTitle() {
        return title;
    }
}
