/*
 * Carries room_token and uid in public fields that also have accessors, so direct field access and
 * the setters reach the same values.
 */
package com.tellavex.electronicworkshop.bean;

public class QnTokenBean {

    public String room_token;
    public String uid;

    public String getRoom_token() {
        return room_token;
    }

    public void setRoom_token(String room_token) {
        this.room_token = room_token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
