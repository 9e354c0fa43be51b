/*
 * Holds one meeting entry as text fields, including the 0/1 flags sign_type, is_push and is_new
 * described in the table.
 */
package com.tellavex.electronicworkshop.bean;

public class ZiliaoOffLineDetailBean {
    /**
     meeting_id	会议id	1	Y
     title	会议名称	15	Y
     sign_type	是否签到 0：未签到 1：已签到	1	Y
     is_push	会议资料是否推送 0：未看  1：已看	1	Y
     is_new	会议资料是否更新 0：无更新  1：有更新	1	Y
     meet_date	会议时间
     */


    private String meeting_id;
    private String title;
    /**
     * The flags are the text "0" or "1"; comparing with "1".equals(value) treats a null value as
     * the 0 case rather than throwing.
     */
    private String sign_type;
    private String is_push;
    private String is_new;
    /**
     * Stored as an unparsed String; nothing here applies a date format, so sorting or comparing
     * dates needs parsing first.
     */
    private String meet_date;

    public String getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public String getIs_push() {
        return is_push;
    }

    public void setIs_push(String is_push) {
        this.is_push = is_push;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getMeet_date() {
        return meet_date;
    }

    public void setMeet_date(String meet_date) {
        this.meet_date = meet_date;
    }
}
