/*
 * Holds points data: sign_day, points and points_count as Strings, a seven_line list of
 * SevenLineBean, clock_warn and help_url text, and lists of PointsHomeTaskBean and
 * PointsHomeGiftBean.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class PointsHomeQDBean {

	/**
	 * These three counters are text, so totals or comparisons need parsing first, and
	 * Integer.parseInt throws NumberFormatException on null or non-numeric text.
	 */
	private String sign_day;// 签到天数
	private String points; // 当前积分
	private String points_count; // 累计签到
	/**
	 * seven_line is kept exactly as set, and nothing here enforces its length, so a caller that
	 * assumes a fixed count should check size() first.
	 */
	private ArrayList<SevenLineBean> seven_line;// 日长数组（如果时长为0或者没有时长说明没有时间数据）
	private String clock_warn; // 时长规则
	private String help_url;// 积分说明地址
	private ArrayList<PointsHomeTaskBean> task;
	private ArrayList<PointsHomeGiftBean> gift;

	public String getHelp_url() {
		return help_url;
	}

	public void setHelp_url(String help_url) {
		this.help_url = help_url;
	}

	public String getClock_warn() {
		return clock_warn;
	}

	public void setClock_warn(String clock_warn) {
		this.clock_warn = clock_warn;
	}

	public ArrayList<PointsHomeGiftBean> getGift() {
		return gift;
	}

	public void setGift(ArrayList<PointsHomeGiftBean> gift) {
		this.gift = gift;
	}

	public ArrayList<PointsHomeTaskBean> getTask() {
		return task;
	}

	public void setTask(ArrayList<PointsHomeTaskBean> task) {
		this.task = task;
	}

	public String getSign_day() {
		return sign_day;
	}

	public void setSign_day(String sign_day) {
		this.sign_day = sign_day;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getPoints_count() {
		return points_count;
	}

	public void setPoints_count(String points_count) {
		this.points_count = points_count;
	}

	public ArrayList<SevenLineBean> getSeven_line() {
		return seven_line;
	}

	public void setSeven_line(ArrayList<SevenLineBean> seven_line) {
		this.seven_line = seven_line;
	}

}
