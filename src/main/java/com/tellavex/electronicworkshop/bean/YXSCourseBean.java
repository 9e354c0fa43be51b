/*
 * Holds one course record as text fields plus a list of speaker entries, with paired getters and
 * setters and no other logic. Nothing is parsed or checked, so every field is null until its
 * setter is called.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 影像手术课程
 */

public class YXSCourseBean {
    /**
     *
     * cid	课程ID	8	Y
     name	课程名称	11	Y
     level	课程片位	4	Y
     img	系列封面	7	Y
     outline	前情提要	19	Y
     update_text	最新内容	8	Y
     speaker	专家	6	Y
     next_update_text	下次更新	6
     coursetable_img	课程表图片	15	Y
     */
    private String  cid;
    private String  name;
    /**
     * pending and update_info_text do not appear in the table above; they are stored like the
     * listed keys and may stay null.
     */
    private String  pending;
    private String  level;
    private String  img;
    private String  outline;
    /**
     * Kept separately from update_text and next_update_text; setting one never fills in the
     * others.
     */
    private String update_info_text;
    private String  update_text;
    private String  next_update_text;
    private String coursetable_img;
    /**
     * The table lists speaker as one entry, but it is held as a list of SpeakerBean, so a single
     * speaker arrives as a one-item list.
     */
    private ArrayList<SpeakerBean> speaker;

    public String getUpdate_info_text() {
        return update_info_text;
    }

    public void setUpdate_info_text(String update_info_text) {
        this.update_info_text = update_info_text;
    }

    public String getOutline() {
        return outline;
    }

    public void setOutline(String outline) {
        this.outline = outline;
    }

    public String getNext_update_text() {
        return next_update_text;
    }

    public void setNext_update_text(String next_update_text) {
        this.next_update_text = next_update_text;
    }

    public String getCoursetable_img() {
        return coursetable_img;
    }

    public void setCoursetable_img(String coursetable_img) {
        this.coursetable_img = coursetable_img;
    }

    public String getUpdate_text() {
        return update_text;
    }

    public void setUpdate_text(String update_text) {
        this.update_text = update_text;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Returns the stored list reference, not a copy, so changes to the result change this bean; it
     * is null until setSpeaker runs.
     */
    public ArrayList<SpeakerBean> getSpeaker() {
        return speaker;
    }

    public void setSpeaker(ArrayList<SpeakerBean> speaker) {
        this.speaker = speaker;
    }
}
