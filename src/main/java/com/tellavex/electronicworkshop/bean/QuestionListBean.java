/*
 * Holds one page of QuestionDetailBean items with init_time, next_page and a search string.
 * init_time and next_page read 0 until set, search and list read null, and the list getter returns
 * the stored reference rather than a copy.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class QuestionListBean {
    /**
     * 服务器时间
     */
    private long init_time;

    /**
     * 下一页
     */
    private int next_page;

    private String search;
    private ArrayList<QuestionDetailBean> list;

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

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public ArrayList<QuestionDetailBean> getList() {
        return list;
    }

    public void setList(ArrayList<QuestionDetailBean> list) {
        this.list = list;
    }
}
