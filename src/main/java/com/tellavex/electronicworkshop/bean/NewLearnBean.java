/*
 * Holds a learning page: an is_my_learn flag string, the paging values init_time and next_page,
 * and a NewMyLearnBean under my_learn. It also holds a list of TuijianLessonBean entries and
 * separate lists of NewLearnCidBean and NewLearnVidBean entries.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>NewLearnBean</b><br/>
 * 描述：新版我的学习的实体类<br/>
 */
public class NewLearnBean {
    /**
     * is_my_learn is text, so callers compare its value and handle null themselves.
     */
    private String is_my_learn;
    private long init_time;
    private int next_page;
    /**
     * my_learn also carries learn_course and learn_video lists. This class keeps its own pair of
     * those lists as well, and nothing here keeps the two pairs in step.
     */
    private NewMyLearnBean my_learn;
    private ArrayList<TuijianLessonBean> list;
    private ArrayList<NewLearnCidBean> learn_course;
    private ArrayList<NewLearnVidBean> learn_video;

    public String getIs_my_learn() {
        return is_my_learn;
    }

    public void setIs_my_learn(String is_my_learn) {
        this.is_my_learn = is_my_learn;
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

    public NewMyLearnBean getMy_learn() {
        return my_learn;
    }

    public void setMy_learn(NewMyLearnBean my_learn) {
        this.my_learn = my_learn;
    }

    public ArrayList<TuijianLessonBean> getList() {
        return list;
    }

    public void setList(ArrayList<TuijianLessonBean> list) {
        this.list = list;
    }

    public ArrayList<NewLearnCidBean> getLearn_course() {
        return learn_course;
    }

    public void setLearn_course(ArrayList<NewLearnCidBean> learn_course) {
        this.learn_course = learn_course;
    }

    public ArrayList<NewLearnVidBean> getLearn_video() {
        return learn_video;
    }

    public void setLearn_video(ArrayList<NewLearnVidBean> learn_video) {
        this.learn_video = learn_video;
    }
}
