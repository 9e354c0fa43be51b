/*
 * Serializable holder for three lists of PayDetail entries named details, income and pay, each
 * with a plain getter and setter that store and return the list as given; a list stays null until
 * it is set.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;
import java.util.ArrayList;

public class BalanceDetail implements Serializable {
    private ArrayList<PayDetail> details;
    private ArrayList<PayDetail> income;
    private ArrayList<PayDetail> pay;

    public ArrayList<PayDetail> getDetails() {
        return details;
    }

    public void setDetails(ArrayList<PayDetail> details) {
        this.details = details;
    }

    public ArrayList<PayDetail> getIncome() {
        return income;
    }

    public void setIncome(ArrayList<PayDetail> income) {
        this.income = income;
    }

    public ArrayList<PayDetail> getPay() {
        return pay;
    }

    public void setPay(ArrayList<PayDetail> pay) {
        this.pay = pay;
    }
}
