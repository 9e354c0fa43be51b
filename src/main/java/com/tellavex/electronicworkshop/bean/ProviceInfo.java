package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * The province list of the city picker: each entry a province (pro) and its cities.
 */
public class ProviceInfo {
    private ArrayList<CityInfo> data;

    public ArrayList<CityInfo> getData() {
        return data;
    }
}
