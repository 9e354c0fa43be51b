/*
 * Groups a points String, a will_lost String and a list of ExchangeDetailBean entries.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class ExchangeBean {
	/**
	 * Kept as a String, so it needs parsing before any sum or comparison.
	 */
	private String points;
	private String will_lost;
	private ArrayList<ExchangeDetailBean> list;
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getWill_lost() {
		return will_lost;
	}
	public void setWill_lost(String will_lost) {
		this.will_lost = will_lost;
	}
	/**
	 * Returns the live list reference, not a copy.
	 */
	public ArrayList<ExchangeDetailBean> getList() {
		return list;
	}
	public void setList(ArrayList<ExchangeDetailBean> list) {
		this.list = list;
	}
	

}
