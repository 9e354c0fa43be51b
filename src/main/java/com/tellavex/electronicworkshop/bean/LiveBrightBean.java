package com.tellavex.electronicworkshop.bean;

/**
 * A highlight of a live or course.
 */
public class LiveBrightBean {
    private String content;

    public String getContent() {
        return content;
    }
}
