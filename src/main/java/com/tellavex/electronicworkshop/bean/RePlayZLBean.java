/*
 * Holds one PDF entry of a live, with its name, expert and address, as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A PDF of a live.
 */
public class RePlayZLBean {
    private String pdf_name;
    private String pdf_expert;
    private String pdf_url;

    public String getPdf_name() {
        return pdf_name;
    }

    public String getPdf_expert() {
        return pdf_expert;
    }

    public String getPdf_url() {
        return pdf_url;
    }
}
