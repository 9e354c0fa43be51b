/*
 * Holds one meeting as read-only fields: times, place and room, share data, and three nested lists
 * of courses, highlights and experts. Nothing is parsed or checked here, so times stay in whatever
 * string form they were stored in, and every field is null until filled.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A meeting (list item and detail, URL63_MEETING_DETAIL).
 */
public class MettingDetailBean {
    private String meeting_id;
    /**
     * img_new and img are separate image fields, each read through its own getter.
     */
    private String img_new;
    /**
     * status, sign, collect and sign_type are Strings, so callers compare them with equals rather
     * than ==.
     */
    private String status;
    private String place;
    /**
     * start_time, meeting_time and start_date are three separate strings; no code here derives one
     * from another or keeps them consistent.
     */
    private String start_time;
    private String room;
    private String title;
    private String meeting_time;
    private String region;
    private String place_img;
    private String sign_type;
    /**
     * course, bright and experts are returned as the stored ArrayLists, not copies, so a caller
     * that edits one edits the bean; each is null when absent, so check before iterating.
     */
    private ArrayList<TuijianLessonBean> course;
    private String cid;
    private String sign;
    private String collect;
    private String link;
    private String img;
    private String share_head_imgs;
    private String share_url;
    private String share_img;
    private String share_title;
    private String share_content;
    private String start_date;
    private String address;
    private ArrayList<LiveBrightBean> bright;
    private ArrayList<LiveDetailExperts> experts;
    /**
     * is_share_head_imgs and share_head_imgs are read separately; the bean enforces no relation
     * between them.
     */
    private String is_share_head_imgs;
    private String speaker_name;

    public String getMeeting_id() {
        return meeting_id;
    }

    public String getImg_new() {
        return img_new;
    }

    public String getStatus() {
        return status;
    }

    public String getPlace() {
        return place;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getRoom() {
        return room;
    }

    public String getTitle() {
        return title;
    }

    public String getMeeting_time() {
        return meeting_time;
    }

    public String getRegion() {
        return region;
    }

    public String getPlace_img() {
        return place_img;
    }

    public String getSign_type() {
        return sign_type;
    }

    public ArrayList<TuijianLessonBean> getCourse() {
        return course;
    }

    public String getCid() {
        return cid;
    }

    public String getSign() {
        return sign;
    }

    public String getCollect() {
        return collect;
    }

    public String getLink() {
        return link;
    }

    public String getImg() {
        return img;
    }

    public String getShare_head_imgs() {
        return share_head_imgs;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getAddress() {
        return address;
    }

    public ArrayList<LiveBrightBean> getBright() {
        return bright;
    }

    public ArrayList<LiveDetailExperts> getExperts() {
        return experts;
    }

    public String getIs_share_head_imgs() {
        return is_share_head_imgs;
    }

    public String getSpeaker_name() {
        return speaker_name;
    }
}
