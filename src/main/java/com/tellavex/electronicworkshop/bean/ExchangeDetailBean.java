/*
 * Holds one exchange record as nine read-only strings, including points, address, add time, status
 * and delivery fields. Nothing here assigns them, so each stays null until filled from outside.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A gift exchange of the user, with its delivery state.
 */
public class ExchangeDetailBean {
    private String img;
    private String fast_num;
    private String name;
    /**
     * points is a string, so arithmetic on it needs parsing first.
     */
    private String points;
    private String address;
    private String add_time;
    private String status;
    private String fast_info;
    private String remark;

    public String getImg() {
        return img;
    }

    public String getFast_num() {
        return fast_num;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getAddress() {
        return address;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getStatus() {
        return status;
    }

    public String getFast_info() {
        return fast_info;
    }

    public String getRemark() {
        return remark;
    }
}
