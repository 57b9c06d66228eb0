package com.selravo.ctc.core.codegen;

/**
 * The file type enumerator
 *
 */
public enum FileType {
	/**
	 * Header files get an include guard around their content; source files do not.
	 */
	C_HEADER_FILE,
	C_SOURCE_FILE
}
