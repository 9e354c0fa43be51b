/*
 * Holds one expert entry: the name, expert, post and expert_img Strings and a column list of
 * SpeakerClassify items. Each field has a plain getter and setter that store and return values
 * unchanged.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LiveExpertDetailBean {
    private ArrayList<SpeakerClassify> column;
    private String expert;
    private String name;
    public String getExpert_img() {
        return expert_img;
    }

    public void setExpert_img(String expert_img) {
        this.expert_img = expert_img;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    /**
     * expert_img and post are declared after their accessors. Where a field is declared has no
     * effect on access, and both start null.
     */
    private String expert_img;
    private String post;

    public ArrayList<SpeakerClassify> getColumn() {
        return column;
    }

    public void setColumn(ArrayList<SpeakerClassify> column) {
        this.column = column;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
