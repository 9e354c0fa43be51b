/*
 * Plain serializable holder for one address record, with a getter and a setter for each field and
 * no checks. Every field, including the id, the default flag and the time added, is kept as a
 * String exactly as given.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

/**
 * A postal address of the user (invoices and gift delivery).
 */
public class BillAddress implements Serializable {
    /**
     * Identifier of the record; nothing here keeps it unique or non-null, and the setter accepts
     * any value.
     */
    private String address_id;
    private String uid;
    private String name;
    private String phone;
    private String provinces;
    private String detail_address;
    /**
     * Kept as text and interpreted nowhere in this class, so callers compare its value themselves.
     */
    private String is_default;
    private String add_time;

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProvinces() {
        return provinces;
    }

    public void setProvinces(String provinces) {
        this.provinces = provinces;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public void setDetail_address(String detail_address) {
        this.detail_address = detail_address;
    }

    public String getIs_default() {
        return is_default;
    }

    public void setIs_default(String is_default) {
        this.is_default = is_default;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
