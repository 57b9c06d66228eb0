package com.selravo.ctc.unittesting.model.mock.types;

/**
 * An enumerator with its explicit value.
 */
public class EnumTypeElement {
	private String name = "";
	private int value = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
