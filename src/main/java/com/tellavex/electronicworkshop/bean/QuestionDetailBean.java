/*
 * Holds one question with its asker, time, text and reply, all read-only strings; reply is null
 * until filled, so check it before showing.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A question to a speaker, with the reply.
 */
public class QuestionDetailBean {
    private String username;
    private String addtime;
    private String content;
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

    public String getReply() {
        return reply;
    }
}
