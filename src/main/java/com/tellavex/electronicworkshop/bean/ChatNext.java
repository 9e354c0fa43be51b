/*
 * Holds the last_chat_id String, stored and returned unchanged.
 */
package com.tellavex.electronicworkshop.bean;

public class ChatNext {
	private String last_chat_id;

	public String getLast_chat_id() {
		return last_chat_id;
	}

	public void setLast_chat_id(String last_chat_id) {
		this.last_chat_id = last_chat_id;
	}


}
