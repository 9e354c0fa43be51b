/*
 * Holds one trade entry as seven string fields, including a course name, image, count and price
 * values, each with a plain getter and setter and no logic.
 */
package com.tellavex.electronicworkshop.pay;

public class UserTrade {
    /**
     * All fields start null. count_course, course_prize and prize_real are strings, so a caller
     * must parse them before counting or summing, and a non-numeric value is stored without
     * complaint.
     */
    private String trade_id, trade_num, course_name, course_img, count_course, course_prize, prize_real;

    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getTrade_num() {
        return trade_num;
    }

    public void setTrade_num(String trade_num) {
        this.trade_num = trade_num;
    }

    /**
     * prize_real is stored independently of course_prize, and nothing here computes one from the
     * other.
     */
    public String getPrize_real() {
        return prize_real;
    }

    public void setPrize_real(String prize_real) {
        this.prize_real = prize_real;
    }

    public String getCount_course() {
        return count_course;
    }

    public void setCount_course(String count_course) {
        this.count_course = count_course;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCourse_img() {
        return course_img;
    }

    public void setCourse_img(String course_img) {
        this.course_img = course_img;
    }

    public String getCourse_prize() {
        return course_prize;
    }

    public void setCourse_prize(String course_prize) {
        this.course_prize = course_prize;
    }
}
