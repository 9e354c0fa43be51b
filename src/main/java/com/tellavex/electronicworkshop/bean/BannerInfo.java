/*
 * Holds one banner entry as read-only strings: image links in two pairs, a link, a size, an id and
 * several string flags. All fields start null, and only getters read them.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * One banner or splash/popup image with the link it opens.
 */
public class BannerInfo {
    private String img;
    private String img_tw;
    private String url;
    /**
     * size is a string, so any numeric use needs parsing by the caller, which must also handle
     * null.
     */
    private String size;
    private String img_new;
    private String img_new_tw;
    private String bid;
    private String is_coursetable;
    private String is_yxscourse;
    private String go_saturday;

    public String getImg() {
        return img;
    }

    public String getImg_tw() {
        return img_tw;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }

    public String getImg_new() {
        return img_new;
    }

    public String getImg_new_tw() {
        return img_new_tw;
    }

    public String getBid() {
        return bid;
    }

    public String getIs_coursetable() {
        return is_coursetable;
    }

    public String getIs_yxscourse() {
        return is_yxscourse;
    }

    public String getGo_saturday() {
        return go_saturday;
    }
}
