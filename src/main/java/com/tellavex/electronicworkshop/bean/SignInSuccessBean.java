/*
 * Holds the values tied to one sign-in result: meeting and code strings, the mobile number, gift
 * details, a form id and a list of company entries. Every accessor stores or returns its field
 * directly, with no validation. The company list is kept by reference: the list passed to
 * setCompany is the same one getCompany returns, so changes made through either show up in this
 * bean. Fields that are never set read as null.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class SignInSuccessBean {
    /**
     * company is null until setCompany runs, so callers that loop over getCompany() must handle
     * null as well as an empty list.
     */
    private ArrayList<NewThemeInfoBean> company;
    private String receive_gift;
    private String meeting_id;
    private String sign_in_code;
    private String mobile;

    public String getReceive_gift() {
        return receive_gift;
    }

    public void setReceive_gift(String receive_gift) {
        this.receive_gift = receive_gift;
    }

    public String getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }

    public String getSign_in_code() {
        return sign_in_code;
    }

    public void setSign_in_code(String sign_in_code) {
        this.sign_in_code = sign_in_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getGift_id() {
        return gift_id;
    }

    public void setGift_id(String gift_id) {
        this.gift_id = gift_id;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getGift_img() {
        return gift_img;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public String getForm_id() {
        return form_id;
    }

    public void setForm_id(String form_id) {
        this.form_id = form_id;
    }

    /**
     * The gift fields are declared below their accessors and are independent of one another;
     * setting gift_id does not fill gift_name or gift_img.
     */
    private String gift_id;
    private String gift_name;
    private String gift_img;
    private String form_id;

    public ArrayList<NewThemeInfoBean> getCompany() {
        return company;
    }

    public void setCompany(ArrayList<NewThemeInfoBean> company) {
        this.company = company;
    }
}
