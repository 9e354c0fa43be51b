/*
 * Holds one period's standing as three Strings: popularity, ranking and disparity. Each is stored
 * as given, with no link enforced between them. Because ranking is text, sorting it as text puts
 * "10" before "9", so ranks must be parsed before they are ordered.
 */
package com.tellavex.electronicworkshop.bean;

public class TuiguangUser {
    private String popularity;

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getDisparity() {
        return disparity;
    }

    public void setDisparity(String disparity) {
        this.disparity = disparity;
    }

    private String ranking;
    private String disparity;
}
