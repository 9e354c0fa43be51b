/*
 * Holds one news entry as four read-only strings. is_images is a string flag, not a boolean, and
 * every field is null until something outside fills it.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A news item in the course home.
 */
public class C0newsBean {
    private String is_images;
    private String id;
    private String title;
    private String img;

    public String getIs_images() {
        return is_images;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }
}
