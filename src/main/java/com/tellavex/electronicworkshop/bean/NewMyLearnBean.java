/*
 * Holds two lists, learn_course of NewLearnCidBean and learn_video of NewLearnVidBean, each null
 * until its setter runs.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>NewMyLearnBean</b><br/>
 * 描述：我的学习的实体类<br/>
 */
public class NewMyLearnBean {
    /**
     * The getters return the stored lists themselves rather than copies, so edits made through
     * them change this bean.
     */
    private ArrayList<NewLearnCidBean> learn_course;
    private ArrayList<NewLearnVidBean> learn_video;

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
