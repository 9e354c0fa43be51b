/*
 * Wraps one list of TTTConnectListBean under the name data; getData returns that same list object,
 * or null before setData runs.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>LmListBean</b><br/>
 */
public class LmListBean {
    private ArrayList<TTTConnectListBean> data;

    public ArrayList<TTTConnectListBean> getData() {
        return data;
    }

    public void setData(ArrayList<TTTConnectListBean> data) {
        this.data = data;
    }
}
