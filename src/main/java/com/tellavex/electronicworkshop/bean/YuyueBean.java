/*
 * Holds one booked live as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A live the user booked.
 */
public class YuyueBean {
    private String tid;
    /**
     * status and is_pay are Strings, so checks use equals, and live_time is a String that needs
     * parsing for any time math.
     */
    private String status;
    private String cid;
    private String is_pay;
    private String live_time;
    private String name;

    public String getTid() {
        return tid;
    }

    public String getStatus() {
        return status;
    }

    public String getCid() {
        return cid;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public String getLive_time() {
        return live_time;
    }

    public String getName() {
        return name;
    }
}
