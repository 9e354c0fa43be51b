/*
 * Holds one message with a getter and a setter for every field, so, unlike most of these beans, it
 * can be built and edited in code.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * A message between the user and customer service.
 */
public class MsgListBean {
    /**
     * add_time is a primitive long, so it reads as 0 until set.
     */
    private long add_time;
    private String content;
    private String info;
    /**
     * is_img and type are Strings, so checks must use equals; calling equals on a null field
     * throws NullPointerException, so put the literal first.
     */
    private String is_img;
    private String type;

    public long getAdd_time() {
        return add_time;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getIs_img() {
        return is_img;
    }

    public void setIs_img(String is_img) {
        this.is_img = is_img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
