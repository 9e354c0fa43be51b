/*
 * Wraps a list of CountryBean entries under a single country field.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class Countrys {
	private ArrayList<CountryBean> country;

	/**
	 * Returns the stored list itself, so changes to it show up in this bean.
	 */
	public ArrayList<CountryBean> getCountry() {
		return country;
	}

	public void setCountry(ArrayList<CountryBean> country) {
		this.country = country;
	}

}
