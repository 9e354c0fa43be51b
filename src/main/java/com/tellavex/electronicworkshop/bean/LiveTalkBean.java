/*
 * Holds one live chat message. Only top can be changed through a setter; every other field is
 * read-only.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A chat message in a live; is_admin comes as a boolean or a number.
 */
public class LiveTalkBean {
    private int top;
    private String id;
    /**
     * is_admin is typed Object, so a reader must test it with instanceof, for example against
     * Boolean or Number, before using it.
     */
    private Object is_admin;
    private String username;
    /**
     * dateline is a primitive long, so a missing value reads as 0.
     */
    private long dateline;
    private String visitor_id;
    private String message;
    private String avatar;

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public String getId() {
        return id;
    }

    public Object getIs_admin() {
        return is_admin;
    }

    public String getUsername() {
        return username;
    }

    public long getDateline() {
        return dateline;
    }

    public String getVisitor_id() {
        return visitor_id;
    }

    public String getMessage() {
        return message;
    }

    public String getAvatar() {
        return avatar;
    }
}
