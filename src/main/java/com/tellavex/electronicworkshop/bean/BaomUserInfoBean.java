package com.tellavex.electronicworkshop.bean;

/**
 * One person signed up for a meeting.
 */
public class BaomUserInfoBean {
    private String name;
    private String mobile;
    private String email;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }
}
