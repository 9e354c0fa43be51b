/*
 * Groups a room_id with a long count_num and two lists of Strings, headimgurl and sort_arr. All
 * are exposed through direct getters and setters that store and return the references unchanged.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LianMai31003 {

    /**
     * count_num is not tied to the size of headimgurl or sort_arr. Nothing in this class keeps
     * those values in step, so each must be set on its own.
     */
    private long count_num;
    private ArrayList<String> headimgurl;
    private String room_id;
    private ArrayList<String> sort_arr;

    public ArrayList<String> getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(ArrayList<String> headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public long getCount_num() {
        return count_num;
    }

    public void setCount_num(long count_num) {
        this.count_num = count_num;
    }

    public ArrayList<String> getSort_arr() {
        return sort_arr;
    }

    public void setSort_arr(ArrayList<String> sort_arr) {
        this.sort_arr = sort_arr;
    }
}
