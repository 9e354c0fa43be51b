/*
 * Holds one bill record as sixteen string fields, with a getter and setter pair for each and no
 * other logic. Callers fill it field by field and read it back. It implements Serializable, so a
 * whole instance can go through Java object serialization, and every field is a String, which
 * serializes as it is.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

public class UserBill implements Serializable {
    /**
     * Every field starts as null and stays null until its setter runs, so any getter can return
     * null. Values such as prize and prize_real are kept as text, so any arithmetic or ordering
     * must parse them first.
     */
    private String apply_time, status, bill_id, content, trade_id, prize_real, prize, add_time, trade_num, tax_num, trade_type, tracking_num, head, head_type, type, address_id;

    public String getTrade_num() {
        return trade_num;
    }

    /**
     * The setters here store the argument unchanged, with no trimming or validation, so an empty
     * or null string is kept exactly as given.
     */
    public void setTrade_num(String trade_num) {
        this.trade_num = trade_num;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getPrize_real() {
        return prize_real;
    }

    public void setPrize_real(String prize_real) {
        this.prize_real = prize_real;
    }

    public String getBill_id() {
        return bill_id;
    }

    public void setBill_id(String bill_id) {
        this.bill_id = bill_id;
    }

    /**
     * trade_id and trade_num also appear as fields of UserTrade, but nothing in this class links a
     * bill to a trade.
     */
    public String getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(String trade_id) {
        this.trade_id = trade_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getApply_time() {
        return apply_time;
    }

    public void setApply_time(String apply_time) {
        this.apply_time = apply_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHead_type() {
        return head_type;
    }

    public void setHead_type(String head_type) {
        this.head_type = head_type;
    }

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

    public String getTracking_num() {
        return tracking_num;
    }

    public void setTracking_num(String tracking_num) {
        this.tracking_num = tracking_num;
    }

    /**
     * prize is kept apart from prize_real, and this class never derives one from the other.
     */
    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    /**
     * status is free text here, and no set of allowed values is checked.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTrade_type() {
        return trade_type;
    }

    public void setTrade_type(String trade_type) {
        this.trade_type = trade_type;
    }
}
