/*
 * Holds four int tallies, each with a getter and setter. Because they are primitive ints, a tally
 * that was never set reads as 0, not null. The setters store any int, including negative values,
 * without checks.
 */
package com.tellavex.electronicworkshop.bean;

public class SearchCount {
    private int course;//课程
    private int live;//--直播
    private int meeting;//--会议
    private int expert;//--大咖

    public int getCourse() {
        return course;
    }

    public void setCourse(int course) {
        this.course = course;
    }

    public int getLive() {
        return live;
    }

    public void setLive(int live) {
        this.live = live;
    }

    public int getMeeting() {
        return meeting;
    }

    public void setMeeting(int meeting) {
        this.meeting = meeting;
    }

    public int getExpert() {
        return expert;
    }

    public void setExpert(int expert) {
        this.expert = expert;
    }
}
