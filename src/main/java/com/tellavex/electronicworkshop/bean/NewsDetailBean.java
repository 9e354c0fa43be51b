/*
 * Holds one news detail: display_url, title and collect, plus share fields, all read-only strings
 * that are null until filled.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A news detail (ApiUrls.NEWS_DETAIL).
 */
public class NewsDetailBean {
    private String display_url;
    /**
     * collect is a String, so test it with equals, not ==.
     */
    private String collect;
    private String title;
    /**
     * is_share_head_imgs and share_head_imgs are read apart; the bean does not tie one to the
     * other, so each caller decides how to use the pair.
     */
    private String is_share_head_imgs;
    private String share_head_imgs;
    private String share_url;
    private String share_img;
    private String share_content;
    private String share_title;

    public String getDisplay_url() {
        return display_url;
    }

    public String getCollect() {
        return collect;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_share_head_imgs() {
        return is_share_head_imgs;
    }

    public String getShare_head_imgs() {
        return share_head_imgs;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_title() {
        return share_title;
    }
}
