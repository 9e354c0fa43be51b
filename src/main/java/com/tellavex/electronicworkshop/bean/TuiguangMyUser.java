/*
 * Holds the current user's promotion standing: a total_popularity string, a share_url, and
 * separate week and month TuiguangUser objects. All are stored by reference and read as null until
 * set. week and month are independent objects, so updating one leaves the other unchanged.
 */
package com.tellavex.electronicworkshop.bean;

public class TuiguangMyUser {
    private String total_popularity;
    private TuiguangUser month;
    private TuiguangUser week;

    public TuiguangUser getWeek() {
        return week;
    }

    public void setWeek(TuiguangUser week) {
        this.week = week;
    }

    public TuiguangUser getMonth() {
        return month;
    }

    public void setMonth(TuiguangUser month) {
        this.month = month;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getTotal_popularity() {
        return total_popularity;
    }

    public void setTotal_popularity(String total_popularity) {
        this.total_popularity = total_popularity;
    }

    private String share_url;
}
