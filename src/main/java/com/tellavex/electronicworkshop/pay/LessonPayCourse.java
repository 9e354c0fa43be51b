/*
 * Serializable record of one course's purchase state: bought count, remaining viewing time, bought
 * and free flags, and price, all stored as strings with plain getters and setters.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

public class LessonPayCourse implements Serializable {
    private String bought_num;
    private String look_surplus;//剩余时间
    /**
     * is_buy and is_free are strings rather than booleans, so checks compare against the text the
     * data holds.
     */
    private String is_buy;
    private String is_free;
    private String prize;

    public String getIs_free() {
        return is_free;
    }

    public void setIs_free(String is_free) {
        this.is_free = is_free;
    }

    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
    }

    public String getLook_surplus() {
        return look_surplus;
    }

    public void setLook_surplus(String look_surplus) {
        this.look_surplus = look_surplus;
    }

    public String getBought_num() {
        return bought_num;
    }

    public void setBought_num(String bought_num) {
        this.bought_num = bought_num;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }
}
