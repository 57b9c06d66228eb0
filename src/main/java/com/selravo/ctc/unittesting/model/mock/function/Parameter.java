/*
 * Describes one function parameter by its name, its C type string and its passing direction, which
 * defaults to IN. AbstractFunction.getParameterString combines the direction with isPointer to
 * decide whether to add a pointer.
 */
package com.selravo.ctc.unittesting.model.mock.function;

import com.selravo.ctc.unittesting.model.mock.MockDocument;

public class Parameter {
	private String name = "";
	private String type = "";
	private Direction direction = Direction.IN;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	
	public String getPureType() {
		return MockDocument.getPureType(type);
	}
	
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Checks only the literal type string, so a typedef name that stands for a pointer is not
	 * detected.
	 */
	public boolean isPointer() {
		if (type.contains("*")) {
			return true;
		}
		return false;
	}
	
	public Direction getDirection() {
		return direction;
	}
	
	/**
	 * Matches exactly and case-sensitively; values such as "in" or an empty string throw
	 * IllegalArgumentException.
	 */
	public void setDirection(String direction) {
		if (direction.equals("IN")) {
			this.direction  = Direction.IN;
		} else if (direction.equals("OUT")) {
			this.direction  = Direction.OUT;
		} else if (direction.equals("INOUT")) {
			this.direction  = Direction.INOUT;
		} else {
			throw new IllegalArgumentException(String.format("Invalid Parameter Direction <%s>", direction));
		}
	}
	
	public void setDirection(Direction direction) {
		this.direction = direction;
	}
}
