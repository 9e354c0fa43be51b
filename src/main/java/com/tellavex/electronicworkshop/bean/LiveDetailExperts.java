/*
 * Describes one speaker: image, name, post, info, two ids, an is_fans flag and a nested
 * FanlistBean. All fields are read-only through getters and stay null until filled from outside.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A speaker of a live, meeting or course.
 */
public class LiveDetailExperts {
    private String img;
    private String is_fans;
    private FanlistBean fan_list;
    private String name;
    private String post;
    private String info;
    /**
     * column_id and classify_id are separate ids; nothing here links them, so callers choose which
     * to use.
     */
    private String column_id;
    private String classify_id;

    public String getImg() {
        return img;
    }

    public String getIs_fans() {
        return is_fans;
    }

    public FanlistBean getFan_list() {
        return fan_list;
    }

    public String getName() {
        return name;
    }

    public String getPost() {
        return post;
    }

    public String getInfo() {
        return info;
    }

    public String getColumn_id() {
        return column_id;
    }

    public String getClassify_id() {
        return classify_id;
    }
}
