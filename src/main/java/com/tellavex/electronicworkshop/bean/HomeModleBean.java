/*
 * Describes one home module: header texts, a more link, two cut_* values, a list of detail items,
 * label data and topic entries. Every scalar field is a String and every collection is an
 * ArrayList. No method reads one field to compute another.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class HomeModleBean {
	private String hid;
	private String title;
	private String notes;
	private String more_name;
	private String more_link;
	/**
	 * cut_type and cut_num are Strings. Using cut_num as a count means parsing it first, e.g. "3"
	 * becomes 3.
	 */
	private String cut_type;
	private String cut_num;
	/**
	 * Same ModleDetailBean type as HomeBean.today_live.
	 */
	private ArrayList<ModleDetailBean> list;
	/**
	 * Held apart from label_list. Setting either one leaves the other unchanged, so the two can
	 * disagree.
	 */
	private String label_ids;
	private String new_model;
	private ArrayList<LabelListBean> label_list;
	/**
	 * Its elements are Modle3Bean objects, and the bean does no parsing of its own.
	 */
	private ArrayList<Modle3Bean> topic_json;

	/**
	 * Returns the stored reference, which is null until setTopic_json is called.
	 */
	public ArrayList<Modle3Bean> getTopic_json() {
		return topic_json;
	}

	public void setTopic_json(ArrayList<Modle3Bean> topic_json) {
		this.topic_json = topic_json;
	}

	public String getLabel_ids() {
		return label_ids;
	}

	public void setLabel_ids(String label_ids) {
		this.label_ids = label_ids;
	}

	public String getNew_model() {
		return new_model;
	}

	public void setNew_model(String new_model) {
		this.new_model = new_model;
	}

	public ArrayList<LabelListBean> getLabel_list() {
		return label_list;
	}

	public void setLabel_list(ArrayList<LabelListBean> label_list) {
		this.label_list = label_list;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getMore_name() {
		return more_name;
	}

	public void setMore_name(String more_name) {
		this.more_name = more_name;
	}

	public String getMore_link() {
		return more_link;
	}

	public void setMore_link(String more_link) {
		this.more_link = more_link;
	}

	public String getCut_type() {
		return cut_type;
	}

	public void setCut_type(String cut_type) {
		this.cut_type = cut_type;
	}

	public String getCut_num() {
		return cut_num;
	}

	public void setCut_num(String cut_num) {
		this.cut_num = cut_num;
	}

	public ArrayList<ModleDetailBean> getList() {
		return list;
	}

	public void setList(ArrayList<ModleDetailBean> list) {
		this.list = list;
	}

}
