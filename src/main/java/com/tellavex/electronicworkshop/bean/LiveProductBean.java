/*
 * Holds one live product's text and links as read-only strings, with no setters or logic.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A product shown in a live.
 */
public class LiveProductBean {
    private String name;
    private String url;
    private String info;
    /**
     * design_title and design_url are separate from name and url and are read through their own
     * getters; any of them may be null.
     */
    private String design_title;
    private String design_url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getInfo() {
        return info;
    }

    public String getDesign_title() {
        return design_title;
    }

    public String getDesign_url() {
        return design_url;
    }
}
