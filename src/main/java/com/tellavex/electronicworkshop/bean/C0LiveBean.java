/*
 * Describes one live session: venue id, names, two timing fields, status codes, the playback
 * source and settings, and a booking count. All values are strings set through plain accessors
 * with no checks, so unset values stay null.
 */
package com.tellavex.electronicworkshop.bean;

public class C0LiveBean {
    private String tid;// 直播会场号
    private String company;
    private String name;
    private String info;
    /**
     * livetime and live_time are two distinct fields whose names differ only by an underscore.
     * Calling getLivetime when getLive_time was meant reads the other time value.
     */
    private String livetime;// partline_time 上下课时间
    private String live_time;// native_live_time 直播时间
    private String status;
    private String live_img;
    private String expert;
    /**
     * The status is text and can be null, so compare it constant-first, for example
     * "21".equals(getMyti_status()). Integer.parseInt would throw on null or on an empty string.
     */
    private String myti_status;// 直播状态（直播、回放、预约...）直播后台返回 11 预告 21 直播 31 回放。
    private String sign;
    private String sign_from;//视频播放来源 jwplayer jw
    /**
     * playback_type and mobile_playback_url are set independently. Nothing here clears the URL
     * when the type is "2", or requires it when the type is "1".
     */
    private String playback_type;//分享播放方式(1:url 2:id )
    private String mobile_playback_url;//分享播放地址(当 playback_type = 1 时使用)
    private String live_public;
    private String intro_label;
    /**
     * make_count is text. A caller that shows or compares the number must parse it, and a null or
     * empty value makes Integer.parseInt throw.
     */
    private String make_count;// native_rebroadcast_num 已预约人数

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

    public String getLivetime() {
        return livetime;
    }

    public void setLivetime(String livetime) {
        this.livetime = livetime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getSign_from() {
        return sign_from;
    }

    public void setSign_from(String sign_from) {
        this.sign_from = sign_from;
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

    public String getIntro_label() {
        return intro_label;
    }

    public void setIntro_label(String intro_label) {
        this.intro_label = intro_label;
    }

    public String getMake_count() {
        return make_count;
    }

    public void setMake_count(String make_count) {
        this.make_count = make_count;
    }

    /**
     * getLive_time sits apart from getLivetime at the end of the class. The two accessor pairs map
     * to the two distinct time fields and never share a value.
     */
    public String getLive_time() {
        return live_time;
    }

    public void setLive_time(String live_time) {
        this.live_time = live_time;
    }
}
