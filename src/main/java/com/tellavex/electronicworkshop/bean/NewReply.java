/*
 * Carries the replies for one ask_id, split into pass_reply and new_reply lists of
 * NewQuestionReplyDetail; nothing here checks that each detail's own ask_id matches. The lists are
 * returned by reference and stay null until set.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 回复以及详情的解析bean
 */
public class NewReply {
	
	private String ask_id;
	
	private ArrayList<NewQuestionReplyDetail> pass_reply;
	
	private ArrayList<NewQuestionReplyDetail> new_reply;
	
	public ArrayList<NewQuestionReplyDetail> getPass_reply() {
		return pass_reply;
	}

	public void setPass_reply(ArrayList<NewQuestionReplyDetail> pass_reply) {
		this.pass_reply = pass_reply;
	}

	public String getAsk_id() {
		return ask_id;
	}

	public void setAsk_id(String ask_id) {
		this.ask_id = ask_id;
	}

	public ArrayList<NewQuestionReplyDetail> getNew_reply() {
		return new_reply;
	}

	public void setNew_reply(ArrayList<NewQuestionReplyDetail> new_reply) {
		this.new_reply = new_reply;
	}

	


	
}
