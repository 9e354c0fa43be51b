/*
 * Holds one training entry; every field except topic_name is reached only through a getter.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A thematic training.
 */
public class TrainingBean {
    private String url;
    private String size;
    /**
     * topic_name is public and has no getter, so code reads it directly as a field.
     */
    public String topic_name;
    private String img;
    private String img_tw;

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }

    public String getImg() {
        return img;
    }

    public String getImg_tw() {
        return img_tw;
    }
}
