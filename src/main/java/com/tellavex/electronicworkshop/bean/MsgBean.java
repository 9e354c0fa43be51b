/*
 * Holds one page of MsgListBean entries along with the paging values init_time and next_page.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>MsgBean</b><br/>
 * 描述：消息的实体类<br/>
 */
public class MsgBean {

    /**
     * Both primitives read 0 until set, so an unset page cannot be told apart from one whose value
     * really is 0.
     */
    private long init_time;
    private int next_page;
    private ArrayList<MsgListBean> list;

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

    public ArrayList<MsgListBean> getList() {
        return list;
    }

    public void setList(ArrayList<MsgListBean> list) {
        this.list = list;
    }
}
