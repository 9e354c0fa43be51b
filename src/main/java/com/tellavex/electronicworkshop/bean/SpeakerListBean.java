/*
 * Holds one speaker list entry.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A speaker in the speaker list.
 */
public class SpeakerListBean {
    /**
     * fan_list is a single FanlistBean, not a list type, and getFan_list returns it as stored,
     * possibly null.
     */
    private FanlistBean fan_list;
    private String img;
    private String name;
    private String info;

    public FanlistBean getFan_list() {
        return fan_list;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }
}
