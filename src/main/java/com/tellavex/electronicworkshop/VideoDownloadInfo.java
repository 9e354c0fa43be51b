/*
 * A bean with no logic, extended by LocalVideoInfo, so both share these fields and accessors. Each
 * getter returns what its setter stored.
 */
package com.tellavex.electronicworkshop;

/**
 * A video of a course saved for offline use (a CollectVidDownload row) as the older learning
 * screen reads it.
 */
public class VideoDownloadInfo {
    private String cid;
    private String vid;
    private String name;
    private boolean complete;
    /**
     * timeLength, isDown and fileSize are text, not numbers or booleans, so callers must parse
     * them. Each is null until set.
     */
    private String timeLength;
    private String fileUrl;
    private String isDown;
    private String fileSize;
    private String videoScreen;
    /**
     * alreadySize is numeric and starts at 0, as complete starts at false. Nothing here ties it to
     * fileSize or sets complete when the two meet.
     */
    private long alreadySize;
    private String pending;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(String timeLength) {
        this.timeLength = timeLength;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getIsDown() {
        return isDown;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getVideoScreen() {
        return videoScreen;
    }

    public void setVideoScreen(String videoScreen) {
        this.videoScreen = videoScreen;
    }

    public long getAlreadySize() {
        return alreadySize;
    }

    public void setAlreadySize(long alreadySize) {
        this.alreadySize = alreadySize;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }
}
