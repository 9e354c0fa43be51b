/*
 * A bean with no logic: each getter returns exactly what its setter stored, and no field is
 * derived from another.
 */
package com.tellavex.electronicworkshop;

/**
 * A course saved for offline use (a CollectCidDownload row) as the older learning screen reads it.
 */
public class CourseDownloadInfo {
    private String cid;
    private String name;
    private boolean complete;
    /**
     * Counts and sizes such as videoTotal, sizeTotal and downNum are kept as text, so a caller
     * that compares or adds them must parse them first. An unset one is null.
     */
    private String videoTotal;
    private String learnImg;
    private String expert;
    private String videoUpdate;
    private String length;
    private String sizeTotal;
    private String downNum;
    /**
     * alreadySize is the only numeric size. It starts at 0, as complete starts at false, and
     * nothing here keeps it in step with sizeTotal or sets complete.
     */
    private long alreadySize;
    private String pending;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The getter uses the is- prefix, so bean-style readers see the property as complete.
     */
    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getVideoTotal() {
        return videoTotal;
    }

    public void setVideoTotal(String videoTotal) {
        this.videoTotal = videoTotal;
    }

    public String getLearnImg() {
        return learnImg;
    }

    public void setLearnImg(String learnImg) {
        this.learnImg = learnImg;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getVideoUpdate() {
        return videoUpdate;
    }

    public void setVideoUpdate(String videoUpdate) {
        this.videoUpdate = videoUpdate;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getSizeTotal() {
        return sizeTotal;
    }

    public void setSizeTotal(String sizeTotal) {
        this.sizeTotal = sizeTotal;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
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
