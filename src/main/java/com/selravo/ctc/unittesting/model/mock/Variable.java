package com.selravo.ctc.unittesting.model.mock;

/**
 * A global variable. An empty value means the variable is declared without an initializer.
 */
public class Variable extends AbstractVariable {
	private String value = "";

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
