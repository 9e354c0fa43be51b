/*
 * Represents one topic in the full list, carrying ids, titles, a label list, pricing and purchase
 * flags, speaker data and video progress. Many of these fields share their names and existing
 * notes with fields in AlltypeInfo. Every scalar is a String, flags included, and the label list
 * is kept as the reference passed in. No accessor validates or converts, so unset fields stay
 * null.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 全部专题
 */
public class C0NewSpecial {
    private String img_new;

    private String special_id;
    /**
     * is_new is a separate field from new_label further down. The class sets and reads them
     * independently and never derives one from the other.
     */
    private String is_new;
    /**
     * long_title and title are independent strings. Nothing falls back from one to the other when
     * one is null.
     */
    private String long_title;
    private String title;

    private String name;//名称
    /**
     * The label list is stored and returned as the same object, so changes made through getLabel
     * or through the list passed to setLabel affect this topic.
     */
    private ArrayList<LableBean> label;
    /**
     * prize stays text; for example "9.9" remains a string. A caller must parse it, and parsing
     * null or empty text throws.
     */
    private String prize;    //收费金额
    private String bought_num;
    private String is_free;// 是否达到免费标准 1免费，0 收费
    /**
     * is_free and is_pay are stored separately and never reconciled here. A caller must choose
     * which one its free rule reads and compare it as a string, for example
     * "1".equals(getIs_pay()).
     */
    private String is_pay; //付费判断字段 0 没达到免费标准，1 达到免费标准，2 领取过了
    private String is_yxscourse;// 是否有现学现卖  1 有，0 没有，'' 不传
    private String is_buy;// 是否购买 1 购买 0 未购买
    private String see_num;

    private String expert;//演讲人专用
    private String keyword;
    private String fantasy_title;//科技栏副标题
    private String fantasy_name;//虚拟名(演讲人名字)
    private String update_text;//更新结果文本
    private String pending;//进度
    private String length;// 9月一场一座the_ball 视频的长度
    /**
     * video_update and video_total are strings. Showing progress such as 3 of 12 needs both
     * parsed, and nothing checks that the update does not exceed the total.
     */
    private String video_update; // 更新至第几集
    private String video_total;//视频总个数
    private String speaker;//名讲特训栏(演讲人)
    private String new_label;//new 标签(代表名讲特训栏有新视频上线)
    private String speaker_img;//演讲人头像
    private String cid;
    private String learn_img;//手机学分馆的图片
    private String course_content_num;// 全部大讲堂直播内容数量

    public String getCourse_content_num() {
        return course_content_num;
    }

    public void setCourse_content_num(String course_content_num) {
        this.course_content_num = course_content_num;
    }

    public ArrayList<LableBean> getLabel() {
        return label;
    }

    public void setLabel(ArrayList<LableBean> label) {
        this.label = label;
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

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getImg_new() {
        return img_new;
    }

    public void setImg_new(String img_new) {
        this.img_new = img_new;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getFantasy_title() {
        return fantasy_title;
    }

    public void setFantasy_title(String fantasy_title) {
        this.fantasy_title = fantasy_title;
    }

    /**
     * Returns the is_new flag as raw text, or null if it was never set.
     */
    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
    }

    public String getLong_title() {
        return long_title;
    }

    public void setLong_title(String long_title) {
        this.long_title = long_title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getNew_label() {
        return new_label;
    }

    public void setNew_label(String new_label) {
        this.new_label = new_label;
    }

    public String getSpeaker_img() {
        return speaker_img;
    }

    public void setSpeaker_img(String speaker_img) {
        this.speaker_img = speaker_img;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVideo_total() {
        return video_total;
    }

    public void setVideo_total(String video_total) {
        this.video_total = video_total;
    }

    public String getVideo_update() {
        return video_update;
    }

    public void setVideo_update(String video_update) {
        this.video_update = video_update;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    /**
     * Returns the progress text unchanged; no range is enforced on it.
     */
    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFantasy_name() {
        return fantasy_name;
    }

    public void setFantasy_name(String fantasy_name) {
        this.fantasy_name = fantasy_name;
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

    /**
     * Accepts any string. The documented states "1", "0" and "" are not enforced, so null or
     * another value can also be stored.
     */
    public void setIs_yxscourse(String is_yxscourse) {
        this.is_yxscourse = is_yxscourse;
    }

    public String getExpert() {
        return expert;
    }

    /**
     * Stores the speaker value as passed. Nothing restricts which topics set it, so non-speaker
     * topics may leave it null.
     */
    public void setExpert(String expert) {
        this.expert = expert;
    }
}
