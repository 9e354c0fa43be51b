/*
 * Carries one batch of HotBean items together with a category_id, an int data_type, a long
 * init_time, an int next_page and a content string. All fields are public, so code may read or
 * write them directly as well as through the accessors.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LessonHotData {
    public String category_id;
    public int data_type;
    /**
     * init_time and next_page are primitives, so they read as 0 until set; an unset value looks
     * the same as a stored 0.
     */
    public long init_time;
    public int next_page;
    public String content;
    public ArrayList<HotBean> list;

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public int getData_type() {
        return data_type;
    }

    public void setData_type(int data_type) {
        this.data_type = data_type;
    }

    public long getInit_time() {
        return init_time;
    }

    public void setInit_time(long init_time) {
        this.init_time = init_time;
    }

    public int getNext_page() {
        return next_page;
    }

    public void setNext_page(int next_page) {
        this.next_page = next_page;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<HotBean> getList() {
        return list;
    }

    public void setList(ArrayList<HotBean> list) {
        this.list = list;
    }
}
