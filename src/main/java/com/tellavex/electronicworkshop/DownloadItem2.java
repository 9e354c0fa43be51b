/*
 * A bean with no logic: fields are stored as set, and three extra getters read existing fields
 * under other names.
 */
package com.tellavex.electronicworkshop;

/**
 * A lesson download (a LessonDownload row) as the old offline screens show it. downloadId is the
 * file's URL, path the local file it is saved to.
 */
public class DownloadItem2 {
    /**
     * A boxed Long, null until a row id is assigned.
     */
    private Long id;
    private String downloadId;
    private String path;
    private String title;
    private String groupName;
    private String imageUrl;
    private String duration;
    private String videoId;
    /**
     * Sizes are raw longs starting at 0, and the class computes no ratio. A caller that shows
     * progress as completedSize / totalSize (for example 512 of 2048, a quarter) must handle
     * totalSize 0 itself.
     */
    private long completedSize;
    private long totalSize;
    private int status;
    /**
     * A boxed Boolean: null until set, so unboxing it before then throws NullPointerException.
     */
    private Boolean encrypted;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Reads title. There is no setName, so setTitle changes both names.
     */
    public String getName() {
        return title;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    /**
     * Same value as getCompletedSize.
     */
    public long getDownloadedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * Same value as getTotalSize.
     */
    public long getSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Boolean getEncrypted() {
        return encrypted;
    }

    public void setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
    }
}
