/*
 * Holds one chat message: ids, content, time and date, and a set of flags such as is_picture,
 * is_pass, is_top, is_gag and is_ask. Each value has a getter and setter that store and return it
 * as given, with no checks. All fields are Strings, so each flag's meaning as true or false is
 * decided by the code that reads it. Unset fields read as null.
 */
package com.tellavex.electronicworkshop.bean;

public class TalkFatherBean {
    /**
     * chat_id and pid are separate fields, and nothing here requires pid to name an existing
     * message.
     */
    private String chat_id;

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

    public String getChat_time() {
        return chat_time;
    }

    public void setChat_time(String chat_time) {
        this.chat_time = chat_time;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getIs_ask() {
        return is_ask;
    }

    public void setIs_ask(String is_ask) {
        this.is_ask = is_ask;
    }

    private String audience_id;
    private String chat_content;
    /**
     * is_picture is only a flag stored next to chat_content; this class does not change or check
     * chat_content based on it.
     */
    private String is_picture;
    /**
     * is_pass and is_bullet_pass are separate flags, so setting one leaves the other unchanged.
     */
    private String is_pass;
    private String is_bullet_pass;
    private String is_top;
    /**
     * chat_time and chat_date are independent strings; setting one does not fill or check the
     * other.
     */
    private String chat_time;
    private String pid;
    private String type;
    /**
     * is_operator and identity are stored independently, with no check that they agree.
     */
    private String is_operator;
    private String nickname;
    private String headimgurl;
    /**
     * is_gag is held per message, so two messages from the same audience_id can carry different
     * values.
     */
    private String is_gag;
    private String identity;
    private String is_ask;

    public String getChat_date() {
        return chat_date;
    }

    public void setChat_date(String chat_date) {
        this.chat_date = chat_date;
    }

    /**
     * chat_date is declared after its accessors and stays null until setChat_date is called.
     */
    private String chat_date;
}
