package com.tellavex.electronicworkshop.bean;

/**
 * A prize of a live.
 */
public class LiveDetailPrizes {
    private String name;
    private String img;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
