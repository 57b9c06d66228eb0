package com.selravo.ctc.unittesting.model.mock.testdata;

/**
 * The value that one test step assigns to a variable column.
 */
public class VariableTestData extends AbstractTestData {

	private String variable = "";

	private String data = "";

	/**
	 * Returns variable's name.
	 * 
	 * @return variable's name.
	 */
	public String getVariable() {
		return variable;
	}

	/**
	 * Sets variable's name.
	 * 
	 * @param variable
	 *            variable's name
	 */
	public void setVariable(String variable) {
		this.variable = variable;
	}

	/**
	 * Returns data content.
	 * 
	 * @return data content
	 */
	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

}
