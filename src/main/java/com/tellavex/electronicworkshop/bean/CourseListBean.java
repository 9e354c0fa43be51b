/*
 * Holds one course list entry as thirteen String fields with plain accessors. Counts and sizes are
 * Strings too, so any arithmetic needs the caller to parse them. Paired fields such as img/img_tw,
 * img_new/img_new_tw and url/url2 are stored separately, and no getter falls back from one to the
 * other.
 */
package com.tellavex.electronicworkshop.bean;

public class CourseListBean {
	/**
	 * When one image field of a pair is null, its partner is not used in its place. The caller
	 * must choose between them.
	 */
	private String img_new;
	private String img_new_tw;
	private String bid;
	private String img;
	
	private String url;
	private String url2;
	/**
	 * Kept as text. Parsing "12" gives 12, but a null or non-numeric value makes Integer.parseInt
	 * throw.
	 */
	private String collect_num;
	private String size;
	private String video;
	private String is_yxscourse;
	private String img_tw;
	
	
	private String go_saturday;

	/**
	 * This flag and is_yxscourse are free-form Strings. The class does not check them against any
	 * set of values.
	 */
	private String is_coursetable; 

	public String getImg_new() {
		return img_new;
	}

	public void setImg_new(String img_new) {
		this.img_new = img_new;
	}

	public String getImg_new_tw() {
		return img_new_tw;
	}

	public void setImg_new_tw(String img_new_tw) {
		this.img_new_tw = img_new_tw;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getImg_tw() {
		return img_tw;
	}

	public void setImg_tw(String img_tw) {
		this.img_tw = img_tw;
	}

	public String getUrl2() {
		return url2;
	}

	public void setUrl2(String url2) {
		this.url2 = url2;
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

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public String getGo_saturday() {
		return go_saturday;
	}

	public void setGo_saturday(String go_saturday) {
		this.go_saturday = go_saturday;
	}

	public String getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}

}
