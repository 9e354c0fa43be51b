/*
 * Wraps a list of UserTrade entries with an init_time and a next_page value, matching the paging
 * fields of UserBillList.
 */
package com.tellavex.electronicworkshop.pay;

import java.util.ArrayList;

public class UserTradeList {
    /**
     * Null until setList runs. The setter keeps the caller's list itself rather than a copy.
     */
    private ArrayList<UserTrade> list;
    private long init_time;
    private int next_page;

    public ArrayList<UserTrade> getList() {
        return list;
    }

    public void setList(ArrayList<UserTrade> list) {
        this.list = list;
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
}
