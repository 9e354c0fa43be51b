/*
 * Holds one day of the check-in line as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A day of the seven-day check-in line.
 */
public class SevenLineBean {
    private String date;
    /**
     * is_check is a String, so test it with equals; num needs parsing before any arithmetic.
     */
    private String is_check;
    private String num;
    private String box;

    public String getDate() {
        return date;
    }

    public String getIs_check() {
        return is_check;
    }

    public String getNum() {
        return num;
    }

    public String getBox() {
        return box;
    }
}
