/*
 * Wraps a list of RenqiMXDetailBean in the public field lsit, which can also be reached through
 * getLsit and setLsit.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class RenqiMXBean {
	public ArrayList<RenqiMXDetailBean> lsit;

	public ArrayList<RenqiMXDetailBean> getLsit() {
		return lsit;
	}

	public void setLsit(ArrayList<RenqiMXDetailBean> lsit) {
		this.lsit = lsit;
	}

}
