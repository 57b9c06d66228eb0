package com.selravo.ctc.unittesting.model.mock;

/**
 * A global array with a fixed number of elements.
 */
public class Array extends AbstractVariable {
	private int size = 0;

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}
}
