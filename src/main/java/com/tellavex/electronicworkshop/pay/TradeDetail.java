/*
 * Holds one order's details as Gson fills them from the detail response's data object, matching
 * JSON keys to these field names. Prices stay strings and are parsed as decimals by
 * TradeDetailView, pay_type is a code from "1" to "3", and course lists the bought items shown in
 * the order detail list. Being Serializable lets it travel in intents or bundles.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeDetail implements Serializable {
    private String trade_num;
    private String prize_total;
    private String prize_real;
    private String pay_type;
    private String pay_time;
    private ArrayList<TradeDetailItem> course;

    public String getTrade_num() {
        return trade_num;
    }

    public void setTrade_num(String trade_num) {
        this.trade_num = trade_num;
    }

    public String getPrize_total() {
        return prize_total;
    }

    public void setPrize_total(String prize_total) {
        this.prize_total = prize_total;
    }

    public String getPrize_real() {
        return prize_real;
    }

    public void setPrize_real(String prize_real) {
        this.prize_real = prize_real;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public ArrayList<TradeDetailItem> getCourse() {
        return course;
    }

    public void setCourse(ArrayList<TradeDetailItem> course) {
        this.course = course;
    }
}
