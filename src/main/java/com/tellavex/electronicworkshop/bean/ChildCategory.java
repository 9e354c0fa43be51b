package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A child course category; fname is the parent name, set by the list screen.
 */
public class ChildCategory {
    private String name;
    private String id;
    private String fname;
    private ArrayList<ChildCategory> child;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public ArrayList<ChildCategory> getChild() {
        return child;
    }
}
