/*
 * Serializable holder for invoice heads used before, split into a company list and a person list
 * of BillHisInfo; BillInfo carries it as history_head.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 发票历史
 */

public class BillHis implements Serializable {

    private ArrayList<BillHisInfo> company;
    private ArrayList<BillHisInfo> person;

    public ArrayList<BillHisInfo> getCompany() {
        return company;
    }

    public void setCompany(ArrayList<BillHisInfo> company) {
        this.company = company;
    }

    public ArrayList<BillHisInfo> getPerson() {
        return person;
    }

    public void setPerson(ArrayList<BillHisInfo> person) {
        this.person = person;
    }
}
