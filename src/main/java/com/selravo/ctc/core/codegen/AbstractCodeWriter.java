/*
 * Base for writers that emit a document to a named file.
 */
package com.selravo.ctc.core.codegen;

import com.selravo.ctc.core.model.AbstractDocument;

public abstract class AbstractCodeWriter {
	public abstract void writer(String filename, AbstractDocument doc);
}
