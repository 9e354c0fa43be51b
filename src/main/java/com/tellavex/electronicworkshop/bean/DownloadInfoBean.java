/*
 * Describes one document as ten read-only strings: id, name, size, URL, type, status and four img_
 * fields. Every value, even file_size and img_num, is a string, so numeric use needs parsing by
 * the caller.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A document (PDF / PPT images) of a course.
 */
public class DownloadInfoBean {
    private String file_size;
    private String name;
    private String types;
    private String url;
    private String statis;
    /**
     * img_num is text; a caller needing a number must parse it and handle null or non-numeric
     * values.
     */
    private String img_num;
    private String img_prefix;
    private String img_type;
    private String img_status;
    private String id;

    public String getFile_size() {
        return file_size;
    }

    public String getName() {
        return name;
    }

    public String getTypes() {
        return types;
    }

    public String getUrl() {
        return url;
    }

    public String getStatis() {
        return statis;
    }

    public String getImg_num() {
        return img_num;
    }

    public String getImg_prefix() {
        return img_prefix;
    }

    public String getImg_type() {
        return img_type;
    }

    public String getImg_status() {
        return img_status;
    }

    public String getId() {
        return id;
    }
}
