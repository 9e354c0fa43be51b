/*
 * Holds one page of C0NewSpecial items along with init_time and next_page. The long and int fields
 * read 0 until set and list reads null, so a missing number and a literal 0 look the same.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 我的专题列表页面的bean
 */
public class NewSpecialListBean {

	/**
	 * 服务器时间
	 */
	private long init_time;

	/**
	 * 下一页
	 */
	private int next_page;

	private ArrayList<C0NewSpecial> list;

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

	public ArrayList<C0NewSpecial> getList() {
		return list;
	}

	public void setList(ArrayList<C0NewSpecial> list) {
		this.list = list;
	}

	

}
