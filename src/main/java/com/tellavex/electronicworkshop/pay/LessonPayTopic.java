/*
 * Read-only serializable record of one unit, with getters only, so its values come only from
 * deserialization and all stay Strings.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

/**
 * A unit of a paid course; prize is the price.
 */
public class LessonPayTopic implements Serializable {
    private String cid;
    private String name;
    private String prize;
    private String img_new;
    /**
     * Kept as text; nothing here interprets its value.
     */
    private String is_buy;

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }

    public String getPrize() {
        return prize;
    }

    public String getImg_new() {
        return img_new;
    }

    public String getIs_buy() {
        return is_buy;
    }
}
