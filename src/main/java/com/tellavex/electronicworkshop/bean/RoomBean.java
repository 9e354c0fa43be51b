package com.tellavex.electronicworkshop.bean;

/**
 * The chat room of a live (URL189_GET_ROOM_ID).
 */
public class RoomBean {
    private String room_id;

    public String getRoom_id() {
        return room_id;
    }
}
