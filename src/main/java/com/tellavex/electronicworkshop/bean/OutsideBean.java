package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * The addresses to open outside the app (URL187_OUTSIDE_URL).
 */
public class OutsideBean {
    private ArrayList<String> list;

    public ArrayList<String> getList() {
        return list;
    }
}
