/*
 * Holds two public Strings, live and meeting. They can be read and written either directly or
 * through the accessors, which act on the same fields.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * 名称：<b>ModleCardString</b><br/>
 */
public class ModleCardString {
public String live;
    public String meeting;

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getMeeting() {
        return meeting;
    }

    public void setMeeting(String meeting) {
        this.meeting = meeting;
    }
}
