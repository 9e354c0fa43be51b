/*
 * Serializable holder for a paid course's detail: the course record, its topic list, the total
 * list and real prices kept as strings, and a topic URL, each with a plain getter and setter.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;
import java.util.ArrayList;

public class LessonPay implements Serializable {
//    课程详情
    private LessonPayCourse course;
//    课程章节
    private ArrayList<LessonPayTopic> topic;
    /**
     * Prices are strings, so callers must parse them before doing any arithmetic.
     */
    private String all_prize;
    private String all_real_prize;
    private String topic_url;

    public String getTopic_url() {
        return topic_url;
    }
    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }

    public String getAll_prize() {
        return all_prize;
    }

    public void setAll_prize(String all_prize) {
        this.all_prize = all_prize;
    }

    public String getAll_real_prize() {
        return all_real_prize;
    }

    public void setAll_real_prize(String all_real_prize) {
        this.all_real_prize = all_real_prize;
    }

    public LessonPayCourse getCourse() {
        return course;
    }

    public void setCourse(LessonPayCourse course) {
        this.course = course;
    }

    public ArrayList<LessonPayTopic> getTopic() {
        return topic;
    }

    public void setTopic(ArrayList<LessonPayTopic> topic) {
        this.topic = topic;
    }

}
