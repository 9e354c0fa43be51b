/*
 * Wraps a single Forms object; the getter returns it as stored.
 */
package com.tellavex.electronicworkshop.bean;

public class FormsBegin {
	private Forms forms;

	public Forms getForms() {
		return forms;
	}

	public void setForms(Forms forms) {
		this.forms = forms;
	}
	
}
