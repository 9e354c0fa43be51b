/*
 * Groups question entries under one ask_id and is_top pair as three separate lists of
 * NewQuestionDetail: pass_ask, top_ask and new_ask. Each setter stores the list it is given, and
 * each getter returns that same reference, so a caller's changes to a returned list show up in
 * this object. Every field stays null until it is set.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 进入直播间的一条内容
 */
public class NewQuestion {
	
	private String ask_id;
	private String is_top;
	
	private ArrayList<NewQuestionDetail> pass_ask;
	private ArrayList<NewQuestionDetail> top_ask;
	
	private ArrayList<NewQuestionDetail> new_ask;
	
	public ArrayList<NewQuestionDetail> getPass_ask() {
		return pass_ask;
	}
	public void setPass_ask(ArrayList<NewQuestionDetail> pass_ask) {
		this.pass_ask = pass_ask;
	}
	public ArrayList<NewQuestionDetail> getTop_ask() {
		return top_ask;
	}
	public void setTop_ask(ArrayList<NewQuestionDetail> top_ask) {
		this.top_ask = top_ask;
	}
	public String getIs_top() {
		return is_top;
	}
	public void setIs_top(String is_top) {
		this.is_top = is_top;
	}
	public String getAsk_id() {
		return ask_id;
	}
	public void setAsk_id(String ask_id) {
		this.ask_id = ask_id;
	}
	public ArrayList<NewQuestionDetail> getNew_ask() {
		return new_ask;
	}
	public void setNew_ask(ArrayList<NewQuestionDetail> new_ask) {
		this.new_ask = new_ask;
	}
	
}
