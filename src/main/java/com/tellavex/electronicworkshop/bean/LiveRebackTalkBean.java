/*
 * Wraps a single list of LiveTalkBean entries; getList returns the stored reference itself, or
 * null if setList was never called.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>LiveRebackTalkBean</b><br/>
 */
public class LiveRebackTalkBean {
    private ArrayList<LiveTalkBean> list;

    public ArrayList<LiveTalkBean> getList() {
        return list;
    }

    public void setList(ArrayList<LiveTalkBean> list) {
        this.list = list;
    }
}
