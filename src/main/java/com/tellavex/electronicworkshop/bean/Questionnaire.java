/*
 * Keeps url and title private with no accessors, so only reflection can reach them.
 */
package com.tellavex.electronicworkshop.bean;

public class Questionnaire {
	
	private String url;
	private String title;
}
