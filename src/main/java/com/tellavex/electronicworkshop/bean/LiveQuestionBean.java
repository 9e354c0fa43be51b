/*
 * Groups question entries of type LiveQuestionNewDetailBean into two separate lists, top_list and
 * list, exposed through plain accessors.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>LiveQuestionBean</b><br/>
 * 描述：Live问答实体类<br/>
 */
public class LiveQuestionBean {
    private ArrayList<LiveQuestionNewDetailBean> top_list;
    private ArrayList<LiveQuestionNewDetailBean> list;

    /**
     * Returns the stored list itself, not a copy, so adding or removing items through it changes
     * this bean; it is null until setTop_list runs.
     */
    public ArrayList<LiveQuestionNewDetailBean> getTop_list() {
        return top_list;
    }

    public void setTop_list(ArrayList<LiveQuestionNewDetailBean> top_list) {
        this.top_list = top_list;
    }

    public ArrayList<LiveQuestionNewDetailBean> getList() {
        return list;
    }

    public void setList(ArrayList<LiveQuestionNewDetailBean> list) {
        this.list = list;
    }
}
