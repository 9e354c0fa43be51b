/*
 * Describes one downloadable document as six read-only strings: a name, an id, a URL, type fields
 * and a status. The class has no setters, so values come only from outside assignment.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A document of a live or replay that can be downloaded.
 */
public class DownLoadDetailBean {
    private String name;
    private String download_type;
    private String dow_id;
    private String types;
    private String download_url;
    private String statis;

    public String getName() {
        return name;
    }

    public String getDownload_type() {
        return download_type;
    }

    public String getDow_id() {
        return dow_id;
    }

    public String getTypes() {
        return types;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getStatis() {
        return statis;
    }
}
