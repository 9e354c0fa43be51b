package com.tellavex.electronicworkshop.bean;

/**
 * A help question and its answer.
 */
public class NormalQDetailBean {
    private String content;
    private String title;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
