/*
 * Carries one badge-detail reply as read-only state: the nested badge, share texts and two string
 * flags, read only through getters. Nothing here assigns a field, so each stays null until
 * something outside fills it.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A badge detail reply (URL201_BADGE_DETAIL): the badge and its share texts.
 */
public class BadgeBean {
    private String share_title;
    /**
     * Flags are strings, not booleans, so callers compare text values.
     */
    private String is_show;
    private String is_possess;
    private BadgeCenterDetailBean badge_detail;
    private String share_url;
    private String share_content;
    private String share_img;

    public String getShare_title() {
        return share_title;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getIs_possess() {
        return is_possess;
    }

    public BadgeCenterDetailBean getBadge_detail() {
        return badge_detail;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_img() {
        return share_img;
    }
}
