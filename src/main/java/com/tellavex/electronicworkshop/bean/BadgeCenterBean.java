/*
 * Groups a help URL, a user photo reference, a badge count and a list of BadgeDetailBean entries,
 * exposed through plain accessors.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class BadgeCenterBean {
    private String help_url;// 帮助的url
    private String user_photo;// 用户的图像
    /**
     * badge_count is text set independently of the badge list, so nothing here keeps it equal to
     * that list's size.
     */
    private String badge_count;// 获得的徽章的个数
    public ArrayList<BadgeDetailBean> badge;  // 此类别下的徽章以及每个徽章的数量

    public String getHelp_url() {
        return help_url;
    }

    public void setHelp_url(String help_url) {
        this.help_url = help_url;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public void setUser_photo(String user_photo) {
        this.user_photo = user_photo;
    }

    public String getBadge_count() {
        return badge_count;
    }

    public void setBadge_count(String badge_count) {
        this.badge_count = badge_count;
    }

    public ArrayList<BadgeDetailBean> getBadge() {
        return badge;
    }

    public void setBadge(ArrayList<BadgeDetailBean> badge) {
        this.badge = badge;
    }
}
