/*
 * Stores an is_notice String and a title String, both as text.
 */
package com.tellavex.electronicworkshop.bean;

public class GGBean {
	private String is_notice;
	private String title;

	public String getIs_notice() {
		return is_notice;
	}

	public void setIs_notice(String is_notice) {
		this.is_notice = is_notice;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
