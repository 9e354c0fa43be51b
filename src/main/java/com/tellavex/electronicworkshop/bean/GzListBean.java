/*
 * Holds one page of GzListDetailBean entries plus the next_page value.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class GzListBean {

	/**
	 * Primitive long, so it reads 0 when unset. This differs from HeadLineBean's int and
	 * IntegralBean's String.
	 */
	public long next_page;
	public ArrayList<GzListDetailBean> list;

	public long getNext_page() {
		return next_page;
	}

	public void setNext_page(long next_page) {
		this.next_page = next_page;
	}

	public ArrayList<GzListDetailBean> getList() {
		return list;
	}

	public void setList(ArrayList<GzListDetailBean> list) {
		this.list = list;
	}
	
}
