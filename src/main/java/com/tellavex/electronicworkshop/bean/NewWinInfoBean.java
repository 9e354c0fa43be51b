/*
 * Holds one draw entry: audience_id, audience_draw_id, the prize name, draw_name and draw_mobile,
 * all Strings with plain accessors and no validation.
 */
package com.tellavex.electronicworkshop.bean;

public class NewWinInfoBean {
	private String audience_id;
	private String audience_draw_id;
	private String draw_prize_name;
	private String draw_name;
	/**
	 * draw_mobile is stored as text exactly as set, so any formatting or digit check must happen
	 * before the setter or after the getter.
	 */
	private String draw_mobile;
	public String getAudience_id() {
		return audience_id;
	}
	public void setAudience_id(String audience_id) {
		this.audience_id = audience_id;
	}
	public String getAudience_draw_id() {
		return audience_draw_id;
	}
	public void setAudience_draw_id(String audience_draw_id) {
		this.audience_draw_id = audience_draw_id;
	}
	public String getDraw_prize_name() {
		return draw_prize_name;
	}
	public void setDraw_prize_name(String draw_prize_name) {
		this.draw_prize_name = draw_prize_name;
	}
	public String getDraw_name() {
		return draw_name;
	}
	public void setDraw_name(String draw_name) {
		this.draw_name = draw_name;
	}
	public String getDraw_mobile() {
		return draw_mobile;
	}
	public void setDraw_mobile(String draw_mobile) {
		this.draw_mobile = draw_mobile;
	}
	
	

}
