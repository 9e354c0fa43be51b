package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A province (pro) and its cities.
 */
public class CityInfo {
    private ArrayList<String> city;
    private String pro;

    public ArrayList<String> getCity() {
        return city;
    }

    public String getPro() {
        return pro;
    }
}
