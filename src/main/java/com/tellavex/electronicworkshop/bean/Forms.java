/*
 * Groups a form's name, description and id with its list of FormsContent fields. getContent
 * returns the internal list itself, so changes made through it show up in this object.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A sign-up form and its fields.
 */
public class Forms {
    private ArrayList<FormsContent> content;
    private String form_name;
    private String description;
    private String fid;

    public ArrayList<FormsContent> getContent() {
        return content;
    }

    public String getForm_name() {
        return form_name;
    }

    public String getDescription() {
        return description;
    }

    public String getFid() {
        return fid;
    }
}
