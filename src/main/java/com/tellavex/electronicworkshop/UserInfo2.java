package com.tellavex.electronicworkshop;

/**
 * The app id the server gave this install (the ShareInfo row), sent along with statistics.
 */
public class UserInfo2 {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
