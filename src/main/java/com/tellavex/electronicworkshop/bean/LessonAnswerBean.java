/*
 * Describes one answer: answer and problem ids, a type flag, an optional link with its image and
 * time label, an audio resource with its length, the expert's image and name, and content text.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * 专题里面的答疑实体类
 */

public class LessonAnswerBean {
	
	private String answer_id;
	private String problem_id;
	/**
	 * Stored as a String, so the values in the trailing note must be compared as "1" and "2", not
	 * as ints; nothing here checks that the value is one of them.
	 */
	private String is_type;//1文本，2语音
	private String href;//链接
	private String href_img;//链接图片
	private String audio;//语音资源
	private String expert_img;//专家图片
	private String expert_name;//专家名字
	
	private String content;//问题表述
	
	/**
	 * A long that reads 0 when unset, whereas href_time_length is a String that stays null, so the
	 * two durations have to be read and checked differently.
	 */
	private long audio_time_length;//语音的时长
	private String href_time_length;//链接上的时长

	public String getHref_time_length() {
		return href_time_length;
	}

	public void setHref_time_length(String href_time_length) {
		this.href_time_length = href_time_length;
	}

	public long getAudio_time_length() {
		return audio_time_length;
	}

	public void setAudio_time_length(long audio_time_length) {
		this.audio_time_length = audio_time_length;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAnswer_id() {
		return answer_id;
	}

	public void setAnswer_id(String answer_id) {
		this.answer_id = answer_id;
	}

	public String getProblem_id() {
		return problem_id;
	}

	public void setProblem_id(String problem_id) {
		this.problem_id = problem_id;
	}

	public String getIs_type() {
		return is_type;
	}

	public void setIs_type(String is_type) {
		this.is_type = is_type;
	}

	public String getHref() {
		return href;
	}

	public void setHref(String href) {
		this.href = href;
	}

	public String getHref_img() {
		return href_img;
	}

	public void setHref_img(String href_img) {
		this.href_img = href_img;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getExpert_img() {
		return expert_img;
	}

	public void setExpert_img(String expert_img) {
		this.expert_img = expert_img;
	}

	public String getExpert_name() {
		return expert_name;
	}

	public void setExpert_name(String expert_name) {
		this.expert_name = expert_name;
	}
}
