/*
 * Aggregates the data kept for one live room. It has Strings such as info, common_email and the
 * two tokens, an int status, and six lists: experts, prizes, product, pdf_file, bright and
 * playback_list. It also holds single nested beans such as theme, gateway, gateway_live, census,
 * popup, live_data, mudu and notice. The fields are private and reached through plain accessors
 * that store and return references unchanged, so nested beans and lists are shared with whoever
 * supplied them. No method calls another, and nothing depends on call order.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 直播间详情
 */

public class LiveDetailInfo {

    private String info;
    private String common_email;
    /**
     * status is an int that defaults to 0, so an unset status cannot be told apart from a stored
     * 0.
     */
    private int status;
    private ArrayList<LiveDetailExperts> experts;
    private ArrayList<LiveDetailPrizes> prizes;
    private LiveDetailTheme theme;
    private ArrayList<LiveProductBean> product;
    /**
     * gateway and gateway_live are two separate GatewayBean fields. Setting one leaves the other
     * unchanged.
     */
    private GatewayBean gateway;
    private CensusBean census;
    private ArrayList<RePlayZLBean> pdf_file;
    private LivePopBean popup;
    private LiveLinkDataBean live_data;
    /**
     * live_token and mudu_token are independent Strings with their own accessors. Neither is
     * derived from the other or from the mudu bean.
     */
    private String live_token;
    private String mudu_token;
    private MuDuBean mudu;

    /**
     * mobile_live_url is a single String here. The various *_play_addr values live separately
     * inside the LiveLinkDataBean held in live_data.
     */
    private String mobile_live_url;

    private ArrayList<LiveBrightBean> bright;

    /**
     * Like the other list getters in this class, this returns null rather than an empty list when
     * nothing was set. Code that iterates bright, experts, prizes, product, pdf_file or
     * playback_list needs a null check first.
     */
    public ArrayList<LiveBrightBean> getBright() {
        return bright;
    }

    public void setBright(ArrayList<LiveBrightBean> bright) {
        this.bright = bright;
    }

    public String getMobile_live_url() {
        return mobile_live_url;
    }

    public void setMobile_live_url(String mobile_live_url) {
        this.mobile_live_url = mobile_live_url;
    }

    public ArrayList<RePlayZLBean> getPdf_file() {
        return pdf_file;
    }

    public void setPdf_file(ArrayList<RePlayZLBean> pdf_file) {
        this.pdf_file = pdf_file;
    }

    public GatewayBean getGateway() {
        return gateway;
    }

    public void setGateway(GatewayBean gateway) {
        this.gateway = gateway;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getCommon_email() {
        return common_email;
    }

    public void setCommon_email(String common_email) {
        this.common_email = common_email;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public ArrayList<LiveDetailExperts> getExperts() {
        return experts;
    }

    public void setExperts(ArrayList<LiveDetailExperts> experts) {
        this.experts = experts;
    }

    public ArrayList<LiveDetailPrizes> getPrizes() {
        return prizes;
    }

    public void setPrizes(ArrayList<LiveDetailPrizes> prizes) {
        this.prizes = prizes;
    }

    public LiveDetailTheme getTheme() {
        return theme;
    }

    public void setTheme(LiveDetailTheme theme) {
        this.theme = theme;
    }

    public ArrayList<LiveProductBean> getProduct() {
        return product;
    }

    public void setProduct(ArrayList<LiveProductBean> product) {
        this.product = product;
    }

    public CensusBean getCensus() {
        return census;
    }

    public void setCensus(CensusBean census) {
        this.census = census;
    }

    public String getMudu_token() {
        return mudu_token;
    }

    public void setMudu_token(String mudu_token) {
        this.mudu_token = mudu_token;
    }

    public MuDuBean getMudu() {
        return mudu;
    }


    public GatewayBean getGateway_live() {
        return gateway_live;
    }

    public void setGateway_live(GatewayBean gateway_live) {
        this.gateway_live = gateway_live;
    }

    /**
     * This field is declared after its accessors. Java resolves fields regardless of where they
     * appear, so it behaves like the fields above and starts null.
     */
    private GatewayBean gateway_live;



    public String getLive_token() {
        return live_token;
    }

    public void setLive_token(String live_token) {
        this.live_token = live_token;
    }


    public String getLive_cancal_id() {
        return live_cancal_id;
    }

    public void setLive_cancal_id(String live_cancal_id) {
        this.live_cancal_id = live_cancal_id;
    }

    /**
     * Also declared after its accessors. It starts null and is only changed by setLive_cancal_id.
     */
    private String live_cancal_id;

    public LiveLinkDataBean getLive_data() {
        return live_data;
    }

    public void setLive_data(LiveLinkDataBean live_data) {
        this.live_data = live_data;
    }

    public LivePopBean getPopup() {
        return popup;
    }

    public void setPopup(LivePopBean popup) {
        this.popup = popup;
    }

    public ArrayList<LivePlayBackBean> getPlayback_list() {
        return playback_list;
    }

    public void setPlayback_list(ArrayList<LivePlayBackBean> playback_list) {
        this.playback_list = playback_list;
    }

    //回放直播列表
    private ArrayList<LivePlayBackBean> playback_list;

    public GGBean getNotice() {
        return notice;
    }

    public void setNotice(GGBean notice) {
        this.notice = notice;
    }

    /**
     * notice is a GGBean, null until setNotice runs; getNotice hands back the same object.
     */
    private GGBean notice;
}
