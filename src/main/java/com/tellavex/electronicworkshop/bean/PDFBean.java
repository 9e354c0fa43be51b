/*
 * Wraps a single pdf_file list of RePlayZLBean items, returned by reference and null until set.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class PDFBean {
	
	private ArrayList<RePlayZLBean> pdf_file;

	public ArrayList<RePlayZLBean> getPdf_file() {
		return pdf_file;
	}

	public void setPdf_file(ArrayList<RePlayZLBean> pdf_file) {
		this.pdf_file = pdf_file;
	}
	

}
