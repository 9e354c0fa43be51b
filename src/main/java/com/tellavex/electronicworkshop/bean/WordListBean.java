package com.tellavex.electronicworkshop.bean;

/**
 * A hot word of a live.
 */
public class WordListBean {
    private String words;

    public String getWords() {
        return words;
    }
}
