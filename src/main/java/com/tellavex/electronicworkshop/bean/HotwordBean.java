/*
 * Wraps a single list of SearchDataBean entries.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class HotwordBean {
	private ArrayList<SearchDataBean> list;

	public ArrayList<SearchDataBean> getList() {
		return list;
	}

	public void setList(ArrayList<SearchDataBean> list) {
		this.list = list;
	}

}
