/*
 * Wraps a single list of NewQuestionReplyDetail items; the setter keeps the given list and the
 * getter returns that same reference, null until set.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

/**
 * 进入直播间的一条内容中回复的解析bean
 */
public class NewQuestionReply {
	
	
	private ArrayList<NewQuestionReplyDetail> reply_list;

	
	public ArrayList<NewQuestionReplyDetail> getReply_list() {
		return reply_list;
	}

	public void setReply_list(ArrayList<NewQuestionReplyDetail> reply_list) {
		this.reply_list = reply_list;
	}

	
	
}
