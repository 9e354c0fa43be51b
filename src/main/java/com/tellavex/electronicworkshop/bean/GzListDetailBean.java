/*
 * Holds one followed entry: image, name and content strings plus a nested FanlistBean, all
 * read-only and null until assigned from outside.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A followed speaker or column.
 */
public class GzListDetailBean {
    private String image;
    private String name;
    private String content;
    private FanlistBean fan_list;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public FanlistBean getFan_list() {
        return fan_list;
    }
}
