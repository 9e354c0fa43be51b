/*
 * Holds one points-shop gift as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A gift in the points shop.
 */
public class PointsHomeGiftBean {
    private String gift_id;
    /**
     * points and num are Strings, so comparing a user's points with them needs parsing first, and
     * Integer.parseInt throws on null or on text.
     */
    private String points;
    private String name;
    private String img;
    private String details;
    private String num;

    public String getGift_id() {
        return gift_id;
    }

    public String getPoints() {
        return points;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getDetails() {
        return details;
    }

    public String getNum() {
        return num;
    }
}
