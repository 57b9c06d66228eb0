package com.selravo.ctc.unittesting.model.mock.types;

/**
 * A member of a struct: its name and C type.
 */
public class StructTypeElement {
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
