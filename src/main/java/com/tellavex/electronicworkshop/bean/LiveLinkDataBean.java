/*
 * Holds the data for one live session. It contains a questionnaire bean, a product link bean, a
 * draw bean, a menu list of LivePageBean, channel and status Strings, a set of play and publish
 * address Strings, and two int cutdown values. Fields and accessors are interleaved throughout the
 * class, but every field has a matching getter and setter that store or return the value
 * unchanged. go_cutdown and live_cutdown are the only ints; every other scalar is a String. No
 * accessor reads any field other than its own, so fields can be set in any order.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LiveLinkDataBean {

    /**
     * questionnaire is declared first, but its getter and setter are at the very end of the class.
     */
    private QuestionNaireBean questionnaire;

    public LiveOutLinkBean getProduct() {
        return product;
    }

    public void setProduct(LiveOutLinkBean product) {
        this.product = product;
    }

    private LiveOutLinkBean product;
    /**
     * lld_, lsd_, lhd_ and lud_rtmp_play_addr are four separate Strings kept beside rtmp_play_addr
     * and hls_play_addr. None falls back to another when null, so a caller choosing one of them
     * must handle a missing value itself.
     */
    private String lld_rtmp_play_addr;

    public String getLld_rtmp_play_addr() {
        return lld_rtmp_play_addr;
    }

    public void setLld_rtmp_play_addr(String lld_rtmp_play_addr) {
        this.lld_rtmp_play_addr = lld_rtmp_play_addr;
    }

    public String getLsd_rtmp_play_addr() {
        return lsd_rtmp_play_addr;
    }

    public void setLsd_rtmp_play_addr(String lsd_rtmp_play_addr) {
        this.lsd_rtmp_play_addr = lsd_rtmp_play_addr;
    }

    public String getLhd_rtmp_play_addr() {
        return lhd_rtmp_play_addr;
    }

    public void setLhd_rtmp_play_addr(String lhd_rtmp_play_addr) {
        this.lhd_rtmp_play_addr = lhd_rtmp_play_addr;
    }

    public String getLud_rtmp_play_addr() {
        return lud_rtmp_play_addr;
    }

    public void setLud_rtmp_play_addr(String lud_rtmp_play_addr) {
        this.lud_rtmp_play_addr = lud_rtmp_play_addr;
    }

    private String lsd_rtmp_play_addr;
    private String lhd_rtmp_play_addr;
    private String lud_rtmp_play_addr;

    public String getTacit_logo() {
        return tacit_logo;
    }

    public void setTacit_logo(String tacit_logo) {
        this.tacit_logo = tacit_logo;
    }

    private String tacit_logo;

    public String getIs_open() {
        return is_open;
    }

    public void setIs_open(String is_open) {
        this.is_open = is_open;
    }

    public String getIs_watch() {
        return is_watch;
    }

    public void setIs_watch(String is_watch) {
        this.is_watch = is_watch;
    }

    /**
     * is_open and is_watch are Strings, not booleans. Tests on them have to compare text with
     * equals and must allow for null.
     */
    private String is_open;
    private String is_watch;

    public int getGo_cutdown() {
        return go_cutdown;
    }

    public void setGo_cutdown(int go_cutdown) {
        this.go_cutdown = go_cutdown;
    }

    public int getLive_cutdown() {
        return live_cutdown;
    }

    public void setLive_cutdown(int live_cutdown) {
        this.live_cutdown = live_cutdown;
    }

    /**
     * go_cutdown and live_cutdown are ints that default to 0. Nothing in this class decrements
     * them or checks their sign, so each holds only what was last set.
     */
    private int go_cutdown;
    private int live_cutdown;

    public DrawBean getDraw() {
        return draw;
    }

    public void setDraw(DrawBean draw) {
        this.draw = draw;
    }

    private DrawBean draw;

    public ArrayList<LivePageBean> getMenu() {
        return menu;
    }

    public void setMenu(ArrayList<LivePageBean> menu) {
        this.menu = menu;
    }

    /**
     * menu is returned as stored: null until set, and not copied by setMenu, so later changes to
     * the caller's list show through getMenu.
     */
    private ArrayList<LivePageBean> menu;
    /**
     * channel_id, name and create_at are plain Strings. create_at is kept as text, so any
     * comparison or arithmetic on it needs parsing first.
     */
    private String channel_id;
    private String name;
    private String create_at;
    /**
     * live_status is text; comparisons should use equals and must allow for null.
     */
    private String live_status;
    private String rtmp_publish_addr;//直播
    private String hls_play_addr;//m3u8
    private String rtmp_play_addr;

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

    public String getLive_status() {
        return live_status;
    }

    public void setLive_status(String live_status) {
        this.live_status = live_status;
    }

    public String getRtmp_publish_addr() {
        return rtmp_publish_addr;
    }

    public void setRtmp_publish_addr(String rtmp_publish_addr) {
        this.rtmp_publish_addr = rtmp_publish_addr;
    }

    public String getHls_play_addr() {
        return hls_play_addr;
    }

    public void setHls_play_addr(String hls_play_addr) {
        this.hls_play_addr = hls_play_addr;
    }

    public String getRtmp_play_addr() {
        return rtmp_play_addr;
    }

    public void setRtmp_play_addr(String rtmp_play_addr) {
        this.rtmp_play_addr = rtmp_play_addr;
    }

    public QuestionNaireBean getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(QuestionNaireBean questionnaire) {
        this.questionnaire = questionnaire;
    }
}
