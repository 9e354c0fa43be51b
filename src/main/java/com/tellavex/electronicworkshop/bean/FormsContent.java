/*
 * Describes one form field. Label, type, required flag and options are read-only, while value is
 * the only field with a setter, so it alone can change after the object is filled.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * One field of a sign-up form; value holds what the user entered.
 */
public class FormsContent {
    private String value;
    private String label;
    private String required;
    private ArrayList<String> options;
    private String type;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getRequired() {
        return required;
    }

    public ArrayList<String> getOptions() {
        return options;
    }

    public String getType() {
        return type;
    }
}
