package com.tellavex.electronicworkshop;

/**
 * A lesson download (a LessonDownload row) as the old players check it: status 99 is complete.
 */
public class DownloadRecord {
    private int status;

    public int getStatus() {
        return status;
    }

    public int getState() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
