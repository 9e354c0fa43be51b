/*
 * Holds one points task as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A points task.
 */
public class PointsHomeTaskBean {
    private String img;
    /**
     * test2 and test3 sit apart from text and are read through their own getters.
     */
    private String test3;
    private String text;
    private String test2;
    private String day;
    /**
     * is_completing and day are Strings, so checks on them use equals and any count needs parsing.
     */
    private String is_completing;
    private String url;

    public String getImg() {
        return img;
    }

    public String getTest3() {
        return test3;
    }

    public String getText() {
        return text;
    }

    public String getTest2() {
        return test2;
    }

    public String getDay() {
        return day;
    }

    public String getIs_completing() {
        return is_completing;
    }

    public String getUrl() {
        return url;
    }
}
