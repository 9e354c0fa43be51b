/*
 * Carries a uid, an is_pop String and a list of InterestTopic entries.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class InterestList {
	private String uid;
	/**
	 * A String flag, so callers must handle null and compare text.
	 */
	private String is_pop;
	private ArrayList<InterestTopic> list;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getIs_pop() {
		return is_pop;
	}

	public void setIs_pop(String is_pop) {
		this.is_pop = is_pop;
	}

	public ArrayList<InterestTopic> getList() {
		return list;
	}

	public void setList(ArrayList<InterestTopic> list) {
		this.list = list;
	}

}
