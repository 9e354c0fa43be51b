/*
 * Holds one draw record as String fields plus one long, open_gap. There is no logic linking the
 * fields: status, quota and the is_* flags are kept as raw text with no conversion. open_gap is
 * the only numeric field, so a bean that was never filled gives 0 for it but null for the rest.
 */
package com.tellavex.electronicworkshop.bean;

public class DrawBean {
	private String draw_id;
	private String title;
	private String type;
	/**
	 * Kept as a String. A caller comparing it with a count must parse it first.
	 */
	private String quota;
	private String open_during;
	/**
	 * These flag-like fields (is_auto_open, is_look_history, is_filter) are Strings, not booleans.
	 * Code reading them must compare text, and must handle null when a value was never set.
	 */
	private String is_auto_open;
	private String status;
	/**
	 * Primitive long, so it defaults to 0 rather than null. A caller cannot tell "unset" apart
	 * from an explicit 0.
	 */
	private long open_gap;
	
	private String is_look_history;
	
	private String is_filter;

	public String getIs_filter() {
		return is_filter;
	}

	public void setIs_filter(String is_filter) {
		this.is_filter = is_filter;
	}

	public long getOpen_gap() {
		return open_gap;
	}

	public void setOpen_gap(long open_gap) {
		this.open_gap = open_gap;
	}

	public String getDraw_id() {
		return draw_id;
	}

	public void setDraw_id(String draw_id) {
		this.draw_id = draw_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

	public String getOpen_during() {
		return open_during;
	}

	public void setOpen_during(String open_during) {
		this.open_during = open_during;
	}

	public String getIs_auto_open() {
		return is_auto_open;
	}

	public void setIs_auto_open(String is_auto_open) {
		this.is_auto_open = is_auto_open;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIs_look_history() {
		return is_look_history;
	}

	public void setIs_look_history(String is_look_history) {
		this.is_look_history = is_look_history;
	}

}
