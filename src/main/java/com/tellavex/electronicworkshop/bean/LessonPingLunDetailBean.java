/*
 * Holds one comment as five read-only strings: user name, add time, content, photo link and reply.
 * reply is a plain string, not a nested object, and may be null.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A comment on a course, with the reply to it.
 */
public class LessonPingLunDetailBean {
    private String username;
    private String addtime;
    private String content;
    private String photo;
    private String reply;

    public String getUsername() {
        return username;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getContent() {
        return content;
    }

    public String getPhoto() {
        return photo;
    }

    public String getReply() {
        return reply;
    }
}
