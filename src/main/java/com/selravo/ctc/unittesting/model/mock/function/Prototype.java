/*
 * Function signature with no members of its own; Functionality keeps prototypes separately from
 * functions.
 */
package com.selravo.ctc.unittesting.model.mock.function;

public class Prototype extends AbstractFunction {
	
	
}
