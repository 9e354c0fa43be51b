/*
 * Wraps one list of AlltypeInfo items, returned by reference and null until set.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class QyListBean {
	private ArrayList<AlltypeInfo> list;

	public ArrayList<AlltypeInfo> getList() {
		return list;
	}

	public void setList(ArrayList<AlltypeInfo> list) {
		this.list = list;
	}

}
