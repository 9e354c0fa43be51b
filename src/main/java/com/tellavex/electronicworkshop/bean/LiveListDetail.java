/*
 * Describes one live listing entry with 24 String fields, an expert_arr list of
 * LiveExpertDetailBean and an int isShow, each with a plain getter and setter. equals and hashCode
 * both read only cid and tid. Two entries with the same pair count as equal even when every other
 * field differs, so HashSet, HashMap keys and list lookups treat them as one item. cid and tid are
 * public and mutable; changing either while an entry is stored in a hash-based collection leaves
 * it filed under its old hash, where lookups will no longer find it.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LiveListDetail {

    /**
     * A null cid or tid adds 0 to hashCode, so an entry with both set to null hashes to 0.
     */
    public String cid;
    public String expert;
    public String tid;
    public String live_time;
    public String name;
    public String info;
    public String status;
    public String mobile_live_url;
    public String live_img;
    public String mobile_playback_url;
    public String playback_type;


    public String is_saturday;
    public String myti_status;
    public String is_pay;
    public String sign;
    public String live_public;
    /**
     * collect_num and click_num are Strings. Sorting or summing them needs parsing first, and null
     * is their default value.
     */
    public String collect_num;
    public String click_num;
    public String company;
    public String sign_type;
    public String sign_from;

    //专家详情
    public ArrayList<LiveExpertDetailBean> expert_arr;

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    /**
     * isShow is the only private field and defaults to 0. It plays no part in equals or hashCode.
     */
    private int isShow;

    public String getSign_type() {
        return sign_type;
    }

    public void setSign_type(String sign_type) {
        this.sign_type = sign_type;
    }

    public ArrayList<LiveExpertDetailBean> getExpert_arr() {
        return expert_arr;
    }

    public void setExpert_arr(ArrayList<LiveExpertDetailBean> expert_arr) {
        this.expert_arr = expert_arr;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getMyti_bind_label() {
        return myti_bind_label;
    }

    public void setMyti_bind_label(String myti_bind_label) {
        this.myti_bind_label = myti_bind_label;
    }

    public String getMyti_bind_url() {
        return myti_bind_url;
    }

    public void setMyti_bind_url(String myti_bind_url) {
        this.myti_bind_url = myti_bind_url;
    }

    /**
     * myti_bind_label and myti_bind_url are declared after their accessors and start null like the
     * other Strings.
     */
    public String myti_bind_label;
    public String myti_bind_url;

    public String getIs_saturday() {
        return is_saturday;
    }

    public void setIs_saturday(String is_saturday) {
        this.is_saturday = is_saturday;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPlayback_type() {
        return playback_type;
    }

    public void setPlayback_type(String playback_type) {
        this.playback_type = playback_type;
    }

    public String getMobile_playback_url() {
        return mobile_playback_url;
    }

    public void setMobile_playback_url(String mobile_playback_url) {
        this.mobile_playback_url = mobile_playback_url;
    }

    public String getLive_public() {
        return live_public;
    }

    public void setLive_public(String live_public) {
        this.live_public = live_public;
    }

    public String getSign_from() {
        return sign_from;
    }

    public void setSign_from(String sign_from) {
        this.sign_from = sign_from;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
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

    public String getLive_time() {
        return live_time;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMobile_live_url() {
        return mobile_live_url;
    }

    public void setMobile_live_url(String mobile_live_url) {
        this.mobile_live_url = mobile_live_url;
    }

    public String getLive_img() {
        return live_img;
    }

    public void setLive_img(String live_img) {
        this.live_img = live_img;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getMyti_status() {
        return myti_status;
    }

    public void setMyti_status(String myti_status) {
        this.myti_status = myti_status;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getClick_num() {
        return click_num;
    }

    public void setClick_num(String click_num) {
        this.click_num = click_num;
    }

    public String getExpert_img() {
        return expert_img;
    }

    public void setExpert_img(String expert_img) {
        this.expert_img = expert_img;
    }

    //专家头像
    public String expert_img;

    /**
     * Two instances are equal when both cid and tid match by String.equals, with null matching only
     * null. For any other argument the call falls back to Object.equals, which is identity.
     */
    @Override
    public int hashCode() {
        // Combines the two hashes as 31 * hash(cid) + hash(tid) in int arithmetic, which wraps on
        // overflow. For example, cid "a" (hash 97) with tid "b" (hash 98) gives 31 * 97 + 98 =
        // 3105. Swapping them gives 31 * 98 + 97 = 3135, and cid "a" with a null tid gives 3007.
        // Because equals compares exactly these two fields, equal entries always produce equal
        // hashes.
        return 31 * (cid == null ? 0 : cid.hashCode()) + (tid == null ? 0 : tid.hashCode());
    }

    /**
     * Compares two Strings that may be null: it returns true when both are null, otherwise it
     * returns a.equals(b). A null a never has a method called on it, so a null value cannot throw
     * here.
     */
    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for a null argument, so equals(null) skips this branch and the
        // fallback returns false.
        if (obj instanceof LiveListDetail) {
            LiveListDetail tar = (LiveListDetail) obj;
            // A null cid or tid matches only a null value on the other object.
            return same(cid, tar.getCid()) && same(tid, tar.getTid());
        }
        return super.equals(obj);
    }
}
