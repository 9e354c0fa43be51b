/*
 * Holds one live category's name and id as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A live category.
 */
public class LiveType {
    private String name;
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
