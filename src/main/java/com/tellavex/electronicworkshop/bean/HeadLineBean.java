/*
 * Holds one page of headline entries with paging values.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 头条列表数据
 * 
 */
public class HeadLineBean {

	/**
	 * Primitive long, so it defaults to 0 when unset. It is stored together with next_page for the
	 * caller to pass back.
	 */
	public long init_time;
	/**
	 * An int here, so it starts at 0 when no value has been set.
	 */
	public int next_page;
	public ArrayList<HeadLineDetailBean> list;

	public long getInit_time() {
		return init_time;
	}

	public void setInit_time(long init_time) {
		this.init_time = init_time;
	}

	public int getNext_page() {
		return next_page;
	}

	public void setNext_page(int next_page) {
		this.next_page = next_page;
	}

	public ArrayList<HeadLineDetailBean> getList() {
		return list;
	}

	public void setList(ArrayList<HeadLineDetailBean> list) {
		this.list = list;
	}

}
