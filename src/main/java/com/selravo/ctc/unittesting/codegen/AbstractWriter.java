/*
 * Builds C #include lines as strings, using the quoted form by default and angle brackets when
 * isStandard is true.
 */
package com.selravo.ctc.unittesting.codegen;

public class AbstractWriter {
	public String generateIncludeStatement(String header) {
		return this.generateIncludeStatement(header, false);
	}

	public String generateIncludeStatement(String header, boolean isStandard) {
		if (isStandard) {			
			return String.format("#include <%s>", header);
		} else {
			return String.format("#include \"%s\"", header);
		}
	}	
}
