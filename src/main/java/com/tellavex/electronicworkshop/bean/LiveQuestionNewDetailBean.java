/*
 * Holds one live question and its replies. The question reaches its replies only through the
 * nested ArrayList, and nothing here keeps the main_id of a question and of its replies in step.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A question asked in a live, with its replies.
 */
public class LiveQuestionNewDetailBean {
    private String id;
    /**
     * getReply returns this list itself, not a copy, so a caller's edits show in the bean; it is
     * null when never set.
     */
    private ArrayList<LiveQuestionReplyBean> reply;
    private String main_id;
    private String username;
    /**
     * add_time is public and also has a getter, so it can be read or written directly.
     */
    public String add_time;
    private String content;
    /**
     * is_top and is_official are Strings, so flag checks need equals.
     */
    private String is_top;
    private String is_official;
    private String photo;

    public String getId() {
        return id;
    }

    public ArrayList<LiveQuestionReplyBean> getReply() {
        return reply;
    }

    public String getMain_id() {
        return main_id;
    }

    public String getUsername() {
        return username;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getContent() {
        return content;
    }

    public String getIs_top() {
        return is_top;
    }

    public String getIs_official() {
        return is_official;
    }

    public String getPhoto() {
        return photo;
    }
}
