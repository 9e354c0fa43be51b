/*
 * Holds meeting entries split into two lists, meeting_near and meeting_pack, with the paging
 * values next_page and init_time. It also holds two banner strings, banner and banner_tw, each set
 * independently; neither falls back to the other.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>MettingBeanNew</b><br/>
 * 描述：会议的实体类new<br/>
 */
public class MettingBeanNew {
    /**
     * next_page and init_time are primitives and read 0 until set, while the reference fields read
     * null.
     */
    private int next_page;
    private long init_time;
    private String banner;
    private String banner_tw;

    public String getBanner_tw() {
        return banner_tw;
    }

    public void setBanner_tw(String banner_tw) {
        this.banner_tw = banner_tw;
    }

    /**
     * Both lists are public and sit between the accessors, so they can be assigned directly as
     * well as through their setters.
     */
    public ArrayList<MettingDetailBean> meeting_near;
    public ArrayList<MettingDetailBean> meeting_pack;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public ArrayList<MettingDetailBean> getMeeting_near() {
        return meeting_near;
    }

    public void setMeeting_near(ArrayList<MettingDetailBean> meeting_near) {
        this.meeting_near = meeting_near;
    }

    public ArrayList<MettingDetailBean> getMeeting_pack() {
        return meeting_pack;
    }

    public void setMeeting_pack(ArrayList<MettingDetailBean> meeting_pack) {
        this.meeting_pack = meeting_pack;
    }
}
