/*
 * Holds one enumerator of an enum type: its name and the explicit long value written for it.
 */
package com.selravo.ctc.unittesting.model.mock.types;

/**
 * An enumerator with its explicit value.
 */
public class EnumTypeElement {
	private String name = "";
	private long value = 0;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
