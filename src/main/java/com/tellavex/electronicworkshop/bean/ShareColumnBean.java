/*
 * Holds the share address, image and title of a column, read-only and null until filled.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * Share data of a theme column.
 */
public class ShareColumnBean {
    private String share_url;
    private String share_img;
    private String share_title;

    public String getShare_url() {
        return share_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }
}
