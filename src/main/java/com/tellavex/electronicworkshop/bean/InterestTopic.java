package com.tellavex.electronicworkshop.bean;

/**
 * An interest topic the user can choose.
 */
public class InterestTopic {
    private String is_choice;
    private String id;
    private String name;

    public String getIs_choice() {
        return is_choice;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
