/*
 * Holds a label's name and id as read-only strings, null until assigned.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A course label.
 */
public class LableBean {
    private String label_name;
    private String label_id;

    public String getLabel_name() {
        return label_name;
    }

    public String getLabel_id() {
        return label_id;
    }
}
