/*
 * Holds one collected item as six read-only strings, among them an id, a name, a speaker and an
 * add time. With no setters, each stays null unless populated from outside.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A collected course.
 */
public class CollectListBean {
    private String is_yxscourse;
    private String cid;
    private String pending;
    private String name;
    private String addtime;
    private String speaker;

    public String getIs_yxscourse() {
        return is_yxscourse;
    }

    public String getCid() {
        return cid;
    }

    public String getPending() {
        return pending;
    }

    public String getName() {
        return name;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getSpeaker() {
        return speaker;
    }
}
