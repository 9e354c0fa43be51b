/*
 * Holds a points total and one page of IntegralDetailBean entries with paging values. Here
 * next_page and init_time are Strings, while HeadLineBean keeps them as int and long, so code
 * moving between the two must convert.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class IntegralBean {
	/**
	 * Text, like ExchangeBean.points, so it needs parsing before arithmetic.
	 */
	private String points;
	/**
	 * As a String it stays null until set, so "no value" can be told apart from "0".
	 */
	private String next_page;
	private String init_time;
	private ArrayList<IntegralDetailBean> list;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public String getNext_page() {
		return next_page;
	}

	public void setNext_page(String next_page) {
		this.next_page = next_page;
	}

	public String getInit_time() {
		return init_time;
	}

	public void setInit_time(String init_time) {
		this.init_time = init_time;
	}

	public ArrayList<IntegralDetailBean> getList() {
		return list;
	}

	public void setList(ArrayList<IntegralDetailBean> list) {
		this.list = list;
	}

}
