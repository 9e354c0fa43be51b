/*
 * Describes one quiz question: option texts in a list, type, id, title, a string countdown flag,
 * and an int seconds value.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A quiz question pushed in a live.
 */
public class LiveAnswerBean {
    private ArrayList<String> option_arr;
    private String type;
    private String question_id;
    private String title;
    private String is_countdown;
    /**
     * seconds is the only primitive here, so when it is absent it reads as 0 rather than null.
     */
    private int seconds;

    public ArrayList<String> getOption_arr() {
        return option_arr;
    }

    public String getType() {
        return type;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getTitle() {
        return title;
    }

    public String getIs_countdown() {
        return is_countdown;
    }

    public int getSeconds() {
        return seconds;
    }
}
