/*
 * Holds the display data of one lesson course in 23 private fields: 22 Strings and one list of
 * ImageInfo. Each field has a getter and setter that read or write it directly, with no checks,
 * conversion or copying. Nothing depends on call order. Every field stays null until its setter
 * runs, and a getter returns exactly the reference last stored.
 */
package com.tellavex.electronicworkshop.bean;

import com.tellavex.electronicworkshop.pay.ImageInfo;

import java.util.ArrayList;

public class LessonDetailCourseBean {
    private String bright;
    /**
     * This is the only field that is not a String. The setter keeps the caller's list object
     * itself, so adding to or clearing that list later changes what getImg_info returns. A null
     * argument is stored as null.
     */
    private ArrayList<ImageInfo> img_info;
    private String img_new;
    private String fantasy_name;
    /**
     * Count-like fields such as collect_num, content_num, total_time and total_content are held as
     * text, not numbers. Parse them before doing arithmetic, and handle null first, since null is
     * the value before any setter call.
     */
    private String collect_num;
    private String strong;
    /**
     * The is_-prefixed fields (is_share_head_imgs, is_yxscourse, is_new, is_coursetable) are
     * Strings too. Tests on them must compare text with equals rather than == and must allow for
     * null.
     */
    private String is_share_head_imgs;
    private String share_head_imgs;
    private String is_yxscourse;
    private String is_new;
    /**
     * share_title, share_content, share_img and share_url are four independent fields. None is
     * filled from the others, so each one has to be set on its own.
     */
    private String share_title;
    private String share_content;
    private String share_img;
    private String pending;
    private String is_coursetable;
    /**
     * img and img_new are separate from each other and from img_info. Setting one leaves the
     * others as they were.
     */
    private String img;
    private String name;
    private String info;
    private String content_num;
    private String collect;
    private String share_url;
    private String total_time;
    private String total_content;

    public String getBright() {
        return bright;
    }

    public void setBright(String bright) {
        this.bright = bright;
    }

    /**
     * Returns the stored list reference, or null if none was set; no empty list is put in its
     * place.
     */
    public ArrayList<ImageInfo> getImg_info() {
        return img_info;
    }

    public void setImg_info(ArrayList<ImageInfo> img_info) {
        this.img_info = img_info;
    }

    public String getImg_new() {
        return img_new;
    }

    public void setImg_new(String img_new) {
        this.img_new = img_new;
    }

    public String getFantasy_name() {
        return fantasy_name;
    }

    public void setFantasy_name(String fantasy_name) {
        this.fantasy_name = fantasy_name;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getStrong() {
        return strong;
    }

    public void setStrong(String strong) {
        this.strong = strong;
    }

    public String getIs_share_head_imgs() {
        return is_share_head_imgs;
    }

    public void setIs_share_head_imgs(String is_share_head_imgs) {
        this.is_share_head_imgs = is_share_head_imgs;
    }

    public String getShare_head_imgs() {
        return share_head_imgs;
    }

    public void setShare_head_imgs(String share_head_imgs) {
        this.share_head_imgs = share_head_imgs;
    }

    public String getIs_yxscourse() {
        return is_yxscourse;
    }

    public void setIs_yxscourse(String is_yxscourse) {
        this.is_yxscourse = is_yxscourse;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getIs_coursetable() {
        return is_coursetable;
    }

    public void setIs_coursetable(String is_coursetable) {
        this.is_coursetable = is_coursetable;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getContent_num() {
        return content_num;
    }

    public void setContent_num(String content_num) {
        this.content_num = content_num;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getTotal_time() {
        return total_time;
    }

    public void setTotal_time(String total_time) {
        this.total_time = total_time;
    }

    public String getTotal_content() {
        return total_content;
    }

    public void setTotal_content(String total_content) {
        this.total_content = total_content;
    }
}
