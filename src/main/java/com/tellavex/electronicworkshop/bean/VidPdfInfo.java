package com.tellavex.electronicworkshop.bean;

/**
 * A PPT page of a video and the second it shows at.
 */
public class VidPdfInfo {
    private String page;
    private String sec;

    public String getPage() {
        return page;
    }

    public String getSec() {
        return sec;
    }
}
