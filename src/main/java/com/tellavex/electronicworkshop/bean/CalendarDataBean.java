/*
 * Describes one day cell of a calendar: a day number, an in-month flag and three presence flags.
 */
package com.tellavex.electronicworkshop.bean;

public class CalendarDataBean {
	/**
	 * As primitives, these flags start false and the day number starts at 0, so an unfilled cell
	 * reads as "nothing on this day".
	 */
	private boolean haslive;
	private boolean hassign;
	private boolean hasmeeting;
	/**
	 * 日期
	 */
	private int data;
	
	/**
	 * 是否为本月
	 */
	private boolean isMouth;

	public int getData() {
		return data;
	}

	public void setData(int data) {
		this.data = data;
	}

	public boolean isHassign() {
		return hassign;
	}

	public void setHassign(boolean hassign) {
		this.hassign = hassign;
	}

	public boolean isHaslive() {
		return haslive;
	}

	public void setHaslive(boolean haslive) {
		this.haslive = haslive;
	}

	public boolean isHasmeeting() {
		return hasmeeting;
	}

	public void setHasmeeting(boolean hasmeeting) {
		this.hasmeeting = hasmeeting;
	}

	/**
	 * The field is called isMouth, so its accessors are isMouth()/setMouth(). Under JavaBeans
	 * naming, the property name is therefore "mouth", not "isMouth".
	 */
	public boolean isMouth() {
		return isMouth;
	}

	public void setMouth(boolean isMouth) {
		this.isMouth = isMouth;
	}
	
}
