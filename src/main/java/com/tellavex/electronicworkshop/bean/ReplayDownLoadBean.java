package com.tellavex.electronicworkshop.bean;

/**
 * A document of a replay.
 */
public class ReplayDownLoadBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
