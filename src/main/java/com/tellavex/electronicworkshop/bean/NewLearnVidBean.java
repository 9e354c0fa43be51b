/*
 * Holds one course video with mutable fields for its name, length, screenshot, file location and
 * download progress. Every field except is_pay has a setter, so is_pay is read-only once filled.
 * Size appears twice, as the String file_size and the Long already_size, and nothing here compares
 * or converts them.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A video of a course in the learning lists and downloads.
 */
public class NewLearnVidBean {
    private String pending;
    private String name;
    private String time_length;
    private String video_screen;
    private String vid;
    /**
     * is_down and pending are Strings, so compare their contents with equals.
     */
    private String is_down;
    /**
     * already_size is a boxed Long, so it starts as null; passing getAlready_size() to a long
     * parameter, or doing arithmetic on it, unboxes the value and throws NullPointerException
     * until setAlready_size is called.
     */
    private Long already_size;
    private String cid;
    private String file_url;
    private String file_size;
    private String is_pay;

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime_length() {
        return time_length;
    }

    public void setTime_length(String time_length) {
        this.time_length = time_length;
    }

    public String getVideo_screen() {
        return video_screen;
    }

    public void setVideo_screen(String video_screen) {
        this.video_screen = video_screen;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getIs_down() {
        return is_down;
    }

    public void setIs_down(String is_down) {
        this.is_down = is_down;
    }

    public Long getAlready_size() {
        return already_size;
    }

    public void setAlready_size(Long already_size) {
        this.already_size = already_size;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getIs_pay() {
        return is_pay;
    }
}
