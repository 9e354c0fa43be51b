/*
 * Describes one headline as seven read-only strings: an id, title, author, label, browse count,
 * image data and an is_images flag. Counts and flags are text, so callers parse or compare
 * strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A news headline.
 */
public class HeadLineDetailBean {
    private String new_id;
    private String is_images;
    private String title;
    private String author;
    private String label;
    private String browses;
    private String images;

    public String getNew_id() {
        return new_id;
    }

    public String getIs_images() {
        return is_images;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getLabel() {
        return label;
    }

    public String getBrowses() {
        return browses;
    }

    public String getImages() {
        return images;
    }
}
