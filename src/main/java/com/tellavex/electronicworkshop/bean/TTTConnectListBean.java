package com.tellavex.electronicworkshop.bean;

/**
 * A user connected by mic in a live.
 */
public class TTTConnectListBean {
    private String add_time;
    private String name;
    private String icon_url;

    public String getAdd_time() {
        return add_time;
    }

    public String getName() {
        return name;
    }

    public String getIcon_url() {
        return icon_url;
    }
}
