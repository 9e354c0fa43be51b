/*
 * Holds one ranking row: a username and a popularity value, both Strings. Neither setter checks
 * its input, and both fields read as null until set.
 */
package com.tellavex.electronicworkshop.bean;

public class TuiguangRank {
    private String username;

    public String getPopularity() {
        return popularity;
    }

    public void setPopularity(String popularity) {
        this.popularity = popularity;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    private String popularity;
}
