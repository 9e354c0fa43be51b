/*
 * Holds one record as eleven String fields with a getter and a setter each, and no parsing or
 * checks. Values stay null until set. The getId/setId pair is a second way in to special_id, so
 * the two pairs read and write the same storage.
 */
package com.tellavex.electronicworkshop.bean;

public class C0specialBean {
	/**
	 * Backs both getSpecial_id/setSpecial_id and getId/setId, so both pairs always see the same
	 * value.
	 */
	private String special_id;
	private String cid;
	private String new_label;
	private String speaker_id;
	private String title;
	private String info;
	private String speaker_img;
	private String is_new;
	private String types;
	private String content_id;
	private String content_name;
	public String getSpecial_id() {
		return special_id;
	}
	public void setSpecial_id(String special_id) {
		this.special_id = special_id;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getNew_label() {
		return new_label;
	}
	public void setNew_label(String new_label) {
		this.new_label = new_label;
	}
	public String getSpeaker_id() {
		return speaker_id;
	}
	public void setSpeaker_id(String speaker_id) {
		this.speaker_id = speaker_id;
	}
	// Alias for special_id
	public String getId() {
		return special_id;
	}
	/**
	 * Writes the same field as setSpecial_id, so the last call wins: setSpecial_id("7") then
	 * setId("9") leaves getSpecial_id() returning "9". Callers must not treat the two as separate
	 * values.
	 */
	public void setId(String id) {
		this.special_id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getSpeaker_img() {
		return speaker_img;
	}
	public void setSpeaker_img(String speaker_img) {
		this.speaker_img = speaker_img;
	}
	public String getIs_new() {
		return is_new;
	}
	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}
	public String getTypes() {
		return types;
	}
	public void setTypes(String types) {
		this.types = types;
	}
	public String getContent_id() {
		return content_id;
	}
	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}
	public String getContent_name() {
		return content_name;
	}
	public void setContent_name(String content_name) {
		this.content_name = content_name;
	}
	
}
