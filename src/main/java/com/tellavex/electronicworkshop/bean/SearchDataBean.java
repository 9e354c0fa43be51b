package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * A hot search word, with its child words in fid.
 */
public class SearchDataBean {
    private ArrayList<SearchDataBean> fid;
    private String word;

    public ArrayList<SearchDataBean> getFid() {
        return fid;
    }

    public String getWord() {
        return word;
    }
}
