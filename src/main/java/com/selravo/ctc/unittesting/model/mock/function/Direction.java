/*
 * Parameter passing direction; OUT and INOUT make getParameterString add a pointer.
 */
package com.selravo.ctc.unittesting.model.mock.function;

public enum Direction {
	IN,
	OUT,
	INOUT
}
