/*
 * Pairs a definition String with a readUrl String, both null until set.
 */
package com.tellavex.electronicworkshop.bean;

public class DefinitionBean {
	private String definition;
	private String readUrl;

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getReadUrl() {
		return readUrl;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

}
