package com.tellavex.electronicworkshop.bean;

/**
 * A quick tile on the home page.
 */
public class HomeTop {
    private String url;
    private String img;
    private String name;

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
