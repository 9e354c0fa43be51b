/*
 * Holds four learning statistics, each as a value string plus a separate suffix string, with field
 * names matching the keys in the sample inside the class; the accessors store and return the
 * strings unchanged.
 */
package com.tellavex.electronicworkshop.bean;

public class LearnTimeBean {
	/*"learn_today": "11",
   "learn_today_suffix": "分钟",
   "grand_total": "22",
   "grand_total_suffix": "小时",
   "course_num": "5",
   "course_num_suffix": "门课程",
   "live_num": "4",
   "live_num_suffix": "次直播"*/
   private String learn_today;
   /**
    * Nothing here combines or parses a value and its suffix. In the sample, learn_today is "11"
    * and its unit text sits in learn_today_suffix, so no number conversion happens in this class
    * and a non-numeric value is stored as is.
    */
   private String learn_today_suffix;
   private String grand_total;
   private String grand_total_suffix;
   private String course_num;
   private String course_num_suffix;
   private String live_num;
   private String live_num_suffix;

	/**
	 * Returns the raw string; if the setter was never called it is null, not "0".
	 */
	public String getLearn_today() {
		return learn_today;
	}

	public void setLearn_today(String learn_today) {
		this.learn_today = learn_today;
	}

	public String getLearn_today_suffix() {
		return learn_today_suffix;
	}

	public void setLearn_today_suffix(String learn_today_suffix) {
		this.learn_today_suffix = learn_today_suffix;
	}

	public String getGrand_total() {
		return grand_total;
	}

	public void setGrand_total(String grand_total) {
		this.grand_total = grand_total;
	}

	public String getGrand_total_suffix() {
		return grand_total_suffix;
	}

	public void setGrand_total_suffix(String grand_total_suffix) {
		this.grand_total_suffix = grand_total_suffix;
	}

	public String getCourse_num() {
		return course_num;
	}

	public void setCourse_num(String course_num) {
		this.course_num = course_num;
	}

	public String getCourse_num_suffix() {
		return course_num_suffix;
	}

	public void setCourse_num_suffix(String course_num_suffix) {
		this.course_num_suffix = course_num_suffix;
	}

	public String getLive_num() {
		return live_num;
	}

	public void setLive_num(String live_num) {
		this.live_num = live_num;
	}

	public String getLive_num_suffix() {
		return live_num_suffix;
	}

	public void setLive_num_suffix(String live_num_suffix) {
		this.live_num_suffix = live_num_suffix;
	}
}
