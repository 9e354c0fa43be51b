/*
 * Holds one learning entry: course id and name, an image, counts, an expert, a length, and a video
 * id, view count and video name. Counts such as collect_num and view_num are strings, so callers
 * parse them before any arithmetic.
 */
package com.tellavex.electronicworkshop.bean;

public class C0NewLearning {
    private String cid;
    private String course_name;
    private String learn_img;
    private String collect_num;
    private String expert;
    private String length;
    /**
     * video_id, view_num and video_name describe a video, while cid and course_name describe a
     * course. The class keeps both sets side by side and checks no link between them.
     */
    private String video_id;
    private String view_num;
    private String video_name;
    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getView_num() {
        return view_num;
    }

    public void setView_num(String view_num) {
        this.view_num = view_num;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getLearn_img() {
        return learn_img;
    }

    public void setLearn_img(String learn_img) {
        this.learn_img = learn_img;
    }

    public String getCollect_num() {
        return collect_num;
    }

    public void setCollect_num(String collect_num) {
        this.collect_num = collect_num;
    }

    public String getExpert() {
        return expert;
    }

    public void setExpert(String expert) {
        this.expert = expert;
    }

    public String getLength() {
        return length;
    }

    /**
     * Stores the length as raw text. No unit or format is applied or checked, so a null or
     * unparsable value passes through unchanged.
     */
    public void setLength(String length) {
        this.length = length;
    }
}
