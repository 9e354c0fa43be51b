/*
 * Bundles a ShareColumnBean, a NewThemeInfoBean, init_time and next_page. The two object fields
 * stay null until set, while init_time and next_page default to 0, so an absent value cannot be
 * told apart from a real 0.
 */
package com.tellavex.electronicworkshop.bean;

public class NewThemeBean {
	
	/**
	 * 服务器时间
	 */
	private long init_time;
	private ShareColumnBean share_column;
	private NewThemeInfoBean info;
	
	private int next_page;//下一页
	
	public NewThemeInfoBean getInfo() {
		return info;
	}
	public void setInfo(NewThemeInfoBean info) {
		this.info = info;
	}
	public ShareColumnBean getShare_column() {
		return share_column;
	}
	public void setShare_column(ShareColumnBean share_column) {
		this.share_column = share_column;
	}
	public int getNext_page() {
		return next_page;
	}
	public void setNext_page(int next_page) {
		this.next_page = next_page;
	}
	public long getInit_time() {
		return init_time;
	}
	public void setInit_time(long init_time) {
		this.init_time = init_time;
	}

}
