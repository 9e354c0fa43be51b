/*
 * Describes one theme: a name, content, two image strings, a fan count, an is_fans flag, a
 * FanlistBean and a list of SpeakerClassify columns.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class NewThemeInfoBean {
	/**
	 * fans is a long that reads 0 when never set, while is_fans is a String that reads null, so
	 * the two need different checks for a missing value.
	 */
	private long fans;
	private String name;
	private String content;
	private String is_fans;
	private String image;
	/**
	 * image and pc_image are independent fields; nothing here falls back from one to the other
	 * when one is empty.
	 */
	private String pc_image;
	private FanlistBean fan_list;
	private ArrayList<SpeakerClassify> column;
	public String getPc_image() {
		return pc_image;
	}
	public void setPc_image(String pc_image) {
		this.pc_image = pc_image;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public long getFans() {
		return fans;
	}
	public void setFans(long fans) {
		this.fans = fans;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getIs_fans() {
		return is_fans;
	}
	public void setIs_fans(String is_fans) {
		this.is_fans = is_fans;
	}
	public FanlistBean getFan_list() {
		return fan_list;
	}
	public void setFan_list(FanlistBean fan_list) {
		this.fan_list = fan_list;
	}
	public ArrayList<SpeakerClassify> getColumn() {
		return column;
	}
	public void setColumn(ArrayList<SpeakerClassify> column) {
		this.column = column;
	}
}
