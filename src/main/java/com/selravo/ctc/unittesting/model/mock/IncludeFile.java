package com.selravo.ctc.unittesting.model.mock;

/**
 * A header file that the mock header includes.
 */
public class IncludeFile {
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
