/*
 * Carries the sections of one response as lists: hot, recommend, latest and experts entries, two
 * category lists with their course lists, meetings, news, special and live entries, plus count and
 * label strings. Every list is a public field that also has an accessor, so callers may set it
 * either way; the string fields are private. Getters hand back the stored list itself, so changes
 * made through it show up in this object.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 
 * 首页的实体类
 */

public class LessonC0Bean {

    /**
     * HotBean is the element type for five lists here (hot, ti_course, recommend, latest and
     * experts), so a change to HotBean affects all of them.
     */
    public ArrayList<HotBean> hot;

    public ArrayList<CategoryBean> ti_category;

    public ArrayList<HotBean> ti_course;

    /**
     * Both category lists share CategoryBean, but yxs_course holds YXSCourseBean while ti_course
     * holds HotBean.
     */
    public ArrayList<CategoryBean> yxs_category;

    public ArrayList<YXSCourseBean> yxs_course;

    public ArrayList<HotBean> recommend;
    public ArrayList<MettingDetailBean> meeting;// 会议

    public ArrayList<HotBean> latest;

    public ArrayList<HotBean> experts;//专家介绍

    /**
     * Kept as a String, not a number, so a caller that needs a count must parse it.
     */
    private String special_num;//更多专题的总数
    public ArrayList<C0newsBean> news;

    public ArrayList<C0specialBean> special;

    public ArrayList<C0LiveBean> live;
	/**
	 * Independent of more_live_label; both are plain strings, each set on its own.
	 */
	private String live_more_txt;

	/**
	 * These accessors appear before the field they use; Java resolves fields across the whole
	 * class, so the order has no effect.
	 */
	public String getMore_meeting_label() {
		return more_meeting_label;
	}

	public void setMore_meeting_label(String more_meeting_label) {
		this.more_meeting_label = more_meeting_label;
	}

	private String more_meeting_label;//"more_meeting_label": "往届视频"
	public String getMore_live_label() {
		return more_live_label;
	}

	public void setMore_live_label(String more_live_label) {
		this.more_live_label = more_live_label;
	}

	private String more_live_label;//"more_live_label": "往期视频"

	public String getSpecial_num() {
		return special_num;
	}

	public void setSpecial_num(String special_num) {
		this.special_num = special_num;
	}

	public String getLive_more_txt() {
		return live_more_txt;
	}

	public void setLive_more_txt(String live_more_txt) {
		this.live_more_txt = live_more_txt;
	}

	public ArrayList<YXSCourseBean> getYxs_course() {
		return yxs_course;
	}

	public void setYxs_course(ArrayList<YXSCourseBean> yxs_course) {
		this.yxs_course = yxs_course;
	}

	public ArrayList<HotBean> getTi_course() {
		return ti_course;
	}

	public void setTi_course(ArrayList<HotBean> ti_course) {
		this.ti_course = ti_course;
	}

	public ArrayList<MettingDetailBean> getMeeting() {
		return meeting;
	}

	public void setMeeting(ArrayList<MettingDetailBean> meeting) {
		this.meeting = meeting;
	}

	public ArrayList<HotBean> getLatest() {
		return latest;
	}

	public void setLatest(ArrayList<HotBean> latest) {
		this.latest = latest;
	}

	public ArrayList<HotBean> getHot() {
		return hot;
	}

	public void setHot(ArrayList<HotBean> hot) {
		this.hot = hot;
	}

	public ArrayList<HotBean> getExperts() {
		return experts;
	}

	public void setExperts(ArrayList<HotBean> experts) {
		this.experts = experts;
	}

	public ArrayList<HotBean> getRecommend() {
		return recommend;
	}

	public void setRecommend(ArrayList<HotBean> recommend) {
		this.recommend = recommend;
	}

	public ArrayList<CategoryBean> getTi_category() {
		return ti_category;
	}

	public void setTi_category(ArrayList<CategoryBean> ti_category) {
		this.ti_category = ti_category;
	}

	public ArrayList<CategoryBean> getYxs_category() {
		return yxs_category;
	}

	public void setYxs_category(ArrayList<CategoryBean> yxs_category) {
		this.yxs_category = yxs_category;
	}

	public ArrayList<C0LiveBean> getLive() {
		return live;
	}

	public void setLive(ArrayList<C0LiveBean> live) {
		this.live = live;
	}

	public ArrayList<C0specialBean> getSpecial() {
		return special;
	}

	public void setSpecial(ArrayList<C0specialBean> special) {
		this.special = special;
	}

	public ArrayList<C0newsBean> getNews() {

		return news;
	}

	public void setNews(ArrayList<C0newsBean> news) {
		this.news = news;
	}
}
