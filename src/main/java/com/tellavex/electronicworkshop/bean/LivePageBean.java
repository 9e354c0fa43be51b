package com.tellavex.electronicworkshop.bean;

/**
 * A tab of a live room (type "1" talk, "2" questions, "3" draw ...).
 */
public class LivePageBean {
    private String rich_content;
    private String type;
    private String name;

    public String getRich_content() {
        return rich_content;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
