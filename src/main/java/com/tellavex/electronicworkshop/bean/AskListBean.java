/*
 * Wraps a single list of NewQuestionDetail entries. The getter returns that same list object, so
 * changes to it change this bean.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 问答列表
 */
public class AskListBean {
    private ArrayList<NewQuestionDetail> ask_list;

    public ArrayList<NewQuestionDetail> getAsk_list() {
        return ask_list;
    }

    public void setAsk_list(ArrayList<NewQuestionDetail> ask_list) {
        this.ask_list = ask_list;
    }
}
