/*
 * Holds the address list that Gson fills from the "data" object of the list response.
 */
package com.tellavex.electronicworkshop.pay;

import java.util.ArrayList;

public class BillAddrManager {
    private ArrayList<BillAddress> list;

    public ArrayList<BillAddress> getList() {
        return list;
    }

    public void setList(ArrayList<BillAddress> list) {
        this.list = list;
    }
}
