/*
 * Describes one badge as read-only strings: name, id, two image links, a demand text and string
 * flags. With no setters or constructor, every field is null unless populated from outside.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * One badge of a badge category: images (got / not got), name, whether owned and shown.
 */
public class BadgeCenterDetailBean {
    private String badge_name;
    private String is_possess;
    /**
     * badge_img and badge_grey_img are separate fields, and nothing here chooses between them, so
     * callers decide which to show.
     */
    private String badge_img;
    private String badge_grey_img;
    private String badge_id;
    private String is_show;
    private String badge_demand;

    public String getBadge_name() {
        return badge_name;
    }

    public String getIs_possess() {
        return is_possess;
    }

    public String getBadge_img() {
        return badge_img;
    }

    public String getBadge_grey_img() {
        return badge_grey_img;
    }

    public String getBadge_id() {
        return badge_id;
    }

    public String getIs_show() {
        return is_show;
    }

    public String getBadge_demand() {
        return badge_demand;
    }
}
