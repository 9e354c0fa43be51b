/*
 * Models one response as four content streams (live, meeting, special and learning), each with a
 * public list, a more-label string and an each_page string. A Saturday block, standalone image
 * strings and a fresh_course list follow. The lists are public fields that also have accessors,
 * and everything else is private. Setters store the given reference and getters return it, with no
 * copying or checks.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LessonC0NewBean {
	private String promotion_ambassador_img;
	public ArrayList<C0NewLive> live;//直播流
	private String more_live_label;
	/**
	 * Each *_each_page value is a String, so a caller that needs a number must parse it, and an
	 * unset value is null, not 0; the same holds for meeting_each_page, special_each_page and
	 * learning_each_page.
	 */
	private String live_each_page;

	public ArrayList<C0NewMeeting> meeting;//会议流
	private String more_meeting_label;
	private String meeting_each_page;

	public ArrayList<C0NewSpecial> special;//专题流
	private String more_special_label;
	private String special_each_page;

	/**
	 * Learning items use C0NewLearning, while live, meeting and special use the same element types
	 * that LearningCollectBean groups.
	 */
	public ArrayList<C0NewLearning> learning;//近期热门课程流
	private String more_learning_label;
	private String learning_each_page;

	/**
	 * The Saturday block combines a long image, a title and a more-label with two nested objects:
	 * saturday_live as a SaturdayHeadBean and saturday_course as a SaturdayReplayBean.
	 */
	private String saturday_long_img;
	private String saturday_title;
	private String more_saturday_label;
	private SaturdayHeadBean saturday_live;
	private SaturdayReplayBean saturday_course;
	private String ti_edu_img;
	/**
	 * Holds RecentLessonBean items; like the other lists, it stays null until set.
	 */
	public ArrayList<RecentLessonBean> fresh_course;

	public String getPromotion_ambassador_img() {
		return promotion_ambassador_img;
	}

	public void setPromotion_ambassador_img(String promotion_ambassador_img) {
		this.promotion_ambassador_img = promotion_ambassador_img;
	}

	public ArrayList<RecentLessonBean> getFresh_course() {
		return fresh_course;
	}

	public void setFresh_course(ArrayList<RecentLessonBean> fresh_course) {
		this.fresh_course = fresh_course;
	}

	public String getTi_edu_img() {
		return ti_edu_img;
	}

	public void setTi_edu_img(String ti_edu_img) {
		this.ti_edu_img = ti_edu_img;
	}

	public ArrayList<C0NewLive> getLive() {
		return live;
	}

	public void setLive(ArrayList<C0NewLive> live) {
		this.live = live;
	}

	public String getMore_live_label() {
		return more_live_label;
	}

	public void setMore_live_label(String more_live_label) {
		this.more_live_label = more_live_label;
	}

	public String getLive_each_page() {
		return live_each_page;
	}

	public void setLive_each_page(String live_each_page) {
		this.live_each_page = live_each_page;
	}

	public ArrayList<C0NewMeeting> getMeeting() {
		return meeting;
	}

	public void setMeeting(ArrayList<C0NewMeeting> meeting) {
		this.meeting = meeting;
	}

	public String getMore_meeting_label() {
		return more_meeting_label;
	}

	public void setMore_meeting_label(String more_meeting_label) {
		this.more_meeting_label = more_meeting_label;
	}

	public String getMeeting_each_page() {
		return meeting_each_page;
	}

	public void setMeeting_each_page(String meeting_each_page) {
		this.meeting_each_page = meeting_each_page;
	}

	public ArrayList<C0NewSpecial> getSpecial() {
		return special;
	}

	public void setSpecial(ArrayList<C0NewSpecial> special) {
		this.special = special;
	}

	public String getMore_special_label() {
		return more_special_label;
	}

	public void setMore_special_label(String more_special_label) {
		this.more_special_label = more_special_label;
	}

	public String getSpecial_each_page() {
		return special_each_page;
	}

	public void setSpecial_each_page(String special_each_page) {
		this.special_each_page = special_each_page;
	}

	public ArrayList<C0NewLearning> getLearning() {
		return learning;
	}

	public void setLearning(ArrayList<C0NewLearning> learning) {
		this.learning = learning;
	}

	public String getLearning_each_page() {
		return learning_each_page;
	}

	public void setLearning_each_page(String learning_each_page) {
		this.learning_each_page = learning_each_page;
	}

	public String getMore_learning_label() {
		return more_learning_label;
	}

	public void setMore_learning_label(String more_learning_label) {
		this.more_learning_label = more_learning_label;
	}

	public String getSaturday_title() {
		return saturday_title;
	}

	public void setSaturday_title(String saturday_title) {
		this.saturday_title = saturday_title;
	}

	public String getMore_saturday_label() {
		return more_saturday_label;
	}

	public void setMore_saturday_label(String more_saturday_label) {
		this.more_saturday_label = more_saturday_label;
	}

	public String getSaturday_long_img() {
		return saturday_long_img;
	}

	public void setSaturday_long_img(String saturday_long_img) {
		this.saturday_long_img = saturday_long_img;
	}

	/**
	 * Returns the nested object as stored; if the section was never set the result is null, so
	 * callers must check before reading its fields.
	 */
	public SaturdayHeadBean getSaturday_live() {
		return saturday_live;
	}

	public void setSaturday_live(SaturdayHeadBean saturday_live) {
		this.saturday_live = saturday_live;
	}

	public SaturdayReplayBean getSaturday_course() {
		return saturday_course;
	}

	public void setSaturday_course(SaturdayReplayBean saturday_course) {
		this.saturday_course = saturday_course;
	}
}
