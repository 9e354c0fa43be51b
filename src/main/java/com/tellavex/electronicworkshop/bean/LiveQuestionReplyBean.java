/*
 * Holds one reply from a live question's reply list as read-only strings.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A reply to a live question.
 */
public class LiveQuestionReplyBean {
    private String main_id;
    private String reply_id;
    private String username;
    /**
     * relpy_username is spelled this way in both the field and getRelpy_username, so renaming it
     * means changing both together.
     */
    private String relpy_username;
    private String is_official;
    private String content;

    public String getMain_id() {
        return main_id;
    }

    public String getReply_id() {
        return reply_id;
    }

    public String getUsername() {
        return username;
    }

    public String getRelpy_username() {
        return relpy_username;
    }

    public String getIs_official() {
        return is_official;
    }

    public String getContent() {
        return content;
    }
}
