/*
 * Holds one lesson record as plain mutable data: every scalar value, including counts, the price
 * and the 0/1 flags, is kept as a String, and the only nested value is the label list. There is no
 * logic beyond paired getters and setters, so any parsing, defaulting or checking is left to
 * whoever reads the bean.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A new instance has every field null, and no setter rejects null or empty input, so each getter
 * can return null and callers must check before use.
 */
public class TuijianLessonBean {

    /**
     is_buy	当前用户是否购买该课程	3	Y
     bought_num	购买人数	3	Y
     prize	原价	11	Y
     see_num	浏览人数	3	Y
     length	课程长度	5	Y
     update_text	更新文案	8	Y
     learn_img	学习后收获的图片	29	Y
     expert	专家	15	Y
     fantasy_name	花名	6	Y
     is_yxscourse	该课程所有系列分类是否是"影像手术"分类（0否，1是）	0	Y

     */

    private String cid;
    private String name;
    private String fantasy_name;
    private String special_id;
    private String video_total;
    private String img_new;
    private String length;
    private String pending;
    private String update_text;
    /**
     * Kept apart from update_text and video_update; setting one of these never changes the others.
     */
    private String is_new;
    private String course_content_num;
    private String is_free;
    private String learn_img;
    /**
     * Per the table this is the text "0" or "1"; testing it with "1".equals(getIs_yxscourse())
     * treats a null value as the 0 case instead of throwing.
     */
    private String is_yxscourse;
    private String expert;
    /**
     * is_pay and is_buy are separate fields: only is_buy appears in the table above, and neither
     * setter updates the other.
     */
    private String is_pay;
    /**
     * Counts and the price are stored as text, so arithmetic or sorting needs a parse first;
     * Integer.parseInt throws NumberFormatException on null, on "" and on a value such as "12.5".
     */
    private String bought_num;
    private String prize;
    private String see_num;
    private String is_buy;
    /**
     * Stays null until setLabel is called; an empty list and a missing list are therefore two
     * different states for callers to handle.
     */
    private ArrayList<LableBean> label;
    private String video_update;         //"video_update": "10",  第15章 更新至10讲
    private String keyword;              //搜索的关键字

    public String getCourse_content_num() {
        return course_content_num;
    }

    public void setCourse_content_num(String course_content_num) {
        this.course_content_num = course_content_num;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding to or removing from the result
     * changes this bean's labels too.
     */
    public ArrayList<LableBean> getLabel() {
        return label;
    }

    /**
     * Keeps the caller's list by reference; later changes the caller makes to that list show up
     * here.
     */
    public void setLabel(ArrayList<LableBean> label) {
        this.label = label;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getBought_num() {
        return bought_num;
    }

    public void setBought_num(String bought_num) {
        this.bought_num = bought_num;
    }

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

    public String getSee_num() {
        return see_num;
    }

    public void setSee_num(String see_num) {
        this.see_num = see_num;
    }

    public String getImg_new() {
        return img_new;
    }

    public void setImg_new(String img_new) {
        this.img_new = img_new;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFantasy_name() {
        return fantasy_name;
    }

    public void setFantasy_name(String fantasy_name) {
        this.fantasy_name = fantasy_name;
    }

    public String getVideo_total() {
        return video_total;
    }

    public void setVideo_total(String video_total) {
        this.video_total = video_total;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getUpdate_text() {
        return update_text;
    }

    public void setUpdate_text(String update_text) {
        this.update_text = update_text;
    }

    public String getLearn_img() {
        return learn_img;
    }

    public void setLearn_img(String learn_img) {
        this.learn_img = learn_img;
    }

    public String getIs_yxscourse() {
        return is_yxscourse;
    }

    public void setIs_yxscourse(String is_yxscourse) {
        this.is_yxscourse = is_yxscourse;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getVideo_update() {
        return video_update;
    }

    public void setVideo_update(String video_update) {
        this.video_update = video_update;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
