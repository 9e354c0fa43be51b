/*
 * Holds seven values as plain properties, each read and written through a matching getter and
 * setter that store or return the value as is, with no checks or conversion.
 */
package com.tellavex.electronicworkshop.ttt;

public class ApplyInfoBean {

    /**
     * wait_num, tips, status, btn_text and apply_status are strings that stay null until set,
     * while my_num and apply_time are longs that start at 0.
     */
    private String wait_num;
    private String tips;
    private String status;
    private String btn_text;
    private String apply_status;
    private long my_num;
    private long apply_time;
    public String getWait_num() {
        return wait_num;
    }

    public void setWait_num(String wait_num) {
        this.wait_num = wait_num;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBtn_text() {
        return btn_text;
    }

    public void setBtn_text(String btn_text) {
        this.btn_text = btn_text;
    }

    public String getApply_status() {
        return apply_status;
    }

    public void setApply_status(String apply_status) {
        this.apply_status = apply_status;
    }

    public long getMy_num() {
        return my_num;
    }

    public void setMy_num(long my_num) {
        this.my_num = my_num;
    }

    public long getApply_time() {
        return apply_time;
    }

    public void setApply_time(long apply_time) {
        this.apply_time = apply_time;
    }
}
