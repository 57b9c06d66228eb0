package com.selravo.ctc.core.io.gson;

import com.selravo.ctc.core.model.AbstractDocument;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The abstract interface to save the JSON data from the document
 *
 */
public abstract class AbstractJsonWriter {
	/**
	 * Pretty printing writes indented, multi-line JSON.
	 */
	protected Gson gson = new GsonBuilder()
			.setPrettyPrinting()
			.create();
	
	public abstract void writer(String filename, AbstractDocument doc);
}
