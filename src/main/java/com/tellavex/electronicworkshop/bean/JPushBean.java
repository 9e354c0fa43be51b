/*
 * Holds four String fields that share one name prefix, each with a plain getter and setter. None
 * of them is parsed or checked. A field that was never set stays null, so a caller has to test
 * each one on its own before use.
 */
package com.tellavex.electronicworkshop.bean;

public class JPushBean {
	private String yanxishecid;
	private String yanxishetid;
	private String yanxishemid;
	private String yanxisheurl;

	public String getYanxishecid() {
		return yanxishecid;
	}

	public void setYanxishecid(String yanxishecid) {
		this.yanxishecid = yanxishecid;
	}

	public String getYanxishetid() {
		return yanxishetid;
	}

	public void setYanxishetid(String yanxishetid) {
		this.yanxishetid = yanxishetid;
	}

	public String getYanxishemid() {
		return yanxishemid;
	}

	public void setYanxishemid(String yanxishemid) {
		this.yanxishemid = yanxishemid;
	}

	public String getYanxisheurl() {
		return yanxisheurl;
	}

	public void setYanxisheurl(String yanxisheurl) {
		this.yanxisheurl = yanxisheurl;
	}

}
