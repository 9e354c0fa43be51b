/*
 * Holds a chat_id, an is_top flag string and three lists of NewChatDetail: top_chat, new_chat and
 * pass_chat.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>NewChat</b><br/>
 */
public class NewChat {
    private String chat_id;
    /**
     * is_top is a String rather than a boolean, so callers compare its text and must handle null.
     */
    private String is_top;
    /**
     * The three lists are independent: nothing here stops one NewChatDetail from appearing in more
     * than one of them, and each list is null until set.
     */
    private ArrayList<NewChatDetail> top_chat;
    private ArrayList<NewChatDetail> new_chat;
    private ArrayList<NewChatDetail> pass_chat;

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public ArrayList<NewChatDetail> getTop_chat() {
        return top_chat;
    }

    public void setTop_chat(ArrayList<NewChatDetail> top_chat) {
        this.top_chat = top_chat;
    }

    public ArrayList<NewChatDetail> getNew_chat() {
        return new_chat;
    }

    public void setNew_chat(ArrayList<NewChatDetail> new_chat) {
        this.new_chat = new_chat;
    }

    public ArrayList<NewChatDetail> getPass_chat() {
        return pass_chat;
    }

    public void setPass_chat(ArrayList<NewChatDetail> pass_chat) {
        this.pass_chat = pass_chat;
    }
}
