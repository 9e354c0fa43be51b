/*
 * Gathers a name, playback_txt, callback video and image strings, share image, url and content,
 * head image fields, AdditionalTheme entries, two ReplayDownLoadBean descriptors and a list of
 * DownLoadDetailBean items. Each member is a plain field with a getter and setter and no logic, so
 * unset Strings and lists read null.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class PlayBackBean {

	private String name;

	private ArrayList<AdditionalTheme> additional_theme;

	private String playback_txt;
	
	private String callback_video;
	
	private String callback_img;
	
	private String share_img;
	
	private String share_url;
	
	private String share_content;
	
	/**
	 * is_share_head_imgs is a text flag that needs a string comparison. It is stored apart from
	 * share_head_imgs, and setting one never changes the other.
	 */
	private String is_share_head_imgs; //是否显示头像

	private String share_head_imgs; // 头像
	
	/**
	 * doc_download and qa_download share the ReplayDownLoadBean type but are separate fields, so
	 * each must be set and null-checked on its own.
	 */
	private ReplayDownLoadBean doc_download;
	
	private ReplayDownLoadBean qa_download;
	
	/**
	 * docs_url holds DownLoadDetailBean objects, not plain strings, and is kept apart from
	 * doc_download; its getter returns the stored list itself.
	 */
	private ArrayList<DownLoadDetailBean> docs_url;
	
	
	
	
	public ArrayList<DownLoadDetailBean> getDocs_url() {
		return docs_url;
	}

	public void setDocs_url(ArrayList<DownLoadDetailBean> docs_url) {
		this.docs_url = docs_url;
	}

	public String getShare_head_imgs() {
		return share_head_imgs;
	}

	public void setShare_head_imgs(String share_head_imgs) {
		this.share_head_imgs = share_head_imgs;
	}

	public String getIs_share_head_imgs() {
		return is_share_head_imgs;
	}

	public void setIs_share_head_imgs(String is_share_head_imgs) {
		this.is_share_head_imgs = is_share_head_imgs;
	}

	public ArrayList<AdditionalTheme> getAdditional_theme() {
		return additional_theme;
	}

	public void setAdditional_theme(ArrayList<AdditionalTheme> additional_theme) {
		this.additional_theme = additional_theme;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getShare_content() {
		return share_content;
	}

	public void setShare_content(String share_content) {
		this.share_content = share_content;
	}

	public String getShare_img() {
		return share_img;
	}

	public void setShare_img(String share_img) {
		this.share_img = share_img;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPlayback_txt() {
		return playback_txt;
	}

	public void setPlayback_txt(String playback_txt) {
		this.playback_txt = playback_txt;
	}

	public String getCallback_video() {
		return callback_video;
	}

	public void setCallback_video(String callback_video) {
		this.callback_video = callback_video;
	}

	public String getCallback_img() {
		return callback_img;
	}

	public void setCallback_img(String callback_img) {
		this.callback_img = callback_img;
	}
	

	public ReplayDownLoadBean getDoc_download() {
		return doc_download;
	}

	public void setDoc_download(ReplayDownLoadBean doc_download) {
		this.doc_download = doc_download;
	}

	public ReplayDownLoadBean getQa_download() {
		return qa_download;
	}

	public void setQa_download(ReplayDownLoadBean qa_download) {
		this.qa_download = qa_download;
	}


	
}
