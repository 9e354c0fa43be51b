package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * One badge category in the badge centre, with its badges.
 */
public class BadgeDetailBean {
    private ArrayList<BadgeCenterDetailBean> details;
    private String category_name;
    private String count;

    public ArrayList<BadgeCenterDetailBean> getDetails() {
        return details;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCount() {
        return count;
    }
}
