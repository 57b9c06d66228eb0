package com.selravo.ctc.unittesting.model.mock.types;

/**
 * Common base of the typedef, struct and enum types, keyed by name in MockDocument.
 */
public abstract class AbstractType {
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
