/*
 * Describes one catalog entry: identifiers (cid, vid, smooth_id, sd_id, mts_id), smooth and sd
 * URLs, download, audio and image links, a PPT image list, display strings, and the status flags
 * explained in the block comment. Every field is a private String except pdf_img. Each field has a
 * plain getter and setter pair that does no parsing or checks.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LessonDetailCatalogBean {

	private String image;
	private String cid;
	/**
	 * percent, like file_size, is text rather than a number, so any arithmetic on it requires
	 * parsing first.
	 */
	private String percent;

	/**
	 * smooth_url pairs with smooth_id and sd_url with sd_id, but each is stored on its own, so
	 * nothing keeps a URL and its id in step.
	 */
	private String smooth_url;
	private String sd_url;
	private String smooth_id;
	private String sd_id;

	/**
	 * The only non-String field; it is null until set, so callers should check it before
	 * iterating.
	 */
	private ArrayList<VidPdfInfo> pdf_img;//PPT
	/*
	 * is_lock 是否锁定 0 否 1是 strong 状态 0位播放1播放 is_new 是否新加课程1是 0否 is_down 是否可下载
	 * 0否 1是 fileurl 下载链接 audio_url 音频资源 pending 跳转标志 1上线课程 其他 为找到课程
	 */
	private String time_length;

	private String vid;

	private String file_url;

	private String node;

	private String file_size;

	private String collect;
	/**
	 * is_mts and mts_id are independent Strings; no code here ties the presence of mts_id to
	 * is_mts.
	 */
	private String is_mts;
	private String mts_id;
	private String name;

	/**
	 * The flags in the block comment are Strings, so tests must compare them with "0" and "1"; a
	 * null flag matches neither.
	 */
	private String is_lock;

	private String strong;

	private String is_new;

	private String is_down;

	private String audio_url;

	private String pending;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getPercent() {
		return percent;
	}

	public void setPercent(String percent) {
		this.percent = percent;
	}

	public String getSmooth_url() {
		return smooth_url;
	}

	public void setSmooth_url(String smooth_url) {
		this.smooth_url = smooth_url;
	}

	public String getSd_url() {
		return sd_url;
	}

	public void setSd_url(String sd_url) {
		this.sd_url = sd_url;
	}

	public String getSmooth_id() {
		return smooth_id;
	}

	public void setSmooth_id(String smooth_id) {
		this.smooth_id = smooth_id;
	}

	public String getSd_id() {
		return sd_id;
	}

	public void setSd_id(String sd_id) {
		this.sd_id = sd_id;
	}

	/**
	 * Returns the stored list itself, so adding or removing pages through it changes this entry.
	 */
	public ArrayList<VidPdfInfo> getPdf_img() {
		return pdf_img;
	}

	public void setPdf_img(ArrayList<VidPdfInfo> pdf_img) {
		this.pdf_img = pdf_img;
	}

	public String getIs_lock() {
		return is_lock;
	}

	public void setIs_lock(String is_lock) {
		this.is_lock = is_lock;
	}

	public String getStrong() {
		return strong;
	}

	public void setStrong(String strong) {
		this.strong = strong;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getIs_down() {
		return is_down;
	}

	public void setIs_down(String is_down) {
		this.is_down = is_down;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public String getPending() {
		return pending;
	}

	public void setPending(String pending) {
		this.pending = pending;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime_length() {
		return time_length;
	}

	public void setTime_length(String time_length) {
		this.time_length = time_length;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getFile_size() {
		return file_size;
	}

	public void setFile_size(String file_size) {
		this.file_size = file_size;
	}

	public String getCollect() {
		return collect;
	}

	public void setCollect(String collect) {
		this.collect = collect;
	}

	public String getIs_mts() {
		return is_mts;
	}

	public void setIs_mts(String is_mts) {
		this.is_mts = is_mts;
	}

	public String getMts_id() {
		return mts_id;
	}

	public void setMts_id(String mts_id) {
		this.mts_id = mts_id;
	}
}
