/*
 * Pairs an icon_id String with a bottom_img String.
 */
package com.tellavex.electronicworkshop.bean;

public class IconBottomBean {
	private String icon_id;
	private String bottom_img;

	public String getIcon_id() {
		return icon_id;
	}

	public void setIcon_id(String icon_id) {
		this.icon_id = icon_id;
	}

	public String getBottom_img() {
		return bottom_img;
	}

	public void setBottom_img(String bottom_img) {
		this.bottom_img = bottom_img;
	}

}
