package com.selravo.ctc.unittesting.model.mock;

/**
 * Common base of variables and arrays: a name and its C type.
 */
public abstract class AbstractVariable {
	private String name = "";
	private String type = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
