/*
 * Gathers the parts of one course detail into private fields: a LessonPay from the pay package, a
 * collection object, the course itself, its catalog entries, speakers, downloads, bright items,
 * questions, answers and two lists of other courses. Each field has a plain getter and setter pair
 * with no checks. A list getter returns the stored list, so edits made through it change this
 * object.
 */
package com.tellavex.electronicworkshop.bean;

import com.tellavex.electronicworkshop.pay.LessonPay;

import java.util.ArrayList;

public class LessonDetailBean {
	private LessonPay pay;
	private LessonCollection collection;
	private ArrayList<LessonQuestion> question;
	private LessonDetailCourseBean course;
	private ArrayList<LessonDetailCatalogBean> catalog;
	/**
	 * Speakers are LiveDetailExperts and bright items are LiveBrightBean, types shared with live
	 * detail, so changes to those types also affect this course view.
	 */
	private ArrayList<LiveDetailExperts> speaker;
	private ArrayList<DownloadInfoBean> downloads;
	private ArrayList<LiveBrightBean> bright;
	/**
	 * The two lists of other courses differ in type: related_course holds TuijianLessonBean and
	 * other_study_course holds AlltypeInfo, so one cannot stand in for the other.
	 */
	private ArrayList<TuijianLessonBean> related_course;// 其他课程推荐
	private ArrayList<AlltypeInfo> other_study_course;
	private ArrayList<AnswerQuestionBean> answer_question;

	public ArrayList<AnswerQuestionBean> getAnswer_question() {
		return answer_question;
	}

	public void setAnswer_question(ArrayList<AnswerQuestionBean> answer_question) {
		this.answer_question = answer_question;
	}

	

	public LessonCollection getCollection() {
		return collection;
	}

	public void setCollection(LessonCollection collection) {
		this.collection = collection;
	}

	public ArrayList<LessonQuestion> getQuestion() {
		return question;
	}

	public void setQuestion(ArrayList<LessonQuestion> question) {
		this.question = question;
	}

	public ArrayList<AlltypeInfo> getOther_study_course() {
		return other_study_course;
	}

	public void setOther_study_course(ArrayList<AlltypeInfo> other_study_course) {
		this.other_study_course = other_study_course;
	}

	/**
	 * Stays null until setPay is called, so callers reading payment details must handle that case.
	 */
	public LessonPay getPay() {

		return pay;
	}

	public void setPay(LessonPay pay) {
		this.pay = pay;
	}

	public LessonDetailCourseBean getCourse() {
		return course;
	}

	public void setCourse(LessonDetailCourseBean course) {
		this.course = course;
	}

	public ArrayList<LessonDetailCatalogBean> getCatalog() {
		return catalog;
	}

	public void setCatalog(ArrayList<LessonDetailCatalogBean> catalog) {
		this.catalog = catalog;
	}

	public ArrayList<LiveDetailExperts> getSpeaker() {
		return speaker;
	}

	public void setSpeaker(ArrayList<LiveDetailExperts> speaker) {
		this.speaker = speaker;
	}

	public ArrayList<DownloadInfoBean> getDownloads() {
		return downloads;
	}

	public void setDownloads(ArrayList<DownloadInfoBean> downloads) {
		this.downloads = downloads;
	}

	public ArrayList<LiveBrightBean> getBright() {
		return bright;
	}

	public void setBright(ArrayList<LiveBrightBean> bright) {
		this.bright = bright;
	}

	public ArrayList<TuijianLessonBean> getRelated_course() {
		return related_course;
	}

	public void setRelated_course(ArrayList<TuijianLessonBean> related_course) {
		this.related_course = related_course;
	}

}
