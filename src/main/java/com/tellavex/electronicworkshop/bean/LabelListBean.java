/*
 * Pairs a label id and name with a list of AlltypeInfo items.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LabelListBean {
	private String label_id;
    private String label_name;
    private ArrayList<AlltypeInfo> list;

	public String getLabel_id() {
		return label_id;
	}

	public void setLabel_id(String label_id) {
		this.label_id = label_id;
	}

	/**
	 * Exposes label_name under the property name "name", so code that looks for a label_name
	 * accessor will not find one.
	 */
	public String getName() {
		return label_name;
	}

	public void setName(String label_name) {
		this.label_name = label_name;
	}

	public ArrayList<AlltypeInfo> getList() {
		return list;
	}

	public void setList(ArrayList<AlltypeInfo> list) {
		this.list = list;
	}
}
