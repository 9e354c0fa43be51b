/*
 * Serializable holder for recharge data: the user's balance as a string, an Android purchase-tips
 * string and a list of RechargeDetail products, read and written through plain getters and setters
 * with no checks.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;
import java.util.ArrayList;

public class RechargeInfo implements Serializable{
    private String user_balance;
    public String getUser_balance() {
        return user_balance;
    }

    public void setUser_balance(String user_balance) {
        this.user_balance = user_balance;
    }
    private String buytips_android;
    private ArrayList<RechargeDetail> product;

    public String getBuytips_android() {
        return buytips_android;
    }

    public void setBuytips_android(String buytips_android) {
        this.buytips_android = buytips_android;
    }

    public ArrayList<RechargeDetail> getProduct() {
        return product;
    }

    public void setProduct(ArrayList<RechargeDetail> product) {
        this.product = product;
    }
}
