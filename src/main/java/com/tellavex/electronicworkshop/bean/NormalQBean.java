/*
 * Wraps the help list; getList returns the stored list itself, possibly null.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * The help questions (URL37_HELP).
 */
public class NormalQBean {
    private ArrayList<NormalQDetailBean> list;

    public ArrayList<NormalQDetailBean> getList() {
        return list;
    }
}
