/*
 * Holds one speaker column as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A column of speakers.
 */
public class SpeakerClassify {
    private String classify_name;
    private String classify_image;
    /**
     * column and classify_id are separate strings, read through their own getters; nothing here
     * links one to the other.
     */
    private String column;
    private String classify_id;

    public String getClassify_name() {
        return classify_name;
    }

    public String getClassify_image() {
        return classify_image;
    }

    public String getColumn() {
        return column;
    }

    public String getClassify_id() {
        return classify_id;
    }
}
