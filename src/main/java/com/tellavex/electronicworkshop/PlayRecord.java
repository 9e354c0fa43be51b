package com.tellavex.electronicworkshop;

/**
 * Where a user left a lesson video (a LessonStates row): playTime is the progress, node the state.
 */
public class PlayRecord {
    private String playTime;
    private String node;

    public String getPlayTime() {
        return playTime;
    }

    public String getPlayedTime() {
        return playTime;
    }

    public void setPlayTime(String playTime) {
        this.playTime = playTime;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }
}
