/*
 * A bean with no logic: each field is set by the caller and returned unchanged.
 */
package com.tellavex.electronicworkshop;

/**
 * A lesson the user watched (a LessonStates row), for the continue-learning bar and the state icons.
 */
public class ContinueLesson {
    private String cid;
    private String name;
    private String states;
    /**
     * A boxed Boolean, so it stays null until set; unboxing it in a condition before then throws
     * NullPointerException.
     */
    private Boolean isVoice;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStates() {
        return states;
    }

    /**
     * A second reader of the same states field, so both names always agree; there is no matching
     * setState.
     */
    public String getState() {
        return states;
    }

    public void setStates(String states) {
        this.states = states;
    }

    public Boolean getIsVoice() {
        return isVoice;
    }

    public void setIsVoice(Boolean isVoice) {
        this.isVoice = isVoice;
    }
}
