/*
 * Holds a replay's cid, name and live_img as read-only strings; with no setters, each stays null
 * unless filled by reflection.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A replay in a live detail.
 */
public class LivePlayBackBean {
    private String cid;
    private String name;
    private String live_img;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getLive_img() {
        return live_img;
    }
}
