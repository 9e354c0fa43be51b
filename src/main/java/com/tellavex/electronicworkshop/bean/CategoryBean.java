package com.tellavex.electronicworkshop.bean;

/**
 * A course category (id and name).
 */
public class CategoryBean {
    private String name;
    private String category_id;

    public String getName() {
        return name;
    }

    public String getCategory_id() {
        return category_id;
    }
}
