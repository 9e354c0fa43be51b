/*
 * Holds one card image as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * An image of a home card module.
 */
public class ModleCardImage {
    private String path;
    /**
     * width and height are Strings, so any sizing math must parse them first, and Integer.parseInt
     * throws on null or non-numeric text.
     */
    private String width;
    private String height;
    private String show;
    private String url;

    public String getPath() {
        return path;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
