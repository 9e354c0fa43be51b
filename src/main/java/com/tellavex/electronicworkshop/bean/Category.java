package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A top-level course category with its child categories.
 */
public class Category {
    private String name;
    private ArrayList<ChildCategory> child;

    public String getName() {
        return name;
    }

    public ArrayList<ChildCategory> getChild() {
        return child;
    }
}
