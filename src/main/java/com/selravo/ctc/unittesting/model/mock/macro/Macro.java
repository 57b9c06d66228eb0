package com.selravo.ctc.unittesting.model.mock.macro;

/**
 * A #define. An empty value gives a bare "#define NAME".
 */
public class Macro {
	private String name = "";
	private String value = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
