package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * The lives of one month on the Saturday page.
 */
public class HeadListBean {
    private String month;
    private ArrayList<SaturdayHeadBean> list;

    public String getMonth() {
        return month;
    }

    public ArrayList<SaturdayHeadBean> getList() {
        return list;
    }
}
