/*
 * Gathers everything about one live into a single holder: status strings, names and descriptions,
 * share data, sign-up and playback fields, several banner, company, document and image lists, and
 * background images. Almost every field is read-only through a getter. Only sign, is_vertical and
 * room_id have setters, so those three values can change after the object is filled. Nothing in
 * the class assigns the other fields, so each stays null until set from outside. Each list getter
 * returns the internal ArrayList itself, so a caller that edits it edits this object.
 */
package com.tellavex.electronicworkshop.bean;

import com.tellavex.electronicworkshop.pay.ImageInfo;
import java.util.ArrayList;

/**
 * The live itself in a live detail reply: state, texts, images, share data, sign-up and playback.
 */
public class LiveDetailTheme {
    /**
     * status and myti_status are separate string states; nothing here ties them together.
     */
    private String status;
    private String myti_status;
    private String myti_bind_url;
    private String myti_bind_label;
    private String tid;
    /**
     * Share data is spread across share_title, share_url, share_img, share_content,
     * share_live_time, share_head_imgs and share_img_code, and no method here combines them.
     */
    private String share_title;
    /**
     * sign has a setter, so a caller can update it in place without building a new object.
     */
    private String sign;
    private String live_img;
    private String logo;
    private String name;
    private String live_time;
    private String company_info;
    private String info;
    /**
     * is_share_head_imgs is a string flag kept apart from share_head_imgs; the class does not
     * check that they agree.
     */
    private String is_share_head_imgs;
    private String share_head_imgs;
    private String share_url;
    private String share_img;
    private String share_content;
    /**
     * playback_type, mobile_playback_url, callback_video and playback_title are independent
     * strings, and nothing here picks one by type.
     */
    private String playback_type;
    private String mobile_playback_url;
    private String live_public;
    private String sign_from;
    private String share_live_time;
    private String outline;
    private String bright_new;
    private String go_live_img;
    private String share_img_code;
    /**
     * additional_theme, docs_url, company_arr, img_info, top_banners and mid_banners are lists
     * that stay null, not empty, when absent, so callers must check before iterating.
     */
    private ArrayList<AdditionalTheme> additional_theme;
    private ArrayList<DownLoadDetailBean> docs_url;
    private String img_code;
    private String sign_type;
    private ArrayList<ComPanyInfo> company_arr;
    private ArrayList<ImageInfo> img_info;
    private String callback_img;
    /**
     * is_vertical has a setter, so its value can be overwritten after the object is filled.
     */
    private String is_vertical;
    private String callback_video;
    private ArrayList<BannerInfo> top_banners;
    private String code_text;
    private String code_img;
    /**
     * room_id also has a setter; along with sign and is_vertical, it is one of the three mutable
     * fields.
     */
    private String room_id;
    private ArrayList<BannerInfo> mid_banners;
    private String collect;
    private String is_app;
    /**
     * is_app and countdown_day are strings, so a numeric countdown must be parsed by the caller.
     */
    private String countdown_day;
    private String playback_title;
    /**
     * ing_bg and not_start_bg are two background image strings; nothing in the class chooses
     * between them.
     */
    private String ing_bg;
    private String not_start_bg;

    public String getStatus() {
        return status;
    }

    public String getMyti_status() {
        return myti_status;
    }

    public String getMyti_bind_url() {
        return myti_bind_url;
    }

    public String getMyti_bind_label() {
        return myti_bind_label;
    }

    public String getTid() {
        return tid;
    }

    public String getShare_title() {
        return share_title;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getLive_img() {
        return live_img;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getLive_time() {
        return live_time;
    }

    public String getCompany_info() {
        return company_info;
    }

    public String getInfo() {
        return info;
    }

    public String getIs_share_head_imgs() {
        return is_share_head_imgs;
    }

    public String getShare_head_imgs() {
        return share_head_imgs;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getShare_img() {
        return share_img;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getPlayback_type() {
        return playback_type;
    }

    public String getMobile_playback_url() {
        return mobile_playback_url;
    }

    public String getLive_public() {
        return live_public;
    }

    public String getSign_from() {
        return sign_from;
    }

    public String getShare_live_time() {
        return share_live_time;
    }

    public String getOutline() {
        return outline;
    }

    public String getBright_new() {
        return bright_new;
    }

    public String getGo_live_img() {
        return go_live_img;
    }

    public String getShare_img_code() {
        return share_img_code;
    }

    public ArrayList<AdditionalTheme> getAdditional_theme() {
        return additional_theme;
    }

    public ArrayList<DownLoadDetailBean> getDocs_url() {
        return docs_url;
    }

    public String getImg_code() {
        return img_code;
    }

    public String getSign_type() {
        return sign_type;
    }

    public ArrayList<ComPanyInfo> getCompany_arr() {
        return company_arr;
    }

    public ArrayList<ImageInfo> getImg_info() {
        return img_info;
    }

    public String getCallback_img() {
        return callback_img;
    }

    public String getIs_vertical() {
        return is_vertical;
    }

    public void setIs_vertical(String is_vertical) {
        this.is_vertical = is_vertical;
    }

    public String getCallback_video() {
        return callback_video;
    }

    public ArrayList<BannerInfo> getTop_banners() {
        return top_banners;
    }

    public String getCode_text() {
        return code_text;
    }

    public String getCode_img() {
        return code_img;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public ArrayList<BannerInfo> getMid_banners() {
        return mid_banners;
    }

    public String getCollect() {
        return collect;
    }

    public String getIs_app() {
        return is_app;
    }

    public String getCountdown_day() {
        return countdown_day;
    }

    public String getPlayback_title() {
        return playback_title;
    }

    public String getIng_bg() {
        return ing_bg;
    }

    public String getNot_start_bg() {
        return not_start_bg;
    }
}
