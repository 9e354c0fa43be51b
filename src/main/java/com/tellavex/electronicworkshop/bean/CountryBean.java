/*
 * Holds a country entry as three read-only strings; nothing here sets them, so each is null until
 * populated from outside.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A country and its calling code.
 */
public class CountryBean {
    private String country_name;
    private String show_country;
    private String country;

    public String getCountry_name() {
        return country_name;
    }

    public String getShow_country() {
        return show_country;
    }

    public String getCountry() {
        return country;
    }
}
