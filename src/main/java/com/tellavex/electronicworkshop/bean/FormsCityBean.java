/*
 * Builds a region tree from one self-referencing type: each node has a name plus three lists of
 * further FormsCityBean nodes. A node can therefore sit inside another node's area, city or data
 * list. The class sets no depth limit, and a node with no children simply leaves these lists null.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class FormsCityBean {
	private String name;
	//这个是地区
	private ArrayList<FormsCityBean> area;
	/**
	 * Same element type as area. Which list a node uses depends on how the tree is filled, not on
	 * this class.
	 */
	private ArrayList<FormsCityBean> city;
	
	/**
	 * A third child list of the same type, so code walking the tree has to check all three for
	 * null before iterating.
	 */
	private ArrayList<FormsCityBean> data;

	public ArrayList<FormsCityBean> getData() {
		return data;
	}

	public void setData(ArrayList<FormsCityBean> data) {
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<FormsCityBean> getCity() {
		return city;
	}

	public void setCity(ArrayList<FormsCityBean> city) {
		this.city = city;
	}

	public ArrayList<FormsCityBean> getArea() {
		return area;
	}

	public void setArea(ArrayList<FormsCityBean> area) {
		this.area = area;
	}

}
