/*
 * Serializable bundle of invoice options: the type and content strings plus earlier heads
 * (BillHis) and an earlier address (BillAddress). It only stores and returns values, so nothing
 * here checks them.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

/**
 * 发票相关内容
 */

public class BillInfo implements Serializable {

    private String bill_type;
    private String bill_content;
    /**
     * Past heads grouped into company and person lists; null until set.
     */
    private BillHis history_head;
    private BillAddress history_address;


    public String getBill_type() {
        return bill_type;
    }

    public void setBill_type(String bill_type) {
        this.bill_type = bill_type;
    }

    public String getBill_content() {
        return bill_content;
    }

    public void setBill_content(String bill_content) {
        this.bill_content = bill_content;
    }

    public BillHis getHistory_head() {
        return history_head;
    }

    public void setHistory_head(BillHis history_head) {
        this.history_head = history_head;
    }

    public BillAddress getHistory_address() {
        return history_address;
    }

    public void setHistory_address(BillAddress history_address) {
        this.history_address = history_address;
    }
}
