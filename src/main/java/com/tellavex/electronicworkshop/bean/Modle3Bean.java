/*
 * Holds six String values for a topic entry: a size, three titles, a URL and an image. Each has a
 * plain getter and setter, with no checks.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * 名称：<b>Modle3Bean</b><br/>
 */
public class Modle3Bean {
    /**
     * topic_size is text rather than a number, so a caller must parse it and handle null or
     * non-numeric values.
     */
    private String topic_size;
    /**
     * topic_title, topic_title2 and topic_title3 are independent; setting one neither fills nor
     * clears the others, and any unset one reads null.
     */
    private String topic_title;
    private String topic_title2;
    private String topic_title3;
    private String topic_url;
    private String topic_img;

    public String getTopic_size() {
        return topic_size;
    }

    public void setTopic_size(String topic_size) {
        this.topic_size = topic_size;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_title2() {
        return topic_title2;
    }

    public void setTopic_title2(String topic_title2) {
        this.topic_title2 = topic_title2;
    }

    public String getTopic_title3() {
        return topic_title3;
    }

    public void setTopic_title3(String topic_title3) {
        this.topic_title3 = topic_title3;
    }

    public String getTopic_url() {
        return topic_url;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }

    public String getTopic_img() {
        return topic_img;
    }

    public void setTopic_img(String topic_img) {
        this.topic_img = topic_img;
    }
}
