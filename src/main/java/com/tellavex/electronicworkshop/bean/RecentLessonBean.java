package com.tellavex.electronicworkshop.bean;

/**
 * A recent course in the home feed.
 */
public class RecentLessonBean {
    private String cid;
    private String name;
    private String expert;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getExpert() {
        return expert;
    }
}
