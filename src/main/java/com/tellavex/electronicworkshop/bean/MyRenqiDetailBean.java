package com.tellavex.electronicworkshop.bean;

/**
 * Popularity of the user: week, month and total.
 */
public class MyRenqiDetailBean {
    private String week;
    private String month;
    private String total;

    public String getWeek() {
        return week;
    }

    public String getMonth() {
        return month;
    }

    public String getTotal() {
        return total;
    }
}
