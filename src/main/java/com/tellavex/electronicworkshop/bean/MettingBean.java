/*
 * Holds one page of MettingDetailBean entries together with the paging values next_page and
 * init_time and a banner string.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>MettingBean</b><br/>
 * 描述：会议的实体类<br/>
 */
public class MettingBean {

    /**
     * These primitives read 0 until set, so a caller cannot tell an unset value from a real zero.
     */
    private int next_page;
    private long init_time;
    private String banner;
    /**
     * list is public as well as having accessors, so code can assign it directly without going
     * through setList.
     */
    public ArrayList<MettingDetailBean> list;

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public ArrayList<MettingDetailBean> getList() {
        return list;
    }

    public void setList(ArrayList<MettingDetailBean> list) {
        this.list = list;
    }
}
