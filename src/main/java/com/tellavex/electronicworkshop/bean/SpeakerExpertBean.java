/*
 * Holds one speaker's profile and its share data as read-only strings. The share fields repeat
 * those of other beans but share no code with them, so each bean must be changed on its own.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A speaker in a speaker detail.
 */
public class SpeakerExpertBean {
    private String share_content;
    private String share_img;
    private String share_title;
    private String share_url;
    private String name;
    private String info;
    private String post;
    /**
     * big_img is the profile image; share_img is a separate value, read on its own.
     */
    private String big_img;

    public String getShare_content() {
        return share_content;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public String getPost() {
        return post;
    }

    public String getBig_img() {
        return big_img;
    }
}
