/*
 * Holds one course record: identifiers, names, images, counts and sizes, status texts, purchase
 * flags and a catalog of NewLearnVidBean entries. Every field except already_size and catalog is a
 * String. The fields are declared in two groups with accessors in between, which has no effect on
 * behavior.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>NewLearnCidBean</b><br/>
 */
public class NewLearnCidBean {
    private String cid;
    private String learn_img;
    /**
     * learn_img and img_new are independent image strings; neither falls back to the other when
     * one is null.
     */
    private String img_new;
    private String fantasy_name;
    private String name;
    /**
     * length, down_num, size_total and video_total hold numbers as text, so callers must parse
     * them and handle null or non-numeric values.
     */
    private String length;
    private String down_num;
    /**
     * already_size is a long that reads 0 until set. Comparing it with size_total means parsing
     * size_total first, for example turning "1024" into 1024 before setting it against an
     * already_size of 512.
     */
    private long already_size;
    private String size_total;
    private String pending;
    private String update_text;
    private String special_id;
    /**
     * is_buy and is_pay are separate text flags; setting one does not change the other.
     */
    private String is_buy;
    private String is_pay;


    public String getIs_buy() {
        return is_buy;
    }

    public void setIs_buy(String is_buy) {
        this.is_buy = is_buy;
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


    public long getAlready_size() {
        return already_size;
    }

    public void setAlready_size(long already_size) {
        this.already_size = already_size;
    }

    /**
     * is_yxscourse, expert, video_update, catalog and video_total are declared after the first
     * accessors; where they sit does not change how the class behaves.
     */
    private String is_yxscourse;

    private String expert;
    private String video_update;

    /**
     * catalog is null until setCatalog runs, and getCatalog returns that list itself, so changes
     * made through it affect this bean.
     */
    private ArrayList<NewLearnVidBean> catalog;
    private String video_total;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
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

    public String getVideo_total() {
        return video_total;
    }

    public void setVideo_total(String video_total) {
        this.video_total = video_total;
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

    public String getSpecial_id() {
        return special_id;
    }

    public void setSpecial_id(String special_id) {
        this.special_id = special_id;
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

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getSize_total() {
        return size_total;
    }

    public void setSize_total(String size_total) {
        this.size_total = size_total;
    }

    public String getDown_num() {
        return down_num;
    }

    public void setDown_num(String down_num) {
        this.down_num = down_num;
    }

    public ArrayList<NewLearnVidBean> getCatalog() {
        return catalog;
    }

    public void setCatalog(ArrayList<NewLearnVidBean> catalog) {
        this.catalog = catalog;
    }


}
