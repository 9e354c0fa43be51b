/*
 * Holds three String lists, live_list, meeting_list and sign_list, plus two texts, left_text and
 * right_text. All five are set independently.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>MyCalendarBean</b><br/>
 */
public class MyCalendarBean {
    /**
     * No entry format is enforced here. Each getter returns the stored list itself, and each list
     * is null until its setter runs.
     */
    private ArrayList<String> live_list;
    private ArrayList<String> meeting_list;
    private ArrayList<String> sign_list;
    /**
     * left_text and right_text are free text with no link to the lists; updating a list does not
     * change them.
     */
    private String left_text;
    private String right_text;

    public ArrayList<String> getSign_list() {
        return sign_list;
    }

    public void setSign_list(ArrayList<String> sign_list) {
        this.sign_list = sign_list;
    }

    public ArrayList<String> getLive_list() {
        return live_list;
    }

    public void setLive_list(ArrayList<String> live_list) {
        this.live_list = live_list;
    }

    public ArrayList<String> getMeeting_list() {
        return meeting_list;
    }

    public void setMeeting_list(ArrayList<String> meeting_list) {
        this.meeting_list = meeting_list;
    }

    public String getLeft_text() {
        return left_text;
    }

    public void setLeft_text(String left_text) {
        this.left_text = left_text;
    }

    public String getRight_text() {
        return right_text;
    }

    public void setRight_text(String right_text) {
        this.right_text = right_text;
    }
}
