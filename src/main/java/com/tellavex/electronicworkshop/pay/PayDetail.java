/*
 * Read-only serializable balance entry with getters only. All four fields stay Strings, so callers
 * compare the type code and parse the amount.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;

/**
 * A balance record (type "1" in, "2" out).
 */
public class PayDetail implements Serializable {
    private String content;
    private String add_time;
    private String type;
    private String number;

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }
}
