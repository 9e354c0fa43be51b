/*
 * Wraps one PointsHomeQDBean in a field named list, though the field is not a collection.
 */
package com.tellavex.electronicworkshop.bean;

public class PointsHomeBean {

	private PointsHomeQDBean list;

	public PointsHomeQDBean getList() {
		return list;
	}

	public void setList(PointsHomeQDBean list) {
		this.list = list;
	}

}
