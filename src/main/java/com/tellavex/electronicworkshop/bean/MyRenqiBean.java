/*
 * Holds bought_count and balance_count as text, a MyRenqiDetailBean under popularity, and a page
 * of MyRenqiListBean entries. It also holds the paging values next_page and init_time.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 名称：<b>MyRenqiBean</b><br/>
 */
public class MyRenqiBean {
	/**
	 * The two counts are Strings, so arithmetic on them needs parsing first, and an unset count is
	 * null rather than 0.
	 */
	private String bought_count;
	private String balance_count;
	private MyRenqiDetailBean popularity;
	private ArrayList<MyRenqiListBean> list;
	/**
	 * next_page and init_time are primitives, so they read 0 until set.
	 */
	private int next_page;
	private long init_time;
	
	public String getBought_count() {
		return bought_count;
	}
	public void setBought_count(String bought_count) {
		this.bought_count = bought_count;
		}
		public String getBalance_count() {
		return balance_count;
	}
	public void setBalance_count(String balance_count) {
		this.balance_count = balance_count;
	}

	public MyRenqiDetailBean getPopularity() {
		return popularity;
	}

	public void setPopularity(MyRenqiDetailBean popularity) {
		this.popularity = popularity;
	}

	public ArrayList<MyRenqiListBean> getList() {
		return list;
	}

	public void setList(ArrayList<MyRenqiListBean> list) {
		this.list = list;
	}

	public int getNext_page() {
		return next_page;
	}

	public void setNext_page(int next_page) {
		this.next_page = next_page;
	}

	public long getInit_time() {
		return init_time;
	}

	public void setInit_time(long init_time) {
		this.init_time = init_time;
	}
	

}
