/*
 * Read-only serializable record of a bought course, with getters only. Counts and times such as
 * total_time and content_num stay Strings, so callers parse them.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

/**
 * A course the user bought.
 */
public class UserBought implements Serializable {
    /**
     * Any field absent from the source stays null, and each getter returns it unchanged.
     */
    private String cname;
    private String total_time;
    private String content_num;
    private String cid;
    private String vid;
    private String vname;
    private String img;

    public String getCname() {
        return cname;
    }

    public String getTotal_time() {
        return total_time;
    }

    public String getContent_num() {
        return content_num;
    }

    public String getCid() {
        return cid;
    }

    public String getVid() {
        return vid;
    }

    public String getVname() {
        return vname;
    }

    public String getImg() {
        return img;
    }
}
