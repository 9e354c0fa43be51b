/*
 * Carries one meeting entry as six read-only strings, including an id, an image link, a room and a
 * start time. Nothing here assigns them, so each stays null until populated from outside.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A meeting in the home feed.
 */
public class C0NewMeeting {
    private String meeting_id;
    private String place_img;
    private String room;
    private String start_time;
    private String title;
    private String status;

    public String getMeeting_id() {
        return meeting_id;
    }

    public String getPlace_img() {
        return place_img;
    }

    public String getRoom() {
        return room;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }
}
