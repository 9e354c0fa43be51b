/*
 * Groups UserBill records into two separate lists, bill_list and wait_list, together with paging
 * data: an init_time, a next_page number and two prompt strings. All of these are set and read
 * through plain accessors.
 */
package com.tellavex.electronicworkshop.pay;

import java.util.ArrayList;

public class UserBillList {
    /**
     * Both lists stay null until set. The setters keep the caller's ArrayList reference rather
     * than a copy, so later changes to that list show through the getters too.
     */
    private ArrayList<UserBill> bill_list, wait_list;
    private long init_time;
    private String bill_prompt, bill_prompt2;
    /**
     * Defaults to 0 before setNext_page is called, as init_time does.
     */
    private int next_page;

    public String getBill_prompt2() {
        return bill_prompt2;
    }

    public void setBill_prompt2(String bill_prompt2) {
        this.bill_prompt2 = bill_prompt2;
    }

    public String getBill_prompt() {
        return bill_prompt;
    }

    public void setBill_prompt(String bill_prompt) {
        this.bill_prompt = bill_prompt;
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

    public ArrayList<UserBill> getWait_list() {
        return wait_list;
    }

    public void setWait_list(ArrayList<UserBill> wait_list) {
        this.wait_list = wait_list;
    }

    public ArrayList<UserBill> getBill_list() {
        return bill_list;
    }

    public void setBill_list(ArrayList<UserBill> bill_list) {
        this.bill_list = bill_list;
    }
}
