/*
 * Holds one chat message with its sender details, moderation flags, an optional parent message and
 * badge data. Every field except parent_chat is a String, including the is_ flags and the date.
 * Nothing is parsed or checked here, and any field that is never set reads null. parent_chat links
 * to a TalkFatherBean, which lets one message carry the message it refers to.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * 名称：<b>NewChatDetail</b><br/>
 */
public class NewChatDetail {
    /**
     * chat_id, audience_id, canal_id, canal_uid and yxs_uid are separate strings, each set on its
     * own; nothing here ties them together.
     */
    private String chat_id;
    private String audience_id;
    private String chat_content;
    /**
     * The is_ fields (is_picture, is_pass, is_bullet_pass, is_top, is_gag, is_show_time and
     * is_ask) are text, not booleans. Each caller decides which values count as true and must
     * handle null.
     */
    private String is_picture;
    private String is_pass;
    private String is_bullet_pass;
    private String is_top;
    /**
     * chat_date is a String, so sorting messages by it depends on the format of that text; nothing
     * here parses it.
     */
    private String chat_date;
    private String is_operator;
    private String nickname;
    private String headimgurl;
    private String is_gag;
    private String identity;
    private String canal_id;
    private String canal_uid;
    private String is_show_time;
    private String is_ask;
    private String yxs_uid;
    /**
     * parent_chat stays null unless setParent_chat is called, so callers must check it before
     * reading from it.
     */
    private TalkFatherBean parent_chat;
    /**
     * badge_id and badge_img are set separately, so one may be present while the other is null.
     */
    private String badge_id;//勋章id
    private String badge_img;//勋章图片地址

    public String getBadge_id() {
        return badge_id;
    }

    public void setBadge_id(String badge_id) {
        this.badge_id = badge_id;
    }

    public String getBadge_img() {
        return badge_img;
    }

    public void setBadge_img(String badge_img) {
        this.badge_img = badge_img;
    }

    public TalkFatherBean getParent_chat() {
        return parent_chat;
    }

    public void setParent_chat(TalkFatherBean parent_chat) {
        this.parent_chat = parent_chat;
    }

    public String getYxs_uid() {
        return yxs_uid;
    }

    public void setYxs_uid(String yxs_uid) {
        this.yxs_uid = yxs_uid;
    }

    public String getIs_ask() {
        return is_ask;
    }

    public void setIs_ask(String is_ask) {
        this.is_ask = is_ask;
    }

    public String getIs_show_time() {
        return is_show_time;
    }

    public void setIs_show_time(String is_show_time) {
        this.is_show_time = is_show_time;
    }

    public String getCanal_id() {
        return canal_id;
    }

    public void setCanal_id(String canal_id) {
        this.canal_id = canal_id;
    }

    public String getCanal_uid() {
        return canal_uid;
    }

    public void setCanal_uid(String canal_uid) {
        this.canal_uid = canal_uid;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getAudience_id() {
        return audience_id;
    }

    public void setAudience_id(String audience_id) {
        this.audience_id = audience_id;
    }

    public String getChat_content() {
        return chat_content;
    }

    public void setChat_content(String chat_content) {
        this.chat_content = chat_content;
    }

    public String getIs_picture() {
        return is_picture;
    }

    public void setIs_picture(String is_picture) {
        this.is_picture = is_picture;
    }

    public String getIs_pass() {
        return is_pass;
    }

    public void setIs_pass(String is_pass) {
        this.is_pass = is_pass;
    }

    public String getIs_bullet_pass() {
        return is_bullet_pass;
    }

    public void setIs_bullet_pass(String is_bullet_pass) {
        this.is_bullet_pass = is_bullet_pass;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getChat_date() {
        return chat_date;
    }

    public void setChat_date(String chat_date) {
        this.chat_date = chat_date;
    }

    public String getIs_operator() {
        return is_operator;
    }

    public void setIs_operator(String is_operator) {
        this.is_operator = is_operator;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getIs_gag() {
        return is_gag;
    }

    public void setIs_gag(String is_gag) {
        this.is_gag = is_gag;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }
}
