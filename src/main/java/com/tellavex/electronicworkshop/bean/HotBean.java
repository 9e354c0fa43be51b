/*
 * Holds one course entry as eighteen public String fields, each with a matching getter and setter.
 * Dates, times, counts and flags are all kept as raw text, so any conversion falls to the caller.
 * Because the fields are public, direct assignment and the setters reach the same storage.
 */
package com.tellavex.electronicworkshop.bean;

public class HotBean {
	/**
	 * Also named special_id and cid in C0specialBean, but the two classes are not linked in code.
	 */
	public String special_id;
	public String is_yxscourse;
	/**
	 * Same flag pair as CourseListBean, and likewise an unchecked String.
	 */
	public String is_coursetable;
	
	/**
	 * coursetable_img and list_coursetable_img are separate fields, and neither getter falls back
	 * to the other when null.
	 */
	public String coursetable_img;
	public String update_text;
	public String is_new;
	/**
	 * update_info_date, total_time and addtime are stored as text with no date or duration
	 * parsing. Sorting them as Strings compares characters, not times.
	 */
	public String update_info_date;
	public String total_time;
	public String list_coursetable_img;
	/**
	 * level and pending are free-form text with no allowed-value check.
	 */
	public String level;
	public String pending;
	public String speaker;
	public String category_name;
	public String cid;
	/**
	 * A count kept as a String: "8" must be parsed to get 8, and null or non-digit text fails
	 * parsing.
	 */
	public String content_num;
	public String img;
	public String name;
	public String addtime;

	/**
	 * Returns the field as stored. Code that assigns special_id directly is seen here too.
	 */
	public String getSpecial_id() {
		return special_id;
	}

	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}

	public String getIs_yxscourse() {
		return is_yxscourse;
	}

	public void setIs_yxscourse(String is_yxscourse) {
		this.is_yxscourse = is_yxscourse;
	}

	public String getIs_coursetable() {
		return is_coursetable;
	}

	public void setIs_coursetable(String is_coursetable) {
		this.is_coursetable = is_coursetable;
	}


	public String getCoursetable_img() {
		return coursetable_img;
	}

	public void setCoursetable_img(String coursetable_img) {
		this.coursetable_img = coursetable_img;
	}

	public String getUpdate_text() {
		return update_text;
	}

	public void setUpdate_text(String update_text) {
		this.update_text = update_text;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getUpdate_info_date() {
		return update_info_date;
	}

	public void setUpdate_info_date(String update_info_date) {
		this.update_info_date = update_info_date;
	}

	public String getTotal_time() {
		return total_time;
	}

	public void setTotal_time(String total_time) {
		this.total_time = total_time;
	}

	public String getList_coursetable_img() {
		return list_coursetable_img;
	}

	public void setList_coursetable_img(String list_coursetable_img) {
		this.list_coursetable_img = list_coursetable_img;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPending() {
		return pending;
	}

	public void setPending(String pending) {
		this.pending = pending;
	}

	public String getSpeaker() {
		return speaker;
	}

	public void setSpeaker(String speaker) {
		this.speaker = speaker;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getContent_num() {
		return content_num;
	}

	public void setContent_num(String content_num) {
		this.content_num = content_num;
	}

}
