/*
 * Serializable record for one purchased topic: its name, expiry time, total and remaining view
 * counts, all held as strings, and the list of UserBought courses it contains. Values are set and
 * read through plain getters and setters with no checks.
 */
package com.tellavex.electronicworkshop.pay;

import java.io.Serializable;
import java.util.ArrayList;

public class BoughtList implements Serializable {

	private String				expired_time, look_total, look_surplus, topic_name;
	private ArrayList<UserBought>	course;

	public String getExpired_time() {
		return expired_time;
	}

	public void setExpired_time(String expired_time) {
		this.expired_time = expired_time;
	}

	public String getLook_total() {
		return look_total;
	}

	public void setLook_total(String look_total) {
		this.look_total = look_total;
	}

	public String getLook_surplus() {
		return look_surplus;
	}

	public void setLook_surplus(String look_surplus) {
		this.look_surplus = look_surplus;
	}

	public String getTopic_name() {
		return topic_name;
	}

	public void setTopic_name(String topic_name) {
		this.topic_name = topic_name;
	}

	public ArrayList<UserBought> getCourse() {
		return course;
	}

	public void setCourse(ArrayList<UserBought> course) {
		this.course = course;
	}

}
