/*
 * Holds one lesson entry as three String fields, each with a plain getter and setter that store
 * the value unchanged. Each field reads as null until set.
 */
package com.tellavex.electronicworkshop.bean;

public class SpecialLessonListBean {
    private String is_new;
    private String content_name;
    private String pending;

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getContent_name() {
        return content_name;
    }

    public void setContent_name(String content_name) {
        this.content_name = content_name;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

}
