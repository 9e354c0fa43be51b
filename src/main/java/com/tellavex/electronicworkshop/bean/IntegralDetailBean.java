/*
 * Holds one points record as four read-only strings. num is text, so a caller computing a signed
 * change must parse it and pair it with the is_add flag.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A points record (is_add "1" adds, otherwise subtracts).
 */
public class IntegralDetailBean {
    private String is_add;
    private String num;
    private String event;
    private String add_time;

    public String getIs_add() {
        return is_add;
    }

    public String getNum() {
        return num;
    }

    public String getEvent() {
        return event;
    }

    public String getAdd_time() {
        return add_time;
    }
}
