/*
 * Groups a title, a win_num string and a list of NewWinInfoBean entries. win_num is text set
 * separately from the list, so it is not kept in step with the list's size and the two can
 * disagree.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class NewWinBean {
	
	private String title;
	private String win_num;
	private ArrayList<NewWinInfoBean> win_list;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getWin_num() {
		return win_num;
	}
	public void setWin_num(String win_num) {
		this.win_num = win_num;
	}
	public ArrayList<NewWinInfoBean> getWin_list() {
		return win_list;
	}
	public void setWin_list(ArrayList<NewWinInfoBean> win_list) {
		this.win_list = win_list;
	}
	
	

}
