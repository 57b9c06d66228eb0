package com.selravo.ctc.unittesting.model.mock.types;

/**
 * "typedef type name;": the name is an alias of the type.
 */
public class Typedef extends AbstractType {
	private String type = "";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
