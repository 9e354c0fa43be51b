/*
 * Carries a classify_id and a column_id.
 */
package com.tellavex.electronicworkshop.bean;

public class FanlistBean {
	/**
	 * Both fields are public, so they can be set directly as well as through the setters.
	 */
	public String classify_id;
	public String column_id;
	public String getColumn_id() {
		return column_id;
	}
	public void setColumn_id(String column_id) {
		this.column_id = column_id;
	}
	public String getClassify_id() {
		return classify_id;
	}
	public void setClassify_id(String classify_id) {
		this.classify_id = classify_id;
	}
	
}
