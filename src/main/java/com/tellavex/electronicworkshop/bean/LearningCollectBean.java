/*
 * Groups three lists by kind: live holds C0NewLive, meeting holds C0NewMeeting and course holds
 * C0NewSpecial, the same element types LessonC0NewBean uses for its live, meeting and special
 * lists.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class LearningCollectBean {
	public ArrayList<C0NewLive> live;

    public ArrayList<C0NewMeeting> meeting;

    public ArrayList<C0NewSpecial> course;

	public ArrayList<C0NewLive> getLive() {
		return live;
	}

	public void setLive(ArrayList<C0NewLive> live) {
		this.live = live;
	}

	public ArrayList<C0NewMeeting> getMeeting() {
		return meeting;
	}

	public void setMeeting(ArrayList<C0NewMeeting> meeting) {
		this.meeting = meeting;
	}

	public ArrayList<C0NewSpecial> getCourse() {
		return course;
	}

	public void setCourse(ArrayList<C0NewSpecial> course) {
		this.course = course;
	}
}
