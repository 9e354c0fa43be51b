package com.tellavex.electronicworkshop.bean;

/**
 * A question on a course with its reply.
 */
public class LessonQuestion {
    private String content;
    private String reply;

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }
}
