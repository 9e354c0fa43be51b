package com.tellavex.electronicworkshop.bean;

/**
 * A rule of the promotion ranking.
 */
public class RuleBean {
    private String content;
    private String img;

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }
}
