/*
 * Holds a teacher's name, detail and url as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A teacher of a course.
 */
public class TeacherBean {
    private String name;
    private String detail;
    private String url;

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }
}
