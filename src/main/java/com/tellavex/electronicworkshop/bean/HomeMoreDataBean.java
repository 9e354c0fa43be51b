/*
 * Holds one page of AlltypeInfo items, one separate banner item and the init_time and next_page
 * paging values.
 */
package com.tellavex.electronicworkshop.bean;

import java.util.ArrayList;

public class HomeMoreDataBean {
		/**
		 * Primitives, so both read 0 before a setter runs.
		 */
		private long init_time;
		private int next_page;
		/**
		 * Public, unlike the two paging fields, so these can be written without the setters. The
		 * banner is a single item kept apart from list.
		 */
		public AlltypeInfo banner;
		public ArrayList<AlltypeInfo> list;
		
		
		public long getInit_time() {
			return init_time;
		}
		public void setInit_time(long init_time) {
			this.init_time = init_time;
		}
		public int getNext_page() {
			return next_page;
		}
		public void setNext_page(int next_page) {
			this.next_page = next_page;
		}
		public AlltypeInfo getBanner() {
			return banner;
		}
		public void setBanner(AlltypeInfo banner) {
			this.banner = banner;
		}
		public ArrayList<AlltypeInfo> getList() {
			return list;
		}
		public void setList(ArrayList<AlltypeInfo> list) {
			this.list = list;
		}
		
		
}
