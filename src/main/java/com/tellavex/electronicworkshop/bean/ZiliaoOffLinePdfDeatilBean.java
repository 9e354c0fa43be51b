/*
 * Read-only holder of an offline document's name, download URL and is_new flag, all kept as
 * strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * An offline document.
 */
public class ZiliaoOffLinePdfDeatilBean {
    private String download_url;
    private String is_new;
    private String name;

    public String getDownload_url() {
        return download_url;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getName() {
        return name;
    }
}
