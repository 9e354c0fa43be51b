/*
 * Holds one replay entry as String fields, each with a plain getter and setter pair that stores
 * and returns the value unchanged. Counts and sizes such as video_total, video_update, click_num
 * and length are kept as text, so a caller must parse them before comparing or adding them. Fields
 * that are never assigned read as null. Some fields are declared between or after their accessors;
 * this does not change behaviour.
 */
package com.tellavex.electronicworkshop.bean;

public class SaturdayReplayBean {
    private String cid;
    private String saturday_title;
    /**
     * saturday_live_time is a separate field from the live_time used elsewhere in the package, and
     * this class stores it only as text.
     */
    private String saturday_live_time;
    private String collect_num;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
    private String click_num;
    private String expert;
    private String name;
    /**
     * video_total and video_update are independent strings; nothing here checks that one is no
     * larger than the other. For example, "3" and "5" can be stored together.
     */
    private String video_total;
    private String video_update;
    private String learn_img;

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    /**
     * pending is declared after its accessors and, like the other fields, is null until setPending
     * is called.
     */
    private String pending;

    public String getFantasy_name() {
        return fantasy_name;
    }

    public void setFantasy_name(String fantasy_name) {
        this.fantasy_name = fantasy_name;
    }

    /**
     * fantasy_name is separate from name; neither getter substitutes the other's value when its
     * own is null.
     */
    private String fantasy_name;

    public String getLearn_img() {
        return learn_img;
    }

    public void setLearn_img(String learn_img) {
        this.learn_img = learn_img;
    }

    public String getSaturday_title() {
        return saturday_title;
    }

    public void setSaturday_title(String saturday_title) {
        this.saturday_title = saturday_title;
    }

    public String getSaturday_live_time() {
        return saturday_live_time;
    }

    public void setSaturday_live_time(String saturday_live_time) {
        this.saturday_live_time = saturday_live_time;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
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

    public String getVideo_total() {
        return video_total;
    }

    public void setVideo_total(String video_total) {
        this.video_total = video_total;
    }

    public String getVideo_update() {
        return video_update;
    }

    public void setVideo_update(String video_update) {
        this.video_update = video_update;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    private String length;

}
