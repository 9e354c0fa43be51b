/*
 * Pairs a list of chat detail items with a chat_next object. Both are stored and returned by
 * reference and read as null until set.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class TalkListBean {
    private ArrayList<NewChatDetail> chat_list;
    private ChatNext chat_next;

    public ArrayList<NewChatDetail> getChat_list() {
        return chat_list;
    }

    public void setChat_list(ArrayList<NewChatDetail> chat_list) {
        this.chat_list = chat_list;
    }

    public ChatNext getChat_next() {
        return chat_next;
    }

    public void setChat_next(ChatNext chat_next) {
        this.chat_next = chat_next;
    }
}
