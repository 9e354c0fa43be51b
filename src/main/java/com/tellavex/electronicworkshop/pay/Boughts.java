/*
 * Serializable wrapper around the list of purchased topics, kept under bought_course.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;
import java.util.ArrayList;

public class Boughts implements Serializable {
	private ArrayList<BoughtList> bought_course;

	public ArrayList<BoughtList> getBought_course() {
		return bought_course;
	}

	public void setBought_course(ArrayList<BoughtList> bought_course) {
		this.bought_course = bought_course;
	}

}
