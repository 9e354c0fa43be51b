package com.tellavex.electronicworkshop.bean;

/**
 * A gift that can be chosen at a meeting sign-up.
 */
public class GiftDetail {
    private String gift_id;
    private String name;
    private String img;

    public String getGift_id() {
        return gift_id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}
