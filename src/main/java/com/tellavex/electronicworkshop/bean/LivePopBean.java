/*
 * Holds one pop image record for a live stream as a plain mutable holder. Each of the nine fields
 * is a String with a matching getter and setter. Nothing here validates, converts or defaults
 * them, so any field that is never set reads back as null.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * 名称：<b>LivePopBean</b><br/>
 * 描述：日常直播获取的pop图实体类<br/>
 */
public class LivePopBean {
    private String bid;
    private String url;
    /**
     * img and img_tw are separate fields set independently; neither falls back to the other when
     * one is null.
     */
    private String img;
    private String img_tw;
    private String video;
    private String is_yxscourse;
    private String go_saturday;
    /**
     * pop_num and size hold their values as text, so a caller that needs a number must parse them
     * and handle null or non-numeric text itself.
     */
    private String pop_num;
    private String size;

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg_tw() {
        return img_tw;
    }

    public void setImg_tw(String img_tw) {
        this.img_tw = img_tw;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIs_yxscourse() {
        return is_yxscourse;
    }

    public void setIs_yxscourse(String is_yxscourse) {
        this.is_yxscourse = is_yxscourse;
    }

    public String getGo_saturday() {
        return go_saturday;
    }

    public void setGo_saturday(String go_saturday) {
        this.go_saturday = go_saturday;
    }

    public String getPop_num() {
        return pop_num;
    }

    public void setPop_num(String pop_num) {
        this.pop_num = pop_num;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
