/*
 * Serializable pair of an invoice head and its tax number, one entry in a BillHis company or
 * person list.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

/**
 * 发票历史信息
 */
public class BillHisInfo implements Serializable {

    private String head,tax_num;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getTax_num() {
        return tax_num;
    }

    public void setTax_num(String tax_num) {
        this.tax_num = tax_num;
    }
}
