/*
 * Declares thirteen private String fields and no methods, so code outside the class can set or
 * read these values only by reflection.
 */
package com.tellavex.electronicworkshop.bean;

public class LearnListBean {
    private String learn_img;
    private String special_id;
    private String cid;
    private String fantasy_name;
    private String name;
    private String is_yxscourse;
    private String expert;
    private String length;
    private String size_total;
    private String video_update;
    private String video_total;
    private String update_text;
    private String pending;
}
