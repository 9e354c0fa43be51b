/*
 * Pairs two lists for one chosen calendar day: live entries and nearby meeting entries, each
 * stored as given.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class CalendarChooseDayBean {
	/**
	 * Both fields are public, so code can assign them directly without the setters. Either list is
	 * null until filled.
	 */
	public ArrayList<LiveListDetail> live_list;
	public ArrayList<MettingDetailBean> meeting_near;

	public ArrayList<LiveListDetail> getLive_list() {
		return live_list;
	}

	public void setLive_list(ArrayList<LiveListDetail> live_list) {
		this.live_list = live_list;
	}

	public ArrayList<MettingDetailBean> getMeeting_near() {
		return meeting_near;
	}

	public void setMeeting_near(ArrayList<MettingDetailBean> meeting_near) {
		this.meeting_near = meeting_near;
	}

}
