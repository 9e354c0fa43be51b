/*
 * Holds one record of plain String values: name, status, time, counts, images, share text and
 * flags. Each value has a getter that returns the field and a setter that assigns it as given,
 * with no checks, trimming, parsing or defaults. Any field that was never set reads as null.
 * Numbers such as collect_num and click_num are kept as text, so a caller doing arithmetic must
 * convert them first. The field declarations are scattered among the methods, but where a field is
 * declared has no effect on how the class behaves.
 */
package com.tellavex.electronicworkshop.bean;

public class SaturdayHeadBean {
    private String name;
    private String status;
    /**
     * live_time is stored as raw text and is never turned into a date or number here, so any
     * sorting or comparison by time has to parse it outside this class.
     */
    private String live_time;
    private String collect_num;
    private String saturday_info;

    private String share_title;
    private String share_img;
    private String share_content;

    /**
     * is_share_head_imgs is a String, not a boolean, so deciding whether it counts as true is left
     * to the caller; it is null until set.
     */
    private String is_share_head_imgs;
    private String expert;
    private String share_url;
    private String click_num;
    private String big_saturday_img;
    private String sign;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * getTid and getCollect read fields that are declared further down; Java allows a method to
     * use a field declared later in the class body.
     */
    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCollect() {
        return collect;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    /**
     * collect and collect_num are separate fields with separate accessors, so setting one leaves
     * the other unchanged.
     */
    private String collect;
    private String tid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLive_time() {
        return live_time;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getSaturday_title() {
        return saturday_title;
    }

    public void setSaturday_title(String saturday_title) {
        this.saturday_title = saturday_title;
    }

    /**
     * saturday_title is a separate field from name; neither accessor pair falls back to the other
     * when its own field is null.
     */
    private String saturday_title;

    public String getSaturday_img() {
        return saturday_img;
    }

    public void setSaturday_img(String saturday_img) {
        this.saturday_img = saturday_img;
    }

    /**
     * saturday_img and big_saturday_img are separate fields, so filling one leaves the other null
     * until it is set on its own.
     */
    private String saturday_img;

    public String getSaturday_info() {
        return saturday_info;
    }

    public void setSaturday_info(String saturday_info) {
        this.saturday_info = saturday_info;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_img() {
        return share_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getIs_share_head_imgs() {
        return is_share_head_imgs;
    }

    public void setIs_share_head_imgs(String is_share_head_imgs) {
        this.is_share_head_imgs = is_share_head_imgs;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getBig_saturday_img() {
        return big_saturday_img;
    }

    public void setBig_saturday_img(String big_saturday_img) {
        this.big_saturday_img = big_saturday_img;
    }
}
