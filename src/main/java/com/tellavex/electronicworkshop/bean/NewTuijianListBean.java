/*
 * Holds one page of TuijianLessonBean items with init_time and next_page. The numeric fields read
 * 0 until set and list reads null, so check list before iterating.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class NewTuijianListBean {

	/**
	 * 服务器时间
	 */
	private long init_time;

	/**
	 * 下一页
	 */
	private int next_page;

	private ArrayList<TuijianLessonBean> list;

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

	public ArrayList<TuijianLessonBean> getList() {
		return list;
	}

	public void setList(ArrayList<TuijianLessonBean> list) {
		this.list = list;
	}

}
