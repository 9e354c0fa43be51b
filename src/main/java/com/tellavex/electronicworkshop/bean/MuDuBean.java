/*
 * Holds one stream record: an id, a name, a creation value, a status, three address strings, two
 * manager strings and a list of QuestionNaireBean entries. Every scalar is a String, with no
 * parsing or validation. getQuestionnaire returns the stored list itself, so edits made through it
 * change this bean.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class MuDuBean {

    private String id;
    private String name;
    /**
     * create_at and live_status are raw text, so callers that compare or parse them must also
     * handle null when they are unset.
     */
    private String create_at;
    private String live_status;
    /**
     * The RTMP play, RTMP publish and HLS play addresses are three separate strings; nothing here
     * keeps them consistent with each other or with id.
     */
    private String rtmp_play_addr;
    private String rtmp_publish_addr;
    private String hls_play_addr;
    private String manager;
    private String manager_username;
    /**
     * questionnaire is null until setQuestionnaire runs, so code that iterates over it needs a
     * null check.
     */
    private ArrayList<QuestionNaireBean> questionnaire;

    public ArrayList<QuestionNaireBean> getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(ArrayList<QuestionNaireBean> questionnaire) {
        this.questionnaire = questionnaire;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getRtmp_play_addr() {
        return rtmp_play_addr;
    }

    public void setRtmp_play_addr(String rtmp_play_addr) {
        this.rtmp_play_addr = rtmp_play_addr;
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

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getManager_username() {
        return manager_username;
    }

    public void setManager_username(String manager_username) {
        this.manager_username = manager_username;
    }
}
