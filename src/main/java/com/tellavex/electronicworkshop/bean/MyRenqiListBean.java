/*
 * Holds one entry made of three public Strings: event, popularity and add_time. They can be
 * reached directly or through accessors that read and write the same fields.
 */
package com.tellavex.electronicworkshop.bean;

/**
 * 名称：<b>MyRenqiListBean</b><br/>
 */
public class MyRenqiListBean {
	public String event;
	public String popularity;
	public String add_time;
	
	public String getEvent() {
		return event;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	public String getPopularity() {
		return popularity;
	}
	public void setPopularity(String popularity) {
		this.popularity = popularity;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	
	
}
