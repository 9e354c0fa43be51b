/*
 * Carries two string values, points and will_lost, alongside a list of BillAddress entries from
 * the pay package; plain getters and setters store and return these values with no checks or
 * copies.
 */
package com.tellavex.electronicworkshop.bean;

import com.tellavex.electronicworkshop.pay.BillAddress;

import java.util.ArrayList;

public class JfAddrBean {
	private String points;
	private String will_lost;
	private ArrayList<BillAddress> list;

	public String getWill_lost() {
		return will_lost;
	}

	public void setWill_lost(String will_lost) {
		this.will_lost = will_lost;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public ArrayList<BillAddress> getList() {
		return list;
	}

	public void setList(ArrayList<BillAddress> list) {
		this.list = list;
	}
}
