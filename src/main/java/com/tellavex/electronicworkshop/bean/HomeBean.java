/*
 * Collects the values for one home screen: a logo, a bottom colour, an email String and several
 * lists of module, shortcut and live entries. Each field is private and reached only through its
 * getter and setter, with no checks. A list that was never set is null, so callers must check
 * before iterating.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class HomeBean {
	private String logo;
	// 首页返回数据
	private String index_bottom_color;
	/**
	 * Each HomeModleBean holds its own ModleDetailBean list, so items sit two levels deep below
	 * this bean.
	 */
	private ArrayList<HomeModleBean> all_data;
	/**
	 * Plain Strings, kept separate from the entries in today_live. The bean does not cross-check
	 * the two.
	 */
	private ArrayList<String> live_sign_ids;
	
	private ArrayList<HomeTop> short_cut;
	/**
	 * Uses the same element type as HomeModleBean.list, so code that draws a module item can also
	 * draw these.
	 */
	private ArrayList<ModleDetailBean> today_live;
	private String common_email;
	
	/**
	 * Returns the stored list reference, so any change made through it changes this bean.
	 */
	public ArrayList<ModleDetailBean> getToday_live() {
		return today_live;
	}

	public void setToday_live(ArrayList<ModleDetailBean> today_live) {
		this.today_live = today_live;
	}

	public String getCommon_email() {
		return common_email;
	}

	public void setCommon_email(String common_email) {
		this.common_email = common_email;
	}

	public ArrayList<String> getLive_sign_ids() {
		return live_sign_ids;
	}

	public void setLive_sign_ids(ArrayList<String> live_sign_ids) {
		this.live_sign_ids = live_sign_ids;
	}

	public ArrayList<HomeModleBean> getAll_data() {
		return all_data;
	}

	public void setAll_data(ArrayList<HomeModleBean> all_data) {
		this.all_data = all_data;
	}

	public String getIndex_bottom_color() {
		return index_bottom_color;
	}

	public void setIndex_bottom_color(String index_bottom_color) {
		this.index_bottom_color = index_bottom_color;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}


	public ArrayList<HomeTop> getShort_cut() {
		return short_cut;
	}

	public void setShort_cut(ArrayList<HomeTop> short_cut) {
		this.short_cut = short_cut;
	}

}
